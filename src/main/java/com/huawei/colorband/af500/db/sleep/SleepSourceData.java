/*
 * One local sleep sample with start, end and occurrence times in milliseconds and an int value.
 * The sync class sets mUpdate to 0 when a row is pending and 1 when it is synced. The static
 * helpers turn a list of samples into sleep states through SleepState and, for a day, total the
 * minutes per state type.
 */
package com.huawei.colorband.af500.db.sleep;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sport.SportDataDay;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;

public class SleepSourceData {
	public static final String TAG = "SleepSourceData";
	public long mTime;
	public long mEndTime;
	public int mData;
	public long mStartTime;
	public String mDate;
	public int mUpdate;

	public SleepSourceData() {
	}

	public void setSleepDataFromDevice(long startTime, long endTime, long time, int data){
		mStartTime = startTime;
		mEndTime = endTime;
		mTime = time;
		mData = data;
	}

	public void setEndTimeFromDevice(long endTime){
		mEndTime = endTime;
	}

	public long GetEndTimeFromDevice(){
		return mEndTime;
	}

	public void setDataFromDevice(int data){
		mData = data;
	}
	public int getDataFromDevice(){
		return mData;
	}

	/**
	 * Computes states from the samples, stores them under date, then sums minutes per type into a
	 * new SportDataDay. Types other than 1, 2 and 3 are logged and left out of every total.
	 */
	public static SportDataDay calSleepData(int date, ArrayList<SleepSourceData> listData, boolean isSleepState) {
		SportDataDay dataDay = new SportDataDay();
		ArrayList<SleepState> listState = SleepState.calSleepState(listData, isSleepState);

		//insert db
		DBManager.getInStance().InsertSleepState(date, listState);

		for(int i=0;i<listState.size();i++){
			// Minutes are counted inclusively with truncation. For example, 120000 ms gives 2 + 1
			// = 3, 90000 ms gives 1 + 1 = 2, and a zero-length state still counts as 1.
			int deltaTime = (int) ((listState.get(i).endTime - listState.get(i).startTime)/ (60*1000) + 1);
			// 1: deep sleep, 2: light sleep, 3: awake
			switch (listState.get(i).type) {
				case 1:
					dataDay.mDeepSleepTime += deltaTime;
					break;
				case 2:
					dataDay.mLightSleepTime += deltaTime;
					break;
				case 3:
					dataDay.mActivitySleepTime += deltaTime;
					break;
				default:
					LogUtils.e(TAG, "listState type is error");
					break;
			}
		}

		// The total includes awake time (type 3) as well as deep and light sleep.
		dataDay.mTotalSleepTime = dataDay.mActivitySleepTime + dataDay.mDeepSleepTime + dataDay.mLightSleepTime;

		return dataDay;
	}

	/**
	 * Returns the same states as calSleepData without storing them or summing minutes.
	 */
	public static ArrayList<SleepState> getSleepState(ArrayList<SleepSourceData> listData, boolean isSleepState) {
		ArrayList<SleepState> listState = SleepState.calSleepState(listData, isSleepState);

		return listState;
	}
}
