/*
 * Shows each string of a list as one wheel row, with the row index equal to the list index; a null
 * list gives zero rows and null text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * String list Wheel adapter.
 */
public class StringWheelAdapter extends AbstractWheelTextAdapter {
	
	private ArrayList<String> lsData = null;
	
	public StringWheelAdapter(Context context, ArrayList<String> lsString) {
		super(context);
		// The list is kept by reference, so later changes to it change the rows shown.
		lsData = lsString;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		if (lsData != null && index >= 0 && index < getItemsCount()) {
			return lsData.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		if (lsData != null) {
			return lsData.size();
		}
		return 0;
	}
	
}
