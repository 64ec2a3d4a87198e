/*
 * Checks the IOU centre's list screen and the due-soon screen against IOUs seeded on the server in
 * known states. Each tab of the radio group must show exactly one IOU with its own status prefix.
 * Tapping that row must open the detail screen with the IOU's id. Tab 0 also counts down live, and
 * a second tab tapped too soon must be dropped without the checked tab and the list going out of
 * step.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.prirerix.axjt.ui.activity.DebitsActivity;
import com.prirerix.axjt.ui.activity.WillOverdueDebitsActivity;
import com.telvefen.os.view.ViewAction;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs 11 and 12: the IOU centre's four tabs and the due-soon list. */
public class DebitListsJobTest extends IouJobBase {
	private static String text(ListView lv, int iRow, int id) {
		View v = lv.getChildAt(iRow);
		// A missing row reads as empty, so the waits keep polling instead of throwing.
		return v == null ? "" : ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A tap on row 0 opens the detail of that IOU. */
	private static void assertTapOpens(Activity act, ListView lv, String sIouId) {
		shadowOf(lv).performItemClick(0);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(DebitDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(sIouId, it.getStringExtra("iouId"));
	}

	@Test public void fourTabsListTheirIousAndTabZeroCountsDown() throws Exception {
		String[] a = use(user("13930000001", "王一")), b = user("13930000002", "李二");
		// Seeds one IOU per tab, each with a different amount: unpaid, ongoing, finished and
		// overdue.
		iou(a, b, serverDay(0), serverDay(30), 100000, 10, 2, false);
		String sOn = pay(b, iou(a, b, serverDay(-10), serverDay(20), 200000, 10, 2, false));
		String sFin = pay(b, iou(a, b, serverDay(-10), serverDay(20), 300000, 10, 2, false));
		api(b, "/debit/finishiou", "iouId", sFin);
		String sOver = pay(b, iou(a, b, serverDay(-30), serverDay(-3), 400000, 10, 2, false));

		DebitsActivity act = Robolectric.buildActivity(DebitsActivity.class, new Intent()).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv_1);
		waitFor(() -> text(lv, 0, R.id.tv_3).startsWith("待TA支付"));
		assertEquals(1, lv.getCount());
		assertEquals("1000.00元", text(lv, 0, R.id.tv_11));
		assertEquals("出借人:李二", text(lv, 0, R.id.tv_12));
		String sLeft = text(lv, 0, R.id.tv_3);
		// Sleeping past a second and advancing the looper clock lets the countdown tick, so its
		// text must change.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertNotEquals(sLeft, text(lv, 0, R.id.tv_3));

		RadioGroup rg = (RadioGroup) act.findViewById(R.id.rg_1);
		String[] asId = {sOn, sFin, sOver}, asStatus = {"距离还款还有", "完结日期:", "已超期"};
		for (int k = 0; k < 3; k++) {
			final String s = asStatus[k];
			Thread.sleep(150); // OneClickController drops a second tap within 100 ms
			// Children 1 to 3 of the group are tabs 1 to 3, matched by k to asId and asStatus.
			rg.getChildAt(k + 1).performClick();
			waitFor(() -> text(lv, 0, R.id.tv_3).startsWith(s));
			assertEquals(1, lv.getCount());
			assertTapOpens(act, lv, asId[k]);
		}
	}

	/** A second tab tapped within OneClickController's 100 ms (its clock is the looper's here) is refused whole. */
	@Config(instrumentedPackages = "com.telvefen.os.common")
	@Test public void tooQuickSecondTabKeepsTabAndListTogether() throws Exception {
		String[] a = use(user("13930000005", "王五")), b = user("13930000006", "李六");
		pay(b, iou(a, b, serverDay(-10), serverDay(20), 200000, 10, 2, false));
		DebitsActivity act = Robolectric.buildActivity(DebitsActivity.class, new Intent()).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv_1);
		RadioGroup rg = (RadioGroup) act.findViewById(R.id.rg_1);
		// Advancing the looper clock by a second moves the setup clear of the 100 ms window. Only
		// the second of the two quick taps then falls inside it.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		rg.getChildAt(1).performClick();
		rg.getChildAt(2).performClick();
		waitFor(() -> text(lv, 0, R.id.tv_3).startsWith("距离还款还有"));
		settle();
		// Tab 1 stays checked, and its ongoing list is what loaded.
		assertEquals(1, ViewAction.getRadioGroupChecked(rg));
	}

	@Test public void dueSoonListsOngoingIousDueWithinSevenDays() throws Exception {
		String[] a = use(user("13930000003", "王三")), b = user("13930000004", "李四");
		// Only this IOU is ongoing and due within seven days. Of the others, one is due in 20
		// days, one is already overdue and the last is unpaid.
		String sSoon = pay(b, iou(a, b, serverDay(-20), serverDay(3), 100000, 10, 2, false));
		pay(b, iou(a, b, serverDay(-20), serverDay(20), 100000, 10, 2, false));
		pay(b, iou(a, b, serverDay(-20), serverDay(-2), 100000, 10, 2, false));
		iou(a, b, serverDay(0), serverDay(2), 100000, 10, 2, false);

		WillOverdueDebitsActivity act = Robolectric.setupActivity(WillOverdueDebitsActivity.class);
		final ListView lv = (ListView) act.findViewById(R.id.lv_1);
		waitFor(() -> lv.getCount() > 0);
		assertEquals(1, lv.getCount());
		assertTrue(text(lv, 0, R.id.tv_3).startsWith("距离还款还有"));
		assertTapOpens(act, lv, sSoon);
	}
}
