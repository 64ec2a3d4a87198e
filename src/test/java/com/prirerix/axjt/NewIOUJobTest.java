/*
 * Drives the new-IOU form as a borrower whose lender is already a friend through an earlier live
 * IOU. It checks the agreement box and two validation toasts, picks the lender from the friends
 * dialog, and fills the amount, dates, rate and purpose through wheel dialogs. It cancels the fee
 * wheel and then checks the interest preview. Submitting and confirming must finish the form and
 * start the detail screen, and both the IOU stored on the server and the detail screen must match
 * the form.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.prirerix.axjt.ui.activity.NewIOUActivity;
import com.telvefen.common.String2Struct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.IouServer;

/** Job 5: the new-IOU form, its wheels, friend picker, checks and preview; createiou opens the detail. */
public class NewIOUJobTest extends IouJobBase {
	@Test public void formCreatesIouAndOpensDetail() throws Exception {
		String[] a = user("13920000001", "张三"), b = user("13920000002", "李四");
		live(a, b, -30, 60); // an earlier IOU makes them friends
		use(a);
		final NewIOUActivity act = Robolectric.buildActivity(NewIOUActivity.class).setup().get();

		// Tapping the agreement link ticks the box, which enables the submit button.
		tap(act.findViewById(R.id.lc_pdf));
		assertTrue(((CheckBox) act.findViewById(R.id.cb_1)).isChecked());
		assertTrue(act.findViewById(R.id.bt_new).isEnabled());
		tap(act.findViewById(R.id.bt_new));
		assertEquals("请选择出借人还是借款人", ShadowToast.getTextOfLatestToast());
		tap(((RadioGroup) act.findViewById(R.id.rg_1)).getChildAt(0)); // I am the borrower
		tap(act.findViewById(R.id.bt_new));
		assertEquals("请输入出借人", ShadowToast.getTextOfLatestToast());
		assertNull("no notice, so nothing sent", dialog());

		tap(act.findViewById(R.id.iv_friends));
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.lv_1) != null);
		ListView lv = (ListView) dialog().findViewById(R.id.lv_1);
		int i = 0;
		while (!((String2Struct) lv.getAdapter().getItem(i)).s2.equals(b[2])) i++;
		lv.performItemClick(null, i, i);
		assertEquals("李四", ((EditText) act.findViewById(R.id.te_to_name).findViewById(R.id.et_1)).getText().toString());

		type(act, R.id.te_to_amount, "1000");
		// With zero rows no drag happens, so the wheel id 0 is never looked up.
		pick(act.findViewById(R.id.ts_startdate), 0, 0);            // today
		pick(act.findViewById(R.id.ts_enddate), R.id.wheel_year, 1); // a year on
		pick(act.findViewById(R.id.ts_interest_rate), R.id.wheel_year, 12);
		pick(act.findViewById(R.id.ts_purpose), R.id.wheel_year, 1);
		tap(act.findViewById(R.id.ts_paytype)); // a cancelled fee wheel leaves the default
		drag(R.id.wheel_year, 2);
		press(R.id.btn_cancel);
		assertEquals("12%", value(act, R.id.ts_interest_rate));
		assertEquals("消费", value(act, R.id.ts_purpose));
		assertEquals("本人付款10元", value(act, R.id.ts_paytype));
		long lDays = Long.parseLong(text(act, R.id.tv_days).replace("天", ""));
		// Recomputes the preview's rounding. Interest in fen is days × 12 × 100000 / 365 / 100,
		// rounded to the nearest ten fen. For 365 days that gives 12000, then (12000 + 5) / 10 ×
		// 10 = 12000, shown as 120.00 interest and 1120.00 due.
		long lInterest = (lDays * 12 * 100000 / 365 / 100 + 5) / 10 * 10;
		assertTrue(lDays >= 365);
		assertEquals(String.format("%d.%02d利息,到期本息%d.%02d元", lInterest / 100, lInterest % 100,
				(lInterest + 100000) / 100, lInterest % 100), value(act, R.id.tt_money_back));

		tap(act.findViewById(R.id.bt_new));
		press(R.id.bt_dialog_ok);
		final Intent[] it = {null};
		waitFor(() -> (it[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(DebitDetailActivity.class.getName(), it[0].getComponent().getClassName());
		assertTrue(act.isFinishing());
		String sId = it[0].getStringExtra("iouId");
		JSONObject o = new JSONObject(IouServer.iou(sId));
		assertEquals(100000, o.getLong("amountMoney"));
		assertEquals(b[0], o.getString("toUserId"));
		assertEquals(b[0], o.getString("lendUserId"));
		assertEquals(a[0], o.getString("borrowUserId"));
		assertEquals(12, o.getInt("interestRate"));
		assertEquals(1, o.getInt("purpose"));
		assertEquals(0, o.getInt("payType"));
		assertEquals(0, o.getInt("status")); // I pay the fee
		// The span in seconds must equal the displayed day count times 86400.
		assertEquals(lDays * DAY, o.getLong("endTicket") - o.getLong("startTicket"));

		// The detail is reopened as the borrower, who still has the fee to pay, hence 待我支付.
		DebitDetailActivity d = detail(sId);
		assertEquals("编号: " + sId, text(d, R.id.tv_iouId));
		assertEquals("1000.00", ((TextView) d.findViewById(R.id.tt_amount).findViewById(R.id.tv_1)).getText().toString());
		assertEquals("李四", ((TextView) d.findViewById(R.id.tt_1).findViewById(R.id.tv_1)).getText().toString());
		assertEquals("待我支付", text(d, R.id.tv_waiting));
		assertEquals("借款用途：消费", text(d, R.id.tv_purpose));
	}
}
