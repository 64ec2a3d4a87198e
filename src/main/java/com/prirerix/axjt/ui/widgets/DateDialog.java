/*
 * Shows a wheel-based date picker dialog whose single Calendar holds the chosen date. The
 * constructors seed it, onCreate builds the year, month, day and optional AM/PM wheels from it,
 * and onChanged writes each wheel move back into it. A year or month change rebuilds the day wheel
 * so it lists the new month's days. OK hands the date and its AM/PM value to an
 * OnDatePickListener, whose answer decides whether the dialog closes.
 */
package com.prirerix.axjt.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirerix.axjt.R;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.DateArrayAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 日期对话框
 */
public class DateDialog extends AlertDialog implements View.OnClickListener, OnWheelChangedListener
{
	/**
	 * Wheel index i stands for year MIN_YEAR + i, so 2018 sits at index 3.
	 */
	private static final int MIN_YEAR = 2015;
	private static final int MAX_YEAR = 2090;
	/**
	 * Labels follow Calendar.AM_PM order: index 0 is morning and index 1 is afternoon.
	 */
	private String[] am_pm = new String[]{"上午","下午"};
	
	public interface OnDatePickListener
	{
		/**
		 * 选择下一步
		 * @param dlg  本对话框
		 * @param date 选择后的日期
		 * @param time 上下午，0-->上午0-11，1-->下午12-23
		 * @return true关闭，false不会闭
		 */
		public boolean OnDatePicked(DateDialog dlg,Date date,int time);
		/**
		 * 取消
		 */
		public void OnCancelPicked();
	}
	
	
	/**
	 * Single source of the selected date, shared by the constructors, onChanged, setDate and the
	 * OK handler.
	 */
	private Calendar calendar = Calendar.getInstance();
	private LinearLayout layout_time = null;
	private WheelView wheel_year = null;
	private WheelView wheel_month = null;
	private WheelView wheel_day = null;
	private WheelView wheel_time = null;
	private Button btn_ok = null;
	private Button btn_cancel = null;
	private OnDatePickListener listener = null;
	/**
	 * Read only in onCreate, to show or hide the AM/PM wheel.
	 */
	private boolean bShowTime = false;
	
