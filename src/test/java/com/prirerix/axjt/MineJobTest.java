/*
 * Covers the Mine tab, Settings, the fingerprint lock and About. IOUs seeded on the stub server
 * drive Mine's two money figures and its overdue count, and each row of Mine is then tapped to
 * check which screen it starts. A user without a real name gets a prompt instead of the phone, and
 * the head row opens authentication. Settings is checked for cache size, cache clearing and the
 * fingerprint switch. Main is checked for the lock dialog when the fingerprint flag is on, and
 * About for its name and title.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirerix.axjt.global.AppPath;
import com.prirerix.axjt.global.AppSaveData;
import com.prirerix.axjt.ui.activity.AboutActivity;
import com.prirerix.axjt.ui.activity.AuthActivity;
import com.prirerix.axjt.ui.activity.DebitsActivity;
import com.prirerix.axjt.ui.activity.FriendsActivity;
import com.prirerix.axjt.ui.activity.LoginActivity;
import com.prirerix.axjt.ui.activity.MainActivity;
import com.prirerix.axjt.ui.activity.SetActivity;
import com.prirerix.axjt.ui.activity.ShareCreditActivity;
import com.prirerix.axjt.ui.activity.UserCreditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.IouServer;

/** Jobs 13 (Mine tab), 18 (Settings: fingerprint switch, cache), 19 (fingerprint lock), 20 (About). */
public class MineJobTest extends IouJobBase {
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds Main, selects the Mine tab through Main's own radio group and returns the fragment
	 * frame that now holds Mine.
	 */
	private static View mineTab() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(150);
		View fl = act.findViewById(R.id.fl_fragment_layout);
		// Main's own rg_1 (Home has one too), its "我的" (child 1 is the new-IOU icon)
		((RadioGroup) ((ViewGroup) fl.getParent()).getChildAt(2)).getChildAt(2).performClick();
		shadowOf(act.getMainLooper()).idle();
		return fl;
	}

	/**
	 * Taps v and expects the next started activity to be of class c. v's context has to be the
	 * activity, because it is cast before the shadow is taken.
	 */
	private static void assertOpens(View v, Class<?> c) throws Exception {
		Thread.sleep(150); // OneClickController drops a second tap within 100 ms
		v.performClick();
		assertEquals(c.getName(), shadowOf((Activity) v.getContext()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void mineShowsFiguresAndOpensScreens() throws Exception {
		String[] me = use(user("13910000005", "欧阳小明")), other = user("13910000006", "钱六");
		long now = IouServer.now(); // lent by the first to the second, no interest, in force
		pay(other, iou(me, other, now, now + 30 * DAY, 120000, 0, 2, true));
		pay(me, iou(other, me, now - 40 * DAY, now - 10 * DAY, 50000, 0, 2, true));
		View mine = mineTab();
		waitFor(() -> "1200.00".equals(text(mine.findViewById(R.id.tt_1), R.id.tv_1)));
		assertEquals("500.00", text(mine.findViewById(R.id.tt_2), R.id.tv_1));
		assertEquals("逾期1次", text(mine.findViewById(R.id.ll_12), R.id.tv_2));
		assertEquals("欧阳小明", text(mine, R.id.iv_name));
		// The phone keeps its first three and last four digits, and the middle four are masked.
		assertEquals("139****0005", text(mine, R.id.iv_phone));
		// The head shows only the last two characters of the four-character name.
		assertEquals("小明", text(mine, R.id.tv_head));

		int[] ai = {R.id.ll_11, R.id.ll_12, R.id.ll_13, R.id.ll_21, R.id.ll_23, R.id.iv_setting};
		Class<?>[] ac = {DebitsActivity.class, UserCreditActivity.class, FriendsActivity.class, ShareCreditActivity.class, AboutActivity.class, SetActivity.class};
		for (int k = 0; k < ai.length; k++) assertOpens(mine.findViewById(ai[k]), ac[k]);
		// ll_22 starts no screen: it copies text to the clipboard and shows a toast. It is
		// therefore checked apart from the loop, after the same pause between taps.
		Thread.sleep(150);
		mine.findViewById(R.id.ll_22).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("补个条吧", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("公众号已复制,请到微信里面添加", ShadowToast.getTextOfLatestToast());
	}

	@Test public void mineWithoutRealNameAsksForAuth() throws Exception {
		loginAs("13910000007", "", ""); // no real name
		View mine = mineTab();
		// Without a real name, the name line shows the phone number and the phone line shows the
		// prompt.
		waitFor(() -> "请先实名认证".equals(text(mine, R.id.iv_phone)));
		assertEquals("13910000007", text(mine, R.id.iv_name));
		assertOpens(mine.findViewById(R.id.ll_head), AuthActivity.class);
	}

	@Test public void settingsSwitchFingerAndClearCache() throws Exception {
		use(user("13910000008", "孙八"));
		String sTmp = AppPath.getTmpPath(RuntimeEnvironment.getApplication());
		// Writes 20480 zero bytes into the tmp folder. 20480 / 1024 = 20, which Settings must show
		// as 20.00K.
		try (FileOutputStream fo = new FileOutputStream(sTmp + "x.png")) {
			fo.write(new byte[20480]);
		}
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		View clear = set.findViewById(R.id.ll_clear);
		assertEquals("20.00K", text(clear, R.id.tv_2));
		// Ticking the switch's check box must set the saved fingerprint flag at once.
		set.findViewById(R.id.ll_finger).findViewById(R.id.cb_1).performClick();
		assertTrue(AppSaveData.hasFinger());
		clear.performClick();
		assertEquals("清理20.00K空间", ShadowToast.getTextOfLatestToast());
		// After clearing, the row reads 0 and the folder measures zero bytes.
		assertEquals("0", text(clear, R.id.tv_2));
		assertEquals(0, AppPath.getFileSizes(sTmp));
	}

	@Test public void fingerprintLocksMain() throws Exception {
		use(user("13910000009", "周九"));
		AppSaveData.setFinger(true);
		FingerprintManager fm = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
		ShadowFingerprintManager sfm = Shadow.extract(fm);
		// The shadow reports fingerprint hardware and one enrolled fingerprint, so Main has a
		// fingerprint to check against.
		sfm.setIsHardwareDetected(true);
		sfm.setDefaultFingerprints(1);
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// A successful scan must dismiss the lock dialog.
		sfm.authenticationSucceeds();
		assertFalse(d.isShowing());

		// A second Main shows the lock again. Its login link must start the login screen and drop
		// the saved token.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertOpens(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login), LoginActivity.class);
		assertNull(AppSaveData.getToken());
	}

	@Test public void aboutShowsNameAndVersion() {
		AboutActivity act = Robolectric.setupActivity(AboutActivity.class);
		// The version text comes from the app; the test pins it to V1.0.
		assertEquals("借条 V1.0", text(act.getWindow().getDecorView(), R.id.tv_app));
		assertEquals("关于我们", text(act.getWindow().getDecorView(), R.id.tv_title_1));
	}
}
