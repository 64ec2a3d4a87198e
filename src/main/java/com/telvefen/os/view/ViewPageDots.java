/*
 * Draws a row of page-indicator dots as ImageViews in a container and moves the highlight between
 * them. init builds the dots and records which one is selected, and setSelected needs init to have
 * run first.
 */
package com.telvefen.os.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPageDots {
	private List<View> dots = new ArrayList<View>();
	private int iNormalResId = 0;
	private int iSelectedResId = 0;
	/**
	 * Index of the highlighted dot, which setSelected switches back to the normal image.
	 */
	private int currentItem = 0;

	private int iPaddingLeft = 0;

	public ViewPageDots(int iNormalResId, int iSelectedResId) {
		this.iNormalResId = iNormalResId;
		this.iSelectedResId = iSelectedResId;
	}

	public void setPadding(int iPaddingLeft) {
		this.iPaddingLeft = iPaddingLeft;
	}

	public void init(ViewGroup vg, int iCount, int iCurrentItem) {
		if (vg.getChildCount() > 0) {
			vg.removeAllViews();
		}

		for (int i = 0; i < iCount; i++) {

			ImageView iv = new ImageView(vg.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(lp);
			iv.setPadding(this.iPaddingLeft, 0, 0, 0);
			// If iCurrentItem is outside 0..iCount-1, no dot is highlighted and currentItem keeps
			// its old value.
			if (i == iCurrentItem) {
				currentItem = iCurrentItem;
				iv.setImageResource(iSelectedResId);
			} else {
				iv.setImageResource(iNormalResId);
			}

			vg.addView(iv);
			dots.add(iv);
		}
	}

	public void setSelected(int iCurrentItem) {
		// Indices at or past the dot count are ignored, and so is picking the dot already
		// selected.
		if (dots.size() > iCurrentItem) {
			if (iCurrentItem != this.currentItem) {
				((ImageView) dots.get(currentItem)).setImageResource(iNormalResId);
				((ImageView) dots.get(iCurrentItem)).setImageResource(iSelectedResId);
				currentItem = iCurrentItem;
			}
		}
	}

	/**
	 * Forgets the dot views but leaves them in their container.
	 */
	public void clear() {
		dots.clear();
	}
}
