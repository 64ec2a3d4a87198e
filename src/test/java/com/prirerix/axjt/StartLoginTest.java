/*
 * Drives LoginActivity under Robolectric against IouServer through three flows: the start screen's
 * version check and auto-login, SMS-code registration followed by SMS login, and the agreement
 * link into WebActivity. text reads a TextView from either a dialog or an activity. assertStarted
 * checks the class of the next activity started. askCode builds a fresh login screen, types a
 * phone number, waits for its registration status, requests a code and returns once the code-sent
 * toast appears. Later steps read state left by earlier ones: AppSaveData holds the token, phone
 * and user id, and IouServer holds the reported version and the last code it issued.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirerix.axjt.application.ZJRCApplication;
import com.prirerix.axjt.entity.IOU;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.LoginActivity;
import com.prirerix.axjt.ui.activity.MainActivity;
import com.prirerix.axjt.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.IouServer;

/** Jobs 1 (start), 2 (SMS register/login), 4 (agreement page) and 21 (server message in a dialog). */
public class StartLoginTest extends AppTestBase {
	/**
	 * Looks the id up in a Dialog or an Activity, whichever the object is; any other object fails
	 * the cast, and so does a view that is not a TextView.
	 */
	static String text(Object o, int id) {
		android.view.View v = o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((android.app.Activity) o).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so a second call checks the following
	 * start rather than the same one; if nothing was started it returns null and the chained call
	 * throws.
	 */
	static void assertStarted(android.app.Activity act, Class<?> c) {
		assertEquals(c.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void startChecksVersionAndGoesToMainWithToken() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ZJRCApplication);
		assertEquals("租房", new IOU() {{ purpose = 4; }}.getPurpose());
		// A server version of 9.9 is above the app's own, so the start screen shows the upgrade
		// dialog; the finally block puts 1.0 back so that later screens skip the dialog.
		IouServer.setVersion("9.9");
		try {
			LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("有新的版本需要升级，是否确定升级", text(d, R.id.tv_dialog_message));
			// Confirming the upgrade must start exactly one VIEW intent to the server's download
			// page and leave the login screen open.
			d.findViewById(R.id.bt_dialog_ok).performClick();
			Intent it = shadowOf(act).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals(IouServer.start() + "/web/download", it.getDataString());
			assertNull(shadowOf(act).getNextStartedActivity());
			assertFalse(act.isFinishing());
		} finally {
			IouServer.setVersion("1.0");
		}
		// With a saved token and a current version, the login screen skips the form, starts
		// MainActivity and finishes itself.
		AppSaveData.setToken("saved");
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertStarted(act, MainActivity.class);
		assertTrue(act.isFinishing());
	}

	private static LoginActivity askCode(String sPhone) throws Exception {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) act.findViewById(R.id.et_1)).setText(sPhone);
		// The registration status is filled in asynchronously after the phone is typed; waiting
		// for it means the code request sees the right mode.
		waitFor(() -> text(act, R.id.tv_is_register).length() > 0);
		Thread.sleep(150);
		// The success toast is what tells the caller the request finished.
		ShadowToast.reset(); // a second call must not take the first call's toast as its reply
		act.findViewById(R.id.bt_code).performClick();
		waitFor(() -> "验证码已经下发".equals(ShadowToast.getTextOfLatestToast()));
		return act;
	}

	@Test public void registerThenLoginBySmsCode() throws Exception {
		String sPhone = "13910000001";
		LoginActivity act = askCode(sPhone);
		assertEquals("未注册", text(act, R.id.tv_is_register));
		assertEquals("完成注册", text(act, R.id.bt_1));
		Button bt = act.findViewById(R.id.bt_code);
		// While the countdown runs the code button stays disabled; idling the main looper three
		// seconds lets it tick, so its label ends in the resend text.
		assertFalse(bt.isEnabled());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(bt.getText().toString().endsWith("重新发送"));

		// Job 21: a wrong code gets the server's message in a dialog.
		String sCode = IouServer.lastCode(sPhone);
		((EditText) act.findViewById(R.id.et_2)).setText(sCode.equals("000000") ? "111111" : "000000");
		Thread.sleep(150);
		act.findViewById(R.id.bt_1).performClick();
		// The wait also requires the message view, so the check only proceeds once a dialog built
		// from the app's layout is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
		assertEquals("验证码错误", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message));

		((EditText) act.findViewById(R.id.et_2)).setText(sCode);
		Thread.sleep(150);
		act.findViewById(R.id.bt_1).performClick();
		waitFor(() -> act.isFinishing());
		assertStarted(act, MainActivity.class);
		String sToken = AppSaveData.getToken();
		// A successful registration saves a 32-character token, the phone number and a positive
		// user id.
		assertEquals(32, sToken.length());
		assertEquals(sPhone, AppSaveData.getPhone());
		assertTrue(AppSaveData.getUserId() > 0);

		// Known phone (saved, token gone): login mode, loginsms.
		AppSaveData.setToken(null);
		// The phone stays saved but the token is cleared, so the new screen shows the form in
		// login mode instead of jumping to MainActivity.
		LoginActivity act2 = askCode(sPhone);
		assertEquals("已注册，可直接登录", text(act2, R.id.tv_is_register));
		((EditText) act2.findViewById(R.id.et_2)).setText(IouServer.lastCode(sPhone));
		Thread.sleep(150);
		act2.findViewById(R.id.bt_1).performClick();
		waitFor(() -> act2.isFinishing());
		assertStarted(act2, MainActivity.class);
		// The SMS login must hand out a new token, different from the one registration gave.
		assertFalse(sToken.equals(AppSaveData.getToken()));
	}

	@Test public void agreementLinkOpensWebPage() throws Exception {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The intent's "url" extra is passed straight into WebActivity, whose WebView must load
		// exactly that address.
		act.findViewById(R.id.tv_book).performClick();
		Intent it = shadowOf(act).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, it).setup().get();
		assertEquals(it.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_1)).getLastLoadedUrl());
		assertTrue(it.getStringExtra("url").endsWith("user-agreement.html"));
	}
}
