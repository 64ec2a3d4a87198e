/*
 * Exercises the widgets in ui.widgets on a bare Activity. DateTimeDialog's wheels are driven by
 * synthetic drags, ListDialog's rows and its selection callback are checked, and the two FitHeight
 * layouts are measured. Each dialog test shows the dialog, idles the main looper so that layout
 * gives the wheels a height, then drags the wheels and presses OK. measure adds a match_parent
 * child with a 30-pixel minimum to a fresh layout and measures it with the given width spec and an
 * unspecified height.
 */
package com.prirerix.axjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirerix.axjt.ui.widgets.DateTimeDialog;
import com.prirerix.axjt.ui.widgets.FitHeightFrameLayout;
import com.prirerix.axjt.ui.widgets.FitHeightLinearLayout;
import com.prirerix.axjt.ui.widgets.ListDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 34: the app's widgets that no screen uses yet. */
public class WidgetsJobTest extends AppTestBase {
	/**
	 * Each test instance gets its own plain activity, used as the context for the dialogs and
	 * layouts.
	 */
	private final Activity act = Robolectric.setupActivity(Activity.class);

	/** Drags the wheel up by one of its five rows: the next item becomes current */
	private static void dragUp(Dialog dlg, int iWheel) {
		WheelView w = (WheelView) dlg.findViewById(iWheel);
		// The touch starts at 90% of the height and rises by a fifth of it; on a 500-pixel wheel
		// it goes from 450 to 350, one row of five.
		float y = w.getHeight() * 0.9f, y2 = y - w.getHeight() / 5f;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, y2, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, y2, 0));
	}

	@Test public void dateTimeDialogHandsThePickedHourToItsListener() throws Exception {
		final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH");
		final List<String> picked = new ArrayList<String>();
		DateTimeDialog dlg = new DateTimeDialog(act, fmt.parse("2021-03-10 10"));
		// The listener records the date and returns true only once two dates are recorded, so the
		// first OK is refused and the dialog stays open.
		dlg.setOnDatePickListener((d, date) -> picked.add(fmt.format(date)) && picked.size() > 1);
		dlg.show();
		shadowOf(Looper.getMainLooper()).idle();
		// The hour moves from 10 to 11 and the day from 10 to 11, giving "2021-03-11 11"; after
		// the refused OK the year moves from 2021 to 2022.
		dragUp(dlg, R.id.wheel_time);
		dragUp(dlg, R.id.wheel_day);
		dlg.findViewById(R.id.btn_ok).performClick();
		assertTrue(dlg.isShowing()); // the listener said no
		dragUp(dlg, R.id.wheel_year);
		dlg.findViewById(R.id.btn_ok).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(Arrays.asList("2021-03-11 11", "2022-03-11 11"), picked);
		// 31 January, then February: the day goes to February's last, not on into March
		DateTimeDialog dlg2 = new DateTimeDialog(act, fmt.parse("2021-01-31 10"));
		dlg2.setOnDatePickListener((d, date) -> picked.add(fmt.format(date)));
		dlg2.show();
		shadowOf(Looper.getMainLooper()).idle();
		// Moving the month from January to February while the day is 31 exercises the month-end
		// rule in the comment above.
		dragUp(dlg2, R.id.wheel_month);
		dlg2.findViewById(R.id.btn_ok).performClick();
		assertEquals("2021-02-28 10", picked.get(2));
	}

	@Test public void listDialogShowsItsRowsAndReportsTheTappedOne() {
		final List<String> picked = new ArrayList<String>();
		ListDialog ld = new ListDialog() {
			// Joining the index and the row text lets a single string check both arguments.
			protected void onSelect(int index, String value) { picked.add(index + value); }
		};
		ld.show(act, "用途", new ArrayList<String>(Arrays.asList("消费", "助学", "创业")));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dlg = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dlg.findViewById(R.id.lv_1);
		assertEquals("用途", ((TextView) dlg.findViewById(R.id.tv_title_1)).getText());
		// Child 1 of the list view is the second row, the second item of the list.
		assertEquals("助学", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_1)).getText());
		shadowOf(lv).performItemClick(1);
		assertEquals(Arrays.asList("1助学"), picked);
		assertFalse(dlg.isShowing());
	}

	/** Measures the layout with one match_parent child; answers {its height, the child's height}. */
	private static List<Integer> measure(ViewGroup vg, int iWidth, int iMode) {
		View v = new View(vg.getContext());
		v.setMinimumHeight(30);
		vg.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The height is left unspecified, so the layout's own height rule decides the result.
		vg.measure(MeasureSpec.makeMeasureSpec(iWidth, iMode), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Arrays.asList(vg.getMeasuredHeight(), v.getMeasuredHeight());
	}

	@Test public void fitHeightLayoutsTakeTheirHeightFromTheWidth() {
		// An exact width of 600 gives a 600-high linear layout, and an AT_MOST limit of 800 gives
		// a 200-high frame layout; in both, the match_parent child takes the same height.
		assertEquals(Arrays.asList(600, 600), measure(new FitHeightLinearLayout(act), 600, MeasureSpec.EXACTLY));
		assertEquals(Arrays.asList(200, 200), measure(new FitHeightFrameLayout(act), 800, MeasureSpec.AT_MOST));
		// no width yet: measured as usual
		assertEquals(Arrays.asList(30, 30), measure(new FitHeightFrameLayout(act), 0, MeasureSpec.UNSPECIFIED));
	}
}
