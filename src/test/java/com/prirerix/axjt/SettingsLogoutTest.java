/*
 * Logs out from Settings with a saved user. The token must be emptied, Settings must finish, and
 * the login screen must start as a new, cleared task. A login screen built from that intent must
 * then start nothing, since no token is left.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.LoginActivity;
import com.prirerix.axjt.ui.activity.SetActivity;
import com.telvefen.string.StringAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.IouServer;

/** Job 18: logout in Settings goes through GotoActivity.gotoLogin. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {
	@Test public void logoutClearsTokenAndLeavesOnlyLogin() {
		// Starts the stub server before any screen can call it.
		IouServer.start();
		AppSaveData.setUserId(7);
		AppSaveData.setToken("tok");
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		set.findViewById(R.id.bt_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();

		// Checks the token's length, so an emptied token passes.
		assertEquals(0, StringAction.length(AppSaveData.getToken()));
		assertTrue(set.isFinishing());
		Intent it = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
		int iFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masks the flags so that only these two are required; any other flags on the intent are
		// ignored.
		assertEquals(iFlags, it.getFlags() & iFlags);

		// With the token gone, LoginActivity stays instead of moving on to Main.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
