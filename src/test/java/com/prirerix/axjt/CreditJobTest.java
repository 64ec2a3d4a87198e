package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirerix.axjt.ui.activity.AuthActivity;
import com.prirerix.axjt.ui.activity.DiscreditsActivity;
import com.prirerix.axjt.ui.activity.ShareCreditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.IouServer;

/** Jobs 14, 15 and 17: real-name check, discredit lookup, credit sharing. */
public class CreditJobTest extends AppTestBase {
	private static String text(Activity act, int iGroup, int id) {
		return ((TextView) act.findViewById(iGroup).findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_dialog_message);
		return tv == null ? "" : tv.getText().toString();
	}

	private static void type(Activity act, int iRow, String s) {
		((EditText) act.findViewById(iRow).findViewById(R.id.et_1)).setText(s);
	}

	private static void click(Activity act, int id, int iChild) throws Exception {
		Thread.sleep(150); // OneClickController drops a second tap within 100 ms
		View v = act.findViewById(id);
		(iChild < 0 ? v : ((ViewGroup) v).getChildAt(iChild)).performClick();
	}

	@Test public void authShowsTheServersRefusalThenSavesTheRealName() throws Exception {
		String[] u = IouSeed.app("13930000011", "");
		AuthActivity act = Robolectric.setupActivity(AuthActivity.class);
		type(act, R.id.ll_1, "钱十一");
		type(act, R.id.ll_2, "110105194912310021");
		type(act, R.id.ll_3, "4111111111111111");
		click(act, R.id.bt_new, -1);
		waitFor(() -> dialogText().equals("身份证号校验不对"));

		type(act, R.id.ll_2, IouSeed.sIdno);
		click(act, R.id.bt_new, -1);
		waitFor(() -> dialogText().equals("实名认证成功"));
		Thread.sleep(150);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		assertTrue(act.isFinishing());
		assertEquals(2, shadowOf(act).getResultCode());
		JSONObject o = IouSeed.get(u, "/account/getuser", "otherUserId", u[0]);
		assertEquals("钱十一", o.getString("nickname"));
		assertEquals(IouSeed.sIdno, o.getString("idno"));
	}

	@Test public void discreditsListTheReportedIousOfTheBorrower() throws Exception {
		String[] c = IouSeed.user("13930000008", "郑八"), d = IouSeed.user("13930000009", "冯九");
		IouSeed.get(d, "/debit/overdueiou", "iouId", IouSeed.iou(c, d, -30, -3, 150000, false));
		IouSeed.iou(c, d, -30, -2, 100000, false);
		IouSeed.get(c, "/debit/overdueiou", "iouId", IouSeed.iou(d, c, -30, -3, 100000, false));
		IouSeed.app("13930000010", "陈十");

		Intent it = new Intent().putExtra("name", "郑八").putExtra("phone", "13930000008");
		DiscreditsActivity act = Robolectric.buildActivity(DiscreditsActivity.class, it).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv_1);
		waitFor(() -> lv.getChildCount() > 0);
		assertEquals(1, lv.getCount());
		assertEquals("郑八", text(act, R.id.lv_1, R.id.tv_1));
		assertEquals("借款金额:1500.00元", text(act, R.id.lv_1, R.id.tv_2));
		assertTrue(text(act, R.id.lv_1, R.id.tv_4).startsWith("已逾期"));
	}

	@Test public void shareCreditTabsAndWeChatShare() throws Exception {
		String[] a = IouSeed.app("13930000006", "周六"), b = IouSeed.user("13930000007", "吴七");
		try {
			IouServer.setClockOffset(-20 * 86400);
			IouSeed.iou(a, b, 0, 40, 100000, false);
		} finally {
			IouServer.setClockOffset(0);
		}
		IouSeed.iou(a, b, 0, 30, 200000, false);
		IouSeed.get(a, "/debit/finishiou", "iouId", IouSeed.iou(b, a, -5, 5, 300000, false));

		final ShareCreditActivity act = Robolectric.setupActivity(ShareCreditActivity.class);
		final LinearLayout ll = (LinearLayout) act.findViewById(R.id.ll_list);
		waitFor(() -> ll.getChildCount() == 2);
		assertEquals("3000.00", text(act, R.id.ll_wait, R.id.tv_1));
		assertEquals("2", text(act, R.id.ll_debits, R.id.tv_1));
		assertEquals("向吴七借款1000.00元", ((TextView) ll.getChildAt(0).findViewById(R.id.tv_3)).getText());

		click(act, R.id.ll_tab, 1); // 近7天
		waitFor(() -> ll.getChildCount() == 1);
		assertEquals("2000.00", text(act, R.id.ll_wait, R.id.tv_1));
		click(act, R.id.ll_title_tab, 1); // 出借人, still 7 days
		waitFor(() -> text(act, R.id.ll_finish, R.id.tv_1).equals("3000.00"));
		assertEquals("1条", text(act, R.id.ll_tab_expend_3, R.id.tv_2));
		assertEquals("向吴七出借3000.00元", ((TextView) ll.getChildAt(0).findViewById(R.id.tv_3)).getText());

		int iToasts = ShadowToast.shownToastCount();
		click(act, R.id.iv_title_2, -1);
		waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mm";
		shadowOf(act.getPackageManager()).installPackage(pi);
		click(act, R.id.iv_title_2, -1);
		settle();
		assertEquals(iToasts + 1, ShadowToast.shownToastCount());
	}
}
