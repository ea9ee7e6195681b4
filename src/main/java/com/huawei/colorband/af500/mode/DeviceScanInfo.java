/*
 * Plain holder with public mutable fields set once by the constructor; nothing checks the address
 * format or the signal range.
 */
package com.huawei.colorband.af500.mode;

/**
 * 扫描到的（或已绑定的）手环：名称、MAC 地址、设备类型、信号强度
 */
public class DeviceScanInfo {

	public String name;
	public String address;
	public int type;
	public int rssi;

	public DeviceScanInfo(String name, String address, int type, int rssi) {
		this.name = name;
		this.address = address;
		this.type = type;
		this.rssi = rssi;
	}

}
