/*
 * Keeps one process-wide current device in a static field and persists the bonded band's MAC
 * address and name through DBManager. create tears down any previous device before building a new
 * one, and bondedDevice writes or clears the stored identity. getBondedDevice and
 * getLastDeviceInfo read that identity back as a Bluetooth device or a scan record, which can be
 * fed into create again.
 */
package com.huawei.colorband.af500.wearabledevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.huawei.colorband.af500.WearableApplication;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.DeviceScanInfo;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.Utils;

public class WearableDeviceManager {
    private static final String TAG = "WearableDeviceManager";

    private static final String WEARABLE_DEVICE_TYPE = "wearable_device_type";
    private static final String WEARABLE_DEVICE_ADDRESS = "wearable_device_address";
    private static final String WEARABLE_DEVICE_NAME = "wearable_device_name";
    private static final String WEARABLE_DEVICE_RSSI = "wearable_device_rssi";
    private static final String WEARABLE_DEVICE_INFO = "wearable_device_info";

    /**
     * Shared by every caller; replaced by create and cleared by destroy.
     */
    private static WearableDevice mDevice = null;

    public static final String DEVICE_DEFAULT_NAME = "ColorBand";

    /**
     * Destroys first, so even a rejected request leaves no device. Returns true only for type 2,
     * which builds an XbDevice on the application context; a null record or one failing the MAC
     * check returns false with mDevice null.
     */
    public static boolean create(DeviceScanInfo deviceScanInfo) {
        destroy();
        if (null == deviceScanInfo || !Utils.validateMac(deviceScanInfo.address)) {
            return false;
        }
        switch (deviceScanInfo.type) {
        case 1:
            mDevice = null;
            break;
        case 2:
            mDevice = new XbDevice(WearableApplication.getContext(), deviceScanInfo);
            break;
        case 3:
            mDevice = null;
            break;
        default:
            mDevice = null;
            break;
        }
        return mDevice != null;

    }

    public static WearableDevice getDevice() {
        return mDevice;
    }

    /**
     * Reports type 2 for the stored band, so passing the result to create builds an XbDevice; null
     * when no valid MAC is stored.
     */
    public static DeviceScanInfo getLastDeviceInfo() {
        BluetoothDevice bluetoothDevice = getBondedDevice();
        DeviceScanInfo lastScanInfo = null;

        if (null != bluetoothDevice) {
            lastScanInfo = new DeviceScanInfo(bluetoothDevice.getName(),
                    bluetoothDevice.getAddress(), 2, 0);

        }

        return lastScanInfo;
    }

    public static void destroy() {
        if (null != mDevice) {
            mDevice.tearDown();
            mDevice = null;
        }
    }

    /**
     * A null device clears the stored MAC, name and software version; otherwise a null or empty
     * device name is saved as DEVICE_DEFAULT_NAME.
     */
    public static void bondedDevice(BluetoothDevice device) {
        if (null != device) {
            Log.i(TAG, "bonded device");
            LogUtils.d(TAG, "-----绑定MAC地址-----" + device.getAddress());
            DBManager.getInStance().saveBraceletMac(device.getAddress());
            String name = device.getName();
            if (null == name || name.equals("")) {
                name = DEVICE_DEFAULT_NAME;
            }
            DBManager.getInStance().saveBraceletName(name);
        } else {
            LogUtils.d(TAG, "-----清空MAC地址------");
            DBManager.getInStance().saveBraceletMac("");
            DBManager.getInStance().saveBraceletName("");
            DBManager.getInStance().saveBraceletSoftVersion("");
        }
    }

    public static BluetoothDevice getBondedDevice() {
        BluetoothDevice mLastDevice = null;
        String mac = DBManager.getInStance().getBraceletMac();
        // Seventeen is the length of a colon-separated MAC (six two-digit hex pairs plus five
        // colons), so the empty value written by bondedDevice(null) yields null here without
        // touching the adapter.
        if (mac != null && mac.length() == 17) {
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            mLastDevice = mAdapter.getRemoteDevice(mac);
        }
        return mLastDevice;
    }

}
