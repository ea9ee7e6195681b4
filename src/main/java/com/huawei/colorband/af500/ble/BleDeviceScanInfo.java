/*
 * Public, mutable holder for one scan result. The constructor stores its arguments without checks,
 * so the name or the address may be null.
 */
package com.huawei.colorband.af500.ble;

/**
 * 扫描到的一个设备：名称、地址和信号强度
 */
public class BleDeviceScanInfo {
    public String deviceName;
    public String address;
    public int rssi;

    public BleDeviceScanInfo(String deviceName, String address, int rssi) {
        this.deviceName = deviceName;
        this.address = address;
        this.rssi = rssi;
    }
}
