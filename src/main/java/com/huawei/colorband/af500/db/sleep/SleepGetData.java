/*
 * One sleep record as the server returns it, with every field a string. The accessor names differ
 * from the fields: timebegin maps to mStartTime, occurtime to mTime and count to mData. The sync
 * class parses count to an int and the times to milliseconds.
 */
package com.huawei.colorband.af500.db.sleep;

public class SleepGetData {
	private String mStartTime;
	private String userid;
	private String mEndTime;
	private String mTime;
	private String mData;
	public String gettimebegin() {
		return mStartTime;
	}
	public void settimebegin(String iinfo) {
		this.mStartTime = iinfo;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String iinfo) {
		this.userid = iinfo;
	}


	public String gettimeend() {
		return mEndTime;
	}

	public void settimeend(String iinfo) {
		this.mEndTime = iinfo;
	}

	public String getoccurtime() {
		return mTime;
	}

	public void setoccurtime(String iinfo) {
		this.mTime = iinfo;
	}

	public String getcount() {
		return mData;
	}

	public void setcount(String iinfo) {
		this.mData = iinfo;
	}
}
