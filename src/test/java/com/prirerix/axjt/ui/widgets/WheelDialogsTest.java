/*
 * Tests SpinnerDialog and DateDialog by dragging their WheelViews with synthetic touch events and
 * pressing OK. dragUp moves a wheel forward by one row, and pressOk clicks OK and then idles the
 * main looper so that work posted by the click runs before the assertions. Listener results are
 * gathered into arrays and lists declared in each test.
 */
package com.prirerix.axjt.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;

import com.prirerix.axjt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelDialogsTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	/** Drags the wheel up by one of its five rows: the next item becomes current */
	private static void dragUp(Dialog dlg, int iWheel) {
		WheelView w = (WheelView) dlg.findViewById(iWheel);
		// The touch starts at 90% of the wheel's height and the move rises by a fifth of that
		// height, one of the five visible rows.
		float y = w.getHeight() * 0.9f;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, y - w.getHeight() / 5f, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, y - w.getHeight() / 5f, 0));
	}

	private static void pressOk(Dialog dlg) {
		dlg.findViewById(R.id.btn_ok).performClick();
		// Idling after the click runs any work the click posted to the main looper before the test
		// inspects the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void spinnerReportsTheDraggedIndex() {
		final int[] picked = {-1};
		SpinnerDialog dlg = new SpinnerDialog(act, "利率", new ArrayList<String>(Arrays.asList("0%", "1%", "2%")));
		dlg.setOnSpinnerPickListener(new SpinnerDialog.OnSpinnerPickListener() {
			public boolean OnSpinnerPicked(int i) { picked[0] = i; return true; }
		});
		dlg.show();
		shadowOf(Looper.getMainLooper()).idle();
		// The spinner's single wheel uses the wheel_year id; one drag moves it from index 0 to
		// index 1.
		dragUp(dlg, R.id.wheel_year);
		pressOk(dlg);
		assertEquals(1, picked[0]);
		assertFalse(dlg.isShowing());
	}

	@Test
	public void shorterMonthMovesTheDayAndTheDayWheelWraps() throws Exception {
		final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		final List<String> picked = new ArrayList<String>();
		DateDialog dlg = new DateDialog(act, fmt.parse("2021-01-31"));
		dlg.setOnDatePickListener(new DateDialog.OnDatePickListener() {
			// Returning false keeps the dialog open, so the same dialog can be dragged and
			// confirmed a second time.
			public boolean OnDatePicked(DateDialog d, Date date, int time) { picked.add(fmt.format(date)); return false; }
			public void OnCancelPicked() {}
		});
		dlg.show();
		shadowOf(Looper.getMainLooper()).idle();
		// February: row 31 is past its end, so the day and the cyclic day wheel go to its last day
		dragUp(dlg, R.id.wheel_month);
		pressOk(dlg);
		// March keeps the 28th
		dragUp(dlg, R.id.wheel_month);
		pressOk(dlg);
		assertEquals(Arrays.asList("2021-02-28", "2021-03-28"), picked);
	}
}
