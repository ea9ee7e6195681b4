/*
 * Runs a timed Bluetooth LE scan and reports to a Handler with the SCAN_* message codes.
 * scanLeDevice(true) schedules a stop after SCAN_PERIOD, starts the scan and posts
 * SCAN_PROGRESSING. The callback posts each newly seen device. Stopping, by timer or by
 * scanLeDevice(false), posts SCAN_END with a copy of the found list, then clears the shared list
 * and address set for the next scan.
 */
package com.huawei.colorband.af500.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;

public class BleDeviceScan {

	private ArrayList<BleDeviceScanInfo> mDevices = new ArrayList<BleDeviceScanInfo>();
	/**
	 * Addresses seen in the current scan, so each device is listed and reported once.
	 */
	private HashSet<String> mDevicesAddress = new HashSet<String>();
	private boolean mScanning;
	private BluetoothAdapter mBtAdapter;
	private Handler mHandler;
	private Runnable mStopScanRunnable;

	// Scan duration in milliseconds
	private static final int SCAN_PERIOD = 10000;

	public static final int SCAN_START = 0;
	public static final int SCAN_END = 1;
	public static final int SCAN_PROGRESSING = 2;
	public static final int SCAN_FOUND_A_DEVICE = 3;

	public BleDeviceScan(BluetoothAdapter mBtAdapter, Handler mHandler) {
		super();
		this.mBtAdapter = mBtAdapter;
		this.mHandler = mHandler;
	}

	public void scanLeDevice(final boolean enable) {
		if (enable) {

			// Stop scanning once the scan period has elapsed
			mHandler.removeCallbacks(mStopScanRunnable);
			mStopScanRunnable = new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mScanning = false;
					mHandler.obtainMessage(SCAN_END, new ArrayList<BleDeviceScanInfo>(mDevices)).sendToTarget();
					mBtAdapter.stopLeScan(mLeScanCallback);
					mHandler.obtainMessage(SCAN_END).sendToTarget();

					mDevicesAddress.clear();
					mDevices.clear();
				}
			};
			mHandler.postDelayed(mStopScanRunnable, SCAN_PERIOD);
			mBtAdapter.startLeScan(mLeScanCallback);
			mScanning = true;
			mHandler.obtainMessage(SCAN_PROGRESSING).sendToTarget();
		} else {
			mHandler.removeCallbacks(mStopScanRunnable);
			mBtAdapter.stopLeScan(mLeScanCallback);
			mScanning = false;
			// A copy is sent because mDevices is cleared right after, which would otherwise empty
			// the receiver's list.
			mHandler.obtainMessage(SCAN_END, new ArrayList<BleDeviceScanInfo>(mDevices)).sendToTarget();
			mDevicesAddress.clear();
			mDevices.clear();
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			BleDeviceScanInfo scanResult = new BleDeviceScanInfo(
					device.getName(), device.getAddress(), rssi);

			if (!mDevicesAddress.contains(device.getAddress())) {
				mDevicesAddress.add(device.getAddress());
				mDevices.add(scanResult);
				mHandler.obtainMessage(SCAN_FOUND_A_DEVICE, scanResult)
						.sendToTarget();
			}
		}
	};

}
