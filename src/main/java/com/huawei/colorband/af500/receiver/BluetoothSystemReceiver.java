/*
 * Listens for Bluetooth adapter state changes. When the adapter turns on and the connection state
 * reads 0, it recreates the wearable device from the last stored device info and connects it.
 * Turning the adapter off does nothing.
 */
package com.huawei.colorband.af500.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

public class BluetoothSystemReceiver extends BroadcastReceiver {
	private static final String TAG = "BluetoothSystemReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
		
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            Log.d(TAG, "bluetooth state changed");
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			switch (state) {
			case BluetoothAdapter.STATE_OFF:

				break;
			case BluetoothAdapter.STATE_ON:
				Log.d(TAG, "Bluetooth turned on");
				// 蓝牙打开后重连已绑定的手环
				if (XwConnection.getConnectionState() == 0
						&& WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo())) {
					WearableDeviceManager.getDevice().connect();
				}
				break;
			}
        }
        
	}
}
