/*
 * Fills a wheel picker with one row per day of the month held in a calendar. Each row shows the
 * day, formatted with a mask, and the weekday name. getItem inflates a row or reuses one, then
 * fills both text views through getItemText and getItemWeekText. Each of those moves the shared
 * calendar's day-of-month to the requested row before formatting, so the calendar is left on the
 * day of the last row rendered.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.axjt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The day adapter
 */
public class DateArrayAdapter extends AbstractWheelTextAdapter{

	/**
	 * Only the year and month decide the row count; the day is overwritten on every text lookup.
	 */
	private Calendar calendar;
	private String format = "";
	/**
	 * Constructor
	 */
	public DateArrayAdapter(Context context, Date currentDate) {
		super(context, R.layout.item_day, 0);
		this.calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		setItemTextResource(R.id.tv_day);
	}
	/**
	 * Constructor
	 */
	public DateArrayAdapter(Context context, Date currentDate, String maskFormat) {
		super(context, R.layout.item_day, 0);
		this.format = maskFormat;
		this.calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		setItemTextResource(R.id.tv_day);
	}
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (cachedView == null) {
			cachedView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView tvText = (TextView) cachedView.findViewById(R.id.tv_day);
		tvText.setText(getItemText(index));
		tvText.setTextColor(0xff101010);
		tvText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvText.setTextSize(getTextSize());
		tvText.setLines(1);
		tvText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		TextView tvWeek = (TextView) cachedView.findViewById(R.id.tv_weekday);
		tvWeek.setText(getItemWeekText(index));
		tvWeek.setTextColor(0xff91531a);
		tvWeek.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvWeek.setTextSize(getTextSize());
		tvWeek.setLines(1);
		tvWeek.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		return cachedView;
	}
	
	@Override
	public int getItemsCount() {
		// The row count is the number of days in the calendar's month: a 30-day month gives
		// indices 0 to 29.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Day numbers start at the month's minimum, so index 4 maps to day 5.
			int day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH) + index;
			// The new day always lies within the current month, so the month does not roll over
			// and getItemsCount stays the same across lookups.
			calendar.set(Calendar.DAY_OF_MONTH, day);
			SimpleDateFormat dateFmt = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
			return dateFmt.format(calendar.getTime());
		}
		return null;
	}
	protected CharSequence getItemWeekText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH) + index;
			calendar.set(Calendar.DAY_OF_MONTH, day);
			// The EEE pattern gives the short weekday name in simplified Chinese.
			SimpleDateFormat dateFmt = new SimpleDateFormat("EEE", Locale.SIMPLIFIED_CHINESE);
			return dateFmt.format(calendar.getTime());
		}
		return null;
	}
}
