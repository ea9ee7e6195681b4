/*
 * Plain bean for one uploaded per-minute record with the same five string fields as SptGetData.
 * Nothing here checks that datetime follows the server format, and unset fields stay null.
 */
package com.huawei.colorband.af500.db.sport;

/**
 * 上传的每分钟运动数据（datetime 为服务器时间格式）
 */
public class SptPostData {

	private String step;
	private String calories;
	private String distance;
	private String datetime;
	private String userid;

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
