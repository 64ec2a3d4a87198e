/*
 * Holds at most one translucent, title-less Dialog around a caller-supplied view. show replaces
 * any current dialog, dismiss closes and forgets it, and a user cancel is forwarded to the
 * subclass's onCancel.
 */
package com.prirerix.axjt.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 全屏
 */
public abstract class FullScreenDialog
{
	private Dialog mDialog = null;

	public void show(Context context,View view)
	{
		// Closes any dialog from an earlier show, so only one is ever held.
		dismiss();
		mDialog = new Dialog(context , android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.setContentView(view);
		mDialog.show();
		// Outside taps do not cancel; the back key still cancels and reaches onCancel through
		// cancelListener.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(cancelListener);
	}
	
	public void dismiss()
	{
		if(mDialog != null)mDialog.dismiss();
		mDialog = null;
	}
	
	/**
	 * True before the first show and after dismiss().
	 */
	public boolean isDismiss()
	{
		return mDialog == null;
	}
	/**
	 * 重写的方法，取消时触发
	 */
	protected abstract void onCancel();
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			FullScreenDialog.this.onCancel();
		}
	};
}
