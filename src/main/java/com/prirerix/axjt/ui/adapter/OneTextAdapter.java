/*
 * Shows each string as one text row of layout_text_list, reusing recycled rows.
 */
package com.prirerix.axjt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.axjt.R;
import com.telvefen.os.adapter.ObjectBaseAdapter;
import com.telvefen.os.view.ViewAction;

/**
 * 单行文字列表 (ListDialog)
 */
public class OneTextAdapter extends ObjectBaseAdapter<String> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_list, null);
		}
		ViewAction.setTextView(convertView, R.id.tv_1, getItem(position));
		return convertView;
	}
}
