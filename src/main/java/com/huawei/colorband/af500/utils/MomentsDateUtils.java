package com.huawei.colorband.af500.utils;

import android.content.Context;

import com.huawei.colorband.af500.db.DataSyncUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 好友动态里的日期显示
 */
public class MomentsDateUtils {

	/**
	 * 动态的日期(yyyy-MM-dd 开头)：今天、昨天，否则 M月d日；认不出的原样返回
	 */
	public static String buildDate1(Context context, String date) {
		if (date == null || date.length() < 10) {
			return date;
		}
		try {
			Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.substring(0, 10));
			return dayText(day, "M月d日");
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * 评论时间(服务器的 UTC yyyy-MM-dd HH:mm:ss)：今天的只显示 HH:mm，昨天的加“昨天”，否则 M月d日 HH:mm
	 */
	public static String buildDate(Context context, String date) {
		if (date == null || date.length() < 19) {
			return date;
		}
		try {
			Date time = new Date(DataSyncUtil.convertServiceTypeToMill(date.substring(0, 19)));
			String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
			String day = dayText(time, "M月d日");
			return "今天".equals(day) ? hm : day + " " + hm;
		} catch (Exception e) {
			return date;
		}
	}

	private static String dayText(Date day, String pattern) {
		SimpleDateFormat key = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		long now = System.currentTimeMillis();
		if (key.format(day).equals(key.format(new Date(now)))) {
			return "今天";
		}
		if (key.format(day).equals(key.format(new Date(now - 86400000L)))) {
			return "昨天";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(day);
	}
}
