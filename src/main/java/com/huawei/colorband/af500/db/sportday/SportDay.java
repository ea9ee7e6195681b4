/*
 * Plain holder for one day's sport totals, keyed by datetime.
 */
package com.huawei.colorband.af500.db.sportday;

public class SportDay {
	public float calories;
	public long datetime;		/* 存储日期 yyyyMMdd */
	public float distance;
	public int step;
}
