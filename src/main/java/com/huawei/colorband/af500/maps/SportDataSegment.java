/*
 * Holds one stretch of activity totals; the counters are public fields, while the start and end
 * times go through setters.
 */
package com.huawei.colorband.af500.maps;

/**
 * 一段连续运动的统计：起止时间（UTC 毫秒）与这段时间内的步数、卡路里、距离
 */
public class SportDataSegment {

	public int mStep;
	public float mCal;
	public float mDistance;
	private long mStartTime;
	private long mEndTime;

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime) {
		this.mStartTime = startTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(long endTime) {
		this.mEndTime = endTime;
	}

	/**
	 * 时长，单位分钟
	 */
	public long getTimespan() {
		// Integer division truncates, so a span of 150000 ms gives 2 minutes.
		return (mEndTime - mStartTime) / (60 * 1000);
	}

}
