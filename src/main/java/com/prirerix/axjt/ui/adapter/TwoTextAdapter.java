/*
 * Shows each String2Struct as a row from layout_2text_list, with s1 in tv_1 and s2 in tv_2.
 */
package com.prirerix.axjt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.axjt.R;
import com.telvefen.common.String2Struct;
import com.telvefen.os.adapter.ObjectBaseAdapter;
import com.telvefen.os.view.ViewAction;

/**
 * 两列文字列表 (List2TextDialog)
 */
public class TwoTextAdapter extends ObjectBaseAdapter<String2Struct> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_2text_list, null);
		}
		// Both texts are set every time, so a recycled row keeps nothing from its earlier item.
		String2Struct ss = getItem(position);
		ViewAction.setTextView(convertView, R.id.tv_1, ss.s1);
		ViewAction.setTextView(convertView, R.id.tv_2, ss.s2);
		return convertView;
	}
}
