/*
 * Public, mutable holder for one scanned band, shaped like BleDeviceScanInfo; values are stored
 * without checks.
 */
package com.huawei.colorband.af500.connect_ble;

/**
 * 扫描到的一个手环：名称、地址和信号强度
 */
public class BleDeviceInfo {
    public String deviceName;
    public String address;
    public int rssi;

    public BleDeviceInfo(String deviceName, String address, int rssi) {
        this.deviceName = deviceName;
        this.address = address;
        this.rssi = rssi;
    }
}
