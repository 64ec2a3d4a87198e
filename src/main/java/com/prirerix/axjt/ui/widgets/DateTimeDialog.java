/*
 * Uses the same wheel dialog pattern as the date-only picker, but the fourth wheel picks the hour
 * of day (0 to 23) and years run from 2010 to 2030. One Calendar holds the selection: onCreate
 * binds the wheels from it, and onChanged writes each wheel move back, rebuilding the day wheel
 * after a year or month change. OK passes only the date to the kankan OnDatePickListener, whose
 * return value decides whether the dialog closes. Cancel and background taps just close it.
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

import kankan.wheel.widget.OnDatePickListener;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.DateArrayAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DateTimeDialog extends AlertDialog implements View.OnClickListener, OnWheelChangedListener
{
	/**
	 * Year index i means year 2010 + i, so index 5 is 2015.
	 */
	private static final int MIN_YEAR = 2010;
	private static final int MAX_YEAR = 2030;
	
	/**
	 * Single source of the selected date and hour, read by the OK handler and written by the
	 * constructor, onChanged and setDate.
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
	
	public DateTimeDialog(Context context, Date date)
	{
		//全屏无标题
		super(context,  android.R.style.Theme_Translucent_NoTitleBar);
		//初始化时间
		if( date == null)date = new Date();
		calendar.setTime(date);
		//点击外部取消
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) 
	{
		// The picked year is the index plus MIN_YEAR, and the difference from the calendar's year
		// is added.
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
			refreshDayAdapter();
		}
		else if( wheel_day == wheel )
		{
			calendar.set(Calendar.DAY_OF_MONTH, newValue+1);
		}
		else if( wheel_time == wheel )
		{
			// The hour index is the 24-hour hour, so index 14 gives 14:00.
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
		}
	}
	
	/**
	 * Every wheel is found and given a listener before bindDayAdapter, which uses all four.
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
		
		// 时间
		wheel_time = (WheelView)findViewById(R.id.wheel_time);
		// Cyclic, so scrolling past 23 wraps round to 0.
		wheel_time.setCyclic(true);
		wheel_time.addChangingListener(this);
		
		//绑定适配
		bindDayAdapter();
	}
	
	/**
	 * OK closes only if the listener returns true, or at once when there is no listener. Cancel
	 * and v_back close without any callback.
	 */
	@Override
	public void onClick(View v) 
	{
		if( v == btn_ok )
		{
			if( listener != null )
			{
				if( listener.OnDatePicked(this, calendar.getTime()) )dismiss();
			}
			else dismiss();
		}
		else if( v == btn_cancel )
		{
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
		// Does nothing before bindDayAdapter has set the first day adapter.
		if( wheel_day == null || wheel_day.getViewAdapter() == null )return;
		//读取现有选择
		int idx = wheel_day.getCurrentItem();
		// The adapter is rebuilt from the updated calendar. An old index past the new month's last
		// day is replaced: for example, 30 in a 30-day month, where the limit is 29, becomes -1.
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
	 * The month index is the zero-based Calendar.MONTH, and the day index is the day minus 1. The
	 * hour wheel starts at the calendar's HOUR_OF_DAY.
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
		//设置小时
		NumericWheelAdapter adapter_time = new NumericWheelAdapter(this.getContext(),0,23,"%1$2d时");
		wheel_time.setViewAdapter(adapter_time);
		wheel_time.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
	}
	
	/**
	 * Before onCreate only the calendar changes, and bindDayAdapter reads it later. After onCreate
	 * all four wheels are moved, including the hour.
	 */
	public  void setDate(Date date)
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
		
		if( wheel_time != null )
			wheel_time.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
	}
}
