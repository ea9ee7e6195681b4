package com.huawei.colorband.af500.utils;

import android.content.Context;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DataSyncUtil;

/**
 * 动态、评论的时间显示（服务器时间为 UTC 的 yyyy-MM-dd HH:mm:ss，显示为本地时间）
 */
public class MomentsDateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 评论时间：刚刚 / N分钟前 / N小时前 / MM-dd HH:mm；无法解析时原样返回
	 */
	public static String buildDate(Context context, String date) {
		long time = parse(date);
		if (time <= 0) {
			return date;
		}
		long span = System.currentTimeMillis() - time;
		if (span < MINUTE) {
			return context.getString(R.string.moments_just_now);
		} else if (span < HOUR) {
			return context.getString(R.string.moments_minutes_ago, span / MINUTE);
		} else if (span < 24 * HOUR) {
			return context.getString(R.string.moments_hours_ago, span / HOUR);
		}
		return DataSyncUtil.convertUTCToUser(time, "MM-dd HH:mm");
	}

	/**
	 * 动态时间：今天 HH:mm / 昨天 HH:mm / MM-dd HH:mm；无法解析时原样返回
	 */
	public static String buildDate1(Context context, String date) {
		long time = parse(date);
		if (time <= 0) {
			return date;
		}
		String day = DataSyncUtil.convertUTCToUser(time, "yyyyMMdd");
		int today = Integer.parseInt(DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"));
		String hm = DataSyncUtil.convertUTCToUser(time, "HH:mm");
		if (day.equals(String.valueOf(today))) {
			return context.getString(R.string.moments_today, hm);
		} else if (day.equals(String.valueOf(DataSyncUtil.getNextOrPreDay(today, -1)))) {
			return context.getString(R.string.moments_yesterday, hm);
		}
		return DataSyncUtil.convertUTCToUser(time, "MM-dd HH:mm");
	}

	private static long parse(String date) {
		if (date == null || date.length() < 19) {
			return 0;
		}
		return DataSyncUtil.convertServiceTypeToMill(date.substring(0, 19));
	}

}
