/*
 * Formats millisecond times as text and counts local calendar days.
 */
package com.telvefen.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间处理
 */
public class DateAction {
	private final static long clDayMillis = 24L * 60 * 60 * 1000;

	// 本地时区的天数（自1970-01-01起），同一天内的时刻得到同一个值
	public static long getDays(long lMillis) {
		// Adds the zone offset before dividing, and floorDiv rounds times before 1970 down rather
		// than toward zero. At UTC+8, 20:00 UTC on 1970-01-01 falls on day 1.
		return Math.floorDiv(lMillis + TimeZone.getDefault().getOffset(lMillis), clDayMillis);
	}

	public static String dateFormat(long lMillis, String sPattern) {
		// A new formatter is made on each call, so no formatter is shared between threads.
		return new SimpleDateFormat(sPattern, Locale.US).format(new Date(lMillis));
	}

	// 当前日期，如 20240131，可用作文件名
	public static String getDate() {
		return dateFormat(System.currentTimeMillis(), "yyyyMMdd");
	}

	// 当前时间，如 08:05:01.123
	public static String getTime() {
		return dateFormat(System.currentTimeMillis(), "HH:mm:ss.SSS");
	}
}
