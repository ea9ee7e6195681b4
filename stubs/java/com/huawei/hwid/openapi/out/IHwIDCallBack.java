/*
 * Stand-in for the account sign-in SDK's (HwID) com.huawei.hwid.openapi.out.IHwIDCallBack: the
 * answer to a login, a map with "userID" and "userName".
 */
package com.huawei.hwid.openapi.out;

import java.util.HashMap;

public interface IHwIDCallBack {
	void onUserInfo(HashMap userInfo);
}
