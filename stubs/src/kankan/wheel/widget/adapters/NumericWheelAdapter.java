// Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of android-wheel (not on Maven Central).
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over the numbers min..max, each shown through String.format(format, number).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		// A null format throws here, unlike android-wheel, which shows the plain number.
		return String.format(format, minValue + index);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
