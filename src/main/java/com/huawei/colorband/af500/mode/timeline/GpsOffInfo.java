/*
 * Holds one interval as utcstart and utcend longs plus an int update marker, all read and written
 * through plain getters and setters with no checks.
 */
package com.huawei.colorband.af500.mode.timeline;

/**
 * gps关闭实体类
 */
public class GpsOffInfo {

	private long utcstart;
	private long utcend;
	private int update;

	public long getUtcstart() {
		return utcstart;
	}

	public void setUtcstart(long utcstart) {
		this.utcstart = utcstart;
	}

	public long getUtcend() {
		return utcend;
	}

	public void setUtcend(long utcend) {
		this.utcend = utcend;
	}

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

}
