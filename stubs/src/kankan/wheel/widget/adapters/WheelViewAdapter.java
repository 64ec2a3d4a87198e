// Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter of android-wheel (not on Maven Central).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items a WheelView shows.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
