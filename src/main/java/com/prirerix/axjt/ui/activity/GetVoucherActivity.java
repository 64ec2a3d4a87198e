/*
 * Requests an electronic certificate for the IOU whose id arrives as the "iouId" extra, sending it
 * to an email address the user enters. The button validates the form, then getVoucher posts the id
 * and address to /lianlian/payvoucherjson. The reply's data object is handed to
 * MobileSecurePayer.pay, which reports back through mHandler. Only a ret_code of "0000" sets a
 * Refresh result and shows a success dialog that closes the screen; any other code or unparsable
 * text is ignored.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.prirerix.axjt.R;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.pay.MobileSecurePayer;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import org.json.JSONObject;

public class GetVoucherActivity extends BaseActivity {

    private String iouId;

    private ViewAndDataSync vads = new ViewAndDataSync();
    private View.OnClickListener oclsner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // canClick is checked first, so a rejected click never runs the form validation.
            if(occObj.canClick() && vads.checkValid()) {
                String mailTo = vads.getViewText(R.id.ll_1);
                getVoucher(mailTo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_getvoucher);
        setTitle("申请凭证");
        Intent it = getIntent();
        iouId = it.getStringExtra("iouId");

        vads.setRootView(getView());
        vads.addTextEditHint(R.id.ll_1,"电子邮箱","请填写常用电子邮箱");

        ViewAction.setViewClick(vads.getRootView(), R.id.bt_1, oclsner);
    }


    private void getVoucher(String mail) {
        URLBuilder urlBuilder = createUrlAndToken("/lianlian/payvoucherjson");
        urlBuilder.add("iouId",iouId);
        urlBuilder.add("mail",mail);
        urlBuilder.add("channel",3);
        sendData(urlBuilder.toString());
    }

    @Override
    protected boolean onDataRecv(JSONObject jsonObject, int msgType) {
        JSONObject jret = jsonObject.optJSONObject("data");
        // 进行支付处理
        MobileSecurePayer msp = new MobileSecurePayer();
        // Passes the server's data object on as JSON text; the payment result arrives later as a
        // String in mHandler.
        msp.pay(jret.toString(), mHandler, 1, this,false);
        return true;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strRet = (String) msg.obj;
            LogGlobal.log("handleMessage:"+strRet);
            try {
                JSONObject obj = new JSONObject(strRet);
                // optString yields an empty string when ret_code is absent, which fails the "0000"
                // match and leaves the screen open.
                String ret_code = obj.optString("ret_code");
                if (StringAction.compareString(ret_code, "0000") == 0) {
                    // The Refresh result tells the caller the certificate request succeeded, before the
                    // dialog closes the screen.
                    setResult(ActivityAction.Refresh);
                    showOneButtonDialogAndFinish("提示","凭证申请成功");
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        vads.clear();
    }


}
