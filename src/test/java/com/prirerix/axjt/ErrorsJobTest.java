package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.LoginActivity;
import com.prirerix.axjt.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 21 (the server's message in a dialog is in StartLoginTest): a wrong token (retcode 99) on Home
 * returns to login, no network shows a toast. Also job 3's relogin: with this server gethome answers
 * retcode 99 for a wrong token, so that is the way Home sends the user back.
 */
public class ErrorsJobTest extends AppTestBase {
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// null when there is no dialog or it lacks the message view.
		return d == null || d.findViewById(R.id.tv_dialog_message) == null ? null
				: ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString();
	}

	@Test public void wrongTokenOnHomeGoesToLogin() throws Exception {
		loginAs("13910000010", "吴十", "11010519491231002X");
		// A token the server does not know makes gethome answer retcode 99.
		AppSaveData.setToken("stale");
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> act.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Returning to login clears the saved token.
		assertNull(AppSaveData.getToken());
		assertEquals("登录已失效，请重新登录", message());
	}

	@Test public void noNetworkShowsToast() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the offline case; both a toast and a dialog are expected.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Checked right after setup with no waitFor, so the offline check must finish during
		// setup.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("请检查网络", message());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
