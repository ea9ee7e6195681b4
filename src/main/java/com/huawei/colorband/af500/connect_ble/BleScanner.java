/*
 * Scans for the paired bracelet over BLE with the adapter's legacy callback and reports the
 * outcome to a Handler as a SCAN_DEVICE_SUCCESS or SCAN_DEVICE_FAIL message. Either startLeScan
 * overload starts the adapter scan and arms stopScanRunnable as a timeout. The callback compares
 * each found device with the MAC stored in DBManager; for DFU_SCAN it first rewrites that MAC's
 * first two characters to "CF" or accepts DFU_DEFAULT_ADDRESS. On a match the callback marks
 * scanState as success, stops the scan and posts the success message. isScanning blocks a second
 * start while a scan runs.
 */
package com.huawei.colorband.af500.connect_ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.UUID;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

public class BleScanner {
	private static final String TAG = "BleScanner";
	/**
	 * Static, so it is shared by every instance; it stays empty until checkDeviceIsBonded records
	 * a matched address.
	 */
	private static String DFU_ADDRESS = "";	//此为升级地址
	private static final String DFU__DEFAULT_HEAD_ADDRESS = "CF"; //此为默认的升级地址的前两位
	private static final String DFU_DEFAULT_ADDRESS = "CF:00:01:03:0C:03";

	public enum Scan_Type {
		DFU_SCAN, ST_SCAN, NORMAL_SCAN
	};

	public final static int SCAN_DEVICE_SUCCESS = 101;  //扫描成功
	public final static int SCAN_DEVICE_FAIL = 102;     //扫描失败
	/**
	 * 30000 ms, so a scan gives up after 30 seconds when nothing matches.
	 */
	private static final int SCAN_DURATION = 30000;     // 默认扫描周期30s
	private static BleScanner instance;

	private Scan_Type scan_Type;  						//扫描的类型
	private boolean isScanning = false;					//是否正在扫描，扫描开关的控制
	private boolean isCustomUUIDScan = false;       	//特定的uuid用来查找设备，默认是false

	/** Reference to System Ble Adapter */
	private BluetoothAdapter mAdapter;//只是监听
	/** delay handler */
	private Handler handler = new Handler();
	/** delayed stop of the current scan */
	private final Runnable stopScanRunnable = new Runnable() {
		// Runs after the scan duration; stopLeScan also removes it, so a stop caused by a match
		// cancels the pending timeout.
		@Override
		public void run() {
			stopLeScan();
		}
	};
	//此为升级模式下的service的UUID值
	private UUID dfuUuid = DfuService.DFU_SERVICE_UUID;
	/**
	 * Starts at 0, becomes SCAN_DEVICE_FAIL when a scan starts and SCAN_DEVICE_SUCCESS on a match;
	 * stopLeScan reads it to decide whether to report failure.
	 */
	private int scanState = 0;     						// 扫描状态

	/**
	 * 构造函数
	 * 1. 获取BluetoothAdapter对象
	 * 2. 给handler赋值
	 * 3. 确定Scan_Type的类型
	 */
	@SuppressLint("NewApi")
	public BleScanner(Context context, Handler handler_in, Scan_Type type) {
		// 获取BluetoothAdapter对象
		final BluetoothManager btManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// Without a manager, mAdapter stays null and every startLeScan call does nothing.
		if (btManager == null) {
			BT_LogUtils.e(TAG, "This device doesn't suppor BLE.");
		} else {
			mAdapter = btManager.getAdapter();
			if (mAdapter == null) {
				BT_LogUtils.e(TAG, "This device doesn't suppor BLE.");
			}
			// A null handler_in keeps the default Handler created on the constructing thread.
			if (handler_in != null) {
				handler = handler_in;
			}
			scan_Type = type;
		}
	}

