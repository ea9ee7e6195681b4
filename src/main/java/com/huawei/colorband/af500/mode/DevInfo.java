/*
 * Mutable holder for one device's address, name, software, hardware and UI version strings, last
 * sync time and battery level. Each field has a plain getter and setter, and no value is checked.
 */
package com.huawei.colorband.af500.mode;

public class DevInfo {
	private String mac;
	// 设备名
	private String devname;
	// 软件版本号
	private String softversion;
	// 硬件版本号
	private String hardversion;
	// 上次同步时间
	private long lastsyntime;
	// UI版本
	private String uiversion;
	// 设备电量
	private int power;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDevname() {
		return devname;
	}

	public void setDevname(String devname) {
		this.devname = devname;
	}

	public String getSoftversion() {
		return softversion;
	}

	public void setSoftversion(String softversion) {
		this.softversion = softversion;
	}

	public String getHardversion() {
		return hardversion;
	}

	public void setHardversion(String hardversion) {
		this.hardversion = hardversion;
	}

	/**
	 * This is kept as a long here, while SettingInfo keeps its last sync time as a formatted
	 * string. An unset value reads as 0.
	 */
	public long getLastsyntime() {
		return lastsyntime;
	}

	public void setUiversion(String uiversion) {
		this.uiversion = uiversion;
	}

	public String getUiversion() {
		return uiversion;
	}

	public void setLastsyntime(long lastsyntime) {
		this.lastsyntime = lastsyntime;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}
}
