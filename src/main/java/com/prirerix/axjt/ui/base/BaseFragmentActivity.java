/*
 * FragmentActivity base that repeats the plain activity base's request plumbing. sendData and
 * sendDataNoBlock go through a private DataTransportJson that shows progress with processDlgAction
 * and hands replies to the abstract onDataRecv. Failures go through onError to a one-button alert
 * in notifyDialog. The transport is closed in onDestroy, and getView and hideInput expose the
 * content root and the soft keyboard.
 */
package com.prirerix.axjt.ui.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.prirerix.axjt.communication.DataTransportJson;
import com.prirerix.axjt.ui.tools.GotoActivity;
import com.prirerix.axjt.ui.widgets.MsgDialog;
import com.telvefen.os.common.OneClickController;
import com.telvefen.os.dialog.ProcessDlgAction;

import org.json.JSONObject;

public abstract class BaseFragmentActivity
        extends FragmentActivity {

    protected OneClickController occObj = new OneClickController();

    protected ProcessDlgAction processDlgAction = new ProcessDlgAction(this);

    protected MsgDialog notifyDialog = new MsgDialog();

    private DataTransportJson dataTransport = new DataTransportJson() {
        @Override
        protected void showProcessDialog(String text, ProcessDlgAction.onProcessDialogListener listener) {
            processDlgAction.showDialog(text, listener);
        }

        @Override
        protected void dismissProcessDialog() {
            processDlgAction.dismissDialog();
        }

        @Override
        protected boolean onDataRecv(JSONObject json, int requestCode) {
            return BaseFragmentActivity.this.onDataRecv(json, requestCode);
        }

        @Override
        protected void onError(int error, String msg, int requestCode) {
            if (BaseFragmentActivity.this.onError(error, msg, requestCode)) {
                showAlertDialog(msg);
            }
        }
    };

    protected void sendData(String url, int requestCode) {
        // requestCode is handed back in onDataRecv or onError, so replies to different requests
        // can be told apart; the one-argument form uses 0.
        dataTransport.sendData(this, url, null, requestCode);
    }

    protected void sendData(String url) {
        sendData(url, 0);
    }

    protected void sendDataNoBlock(String url, int requestCode) {
        dataTransport.sendDataNoBlock(this, url, null, requestCode);
    }

    @Override
    protected void onDestroy() {
        dataTransport.close();
        super.onDestroy();
    }

    protected abstract boolean onDataRecv(JSONObject json, int requestCode);

    /**
     * Error 99 sends the user to login. Both branches return true, so the alert still follows; an
     * override returns false to suppress it.
     */
    protected boolean onError(int error, String msg, int requestCode) {
        if (error == 99) {
            GotoActivity.gotoLogin(this);
            return true;
        } else {
            return true;
        }
    }

    /**
     * Returns the first child of the android.R.id.content frame, which is the layout from
     * setContentView, or null before any content view is set.
     */
    protected View getView() {
        ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
        return group.getChildAt(0);
    }

    protected void showAlertDialog(String content) {
        notifyDialog.showOneButtonDialog(this, "提示", content);
    }

    protected void hideInput() {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly on screen. Nothing
            // happens when no view has focus.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }
}
