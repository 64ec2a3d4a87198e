/*
 * Stores rows of string columns for an Android list view, with each row position doubling as its
 * item id. Rows are added at either end, either directly or built from JSON objects through the
 * lsKey column names. After each insert, the row count is trimmed back to iMaxItem. Values are
 * read back by row and column index, or by key name, which only resolves once JSON rows have set
 * lsKey.
 */
package com.telvefen.os.adapter;

import android.widget.BaseAdapter;

import com.telvefen.os.common.JSONObjectHelper;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlString;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class ArrayListBaseAdapter extends BaseAdapter {
	protected ArrayList<ArrayList<String>> lsData = new ArrayList<ArrayList<String>>();
	protected int iMaxItem = Integer.MAX_VALUE;
	/**
	 * Column names: the string at index i names the value at index i in each row built from JSON.
	 */
	protected String[] lsKey = null;

	/**
	 * Existing rows are not trimmed here; the new limit applies from the next add.
	 */
	public void setMaxItem(int maxItem) {
		this.iMaxItem = maxItem;
	}

	@Override
	public int getCount() {
		return lsData.size();
	}

	@Override
	public ArrayList<String> getItem(int position) {
		if (position >= 0 && position < lsData.size()) {
			return lsData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Trimming runs after the add, so with iMaxItem 3 the list keeps the newest 3 rows.
	 */
	public void addItem(ArrayList<String> Rec) {
		lsData.add(Rec);
		while (lsData.size() > iMaxItem) {
			lsData.remove(0);
		}
	}

	/**
	 * Trims from the tail, so with iMaxItem 3, rows [a,b,c] plus addHead(d) become [d,a,b].
	 */
	public void addHead(ArrayList<String> Rec) {
		lsData.add(0, Rec);
		while (lsData.size() > iMaxItem) {
			lsData.remove(lsData.size() - 1);
		}
	}

	// Keys are taken from the comma-separated list only on first use
	public void addItem(JSONArray data, String strSplitKey) {
		if (lsKey == null) {
			lsKey = strSplitKey.split(",");
		}
		for (int i = 0; i < data.length(); i++) {
			ArrayList<String> item = JSONObjectHelper.toArrayList(
					data.optJSONObject(i), lsKey);
			addItem(item);
		}
	}

	/**
	 * Rewrites Rec in place, and every index in key must lie within Rec.
	 */
	public void unescapeXml(ArrayList<String> Rec, int[] key) {
		for (int i : key) {
			String strTmp = Rec.get(i);
			strTmp = XmlString.unescapeSqlXml(strTmp);
			Rec.set(i, strTmp);
		}
	}

	public String getString(int iRow, String strKey) {
		if (lsKey != null) {
			int iPos = -1;
			for (int i = 0; i < lsKey.length; i++) {
				// Linear scan where the first matching key wins; an unknown key leaves iPos at -1
				// and yields null.
				if (StringAction.compareString(strKey, lsKey[i]) == 0) {
					iPos = i;
					break;
				}
			}
			ArrayList<String> Rec = getItem(iRow);
			if (Rec != null && iPos >= 0 && iPos < Rec.size()) {
				return Rec.get(iPos);
			}
		}
		return null;
	}

	public String getString(int iRow, int iPos) {
		ArrayList<String> Rec = getItem(iRow);
		if (Rec != null && iPos >= 0 && iPos < Rec.size()) {
			return Rec.get(iPos);
		}
		return null;
	}

	public void clear() {
		lsData.clear();
	}

}
