/*
 * Holds one minute's steps plus derived distance and calories; calSportData picks a stride length
 * from cadence and height, then derives both values from it.
 */
package com.huawei.colorband.af500.db.sport;

public class SportDataMin {
	public long mTime;
	public int mStep;
	public float mCal;
	public float mDistance;
	public int mUpdate;

	public void setSportDataFromDevice(long time, int step) {
		mTime = time;
		mStep = step;
	}

	//直接填充步数，便于数据转换
	public void setStepByDevice(int step) {
		mStep = step;
	}



	//计算运动时的距离、卡路里等
	public static SportDataMin calSportData(int step, int milSecond,int height,int weight) {
		SportDataMin result = new SportDataMin();
		float speed = 1.0f * step * 1000 * 60 / milSecond;
		
		//移动的1分钟，取得步幅
		float range;
		if (speed < 60) {
			range = height / 100.0f / 5;
		} else if (speed < 90) {
			range = height / 100.0f / 4;
		} else if (speed < 120) {
			range = height / 100.0f / 3;
		} else if (speed < 150) {
			range = height / 100.0f / 2;
		} else if (speed < 180) {
			range = height / 100.0f / 1.2f;
		} else if (speed < 240) {
			range = height / 100.0f;
		} else {
			range = 1.1f * height / 100.0f;
		}
		// Needs milSecond of at least 1000, since the whole-second count is a divisor. Example:
		// 100 steps in 60000 ms, height 170 cm gives stride 170/100/3 ≈ 0.567 and distance ≈
		// 0.0567.
		if ((step / (milSecond / 1000)) >= 4) {
			range = height / 100.0f / 5;
		}
		//运动距离 
		float dis = range * step / 1000.0f;

		float cal = (4.5f * weight * speed * range * milSecond) / 216000000.0f;

		result.mDistance = dis;
		result.mCal = cal;
		return result;
	}
}
