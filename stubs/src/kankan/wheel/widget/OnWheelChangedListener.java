// Stand-in for kankan.wheel.widget.OnWheelChangedListener of android-wheel (not on Maven Central).
package kankan.wheel.widget;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
