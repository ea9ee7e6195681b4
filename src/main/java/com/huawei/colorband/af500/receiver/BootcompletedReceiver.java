package com.huawei.colorband.af500.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootcompletedReceiver extends BroadcastReceiver {
	public static final String TAG = "bOOTcompleted";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
