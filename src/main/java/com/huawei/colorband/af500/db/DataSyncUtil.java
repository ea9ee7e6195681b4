/*
 * Converts between UTC milliseconds, local-time text, UTC text and yyyyMMdd integers, and splits
 * dates into Sunday-to-Saturday weeks. The parsing helpers log the stack trace instead of
 * throwing; unparseable text becomes 0, or for convertUserToUTC the input unchanged. Each call
 * builds a new SimpleDateFormat with Locale.US and an explicit zone, so no formatter is shared
 * between calls. Instances are only the week ranges returned by the week and month helpers.
 */
package com.huawei.colorband.af500.db;

import android.content.Context;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 同步用的时间转换工具。
 * 本地库中保存 UTC 毫秒；"User" 指手机当前时区的时间文本；服务器时间为 UTC 的 "yyyy-MM-dd HH:mm:ss"。
 * 作为对象时表示一个时间段（周），mStartTime / mEndTime 为 yyyyMMdd 形式的日期。
 */
public class DataSyncUtil {

	// 服务器的时间格式（UTC）
	public static final String SERVICE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public int mStartTime;
	public int mEndTime;

	public DataSyncUtil() {
	}

	public DataSyncUtil(int startTime, int endTime) {
		mStartTime = startTime;
		mEndTime = endTime;
	}

	private static SimpleDateFormat getFormat(String pattern, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone);
		return format;
	}

	/**
	 * A result of 0 equals the epoch, so callers cannot tell a failed parse from the epoch itself.
	 */
	private static long parse(String time, String pattern, TimeZone zone) {
		try {
			return getFormat(pattern, zone).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 本地时间文本转为 UTC 毫秒，无法解析时返回 0
	 */
	public static long convertUserToUTCMill(String time, String pattern) {
		return parse(time, pattern, TimeZone.getDefault());
	}

	/**
	 * UTC 毫秒转为本地时间文本
	 */
	public static String convertUTCToUser(long time, String pattern) {
		return getFormat(pattern, TimeZone.getDefault()).format(time);
	}

	/**
	 * 本地时间文本转为同一格式的 UTC 时间文本，无法解析时原样返回
	 */
	public static String convertUserToUTC(String time, String pattern) {
		try {
			long mill = getFormat(pattern, TimeZone.getDefault()).parse(time).getTime();
			// The pattern is the same on both sides and only the zone changes; in a UTC+8 zone
			// "08:00" becomes "00:00".
			return getFormat(pattern, TimeZone.getTimeZone("UTC")).format(mill);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}

	/**
	 * 毫秒按 UTC 格式化（0 为 "19700101..."）
	 */
	public static String convertTimeToString(long time, String pattern) {
		return getFormat(pattern, TimeZone.getTimeZone("UTC")).format(time);
	}

	/**
	 * convertTimeToString 的逆运算：按 UTC 解析，无法解析时返回 0
	 */
	public static long convertStringToMill(String time, String pattern) {
		return parse(time, pattern, TimeZone.getTimeZone("UTC"));
	}

	/**
	 * UTC 毫秒转为服务器时间格式
	 */
	public static String convertTimeToServiceType(long time) {
		return convertTimeToString(time, SERVICE_TIME_FORMAT);
	}

	/**
	 * 服务器时间转为 UTC 毫秒
	 */
	public static long convertServiceTypeToMill(String time) {
		return convertStringToMill(time, SERVICE_TIME_FORMAT);
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	private static Calendar toCalendar(int date) {
		Calendar c = Calendar.getInstance();
		// clear() resets every field so the result is local midnight. The digits are split by
		// arithmetic: year = date / 10000, month = date / 100 % 100 minus 1 because Calendar
		// months start at 0, and day = date % 100.
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		return c;
	}

	private static int toDate(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * yyyyMMdd 的日期加减天数（days 为负数时向前）
	 */
	public static int getNextOrPreDay(int date, int days) {
		Calendar c = toCalendar(date);
		// The calendar is lenient, so month and year boundaries roll over: day 31 plus 1 gives the
		// first of the next month.
		c.add(Calendar.DATE, days);
		return toDate(c);
	}

	/**
	 * yyyyMMdd 的日期向前 months 个月
	 */
	public static int getPreMonth(int date, int months) {
		Calendar c = toCalendar(date);
		// Calendar.add keeps the day when it can and otherwise clamps it, so the 31st minus one
		// month into a 30-day month gives the 30th.
		c.add(Calendar.MONTH, -months);
		return toDate(c);
	}

	/**
	 * 时间所在的一周（周日到周六，按本地时区）
	 */
	public static DataSyncUtil getTimeSectionOfWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so this steps back 0 to 6 days; a
		// Wednesday (4) moves back 3. The week starts on Sunday whatever the locale.
		c.add(Calendar.DATE, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		int start = toDate(c);
		c.add(Calendar.DATE, 6);
		return new DataSyncUtil(start, toDate(c));
	}

	/**
	 * 覆盖 yyyyMMdd 所在月份的各周（周日到周六），首尾两周可跨到相邻月份
	 */
	public static ArrayList<DataSyncUtil> getTimeSectionOfMonth(int date) {
		ArrayList<DataSyncUtil> list = new ArrayList<DataSyncUtil>();
		// Integer arithmetic replaces the day with 01, so a date ending in 15 becomes the first of
		// that month.
		Calendar c = toCalendar(date / 100 * 100 + 1);
		int month = c.get(Calendar.MONTH);
		c.add(Calendar.DATE, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		do {
			int start = toDate(c);
			c.add(Calendar.DATE, 6);
			list.add(new DataSyncUtil(start, toDate(c)));
			c.add(Calendar.DATE, 1);
		} while (c.get(Calendar.MONTH) == month);
		return list;
	}

	/**
	 * 首页显示的时长：不足 60 分钟显示分钟数，否则显示小时（一位小数）
	 */
	public static String formatTimeInMainHead(int minutes) {
		// Below an hour the bare minute count is returned, so 45 gives "45". From 60 on the value
		// is in hours: 90 gives "1.5" and 100 gives "1.7", so callers must choose the unit label
		// by the same threshold.
		if (minutes < 60) {
			return String.valueOf(minutes);
		}
		// DecimalFormat uses the default locale, so the decimal separator may be a comma.
		return new DecimalFormat("0.0").format(minutes / 60f);
	}

	/**
	 * 睡眠总时长，单位小时（一位小数），不带单位文字
	 */
	public static String getTimeByMinForSleepNotText(int minutes) {
		// Always in hours, so 30 minutes gives "0.5".
		return new DecimalFormat("0.0").format(minutes / 60f);
	}

	/**
	 * 上次同步的时间文本，未同步过时为空
	 */
	public static String getBtSyncTime(Context context) {
		long time = XUserManage.getLastSynTime(context);
		// A stored time of 0 or less means there has been no sync yet, and yields the empty
		// string.
		if (time <= 0) {
			return "";
		}
		return context.getString(R.string.last_syn_time, convertUTCToUser(time, "MM-dd HH:mm"));
	}

}
