/*
 * Feeds a ViewPager from a list of ready-made views, which callers fill with add and empty with
 * clear. instantiateItem attaches the view at the given position to the container and returns that
 * same view as the page key. isViewFromObject can then match by identity, and destroyItem can
 * remove the view directly. No page state is saved or restored.
 */
package com.telvefen.os.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 翻页适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
	
	/**
	 * Pages in display order; pager position n shows pageViews.get(n).
	 */
	private ArrayList<View> pageViews;

	public ImagePagerAdapter() {
		pageViews=new ArrayList<View>();
	}

	public void clear(){
		pageViews.clear();
	}
	public void add(View view){
		pageViews.add(view);			
	}

	public int getCount() {
		return pageViews.size();
	}

	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state, and restoreState ignores whatever
		// it is given.
		return null;
	}

	
	public void destroyItem(View view, int position, Object object) {
		// The destroyed page is the object itself: after clear and add, position may lie past the
		// list.
		((ViewGroup) view).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewGroup) view).addView(pageViews.get(position));	
		// The list's view is its own key, which is what isViewFromObject's identity test expects.
		return pageViews.get(position);
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;	
	}
}
