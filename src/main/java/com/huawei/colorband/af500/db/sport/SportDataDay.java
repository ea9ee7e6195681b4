/*
 * Plain holder of one day's step, calorie, distance and sleep totals plus goals, read and written
 * directly by other code.
 */
package com.huawei.colorband.af500.db.sport;

public class SportDataDay {
	public long mTime;
	public int mStep;
	public int mUIStep;
	public float mCal;
	public float mDistance;
	public int mTimeZone;
	public int mLastTime;
	public int mUpdate;
	public int mChange;
	public int mSportUpdate;

	public int mTotalSleepTime;
	public int mDeepSleepTime;
	public int mLightSleepTime;
	public int mActivitySleepTime;
	public int mSleepType;
	public int mSleepDataChange;

	public int targetSport;
	public int targetSleep;

}
