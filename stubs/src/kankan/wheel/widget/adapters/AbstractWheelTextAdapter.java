// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter of android-wheel (not on Maven Central).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are texts: a TextView made here, or an item layout with its text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** Item layout 0: the item is a TextView made in code */
	public static final int TEXT_VIEW_ITEM_RESOURCE = 0;
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** In sp */
	public int getTextSize() {
		// The size is fixed here, unlike android-wheel's adapter, whose setTextSize changes it.
		return DEFAULT_TEXT_SIZE;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) ? new TextView(context)
					: inflater.inflate(itemResourceId, parent, false);
		}
		TextView tv = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		tv.setText(getItemText(index));
		tv.setTextColor(0xff101010);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(getTextSize());
		tv.setLines(1);
		return convertView;
	}
}
