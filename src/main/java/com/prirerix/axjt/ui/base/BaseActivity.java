/*
 * Abstract Activity base that sends network requests, handles their replies and errors, shows
 * dialogs and offers a few screen helpers. Subclasses call sendData or sendDataNoBlock, often with
 * a URL built by createUrlAndToken. The private DataTransportJson subclass drives processDlgAction
 * for progress and hands replies to the abstract onDataRecv. It passes failures to onError and
 * shows the message in notifyDialog when onError returns true. The transport is closed in
 * onDestroy, and the title, PDF, date-check, day-count and WeChat helpers use the content view,
 * AppSaveData's user id and token, and AppConst settings.
 */
package com.prirerix.axjt.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.prirerix.axjt.R;
import com.prirerix.axjt.communication.DataTransportJson;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.AppConst;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.PdfActivity;
import com.prirerix.axjt.ui.tools.GotoActivity;
import com.prirerix.axjt.ui.widgets.MsgDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.common.OneClickController;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

    protected OneClickController occObj = new OneClickController();

    protected ProcessDlgAction processDlgAction = new ProcessDlgAction(this);

    /**
     * Bridges transport callbacks to this activity: progress goes to processDlgAction, and replies
     * go to the subclass's onDataRecv, whose result is passed back. Errors go to onError, and a
     * true result from it shows msg in a one-button alert.
     */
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
            return BaseActivity.this.onDataRecv(json, requestCode);
        }

        @Override
        protected void onError(int error, String msg, int requestCode) {
            if (BaseActivity.this.onError(error, msg, requestCode)) {
                showAlertDialog(msg);
            }
        }
    };

    /**
     * Passes this activity as context and null as the third argument. requestCode comes back
     * unchanged in onDataRecv or onError, so a subclass can tell replies apart.
     */
    protected void sendData(String url, int requestCode) {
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
     * Returns the layout set with setContentView, which is the first child of the
     * android.R.id.content frame, or null if no content view has been set. setTitle and setIOUDays
     * look up their views under it.
     */
    protected View getView() {
        ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
        return group.getChildAt(0);
    }

    protected void hideInput() {
        // The keyboard is dismissed through the focused view's window token, so nothing happens
        // when no view has focus.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected OnClickListener finishView = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Wires the iv_title_1 click and the tv_title_1 text under the content root. The one-argument
     * form passes finishView, so the icon closes the screen.
     */
    protected void setTitle(String title, OnClickListener clickListener) {
        View view = getView();
        ViewAction.setViewClick(view, R.id.iv_title_1, clickListener);
        ViewAction.setTextView(view, R.id.tv_title_1, title);
    }

    protected void setTitle(String title) {
        setTitle(title, finishView);
    }

    /**
     * Returns data.list from a reply, or null when the reply has no data object or data has no
     * list array.
     */
    protected JSONArray getList(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            return data.optJSONArray("list");
        }
        return null;
    }

    /**
     * Error code 99 opens the login screen. Both branches return true, so the transport still
     * shows msg in an alert; an override must return false to suppress it.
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
     * Starts from AppConst.sBaseUrl plus cmd and adds userId and token from AppSaveData. Callers
     * add their own parameters to the returned builder.
     */
    protected URLBuilder createUrlAndToken(String cmd) {
        URLBuilder url = new URLBuilder(AppConst.sBaseUrl + cmd);

        url.add("userId", String.valueOf(AppSaveData.getUserId()));
        url.add("token", AppSaveData.getToken());
        return url;
    }

    protected boolean checkDateTime(String startDate, String endDate) {
        // Shows a toast and returns false only when StringAction.compareString ranks startDate
        // after endDate. Equal values pass.
        if (StringAction.compareString(startDate, endDate) > 0) {
            ViewAction.showToast(this, "开始时间必须大于结束时间");
            return false;
        }
        return true;
    }

    protected String sDateFormat = "yyyy-MM-dd";

    /**
     * Formats dtEnd with sDateFormat (year-month-day) before the string check. An empty startDate
     * skips the check and returns true.
     */
    protected boolean checkDateTime(String startDate, Date dtEnd) {
        if (StringAction.length(startDate) > 0) {
            SimpleDateFormat df = new SimpleDateFormat(sDateFormat);
            String endDate = df.format(dtEnd);
            return checkDateTime(startDate, endDate);
        }

        return true;
    }

    /**
     * Mirrors the overload above: dtStart is formatted, and the check is skipped when endDate is
     * empty.
     */
    protected boolean checkDateTime(Date dtStart, String endDate) {
        if (StringAction.length(endDate) > 0) {
            SimpleDateFormat df = new SimpleDateFormat(sDateFormat);
            String startDate = df.format(dtStart);
            return checkDateTime(startDate, endDate);
        }

        return true;
    }

    /**
     * 查看合同pdf
     */
    protected void viewPdf(String id, boolean isIou, boolean isJie) {
        // isIou with isJie selects getdebitpdf, and isIou without isJie selects getextendpdf.
        // isIou false selects getservicepdf whatever isJie is. The full URL, carrying userId,
        // token and iouId, is passed to PdfActivity as the url extra.
        URLBuilder url = new URLBuilder();
        url.add("userId", String.valueOf(AppSaveData.getUserId()));
        url.add("token", AppSaveData.getToken());
        url.add("iouId", id);

        Intent intent = new Intent(this, PdfActivity.class);
        if (isIou) {
            if (isJie) {
                url.setUrl(AppConst.sBaseUrl + "/pdf/getdebitpdf");
            } else {
                url.setUrl(AppConst.sBaseUrl + "/pdf/getextendpdf");
            }
        } else {
            url.setUrl(AppConst.sBaseUrl + "/pdf/getservicepdf");
        }
        intent.putExtra("url", url.toString());
        startActivity(intent);
    }

    protected void setIOUDays(IOU iou, int tvId) {
        // A negative count leaves the view unchanged, while 7 is shown as "7天".
        int days = iou.getDays();
        if (days >= 0) {
            ViewAction.setTextView(getView(), tvId, days + "天");
        }
    }

    /**
     * One MsgDialog instance is reused by every dialog helper below.
     */
    protected MsgDialog notifyDialog = new MsgDialog();

    protected void dismissDialog() {
        notifyDialog.dismiss();
    }

    protected void showAlertDialog(String content) {
        notifyDialog.showOneButtonDialog(this, "提示", content);
    }

    protected void showOneButtonDialog(String title, String content) {
        notifyDialog.showOneButtonDialog(this, title, content);
    }

    /**
     * Used by showOneButtonDialogAndFinish: the button closes the shared dialog and then the
     * activity.
     */
    protected View.OnClickListener dismissAndFinish = new OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyDialog.dismiss();
            finish();
        }
    };

    protected void showOneButtonDialogAndFinish(String title, String content) {
        notifyDialog.showOneButtonDialog(this, title, content, dismissAndFinish);
    }

    protected void showOneButtonDialog(String title, String content, OnClickListener listener) {
        notifyDialog.showOneButtonDialog(this, title, content, listener);
    }

    protected void showTwoButtonDialog(String title, String content, OnClickListener listener) {
        notifyDialog.showTwoButtonDialog(this, title, content, listener);
    }

    protected void showTwoButtonDialogClick(String title, String content, OnClickListener listener) {
        notifyDialog.showTwoButtonDialogClick(this, title, content, listener);
    }

    /**
     * Returns -1 when the reply has no data object. A missing or non-numeric key inside data gives
     * optInt's default of 0 instead.
     */
    public int getInt(JSONObject json, String key) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            return data.optInt(key);
        }
        return -1;
    }


    /**
     * 分享到微信
     */
    protected void share2weixin(int flag, String title, String content, String webUrl) {

        // The app id is registered before the install check. If WeChat is not installed, a toast
        // is shown and nothing is sent.
        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), AppConst.WeixinAppId, false);

        api.registerApp(AppConst.WeixinAppId);

        if (api.isWXAppInstalled()) { //检查是否安装了微信


            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // flag is passed straight through as the WeChat share scene, while the transaction
            // string is the current time in milliseconds.
            req.scene = flag;
            api.sendReq(req);

        } else {
            ViewAction.showToast(this, "您还未安装微信客户端");
        }
    }

}
