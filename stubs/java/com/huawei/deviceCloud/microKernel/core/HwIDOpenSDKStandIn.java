/*
 * Part of the account sign-in SDK (HwID) stand-in, not a class of the SDK: the "hwIDOpenSDK"
 * service. There is no account server here: login answers onUserInfo with the user id and name
 * that the system properties "hwid.userID" and "hwid.userName" give (the name defaults to the id);
 * without "hwid.userID" it cancels through the broadcast
 * "com.huawei.hwid.opensdk.login.cancel", as the SDK does when the user backs out. The answer comes
 * on the main thread after login returns.
 */
package com.huawei.deviceCloud.microKernel.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.openapi.out.IHwIDCallBack;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;

import java.util.HashMap;

class HwIDOpenSDKStandIn implements IHwIDOpenSDK {
	static final String PROP_USER_ID = "hwid.userID";
	static final String PROP_USER_NAME = "hwid.userName";

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context proxyContext;
	private IHwIDCallBack callback;
	private boolean loggedIn;

	HwIDOpenSDKStandIn(Context appContext) {
		this.appContext = appContext;
	}

	@Override
	public void setLoginProxy(Activity activity, String clientId, IHwIDCallBack callback, Bundle options) {
		this.proxyContext = activity;
		this.callback = callback;
	}

	@Override
	public void login(Bundle options) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String userId = System.getProperty(PROP_USER_ID);
				if (userId == null || userId.length() == 0) {
					Context c = proxyContext != null ? proxyContext : appContext;
					c.sendBroadcast(new Intent("com.huawei.hwid.opensdk.login.cancel"));
					return;
				}
				String userName = System.getProperty(PROP_USER_NAME, userId);
				HashMap<String, Object> info = new HashMap<String, Object>();
				info.put("userID", userId);
				info.put("userName", userName);
				loggedIn = true;
				if (callback != null) {
					callback.onUserInfo(info);
				}
			}
		});
	}

	@Override
	public void logout() {
		loggedIn = false;
	}

	@Override
	public void releaseResouce() {
		callback = null;
		proxyContext = null;
	}
}
