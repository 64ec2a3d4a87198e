/*
 * Fragment counterpart of the activity base. Requests go through a private DataTransportJson that
 * shows progress with processDlgAction, hands replies to the abstract onDataRecv and routes errors
 * through onError to a one-button alert. Unlike the activity versions, processDlgAction starts as
 * null and is created only by initDialog. The hosting activity, returned by getContext, serves as
 * the context for both requests and dialogs.
 */
package com.prirerix.axjt.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prirerix.axjt.communication.DataTransportJson;
import com.prirerix.axjt.ui.tools.GotoActivity;
import com.prirerix.axjt.ui.widgets.MsgDialog;
import com.telvefen.os.common.OneClickController;
import com.telvefen.os.dialog.ProcessDlgAction;

import org.json.JSONObject;

public abstract class BaseFragment
        extends Fragment {

    protected OneClickController occObj = new OneClickController();

    /**
     * Stays null until initDialog runs. The transport's progress callbacks dereference it, so
     * initDialog must be called before any request that shows or dismisses the progress dialog.
     */
    protected ProcessDlgAction processDlgAction = null;

    protected MsgDialog notifyDialog = new MsgDialog();

    protected abstract boolean onDataRecv(JSONObject json, int requestCode);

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
            return BaseFragment.this.onDataRecv(json, requestCode);
        }

        @Override
        protected void onError(int error, String msg, int requestCode) {
            if (BaseFragment.this.onError(error, msg, requestCode)) {
                showAlertDialog(msg);
            }
        }
    };


    /**
     * Code 99 opens login. Every branch returns true, so the transport still shows msg; an
     * override must return false to suppress that alert.
     */
    protected boolean onError(int error, String msg, int requestCode) {
        if (error == 99) {
            GotoActivity.gotoLogin(getActivity());
            return true;
        } else {
            return true;
        }
    }

    protected void dismissDialog() {
        notifyDialog.dismiss();
    }

    protected void showAlertDialog(String content) {
        notifyDialog.showOneButtonDialog(getContext(), "提示", content);
    }

    protected void showOneButtonDialog(String title, String content) {
        notifyDialog.showOneButtonDialog(getContext(), title, content);
    }

    protected void showOneButtonDialog(String title, String content, View.OnClickListener listener) {
        notifyDialog.showOneButtonDialog(getContext(), title, content, listener);
    }

    protected void showTwoButtonDialog(String title, String content, View.OnClickListener listener) {
        notifyDialog.showTwoButtonDialog(getContext(), title, content, listener);
    }

    protected void showTwoButtonDialogClick(String title, String content, View.OnClickListener listener) {
        notifyDialog.showTwoButtonDialogClick(getContext(), title, content, listener);
    }

    /**
     * Returns the hosting activity, which is null while the fragment is detached, so the dialog
     * and send helpers need an attached fragment.
     */
    public Context getContext() {
        return getActivity();
    }

    protected void initDialog(Context context) {
        processDlgAction = new ProcessDlgAction(context);
    }

    protected void sendData(String url, int requestCode) {
        // The activity, not the fragment, is handed to the transport as its context; requestCode 0
        // is used by the one-argument form.
        dataTransport.sendData(getActivity(), url, null, requestCode);
    }

    protected void sendData(String url) {
        sendData(url, 0);
    }

    protected void sendDataNoBlock(String url, int requestCode) {
        dataTransport.sendDataNoBlock(getActivity(), url, null, requestCode);
    }

    @Override
    public void onDestroy() {
        dataTransport.close();
        super.onDestroy();
    }
}
