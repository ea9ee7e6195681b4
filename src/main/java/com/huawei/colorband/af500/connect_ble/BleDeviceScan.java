/*
 * Runs a time-limited Bluetooth LE scan and reports its progress to a caller-supplied Handler as
 * messages whose what field is one of the SCAN_ constants. scanLeDevice(true) arms a timeout and
 * starts the adapter scan. Either the timeout or scanLeDevice(false) stops the scan, sends the
 * collected list and clears the per-scan state. The scan callback records each address once per
 * scan and posts each new device as it arrives.
 */
package com.huawei.colorband.af500.connect_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BleDeviceScan {

    public static final int SCAN_START = 0;
    public static final int SCAN_END = 1;
    public static final int SCAN_PROGRESSING = 2;
    public static final int SCAN_FOUND_A_DEVICE = 3;

    /**
     * Milliseconds before the posted timeout stops the scan, so 10000 ends a scan after ten
     * seconds unless it is stopped by hand.
     */
    private static final int SCAN_PERIOD = 10000;

    private Handler handler;
    private BluetoothAdapter mAdapter;
    private List<BleDeviceInfo> mDevices = new ArrayList<BleDeviceInfo>();
    /**
     * Addresses already reported in the current scan. It is cleared when a scan stops, so the next
     * scan reports the same devices again.
     */
    private Set<String> mDeviceAddress = new HashSet<String>();
    private Runnable mScanTimeout;

    public BleDeviceScan(BluetoothAdapter adapter, Handler handler) {
        this.mAdapter = adapter;
        this.handler = handler;
    }

    public void scanLeDevice(boolean status) {
        if (status) {
            mScanTimeout = new Runnable() {
                @Override
                public void run() {
                    handler.obtainMessage(SCAN_END, mDevices).sendToTarget();
                    mAdapter.stopLeScan(mLeScanCallback);
                    handler.obtainMessage(SCAN_END).sendToTarget();
                    mDeviceAddress.clear();
                    mDevices.clear();
                }
            };
            // The timeout is posted before the scan starts, so every started scan already has a
            // pending stop.
            handler.postDelayed(mScanTimeout, SCAN_PERIOD);

            mAdapter.startLeScan(mLeScanCallback);
            handler.obtainMessage(SCAN_START).sendToTarget();
        } else {
            // A manual stop removes the pending timeout Runnable so it cannot end a later scan.
            if (mScanTimeout != null) {
                handler.removeCallbacks(mScanTimeout);
                mScanTimeout = null;
            }
            mAdapter.stopLeScan(mLeScanCallback);
            handler.obtainMessage(SCAN_END, mDevices).sendToTarget();
            mDeviceAddress.clear();
            mDevices.clear();
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleDeviceInfo scanDeviceInfo = new BleDeviceInfo(device.getName(), device.getAddress(), rssi);
            // A device that advertises many times during one scan yields only its first report.
            // Later sightings are dropped, even with a new rssi.
            if (!mDeviceAddress.contains(device.getAddress())) {
                mDeviceAddress.add(device.getAddress());
                mDevices.add(scanDeviceInfo);
                handler.obtainMessage(SCAN_FOUND_A_DEVICE, scanDeviceInfo).sendToTarget();
            }
        }
    };

}
