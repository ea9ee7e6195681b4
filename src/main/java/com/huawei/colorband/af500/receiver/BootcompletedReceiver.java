/*
 * After boot, if a user is logged in, recreates the last bound band from stored device info and
 * connects to it. create is skipped when no user is logged in, and connect is skipped when create
 * returns false.
 */
package com.huawei.colorband.af500.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

public class BootcompletedReceiver extends BroadcastReceiver {
	public static final String TAG = "bOOTcompleted";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 开机后，已登录的用户重连已绑定的手环
		if (XUserManage.isLogin()
				&& WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo())) {
			WearableDeviceManager.getDevice().connect();
		}
	}

}
