/*
 * Manages one indeterminate ProgressDialog per instance: the first showDialog creates and shows
 * it, and later calls only change its message and listener until dismissDialog or a user cancel
 * clears it. The cancelable flag is applied only when the dialog is created.
 */
package com.telvefen.os.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProcessDlgAction {
	private boolean bCancelable = true;
	private Context pContext = null;
	private ProgressDialog dlg= null;
	/**
	 * Read when the user cancels, so the listener from the latest showDialog call is notified.
	 */
	private onProcessDialogListener oLsner = null;
		
	public ProcessDlgAction(Context pC){
		pContext = pC;
	}

	/***
	 * 设置是否允许可以取消
	 * @param isCancel 取消
	 */
	public void setCancelable(boolean isCancel){
		bCancelable = isCancel;
	}
	/***
	 * 设置对话框信息
	 * @param pMsg 提示信息
	 */
	public void setMessage(String pMsg){
		// Does nothing before showDialog.
		if (dlg != null) {
			dlg.setMessage(pMsg);
		}
	}
	
	/***
	 * 显示对话框
	 * @param sMessage 提示信息
	 */
	public void showDialog(String sMessage){
		showDialog(sMessage, null);
	}
	
	/***
	 * 显示对话框
	 * @param sMessage 提示信息
	 * @param oListener 对话框监听接口
	 */
	public void showDialog(String sMessage,onProcessDialogListener oListener){
		try
		{
			if(dlg == null){
				dlg = new ProgressDialog(pContext);
				dlg.setIndeterminate(true);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setMessage(sMessage);
				oLsner = oListener;
				dlg.setCancelable(bCancelable);	
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						// Notifies the listener, then dismisses so dlg becomes null and the next
						// showDialog builds a new dialog.
						if(oLsner != null){
							oLsner.onCancelled();
						}
						dismissDialog();
					}
				});
				dlg.show();
			}
			else{
				dlg.setMessage(sMessage);
				oLsner = oListener;
			}
		}
		catch (Exception e) {
			// 显示失败时不留下未显示的对话框，下次重新创建
			dlg = null;
		}
	}
	
	/***
	 * 销毁对话框
	 */
	public void dismissDialog(){
		try
		{
			if(dlg !=null){
				dlg.dismiss();
				dlg = null;
			}
		}
		catch (Exception e) {
			// Clears dlg even if dismiss throws, so the next showDialog starts over.
			dlg = null;
		}		
	}
	
	/***************************监听器********************************/
	public interface onProcessDialogListener{
		/***
		 * 对话框取消事件
		 */
		public void onCancelled();
	}
}
