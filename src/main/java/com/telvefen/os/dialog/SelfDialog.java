/*
 * Builds, without showing, an untitled dialog around a given view, sized to four fifths of the
 * display width; the caller shows and dismisses it.
 */
package com.telvefen.os.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SelfDialog {

	/***
	 * 创建对话框
	 */
	public static Dialog create(Context pC,View view){
		Dialog d = new Dialog(pC);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(view);
		WindowManager.LayoutParams lp =  d.getWindow().getAttributes();
		WindowManager wm = (WindowManager) pC.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Multiplies before dividing, so 1080 pixels gives 864.
		lp.width = dm.widthPixels * 4/5;
		d.getWindow().setAttributes(lp);
		return d;
	}
}
