package com.prirerix.axjt.common;

import java.util.ArrayList;

public class SelectArrayList<E> extends ArrayList<E> {

	/**
	 * -1 until the first in-range get; after that it is the last index read: the default or the
	 * user's pick, as SpinnerDialog's wheel reads a copy.
	 */
	private int iSelect = -1;

	/**
	 * Every in-range read moves the selection, including reads made while iterating. An
	 * out-of-range index returns null instead of throwing.
	 */
	@Override
	public E get(int idx) {
		if(idx >= 0 && idx < size()) {
			iSelect = idx;
			return super.get(idx);
		}
		return null;
	}

	public int getSelectIndex(){
		return iSelect;
	}
}
