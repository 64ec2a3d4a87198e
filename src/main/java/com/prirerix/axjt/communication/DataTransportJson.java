/*
 * JSON flavour of DataTransport: reply text is parsed into a JSONObject, success and error details
 * are read from its retcode and message fields, and subclasses supply error handling, the progress
 * dialog and the data callback.
 */
package com.prirerix.axjt.communication;

import com.telvefen.os.communication.DataTransport;
import com.telvefen.os.dialog.ProcessDlgAction;

import org.json.JSONObject;

public abstract class DataTransportJson  extends DataTransport<JSONObject> {
    protected JSONObject parseObject(String s) {
        JSONObject obj = null;
        try{
            obj = new JSONObject(s);
        }catch (Exception e){

        }
        // Null when the text is not valid JSON.
        return obj;
    }

    /**
     * optInt yields 0 for a missing retcode, so a reply without that field counts as success.
     */
    protected boolean checkResult(JSONObject obj){
        return obj.optInt("retcode") == 0;
    }
    protected String getErrMessage(JSONObject obj){
        return obj.optString("message");
    }
    protected int getErrCode(JSONObject obj){
        return obj.optInt("retcode");
    }

    protected abstract void onError(int retcode, String message, int iMsgCode);
    protected abstract void showProcessDialog(String s, ProcessDlgAction.onProcessDialogListener listener);
    protected abstract void dismissProcessDialog();
    protected abstract boolean onDataRecv(JSONObject obj, int iMsgCode);
}
