/*
 * One sleep span: a type plus start and end times.
 */
package com.huawei.colorband.af500.sleep.chart;

public class SleepChartData
{
	public int mType;
	public long mStartTime;
	public long mEndTime;
}