	/**
	 * 执行扫描过程:startLeScan().
	 * 
	 * @see #SCAN_DEVICE_FAIL
	 * @see #SCAN_DEVICE_SUCCESS
	 */
	@SuppressLint("NewApi")
	public void startLeScan() {
		// Set to true just before the check, so the branch below starts an unfiltered scan, and
		// DFU_SCAN results are parsed in the callback instead.
		isCustomUUIDScan = true;
		// 确保mAdapter已经初始化并且不在扫描模式
		if (mAdapter != null && !isScanning) {
			// isCustomUUIDScan为true时扫描所有设备，否则只扫描带升级服务uuid的设备
			if (isCustomUUIDScan == true) {
				LogUtils.e(TAG, "一般扫描");
				mAdapter.startLeScan(leScanCallback);
			} else {
				UUID[] uuidList = new UUID[1];
				uuidList[0] = dfuUuid;
				mAdapter.startLeScan(uuidList, leScanCallback);
			}
			isScanning = true;
			// A scan is treated as failed until a matching device is seen, so a timeout with no
			// match reports failure.
			scanState = SCAN_DEVICE_FAIL;
			// 在SCAN_DURATION之后结束这一次的扫描，未找到设备时通过handler通知扫描失败
			handler.postDelayed(stopScanRunnable, SCAN_DURATION);
		}
	}

	/**
	 * 执行扫描过程:startLeScan().
	 * 
	 * @param scan_Interval 扫描时长(毫秒)
	 * @see #SCAN_DEVICE_FAIL
	 * @see #SCAN_DEVICE_SUCCESS
	 */
	@SuppressLint("NewApi")
	public void startLeScan(final int scan_Interval) {
		isCustomUUIDScan = true;
		// 确保mAdapter已经初始化并且不在扫描模式
		if (mAdapter != null && !isScanning) {
			// isCustomUUIDScan为true时扫描所有设备，否则只扫描带升级服务uuid的设备
			if (isCustomUUIDScan == true) {
				LogUtils.e(TAG, "扫描");
				mAdapter.startLeScan(leScanCallback);
			} else {
				UUID[] uuidList = new UUID[1];
				uuidList[0] = dfuUuid;
				mAdapter.startLeScan(uuidList, leScanCallback);
			}
			isScanning = true;
			// Same pessimistic start as the default-duration overload; only the timeout length
			// differs.
			scanState = SCAN_DEVICE_FAIL;
			// 在scan_Interval之后结束这一次的扫描，未找到设备时通过handler通知扫描失败
			handler.postDelayed(stopScanRunnable, scan_Interval);
		}
	}

	/**
	 * Stops an ongoing Ble Scan
	 */
	@SuppressLint("NewApi")
	private void stopLeScan() {
		if (isScanning) {
			LogUtils.i(TAG, "停止扫描");
			// The timer is removed first so that an early stop on a match does not leave a pending
			// timeout.
			handler.removeCallbacks(stopScanRunnable);
			mAdapter.stopLeScan(leScanCallback);
			isScanning = false;
			// 扫描并没有发现想设备
			if (scanState != SCAN_DEVICE_SUCCESS) {
				handler.obtainMessage(SCAN_DEVICE_FAIL).sendToTarget();
			}
		}
	}

