// Stand-in for kankan.wheel.widget.WheelView of android-wheel (not on Maven Central): a small
// working wheel written for this app's dialogs.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Shows VISIBLE_ITEMS rows of its adapter around the current item, which sits in the middle row on
 * a grey band. A vertical drag moves the current item one row per row height dragged, a tap on
 * another row makes that row's item current. A cyclic wheel wraps at both ends.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_BACK = 0xffe0e0e0;

	private WheelViewAdapter viewAdapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float fDownY = 0;
	private float fLastY = 0;
	private boolean bDragged = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items wraps on a cyclic wheel (-1 is the last item) and is ignored
	 * otherwise. A change tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int iCount = (viewAdapter == null) ? 0 : viewAdapter.getItemsCount();
		if (iCount == 0) return;
		if (isCyclic) index = ((index % iCount) + iCount) % iCount;
		else if (index < 0 || index >= iCount) return;
		if (index == currentItem) return;
		int iOld = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, iOld, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) return;
		int iCount = viewAdapter.getItemsCount();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int idx = currentItem + i - VISIBLE_ITEMS / 2;
			if (isCyclic && iCount > 0) idx = ((idx % iCount) + iCount) % iCount;
			View v = (idx >= 0 && idx < iCount) ? viewAdapter.getItem(idx, null, this) : null;
			if (v == null) v = new View(getContext());
			if (i == VISIBLE_ITEMS / 2) v.setBackgroundColor(CURRENT_BACK);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private float rowHeight() {
		float h = (float) getHeight() / VISIBLE_ITEMS;
		return (h > 0) ? h : 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * Rows jump one at a time as the finger moves, with no smooth scroll or fling, unlike
	 * android-wheel, whose wheel scrolls and flings on after release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			fDownY = fLastY = y;
			bDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - fDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) bDragged = true;
			// Dragging up brings the following items into the middle
			while (fLastY - y >= rowHeight()) {
				fLastY -= rowHeight();
				setCurrentItem(currentItem + 1);
			}
			while (y - fLastY >= rowHeight()) {
				fLastY += rowHeight();
				setCurrentItem(currentItem - 1);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!bDragged) {
				int iRow = (int) (y / rowHeight());
				if (iRow >= 0 && iRow < VISIBLE_ITEMS) setCurrentItem(currentItem + iRow - VISIBLE_ITEMS / 2);
			}
			break;
		}
		return true;
	}
}
