/*
 * Handler that receives plugin update notices; handleMessage logs msg.what and nothing else, so no
 * notice changes the sign-in flow. The activity and framework references are stored by the
 * constructor and kept as long as the handler lives.
 */
package com.huawei.colorband.af500.hwaccount;

import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;

/**
 * 华为账号插件的更新通知：交给MicroKernelFramework.checkSinglePlugin，
 * 收到的通知只记录日志（登录继续使用当前插件）。
 */
public class HwUpdateNotifierHandler extends Handler {
	private static final String TAG = "HwUpdateNotifierHandler";
	private SigninActivity activity;
	private MicroKernelFramework framework;

	public HwUpdateNotifierHandler(SigninActivity activity, MicroKernelFramework framework) {
		this.activity = activity;
		this.framework = framework;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LogUtils.i(TAG, "plugin update notify what:" + msg.what);
	}
}
