/*
 * Shows a title-less about screen whose text view holds the app name, then " V", then the APK
 * version. It sends no requests, so onDataRecv only returns true.
 */
package com.prirerix.axjt.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.prirerix.axjt.R;
import com.prirerix.axjt.ui.base.BaseActivity;
import com.telvefen.os.common.OsDepend;
import com.telvefen.os.view.ViewAction;

import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		this.setTitle("关于我们");

		String sVersion = getResources().getString(R.string.app_name) + " V" + OsDepend.getApkVersion(this);
		ViewAction.setTextView(this.getView(), R.id.tv_app, sVersion);
	}
	
	@Override protected boolean onDataRecv(JSONObject jsonObjResult, int iMessage) {
		return true;
	}
}
