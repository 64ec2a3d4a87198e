/*
 * Shows AlertDialogs one at a time: each show method first dismisses the last dialog it showed,
 * then builds a non-cancelable alert or info dialog with OK and, in the confirm forms, Cancel. A
 * dialog is built only when its text arguments are non-null, so a null message just clears the
 * current one. The shared dlgCancel listener only closes the dialog.
 */
package com.telvefen.os.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowDlgAction{	
	private Context pContext = null;
	/**
	 * The last dialog shown, kept so the next show or dismiss() can close it.
	 */
	private AlertDialog curAlertDialog= null;
	
	private DialogInterface.OnClickListener dlgCancel = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// curAlertDialog still points to this dialog until the next show or dismiss().
			dialog.dismiss();
		}};	
		
	public ShowDlgAction(Context pC){
		pContext = pC;
	}

	/***
	 * 销毁对话框
	 */
	public void dismiss(){
		if(curAlertDialog != null){
			curAlertDialog.dismiss();
			curAlertDialog = null;
		}		
	}

	/***
	 * 显示警告信息
	 * @param pMsg 提示信息
	 */
	public void showAlertDialog(String pMsg){
		dismiss();
		if (pMsg != null) {
			AlertDialog.Builder bAlertDialog = new AlertDialog.Builder(pContext);
			bAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			bAlertDialog.setTitle(android.R.string.dialog_alert_title);
			// Back cannot close it, so the OK button is the way out.
			bAlertDialog.setCancelable(false);
			bAlertDialog.setMessage(pMsg);
			bAlertDialog.setPositiveButton(android.R.string.ok,dlgCancel);
			curAlertDialog = bAlertDialog.create();
			curAlertDialog.show();
		}		
	}	
	
	/***
	 * 显示消息
	 * @param sTitle 对话框标题
	 * @param sMessage 消息
	 */
	public void showInfoDialog(String sTitle, String sMessage) {
		showInfoDialog(sTitle, sMessage, dlgCancel);
	}
	
	/***
	 * 显示消息
	 * @param sTitle 对话框标题
	 * @param sText 消息内容
	 * @param dlgListener 对话框监听接口
	 */
	public void showInfoDialog(String sTitle, String sText,DialogInterface.OnClickListener dlgListener) {
		dismiss();
		if (sTitle != null && sText != null) {
			AlertDialog.Builder bAlertDialog = new AlertDialog.Builder(pContext);
			bAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
			bAlertDialog.setCancelable(false);
			bAlertDialog.setTitle(sTitle);
			bAlertDialog.setMessage(sText);
			bAlertDialog.setPositiveButton(android.R.string.ok,dlgListener);
			curAlertDialog = bAlertDialog.create();
			curAlertDialog.show();			
		}
	}	
	
	/***
	 * 显示确认消息
	 * @param sTitle 对话框标题
	 * @param sText 消息内容
	 * @param dlgListener 确定按钮监听
	 */
	public void showInfoDialogConfirm(String sTitle, String sText,DialogInterface.OnClickListener dlgListener) {
		// Passes dlgCancel for the Cancel button, so only OK runs the caller's listener.
		showInfoDialogConfirmOrCancel(sTitle,sText,dlgListener,dlgCancel);
	}
	
	/***
	 * 显示确认或取消消息
	 * @param sTitle 对话框标题
	 * @param sText 消息内容
	 * @param dlgOK 确定按钮监听
	 * @param dlgCancel 取消按钮监听
	 */
	public void showInfoDialogConfirmOrCancel(String sTitle, String sText,DialogInterface.OnClickListener dlgOK,DialogInterface.OnClickListener dlgCancel) {
		dismiss();
		if (sTitle != null && sText != null) {
			AlertDialog.Builder bAlertDialog = new AlertDialog.Builder(pContext);
			bAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
			bAlertDialog.setCancelable(false);
			bAlertDialog.setTitle(sTitle);
			bAlertDialog.setMessage(sText);
			bAlertDialog.setPositiveButton(android.R.string.ok,dlgOK);
			// Here dlgCancel is the parameter, which shadows the field, so the caller's listener
			// is used.
			bAlertDialog.setNegativeButton(android.R.string.cancel, dlgCancel);
			curAlertDialog = bAlertDialog.create();
			curAlertDialog.show();			
		}
	}	
}