	/**
	 * 执行扫描的实现过程，蓝牙扫描的回调函数，根据不同的用处进行不同的判断，扫描到对应设备的时候会停止扫描，同时通知上层故事扫描成功
	 * */
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			if (scan_Type == Scan_Type.DFU_SCAN) {
				if (device != null) {
					if (isCustomUUIDScan == true) {
						// 这里是在升级状态下的扫描
						ScannerServiceParser ssp = ScannerServiceParser
								.getInstance();
						try {
							StringBuilder sb = new StringBuilder();
							// Builds a lowercase hex dump for logging; each byte is masked and
							// padded to two digits, so 0x0A gives "0a" and -1 gives "ff".
							for (int i = 0; i < scanRecord.length; i++) {
								if ((0xFF & scanRecord[i]) < 0x10) {
									sb.append('0');
								}
								sb.append(Integer
										.toHexString(0xFF & scanRecord[i]));
							}

							BT_LogUtils.i(TAG, "sb: " + sb.toString().toLowerCase());
							// The parser is a shared singleton and is checked for the DFU service
							// UUID in this advertisement before the address is compared.
							ssp.decodeDeviceAdvData(scanRecord, dfuUuid);
							if (ssp.isValidSensor()) {
								// 找到 sensor!
								BT_LogUtils.i(TAG, "进来");
								checkDeviceIsBonded(device);
							}
							BT_LogUtils.i(TAG, "未进来");
						} catch (Exception e) {
							BT_LogUtils.e(
									TAG,
									"Invalid data in Advertisement packet "
											+ e.toString());
						}
					} else {
						// 这里升级模式下的回调函数
						checkDeviceIsBonded(device);
					}
				}
			} else if (scan_Type == Scan_Type.ST_SCAN) {
				// 进行普通手环扫描
				if (device != null) {
					String deviceAddress = device.getAddress();
					// 当扫描到的手环MAC地址是我们之前存下来的手环MAC地址的时候，扫描成功，修改扫描状态，停止扫描同时通报扫描成功
					if (DBManager
							.getInStance()
							.getBraceletMac()
							.equals(deviceAddress)) {
						BT_LogUtils.i(TAG, "ST scan success.");
						// Success is recorded before stopping so stopLeScan does not also send a
						// failure message.
						scanState = SCAN_DEVICE_SUCCESS;
						stopLeScan();
						handler.obtainMessage(SCAN_DEVICE_SUCCESS)
								.sendToTarget();
					}
				}
			} else if (scan_Type == Scan_Type.NORMAL_SCAN) {
				// 进行普通手环扫描
				if (device != null) {
					String deviceAddress = device.getAddress();
					if (DBManager
							.getInStance()
							.getBraceletMac()
							.equals(deviceAddress)) {
						BT_LogUtils.i(TAG, "Normal scan success.");
						scanState = SCAN_DEVICE_SUCCESS;
						stopLeScan();
						handler.obtainMessage(SCAN_DEVICE_SUCCESS)
								.sendToTarget();
					}
				}
			}
		}
	};

	/**
	 * 
	 * 升级模式下的设备地址是前两位换成CF的绑定地址，或默认的CF:00:01:03:0C:03
	 * 
	 * @param mDevice
	 */
	private void checkDeviceIsBonded(BluetoothDevice mDevice) {
		/* Check with bonded device */
		final String mac = mDevice.getAddress();
		BT_LogUtils.i(TAG, "checkDevice");
		String bondedMac = DBManager.getInStance().getBraceletMac();
		bondedMac = replaceDFUAddress(bondedMac);
		// replaceDFUAddress returns null for anything that is not 17 characters, so a bad stored
		// MAC logs an error and even DFU_DEFAULT_ADDRESS is not accepted.
		if (bondedMac != null && bondedMac.length() == 17) {
			if (mac.equals(bondedMac) || mac.equals(DFU_DEFAULT_ADDRESS)) {
				BT_LogUtils.i(TAG, "checkDevice");
				// The address actually seen is kept, whether it is the rewritten bonded MAC or the
				// default one.
				DFU_ADDRESS = mac;
				scanState = SCAN_DEVICE_SUCCESS;
				stopLeScan();
				handler.obtainMessage(SCAN_DEVICE_SUCCESS).sendToTarget();
			}
		} else {
			LogUtils.e(TAG, "绑定的蓝牙地址ERROR!");
		}

	}

	/**
	 * 获取设备的DFU模式下的MAC地址
	 */
	public static String getDFUAddress() {
		// Returns an empty string until a DFU scan has matched a device.
		return DFU_ADDRESS;
	}

	
	/**
	 * 把先前的地址前两位的MAC地址改变
	 * @param oldAddress
	 */
	private String replaceDFUAddress(String oldAddress) {
		// 17 is the length of a colon-separated MAC in the form "XX:XX:XX:XX:XX:XX".
		if (oldAddress == null || oldAddress.length() != 17) {
			return null;
		}
		// 前两位替换为CF
		String newAddress = DFU__DEFAULT_HEAD_ADDRESS
				+ oldAddress.substring(2);
		// substring(2) keeps everything from the first colon onward, so a MAC starting "AB:12"
		// becomes one starting "CF:12".
		return newAddress;
	}

}
