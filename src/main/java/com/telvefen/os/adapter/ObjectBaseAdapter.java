/*
 * Holds objects of type E for an Android list view, in list order, with each position doubling as
 * its item id. Items are appended or prepended, and iMaxItem caps the count.
 */
package com.telvefen.os.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ObjectBaseAdapter<E> extends BaseAdapter {
	protected ArrayList<E> lsData = new ArrayList<E>();
	protected int iMaxItem = Integer.MAX_VALUE;

	public void setMaxItem(int maxItem) {
		this.iMaxItem = maxItem;
	}

	@Override
	public int getCount() {
		return lsData.size();
	}

	public void clear() {
		lsData.clear();
	}

	@Override
	public E getItem(int position) {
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
	 * Null objects are ignored. Trimming happens after the add, from the opposite end.
	 */
	public void addItem(E obj) {
		if (obj != null) {
			lsData.add(obj);
			while (lsData.size() > iMaxItem) {
				lsData.remove(0);
			}
		}
	}

	/**
	 * With iMaxItem 2, items [a,b] plus addHead(c) become [c,a].
	 */
	public void addHead(E obj) {
		if (obj != null) {
			lsData.add(0, obj);
			while (lsData.size() > iMaxItem) {
				lsData.remove(lsData.size() - 1);
			}
		}
	}

}
