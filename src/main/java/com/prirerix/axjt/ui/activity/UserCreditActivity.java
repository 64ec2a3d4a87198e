/*
 * Collects a name and a phone number on a form. When the button is pressed and the form passes its
 * check, it opens DiscreditsActivity with them as the "name" and "phone" extras. The form's fields
 * live in one ViewAndDataSync, which onCreate fills and onDestroy clears.
 */
package com.prirerix.axjt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prirerix.axjt.R;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.prirerix.axjt.ui.widgets.ViewAndDataSync;
import com.telvefen.os.view.ViewAction;

import org.json.JSONObject;

/**
 * 失信查询: the name and phone to look up, shown by DiscreditsActivity
 */
public class UserCreditActivity extends BaseActivity {
    private ViewAndDataSync	vads = new ViewAndDataSync();

    @Override public void onDestroy() {
    	super.onDestroy();
    	vads.clear();
    }

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usercredit);
		setTitle("失信查询");

        // The root view must be set before the fields are added, because each field is looked up
        // under it by id.
        vads.setRootView(this.getView());
        vads.addTextEditHint(R.id.ll_1, "姓名", "请输入姓名");
        vads.addTextEditHint(R.id.ll_2, "手机号", "请输入手机号");
		ViewAction.setViewClick(vads.getRootView(), R.id.bt_1, oclsner);
	}

	private View.OnClickListener oclsner = new View.OnClickListener() {
		public void onClick(View v) {
			if (!occObj.canClick()) return;
			// The texts are read only after checkValid passes, so an entry that fails the check
			// never starts the query screen.
			if (v.getId() == R.id.bt_1 && vads.checkValid()) {
				Intent intent = new Intent(UserCreditActivity.this, DiscreditsActivity.class);
				intent.putExtra("name", vads.getViewText(R.id.ll_1));
				intent.putExtra("phone", vads.getViewText(R.id.ll_2));
				startActivity(intent);
			}
		}
	};

	/**
	 * This screen's code sends no request, so the result is not read and true is returned.
	 */
	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
		return true;
	}
}
