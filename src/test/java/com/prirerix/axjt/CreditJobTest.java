/*
 * Drives three screens against the replacement server. The real-name form is first refused, then
 * accepted, and the saved name and ID are read back from the account. The discredit list for a
 * borrower must show only that borrower's reported IOU. On the credit-share screen, totals and
 * rows change with the period and role tabs, and the share icon toasts until the share package is
 * installed. Each test seeds users and IOUs through server calls before starting the activity,
 * then polls the views with waitFor.
 */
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
public class CreditJobTest extends IouJobBase {
	private static String text(Activity act, int iGroup, int id) {
		// Finds the child id inside the group iGroup, so the same id can be told apart across
		// sections. Inside a list it finds the first matching row.
		return ((TextView) act.findViewById(iGroup).findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A missing or dismissed dialog reads as empty text, so waitFor keeps polling instead of
		// failing on null.
		TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_dialog_message);
		return tv == null ? "" : tv.getText().toString();
	}

	private static void click(Activity act, int id, int iChild) throws Exception {
		Thread.sleep(150); // OneClickController drops a second tap within 100 ms
		View v = act.findViewById(id);
		(iChild < 0 ? v : ((ViewGroup) v).getChildAt(iChild)).performClick();
	}

	@Test public void authShowsTheServersRefusalThenSavesTheRealName() throws Exception {
		String[] u = use(user("13930000011", ""));
		AuthActivity act = Robolectric.setupActivity(AuthActivity.class);
		type(act, R.id.ll_1, "钱十一");
		type(act, R.id.ll_2, "110105194912310021");
		type(act, R.id.ll_3, "4111111111111111");
		click(act, R.id.bt_new, -1);
		// The server refuses the first ID number, and the form stays open with the refusal shown
		// in a dialog.
		waitFor(() -> dialogText().equals("身份证号校验不对"));

		type(act, R.id.ll_2, ID);
		click(act, R.id.bt_new, -1);
		waitFor(() -> dialogText().equals("实名认证成功"));
		Thread.sleep(150);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		assertTrue(act.isFinishing());
		// Result code 2 is what the caller receives after a successful check.
		assertEquals(2, shadowOf(act).getResultCode());
		JSONObject o = api(u, "/account/getuser", "otherUserId", u[0]);
		assertEquals("钱十一", o.getString("nickname"));
		assertEquals(ID, o.getString("idno"));
	}

	@Test public void discreditsListTheReportedIousOfTheBorrower() throws Exception {
		String[] c = user("13930000008", "郑八"), d = user("13930000009", "冯九");
		// Only the borrower's IOU that is three days overdue gets reported. The second is paid but
		// never reported, and the third has the roles swapped, so the list must hold exactly one
		// row.
		api(d, "/debit/overdueiou", "iouId", pay(d, iou(c, d, serverDay(-30), serverDay(-3), 150000, 10, 2, false)));
		pay(d, iou(c, d, serverDay(-30), serverDay(-2), 100000, 10, 2, false));
		api(c, "/debit/overdueiou", "iouId", pay(c, iou(d, c, serverDay(-30), serverDay(-3), 100000, 10, 2, false)));
		use(user("13930000010", "陈十"));

		Intent it = new Intent().putExtra("name", "郑八").putExtra("phone", "13930000008");
		DiscreditsActivity act = Robolectric.buildActivity(DiscreditsActivity.class, it).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv_1);
		waitFor(() -> lv.getChildCount() > 0);
		assertEquals(1, lv.getCount());
		assertEquals("郑八", text(act, R.id.lv_1, R.id.tv_1));
		// 150000 hundredths show as 1500.00 yuan.
		assertEquals("借款金额:1500.00元", text(act, R.id.lv_1, R.id.tv_2));
		assertTrue(text(act, R.id.lv_1, R.id.tv_4).startsWith("已逾期"));
	}

	@Test public void shareCreditTabsAndWeChatShare() throws Exception {
		String[] a = use(user("13930000006", "周六")), b = user("13930000007", "吴七");
		try {
			// With the server clock 20 days back, this IOU is dated outside the last seven days,
			// which the seven-day tab relies on later. The finally restores the clock for later
			// tests.
			IouServer.setClockOffset(-20 * 86400);
			pay(b, iou(a, b, serverDay(0), serverDay(40), 100000, 10, 2, false));
		} finally {
			IouServer.setClockOffset(0);
		}
		pay(b, iou(a, b, serverDay(0), serverDay(30), 200000, 10, 2, false));
		// Here the user is the lender and the IOU is finished, so it counts in the lender tab's
		// finished total of 3000.00.
		api(a, "/debit/finishiou", "iouId", pay(a, iou(b, a, serverDay(-5), serverDay(5), 300000, 10, 2, false)));

		final ShareCreditActivity act = Robolectric.setupActivity(ShareCreditActivity.class);
		final LinearLayout ll = (LinearLayout) act.findViewById(R.id.ll_list);
		waitFor(() -> ll.getChildCount() == 2);
		// The waiting total is the two borrowed IOUs, 1000.00 + 2000.00.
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

		// The count is taken before the first tap. Expecting exactly one more toast at the end
		// proves that the second tap, after the package is installed, shows none.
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
