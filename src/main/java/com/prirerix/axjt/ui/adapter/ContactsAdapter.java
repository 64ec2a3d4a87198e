/*
 * Adapts a friend list to rows of layout_contacts_item that show each friend's name and phone.
 */
package com.prirerix.axjt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.axjt.R;
import com.prirerix.axjt.entity.ContactsInfo;
import com.telvefen.os.adapter.ObjectBaseAdapter;
import com.telvefen.os.view.ViewAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class ContactsAdapter extends ObjectBaseAdapter<ContactsInfo> {
	/**
	 * One ContactsInfo per friend of /account/getfriend, named by "nickname".
	 */
	public void addItem(JSONArray jaData) {
		// Appends after any rows already held; entries that are not JSON objects are skipped.
		for (int kk = 0; kk < jaData.length(); kk ++) {
			JSONObject jsonObj = jaData.optJSONObject(kk);
			if (jsonObj != null) {
				ContactsInfo ciObj = new ContactsInfo();
				ciObj.init(jsonObj, "nickname");
				addItem(ciObj);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and both texts are rewritten, so nothing from a previous friend
		// stays on screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contacts_item, null);
		}
		ContactsInfo ciObj = getItem(position);
		ViewAction.setTextView(convertView, R.id.tv_1, ciObj.sName);
		ViewAction.setTextView(convertView, R.id.tv_2, ciObj.optString("phone"));
		return convertView;
	}
}
