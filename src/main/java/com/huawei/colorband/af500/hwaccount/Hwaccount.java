/*
 * Connects the app to an account-login SDK that a micro-kernel framework loads as a plugin, and
 * reports the login result to a caller's Handler. initHwLogin stores the context, calls
 * initMicroKernel to obtain the SDK service, installs a callback as login proxy and starts login.
 * The callback posts message 0 with the user ID, or 1 when the ID is missing. releaseHwResouce
 * logs out, releases the SDK and clears both references, so hwLogout and a new login need a prior
 * successful initHwLogin. One shared instance is handed out by getInstance.
 */
package com.huawei.colorband.af500.hwaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.deviceCloud.microKernel.config.Configuration;
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;
import com.huawei.hwid.openapi.out.IHwIDCallBack;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;

import java.util.HashMap;
import java.util.List;

public class Hwaccount {
	private final String TAG = "Hwaccount";
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static Hwaccount account = null;
	protected static final boolean Debug = true;
	/**
	 * Static and overwritten by every initHwLogin call; initMicroKernel and the login proxy cast
	 * it to SigninActivity.
	 */
	private static Context mcontext;
	MicroKernelFramework framework = null;
	IHwIDOpenSDK hwIDOpenSDKInstance = null;
	IHwIDCallBack callback;
	private final String clientId = "YOUR_CLIENT_ID";
	/**
	 * Message codes the handler receives: SUCCEED carries the user ID as obj, FAIL carries the
	 * last stored HwID.
	 */
	private final int SUCCEED = 0;
	private final int FAIL = 1;
	String HWID_PLUS_NAME = "hwIDOpenSDK";
	String HwID = null;

	private Hwaccount() {

	}

	public static Hwaccount getInstance() {
		if (account == null) {
			account = new Hwaccount();
		}
		return account;
	}

	/**
	 * 华为使用START
	 * 
	 */

	public void initHwLogin(final android.os.Handler handler,
			final Context context) {
		// Set before initMicroKernel because that method casts this field, not its own parameter,
		// to SigninActivity.
		mcontext = context;
		Configuration.setReleaseMode(true);
		boolean initResult = initMicroKernel(mcontext);
		// On init failure only a toast is shown, so the handler gets no message at all.
		if (!initResult) {
			Toast.makeText(mcontext, "登录失败", Toast.LENGTH_LONG).show();
		} else {
			callback = new IHwIDCallBack() {
				@Override
				public void onUserInfo(HashMap userInfo) {
					LogUtils.i(TAG, "调用了华为回调函数");
					// A null map or one without "userName" counts as a cancel: a cancel broadcast
					// and a toast, with no handler message.
					if (userInfo == null
							|| !userInfo.containsKey("userName")) {
						// 用户取消登录
						context.sendBroadcast(new Intent(
								"com.huawei.hwid.opensdk.login.cancel"));
						Toast.makeText(mcontext, "你取消了登录", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (userInfo.get("userID") != null) {
							LogUtils.i(TAG, "回调获取userid");
							HwID = (String) userInfo
									.get("userID");
							handler.obtainMessage(SUCCEED, HwID).sendToTarget();
						} else {
							// Reached when userName exists but userID is null; HwID then still
							// holds the ID of an earlier login, or null.
							handler.obtainMessage(FAIL, HwID).sendToTarget();
						}
					}
				}
			};
			// The proxy is set before login so that the SDK delivers its result to the callback
			// above.
			hwIDOpenSDKInstance.setLoginProxy((SigninActivity) mcontext,
					clientId, callback, new Bundle());
			LogUtils.i(TAG, "----------调用了登陆-------------");
			mcontext.sendBroadcast(new Intent("you_are_in"));
			hwIDOpenSDKInstance.login(new Bundle());
		}
	}

	public void releaseHwResouce() {
		LogUtils.i(TAG, "开始执行释放资源");
		// Any exception is logged and swallowed; if logout throws, both references keep their old
		// values.
		try {
			if (hwIDOpenSDKInstance != null) {
				LogUtils.i(TAG, "释放退出资源");
				LogUtils.i(TAG, "----------调用了登出，清空华为内核账号记录-------------");
				hwIDOpenSDKInstance.logout();
				hwIDOpenSDKInstance.releaseResouce();
				// Clearing the instance makes later calls skip the block.
				hwIDOpenSDKInstance = null;
				framework = null;
				LogUtils.i(TAG, "释放资源成功");
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "华为释放支援时异常");
		}
	}

	public void hwLogout() {
		hwIDOpenSDKInstance.logout();
	}

	/**
	 * Returns true only when a service for HWID_PLUS_NAME is obtained. It starts the framework,
	 * runs the plugin check with an update handler, loads the plugin once if no service is
	 * registered, then takes the first service.
	 */
	private boolean initMicroKernel(Context context) {
		List<Object> services;
		boolean isSuccess = true;
		try {
			framework = MicroKernelFramework.getInstance(context);
			framework.start();
			HwUpdateNotifierHandler h = new HwUpdateNotifierHandler(
					(SigninActivity) mcontext, framework);
			framework.checkSinglePlugin(HWID_PLUS_NAME, h);
			services = framework.getService(HWID_PLUS_NAME);
			if (Debug) {
				if (services != null) {
					Log.i(TAG, "get " + HWID_PLUS_NAME + " services size:"
							+ services.size());
				} else {
					Log.i(TAG, "get empty " + HWID_PLUS_NAME + " services");
				}
			}

			// if no hwIDOpenSDK service loaded, load it
			if ((services == null) || (services.size() == 0)) {
				Log.d(TAG, "begin to load " + HWID_PLUS_NAME);
				framework.loadPlugin(HWID_PLUS_NAME);
				services = framework.getService(HWID_PLUS_NAME);
			}
			if (services != null && !services.isEmpty()) {
				hwIDOpenSDKInstance = (IHwIDOpenSDK) services.get(0);
			}
			if (hwIDOpenSDKInstance == null) {
				Log.e(TAG, "no " + HWID_PLUS_NAME + " find!!");
				isSuccess = false;
			}

		} catch (Exception e) {
			// Any exception, including a failed cast to IHwIDOpenSDK or SigninActivity, gives
			// false.
			Log.e(TAG, e.toString(), e);
			isSuccess = false;
		}
		return isSuccess;

	}

}
