/*
 * Builds and shows simple message dialogs with a title, a message and one or two buttons. The view
 * is either inflated from dialog_one_button or dialog_two_button, or supplied by the caller. Each
 * show method fills the text, wires the buttons, restyles short messages through resetTextSize,
 * and then passes the view to the inherited show(ctx, view). The shared oclDialogCancel listener
 * dismisses this same instance. It is the default OK action of the one-button overloads and the
 * cancel action of the two-button ones.
 */
package com.prirerix.axjt.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirerix.axjt.R;
import com.telvefen.os.dialog.CustomDialog;
import com.telvefen.os.view.ViewAction;

/**
 * 对话框工具类
 */
public class MsgDialog extends CustomDialog {
	/* 对话框取消点击事件 */
	private View.OnClickListener oclDialogCancel = new View.OnClickListener() {
		// Closes the instance that owns it, whichever show overload installed it.
		@Override
		public void onClick(View v) {
			MsgDialog.this.dismiss();
		}
	};

	private void resetTextSize(View v, String text) {
		// Messages under 20 characters are enlarged to 18 sp and centred; for example, a
		// 5-character message gets both, while a 30-character one keeps the layout's own size and
		// gravity. msg must be non-null, since its length is read directly.
		if (text.length() < 20) {
			TextView tv_msg = (TextView)v.findViewById(R.id.tv_dialog_message);
			tv_msg.setTextSize(18);
			tv_msg.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * 显示一按钮对话框
	 * 
	 * @param ctx
	 * @param vContent
	 *            对话框内容
	 * @param title
	 * @param msg
	 * @param oclDialogOK
	 *            确定按钮点击事件
	 */
	public void showOneButtonDialog(Context ctx, View vContent, String title,
			String msg, View.OnClickListener oclDialogOK) {
		// The supplied view must already contain tv_dialog_title, tv_dialog_message and
		// bt_dialog_ok, because they are looked up in it rather than in an inflated layout.
		ViewAction.setTextView(vContent, R.id.tv_dialog_title, title);
		ViewAction.setTextView(vContent, R.id.tv_dialog_message, msg);
		ViewAction.setViewClick(vContent, R.id.bt_dialog_ok, oclDialogOK);
		resetTextSize(vContent, msg);
		show(ctx, vContent);
	}

	/**
	 * 显示一按钮对话框
	 * 
	 * @param ctx
	 * @param title
	 * @param msg
	 * @param oclDialogOK
	 *            确定按钮点击事件
	 */
	public void showOneButtonDialog(Context ctx, String title, String msg,
			View.OnClickListener oclDialogOK) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// With a null parent, the layout root's own layout parameters are not applied during
		// inflation.
		View v = inflater.inflate(R.layout.dialog_one_button, null);
		ViewAction.setTextView(v, R.id.tv_dialog_title, title);
		ViewAction.setTextView(v, R.id.tv_dialog_message, msg);
		ViewAction.setViewClick(v, R.id.bt_dialog_ok, oclDialogOK);
		resetTextSize(v, msg);
		show(ctx, v);
	}

	/**
	 * 显示一按钮对话框
	 * 
	 * @param ctx
	 * @param vContent
	 *            对话框内容
	 * @param title
	 * @param msg
	 */
	public void showOneButtonDialog(Context ctx, View vContent, String title,
			String msg) {
		// With no listener given, OK simply dismisses the dialog.
		showOneButtonDialog(ctx, vContent, title, msg, oclDialogCancel);
	}

	/**
	 * 显示一按钮对话框
	 * 
	 * @param ctx
	 * @param title
	 * @param msg
	 */
	public void showOneButtonDialog(Context ctx, String title, String msg) {
		showOneButtonDialog(ctx, title, msg, oclDialogCancel);
	}

	/**
	 * 显示二按钮对话框
	 * 
	 * @param ctx
	 * @param vContent
	 *            对话框内容
	 * @param title
	 * @param msg
	 * @param oclDialogOK
	 *            确定按钮点击事件
	 */
	public void showTwoButtonDialog(Context ctx, View vContent, String title,
			String msg, View.OnClickListener oclDialogOK) {
		ViewAction.setTextView(vContent, R.id.tv_dialog_title, title);
		ViewAction.setTextView(vContent, R.id.tv_dialog_message, msg);
		// Cancel always just dismisses; only the OK action comes from the caller.
		ViewAction.setViewClick(vContent, R.id.bt_dialog_cancel,
				oclDialogCancel);
		ViewAction.setViewClick(vContent, R.id.bt_dialog_ok, oclDialogOK);
		resetTextSize(vContent, msg);
		show(ctx, vContent);
	}

	/**
	 * 显示二按钮对话框
	 *
	 * @param ctx
	 * @param title
	 * @param msg
	 * @param oclDialogOK
	 *            确定按钮点击事件
	 */
	public void showTwoButtonDialog(Context ctx, String title, String msg,
			View.OnClickListener oclDialogOK) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(R.layout.dialog_two_button, null);
		ViewAction.setTextView(v, R.id.tv_dialog_title, title);
		ViewAction.setTextView(v, R.id.tv_dialog_message, msg);
		ViewAction.setViewClick(v, R.id.bt_dialog_cancel, oclDialogCancel);
		ViewAction.setViewClick(v, R.id.bt_dialog_ok, oclDialogOK);
		resetTextSize(v, msg);
		show(ctx, v);
	}
	
	/**
	 * 显示二按钮对话框
	 *
	 * @param ctx
	 * @param title
	 * @param msg
	 * @param onclick
	 *            取消，确定按钮点击事件
	 */
	public void showTwoButtonDialogClick(Context ctx, String title,
			String msg, View.OnClickListener onclick) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(R.layout.dialog_two_button, null);
		ViewAction.setTextView(v, R.id.tv_dialog_title, title);
		ViewAction.setTextView(v, R.id.tv_dialog_message, msg);
		// Both buttons get the same listener and neither is wired to oclDialogCancel, so onclick
		// must tell them apart by view id and close the dialog itself.
		ViewAction.setViewClick(v, R.id.bt_dialog_cancel, onclick);
		ViewAction.setViewClick(v, R.id.bt_dialog_ok, onclick);
		resetTextSize(v, msg);
		show(ctx, v);
	}
}
