/*
 * Shows one untitled dialog at a time, built from a layout id or a ready view and sized to nine
 * tenths of the display width; each show dismisses the current dialog first.
 */
package com.telvefen.os.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog {

	/**
	 * The dialog on screen, or null after dismiss().
	 */
	private Dialog dlg = null;
	
	public CustomDialog(){
		
	}
	
	public void dismiss(){
		if(dlg != null){
			dlg.dismiss();
			dlg = null;
		}
	}
	public void show(Context pContext,int nId){
		LayoutInflater inflater = LayoutInflater.from(pContext);
		View v = inflater.inflate(nId, null);
		show(pContext, v);
	}
	
	public void show(Context pContext,View v){
		dismiss();
		dlg = new Dialog(pContext);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager wm = (WindowManager)pContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// A 1080-pixel-wide display gives 972; integer division rounds down.
		lp.width = (dm.widthPixels * 9)/10;
		dlg.getWindow().setAttributes(lp);
		dlg.show();
	}
}
