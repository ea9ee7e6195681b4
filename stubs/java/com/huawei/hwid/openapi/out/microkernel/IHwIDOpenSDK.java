/*
 * Stand-in for the account sign-in SDK's (HwID) com.huawei.hwid.openapi.out.microkernel
 * .IHwIDOpenSDK: the sign-in service that MicroKernelFramework.getService("hwIDOpenSDK") returns.
 */
package com.huawei.hwid.openapi.out.microkernel;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.IHwIDCallBack;

public interface IHwIDOpenSDK {
	void setLoginProxy(Activity activity, String clientId, IHwIDCallBack callback, Bundle options);

	void login(Bundle options);

	void logout();

	void releaseResouce();
}
