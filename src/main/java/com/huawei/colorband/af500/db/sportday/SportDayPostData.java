/*
 * Plain bean for one uploaded daily total. All four values are strings, no user id is carried, and
 * any field left unset stays null.
 */
package com.huawei.colorband.af500.db.sportday;

/**
 * 上传的每天运动总量（datetime 为 yyyy-MM-dd）
 */
public class SportDayPostData {

	private String calories;
	private String datetime;
	private String distance;
	private String step;

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
