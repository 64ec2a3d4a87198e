package kankan.wheel.widget;

import com.prirerix.axjt.ui.widgets.DateTimeDialog;

import java.util.Date;

/**
 * The date pick listener
 */
public interface OnDatePickListener {
	
	/**
	 * called when date picked
	 * 
	 * @param picker
	 *            The {@link DateTimeDialog}
	 * @param datetime
	 *            The picked date
	 */
	public boolean OnDatePicked(DateTimeDialog picker, Date datetime);
	
}
