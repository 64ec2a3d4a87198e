/*
 * Extends an IOU near its due date as the borrower. The test opens the extension screen from the
 * detail button, checks its amount and interest, fills repayment, end date, rate and fee choice,
 * submits, and reads the chain's newest record from the server. The expected amount and interest
 * are recomputed here and compared with the screen's text. The detail screen, handed the result
 * code, must switch to the new record and list both records in its history.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.prirerix.axjt.ui.activity.ExtendIOUActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: the borrower extends an IOU near its due date; the server holds the new chain record and detail shows it. */
public class ExtendJobTest extends IouJobBase {
	private static String yuan(long l) {
		// Formats hundredths as yuan: 91080 gives "910.80".
		return String.format("%d.%02d", l / 100, l % 100);
	}

	@Test public void extensionAddsChainRecordShownInDetail() throws Exception {
		String[] a = user("13920000021", "孙七"), b = user("13920000022", "周八");
		String sId = live(a, b, -30, 3); // 33 days at 12% on 1000 yuan: 10.80 interest
		use(a);
		final DebitDetailActivity d = detail(sId);
		assertEquals("已还款提醒撕毁|展期|-", buttons(d));
		tap(d.findViewById(R.id.bt_2));
		Intent it = shadowOf(d).getNextStartedActivityForResult().intent;
		final ExtendIOUActivity e = Robolectric.buildActivity(ExtendIOUActivity.class, it).setup().get();
		assertEquals("1000.00", text(e, R.id.tv_money));
		assertEquals("10.80元", value(e, R.id.tt_extend_interest));

		type(e, R.id.te_repayment, "100");
		pick(e.findViewById(R.id.ts_enddate), R.id.wheel_year, 1);
		pick(e.findViewById(R.id.ts_interest_rate), R.id.wheel_year, 6);
		tap(e.findViewById(R.id.ts_paytype)); // a cancelled fee wheel leaves the default
		drag(R.id.wheel_year, 1);
		press(R.id.btn_cancel);
		assertEquals("6%", value(e, R.id.ts_interest_rate));
		assertEquals("本人付款5元", value(e, R.id.ts_paytype));
		tap(e.findViewById(R.id.lc_pdf));
		tap(e.findViewById(R.id.bt_new));
		press(R.id.bt_dialog_ok);
		waitFor(e::isFinishing);
		assertEquals(2, shadowOf(e).getResultCode());

		JSONObject n = api(a, "/debit/getiou", "iouId", sId); // the chain's newest record
		assertEquals(sId, n.getString("parentId"));
		assertEquals(sId, n.getString("extId"));
		assertEquals(91080, n.getLong("amountMoney")); // 100 yuan pays the 10.80 interest, then 89.20 principal
		assertEquals(0, n.getLong("lastInterest"));
		assertEquals(6, n.getInt("interestRate"));
		assertEquals(0, n.getInt("status")); // I pay the fee
		// The extension starts on the old due date, three days from today.
		assertEquals(today() + 3 * DAY, n.getLong("startTicket"));
		long lDays = (n.getLong("endTicket") - n.getLong("startTicket")) / DAY;
		// Interest in hundredths, rounded to tens. For 30 days: 30*6*91080/365/100 = 449, plus 5
		// is 454, divided down to 45 and back up to 450, shown as 4.50.
		long lInterest = (lDays * 6 * 91080 / 365 / 100 + 5) / 10 * 10;
		assertEquals(yuan(lInterest) + "利息+0.00元上期利息,到期本息" + yuan(lInterest + 91080) + "元", value(e, R.id.tt_money_back));

		// Handing result code 2 back makes the detail screen reload as the new record.
		shadowOf(d).receiveResult(it, 2, null);
		final String sNew = n.getString("iouId");
		waitFor(() -> text(d, R.id.tv_iouId).equals("编号: " + sNew));
		assertEquals("910.80", ((TextView) d.findViewById(R.id.tt_amount).findViewById(R.id.tv_1)).getText().toString());
		assertTrue(text(d, R.id.tv_startDate).startsWith("原还款日:"));
		assertEquals("待我支付", text(d, R.id.tv_waiting));
		assertEquals("撤回展期|支付服务费、确认借条|-", buttons(d));
		ViewGroup ll = (ViewGroup) d.findViewById(R.id.ll_list); // history rows, each opening its dialog
		assertEquals(2, ll.getChildCount());
		// The history rows are the original ongoing record and the new unpaid extension. Each row
		// opens a dialog with its own title.
		String[][] asRow = {{"1000.00", "进行中", "借款内容"}, {"910.80", "待TA支付", "展期内容"}};
		for (int i = 0; i < 2; i++) {
			ViewGroup row = (ViewGroup) ll.getChildAt(i);
			assertEquals(asRow[i][0], ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
			assertEquals(asRow[i][1], ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
			tap(row);
			assertEquals(asRow[i][2], ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
			assertEquals(text(d, R.id.tv_createDate), "生成日期:" // both records were made today
					+ ((TextView) dialog().findViewById(R.id.tt_createDate).findViewById(R.id.tv_2)).getText());
		}
	}
}
