/*
 * Collects cardholder name, ID number and bank card number, sends them with the user's token to
 * /ebao/authentication, and on reply shows a one-button dialog. One click listener serves both the
 * submit button and the dialog's OK button. OK returns ActivityAction.Refresh to the caller and
 * closes the screen.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.prirerix.axjt.R;
import com.prirerix.axjt.global.ActivityAction;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.http.URLBuilder;
import com.telvefen.os.view.ViewAction;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class AuthActivity extends BaseActivity {
    private ViewAndDataSync	vads = new ViewAndDataSync();
    
    @Override public void onDestroy() {
    	super.onDestroy();
    	// Releases the views registered with vads after the base class teardown.
    	vads.clear();
    }
    
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auth);
		setTitle("实名认证");
		
        vads.setRootView(this.getView());
        vads.addTextEditHint(R.id.ll_1, "持卡人", "请输入持卡人姓名");
        vads.addTextEditHint(R.id.ll_2, "身份证号", "请输入身份证号");
        vads.addTextEditHint(R.id.ll_3, "银行卡号", "请输入银行卡号");
        // The reserved phone is filled from AppSaveData and then disabled. Only the first three
        // fields are user input, and this one is not sent in the request.
        vads.addTextEdit(R.id.ll_4, "预留手机号", AppSaveData.getPhone());
        ((EditText)vads.getView(R.id.ll_4)).setEnabled(false);
		ViewAction.setViewClick(vads.getRootView(), R.id.bt_new, oclsner);
	}
	
	private View.OnClickListener oclsner = new View.OnClickListener() {
		public void onClick(View v) {
			// occObj.canClick guards both buttons against rapid repeated taps.
			if (!occObj.canClick()) return;
			int iViewId = v.getId();
			if (iViewId == R.id.bt_new) {
				// The request is sent only when vads.checkValid accepts the fields.
				if (vads.checkValid()) getAuthentication();
			} else if (iViewId == R.id.bt_dialog_ok) {
				setResult(ActivityAction.Refresh);
				finish();
			}
		}
	};
	
	private void getAuthentication() {
		URLBuilder urlObj = createUrlAndToken("/ebao/authentication");
		urlObj.add("name", vads.getViewText(R.id.ll_1));
		urlObj.add("idno", vads.getViewText(R.id.ll_2));
		urlObj.add("cardno", vads.getViewText(R.id.ll_3));
		sendData(urlObj.toString());
	}
	
	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
		// Any reply that reaches onDataRecv is treated as success. The dialog's OK button comes
		// back into oclsner as bt_dialog_ok.
		showOneButtonDialog("信息", "实名认证成功", oclsner);
		return true;
	}
}
