package com.prirerix.axjt.ui.tools;

import android.app.Activity;
import android.content.Intent;

import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.LoginActivity;

/**
 * 页面跳转
 */
public class GotoActivity
{
	/**
	 * 重新登录: clears the saved token (LoginActivity goes straight to Main while one is saved)
	 * and opens LoginActivity as the only screen left.
	 */
	public static void gotoLogin(Activity activity)
	{
		// Cleared first so that LoginActivity shows the form instead of moving on.
		AppSaveData.setToken(null);
		Intent it = new Intent(activity, LoginActivity.class);
		// Together these flags drop every screen under the new one, so Back cannot return to a
		// signed-in page.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(it);
		activity.finish();
	}
}
