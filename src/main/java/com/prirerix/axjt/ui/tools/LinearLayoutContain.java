/*
 * Static helpers for compound rows. Each one first finds a container by id under the given root
 * view, then reaches a fixed child inside it (tv_1/tv_2, et_1, cb_1, sp_1, bt_1, iv_1) to set or
 * read its text, hint, colour, image, check state or spinner selection. When the container is
 * absent, setters do nothing and getters return an empty string, false, -1 or null, so a missing
 * row cannot be told apart from an empty one. The title helpers work on the root of the activity's
 * content view: they fill the title text and icons, and the back variants make the left icon close
 * the activity.
 */
package com.prirerix.axjt.ui.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirerix.axjt.R;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

/**
 * 布局的操作类
 */
public class LinearLayoutContain
{
	/**
	 * Every row reuses the same child ids, so the outer lookup by id is what picks the row;
	 * searching the root directly for tv_1 would return the first matching row in the tree.
	 */
	public static void setFirstText(View view,int id,String value)
	{
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第一个text
		TextView tv = (TextView)vv.findViewById(R.id.tv_1);
		if( tv != null )tv.setText(value);
	}
	
	public static View findFirstEditById(View view,int id) {
		View vv = view.findViewById(id);
		if( vv == null )return null;
		//得到第一个edit
		return vv.findViewById(R.id.et_1);
	}
	
	public static View findFirstCheckBoxById(View view,int id) {
		View vv = view.findViewById(id);
		if( vv == null )return null;
		//得到第一个checkbox
		return vv.findViewById(R.id.cb_1);
	}
	
	public static View findFirstSpinnerById(View view,int id) {
		View vv = view.findViewById(id);
		if( vv == null )return null;
		//得到第一个spinner
		return vv.findViewById(R.id.sp_1);
	}
	
	/**
	 * Returns the zero-based selected position, or -1 when the container is missing; Spinner
	 * itself also reports -1 when nothing is selected.
	 */
	public static int getFirstSpinnerIndex(View view,int id) {
		View vv = view.findViewById(id);
		if( vv == null )return -1;
		//得到第一个spinner
		return ((Spinner)vv.findViewById(R.id.sp_1)).getSelectedItemPosition();
	}
	
	/**
	 * The result is the selected item's toString() form, so it depends on what the spinner's
	 * adapter holds.
	 */
	public static String getFirstSpinner(View view,int id) {
		View vv = view.findViewById(id);
		if( vv == null )return "";
		//得到第一个spinner
		Spinner sp =  (Spinner)vv.findViewById(R.id.sp_1);
		return sp.getSelectedItem().toString();
	}
	
	
	public static void setFirstEdit(View view,int id,String value)
	{
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第一个edit
		EditText et =  (EditText)vv.findViewById(R.id.et_1);
		if( et != null )et.setText(value);
	}
	
	
	public static void setFirstButton(View view,int id,String value)
	{
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第一个button
		Button bt =  (Button)vv.findViewById(R.id.bt_1);
		if( bt != null )bt.setText(value);
	}
	
	/**
	 * True only if the container and its et_1 both exist and ViewAction.checkEditText accepts the
	 * field; a missing field counts as a failed check.
	 */
	public static boolean checkFirstEdit(View view,int id)
	{
		View vv = view.findViewById(id);
		if( vv == null )return false;
		//得到第一个edit
		EditText et =  (EditText)vv.findViewById(R.id.et_1);
		if( et != null )return ViewAction.checkEditText(et);
		return false;
	}
	
	
	public static String getFirstEdit(View view,int id)
	{
		View vv = view.findViewById(id);
		if( vv == null )return "";
		//得到第一个edit
		EditText et =  (EditText)vv.findViewById(R.id.et_1);
		if( et != null )return et.getText().toString();
		return "";
	}
	
	public static void setFirstEditHint(View view,int id,String value)
	{
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第一个edit
		EditText et =  (EditText)vv.findViewById(R.id.et_1);
		if( et != null )et.setHint(value);
	}
	
	public static void setSecondText(View view,int id,String value)
	{
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第二个text
		TextView tv = (TextView)vv.findViewById(R.id.tv_2);
		if( tv != null )tv.setText(value);
	}

	public static  String getSecondText(View view,int id)
	{
		View vv = view.findViewById(id);
		if( vv == null )return "";
		//得到第二个text
		TextView tv = (TextView)vv.findViewById(R.id.tv_2);
		if( tv != null )return tv.getText().toString();
		return "";
	}
	/**
	 * color is a colour value, not a resource id.
	 */
	public static void setSecondTextColor(View view,int id,int color) {
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第二个text
		TextView tv = (TextView)vv.findViewById(R.id.tv_2);
		if( tv != null )tv.setTextColor(color);
	}
	
	public static void setFirstImage(View view,int id,int imgid)
	{
		View vv = view.findViewById(id);
		if( vv == null )return;
		//得到第一个image
		ImageView iv = (ImageView)vv.findViewById(R.id.iv_1);
		if( iv != null )iv.setImageResource(imgid);
	}
	
	public static boolean getFirstCheck(View view ,int id) {
		View vv = view.findViewById(id);
		if( vv == null )return false;
		//得到第一个boolean
		CheckBox cb = (CheckBox)vv.findViewById(R.id.cb_1);
		if( cb != null )return cb.isChecked();
		return false;
	}

	/**
	 * The first child of the framework content frame is the root view the activity passed to
	 * setContentView.
	 */
	protected static View getView(Activity activity)
	{
		ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		return viewGroup.getChildAt(0);
	}
	
	/**
	 * Works like setTitle with no right icon: right is passed as 0, so iv_title_2 keeps whatever
	 * it already shows. The click handler is bound even when left is 0, so the layout's own
	 * iv_title_1 still finishes the activity.
	 */
	public static void setTitleLeft(final Activity activity,int titleId,String value,int left) 
	{
		setTitleOnly(activity,titleId,value,left,0);
		ViewAction.setViewClick(getView(activity), R.id.iv_title_1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	public static void setTitle(final Activity activity,int titleId,String value,int left,int right) 
	{
		setTitleOnly(activity,titleId,value,left,right);
		ViewAction.setViewClick(getView(activity), R.id.iv_title_1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	/**
	 * Each part is applied only when given: the text when StringAction.length reports more than
	 * zero, and each icon when its resource id is not 0. Passing empty or 0 leaves the layout's
	 * own value in place.
	 */
	public static void setTitleOnly(Activity activity,int titleId,String value,int left,int right) 
	{
		View view = getView(activity);
		if( StringAction.length(value) > 0 )ViewAction.setTextView(view, R.id.tv_title_1, value);
		if( left != 0 )ViewAction.setImageView(view, R.id.iv_title_1, left);
		if( right != 0 )ViewAction.setImageView(view, R.id.iv_title_2, right);
	}
	
}
