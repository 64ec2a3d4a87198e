/*
 * Seeds five IOUs between two users through the stub server, opens Main and checks the Home tab's
 * four counters, badge, icon label, banners, message flipper and the two IOU lists. It then adds
 * one IOU and drives the activity through stop and restart so that onStart fetches again. After
 * that, the first counter must grow while the message count and the selected list stay as they
 * were. Last, it taps an icon and a banner: each tap must post one click to the server and start
 * the web screen on the view's tag URL.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prirerix.axjt.ui.activity.DebitDetailActivity;
import com.prirerix.axjt.ui.activity.MainActivity;
import com.prirerix.axjt.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.IouServer;

/** Jobs 3 (Home tab) and 4 (web page from a Home icon/banner); IOUs seeded through the server's endpoints. */
public class HomeJobTest extends IouJobBase {
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test public void homeShowsCountsListsAndOpensPages() throws Exception {
		String[] me = use(user("13910000003", "王三")), other = user("13910000004", "赵四");
		long now = IouServer.now(); // IOUs lent by the first to the second, no interest
		String sMine = iou(me, other, now, now + 30 * DAY, 100000, 0, 0, true); // I pay: formelist
		iou(other, me, now, now + 30 * DAY, 100000, 0, 0, true);                // they pay: forotherlist
		pay(me, iou(other, me, now - 10 * DAY, now + 3 * DAY, 100000, 0, 2, true));   // working, due soon
		pay(me, iou(other, me, now - 40 * DAY, now - 10 * DAY, 100000, 0, 2, true));  // overdue
		api(other, "/debit/finishiou", "iouId", pay(me, iou(other, me, now, now + 30 * DAY, 100000, 0, 2, true)));

		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity act = ctl.get();
		View home = act.findViewById(R.id.fl_fragment_layout);
		// The counters fill only after the server replies. Once the first one reads 2, the other
		// three counters are expected to be filled as well.
		waitFor(() -> "2".equals(text(home.findViewById(R.id.tt_1), R.id.tv_1)));
		String[] as = {"1", "1", "1"};
		int[] ai = {R.id.tt_2, R.id.tt_3, R.id.tt_4};
		for (int k = 0; k < 3; k++) assertEquals(as[k], text(home.findViewById(ai[k]), R.id.tv_1));
		TextView badge = home.findViewById(R.id.ti_4).findViewById(R.id.tv_2);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals("借条攻略", text(home.findViewById(R.id.ti_1), R.id.tv_1));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_1)).getAdapter().getCount());
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.vf_1)).getChildCount());

		// formelist: the IOU I made and must pay, with its countdown ticking.
		ViewGroup list = home.findViewById(R.id.ll_list_1);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("借款人:赵四", text(list, R.id.tv_12));
		String sLeft = text(list, R.id.tv_3);
		// Both 71 and 72 are accepted so that the check holds on either side of an hour boundary
		// while the row is drawn.
		assertTrue(sLeft, sLeft.matches("待支付(71|72):\\d\\d:\\d\\d"));
		// The real sleep crosses a second and idling the main looper runs the countdown's next
		// tick, so the text has to change.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotEquals(sLeft, text(list, R.id.tv_3));
		list.getChildAt(0).performClick();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(DebitDetailActivity.class.getName(), it.getComponent().getClassName());
		// The tapped row must carry the id of the IOU made by me, the one in the first list.
		assertEquals(sMine, it.getStringExtra("iouId"));

		// forotherlist: the one the other side made.
		((RadioGroup) home.findViewById(R.id.rg_1)).getChildAt(1).performClick();
		// Child 1 of Home's radio group selects the second list, where the other user appears as
		// lender.
		waitFor(() -> text(list, R.id.tv_12).equals("出借人:赵四"));
		// back on Home, onStart fetches again: the messages are not added twice and the tab keeps its list
		iou(me, other, now, now + 30 * DAY, 100000, 0, 0, true);
		// The full pause, stop, restart cycle makes onStart run again, which triggers the second
		// fetch.
		ctl.pause().stop().restart().start().resume();
		waitFor(() -> "3".equals(text(home.findViewById(R.id.tt_1), R.id.tv_1)));
		// settle lets late replies finish, so the flipper would already hold any duplicated
		// messages before it is counted.
		settle();
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.vf_1)).getChildCount());
		assertEquals("出借人:赵四", text(list, R.id.tv_12));

		// An icon and a banner: clickevent, then the web page.
		View[] av = {home.findViewById(R.id.ti_1), ((ViewPager) home.findViewById(R.id.vp_1)).getChildAt(0)};
		for (View v : av) {
			// The click count is read before each tap, so each view must add exactly one click
			// before its web screen is checked.
			int iClicks = IouServer.clickCount();
			v.performClick();
			waitFor(() -> IouServer.clickCount() == iClicks + 1);
			it = shadowOf(act).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(v.getTag(), it.getStringExtra("url"));
			WebActivity web = Robolectric.buildActivity(WebActivity.class, it).setup().get();
			// The web screen is built from the captured intent, and its WebView must have loaded
			// the same tag URL.
			assertEquals(v.getTag(), shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_1)).getLastLoadedUrl());
		}
	}
}