	public DateDialog(Context context, Date date )
	{
		//全屏无标题
		super(context,  android.R.style.Theme_Translucent_NoTitleBar);
		//初始化时间
		if( date == null)date = new Date();
		calendar.setTime(date);
		//设为上午
		bShowTime = false;
		// Forces the morning half while keeping the 12-hour hour, so a date at 15:00 becomes
		// 03:00.
		calendar.set(Calendar.AM_PM, 0);
		//点击外部取消
		this.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * bShow shows the AM/PM wheel. time is written straight into Calendar.AM_PM (0 is morning, 1 is
	 * afternoon).
	 */
	public DateDialog(Context context, Date date,boolean bShow,int time)
	{
		//全屏无标题
		super(context,  android.R.style.Theme_Translucent_NoTitleBar);
		//初始化时间
		if( date == null)date = new Date();
		calendar.setTime(date);
		//设置上下午
		bShowTime = bShow;
		calendar.set(Calendar.AM_PM, time);
		//点击外部取消
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) 
	{
		// The picked year is the index plus MIN_YEAR, and the difference is added. For example,
		// index 3 with the calendar in 2016 adds 2 to reach 2018.
		if( wheel_year == wheel )
		{
			// add keeps the day inside the new month (29 February goes to the 28th)
			calendar.add(Calendar.YEAR, newValue+MIN_YEAR - calendar.get(Calendar.YEAR));
			refreshDayAdapter();
		}
		else if( wheel_month == wheel )
		{
			// add keeps the day inside the new month (31 January to February gives the 28th or 29th)
			calendar.add(Calendar.MONTH, newValue - calendar.get(Calendar.MONTH));
			// The day wheel is rebuilt after every year or month move because the number of days
			// may have changed.
			refreshDayAdapter();
		}
		else if( wheel_day == wheel )
		{
			// The day index is zero-based, so index 0 sets the 1st.
			calendar.set(Calendar.DAY_OF_MONTH, newValue+1);
		}
		else if( wheel_time == wheel )
		{
			// The index maps straight onto Calendar.AM_PM, and the 12-hour hour is kept.
			calendar.set(Calendar.AM_PM, newValue);
		}
	}
	
	/**
	 * All four wheels are looked up and given listeners before bindDayAdapter, which dereferences
	 * every one of them. A setDate call made before this point only updates the calendar, which
	 * bindDayAdapter then reads to place the wheels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载layout
		this.setContentView(R.layout.dialog_date_ampm);
		
		//背景按钮
		findViewById(R.id.v_back).setOnClickListener(this);
		
		//左右按钮
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		// 年
		wheel_year = (WheelView)findViewById(R.id.wheel_year);
		wheel_year.setCyclic(true);
		wheel_year.addChangingListener(this);

		// 月
		wheel_month = (WheelView)findViewById(R.id.wheel_month);
		wheel_month.setCyclic(true);
		wheel_month.addChangingListener(this);
		
		// 日
		wheel_day = (WheelView)findViewById(R.id.wheel_day);
		wheel_day.setCyclic(true);
		wheel_day.addChangingListener(this);
		
		// 上下午
		wheel_time = (WheelView)findViewById(R.id.wheel_time);
		// Not cyclic, so the two-entry AM/PM wheel stops at its ends instead of wrapping.
		wheel_time.setCyclic(false);
		wheel_time.addChangingListener(this);
		
		//设置是上下午
		if( bShowTime )
			wheel_time.setVisibility(View.VISIBLE);
		else
			wheel_time.setVisibility(View.GONE);
			
		//绑定适配
		bindDayAdapter();
	}
	
	/**
	 * OK closes only if the listener returns true, or at once when there is no listener. Cancel
	 * notifies the listener and then always closes. A tap on the v_back background closes without
	 * any callback.
	 */
	@Override
	public void onClick(View v) 
	{
		if( v == btn_ok )
		{
			if( listener != null )
			{
				if( listener.OnDatePicked(this, calendar.getTime(),calendar.get(Calendar.AM_PM)) )dismiss();
			}
			else dismiss();
		}
		else if( v == btn_cancel )
		{
			if( listener != null )
			{
				listener.OnCancelPicked();
			}
			dismiss();
		}
		else if( v.getId() == R.id.v_back )
		{
			dismiss();
		}
	}
	
	/**
	 * 刷新日期适配器
	 */
	private void refreshDayAdapter()
	{
		// Does nothing until bindDayAdapter has given the day wheel its first adapter.
		if( wheel_day == null || wheel_day.getViewAdapter() == null )return;
		//读取现有选择
		int idx = wheel_day.getCurrentItem();
		// The new adapter is built from the updated calendar, and the old index is kept if it
		// still fits. For example, index 30 (the 31st) in a 28-day February is beyond 27, so -1 is
		// passed instead.
		DateArrayAdapter date_adapter = new DateArrayAdapter(this.getContext(), calendar.getTime(), "dd日");
		wheel_day.setViewAdapter(date_adapter);
		//判断是否为2月份加上29,30,31天
		if( idx > (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1) )
			wheel_day.setCurrentItem(-1);
		else
			wheel_day.setCurrentItem(idx);
	}

	public void setOnDatePickListener(OnDatePickListener oDatePickListener)
	{
		this.listener = oDatePickListener;
	}
	
	/**
	 * Month labels run 1 to 12 while Calendar.MONTH is zero-based, so the calendar value serves
	 * directly as the index. The day index is the day of the month minus 1.
	 */
	private void bindDayAdapter()
	{
		//设置年
		NumericWheelAdapter adapter_year = new NumericWheelAdapter(this.getContext(),MIN_YEAR,MAX_YEAR,"%1$4d年");
		wheel_year.setViewAdapter(adapter_year);
		//设置当前年
		wheel_year.setCurrentItem(calendar.get(Calendar.YEAR)-MIN_YEAR);
		//设置月
		NumericWheelAdapter adapter_month = new NumericWheelAdapter(this.getContext(),1,12,"%1$2d月");
		wheel_month.setViewAdapter(adapter_month);
		//设置当前月
		wheel_month.setCurrentItem(calendar.get(Calendar.MONTH));
		//设置日期
		DateArrayAdapter date_adapter = new DateArrayAdapter(this.getContext(), calendar.getTime(), "dd日");
		wheel_day.setViewAdapter(date_adapter);
		//设置当前日
		wheel_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
		//设置上下午
		ArrayWheelAdapter<String> adapter_time = new ArrayWheelAdapter<String>(this.getContext(),am_pm);
		wheel_time.setViewAdapter(adapter_time);
		wheel_time.setCurrentItem(0);
	}
	
	/**
	 * The wheels are null before onCreate, so an early call only sets the calendar. A later call
	 * moves the year, month and day wheels but not the AM/PM wheel, and the date's own AM/PM
	 * replaces the one set in the constructor.
	 */
	public void setDate(Date date)
	{
		if( date == null)date = new Date();
		calendar.setTime(date);
		
		if( wheel_year != null )
		{
			wheel_year.setCurrentItem(calendar.get(Calendar.YEAR)-MIN_YEAR);
		}
		if( wheel_month != null )
		{
			wheel_month.setCurrentItem(calendar.get(Calendar.MONTH));
		}
		if( wheel_day != null )
		{
			wheel_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
		}
	}
}
