/*
 * Shows a layout in a full-screen, title-less dialog that the back key cannot close, and closes it
 * after a given delay. show first cancels any earlier dialog, then posts dismissAction on handler.
 * When that action runs it dismisses the dialog and calls the onDismiss hook. cancel removes the
 * pending action and dismisses without calling onDismiss, so mSplashDialog holds at most one
 * dialog.
 */
package com.telvefen.os.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

/**
 * 公用Dialog对话，根据资源显示临时界面。<br>
 * show(mCtxCtxt, R.layout.dialog_weixin_person, 1000);
 */
public class SplashDialog {
    private Dialog mSplashDialog = null;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, and
     * dismissAction runs on that thread.
     */
    private Handler handler = new Handler() ;

    /**
     * 显示
     * @param context
     * @param iLayoutId
     * @param iMilliseconds
     */
    public void show(Context context ,int iLayoutId , int iMilliseconds){
        // An earlier dialog and its pending close are cancelled first.
        this.cancel();
        mSplashDialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
        mSplashDialog.setContentView(iLayoutId);
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
        // With a delay of 0 or less nothing is posted, so the dialog stays until cancel or a later
        // show.
        if(iMilliseconds > 0){
            handler.postDelayed(dismissAction , iMilliseconds) ;
        }
    }

    /**
     * 移除消息，执行关闭操作
     */
    private Runnable dismissAction = new Runnable(){
       @Override
        public void run() {
            dismiss();
            // onDismiss runs only after a timed close, when mSplashDialog is already null.
            onDismiss();
        }
    };
    
    /**
     * 关闭
     */
    private void dismiss(){
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
        }
        // Clearing the field makes later dismiss and cancel calls do nothing to the old dialog.
        mSplashDialog = null;
    }

    /**
     * 取消关闭操作
     */
    public void cancel(){
        handler.removeCallbacks(dismissAction);
        this.dismiss();
    }

    /**
     * 关闭后触发事件，子类可重写
     */
    public void onDismiss(){

    }
}
