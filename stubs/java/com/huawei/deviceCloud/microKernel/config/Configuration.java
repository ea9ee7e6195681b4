/*
 * Stand-in for the account sign-in SDK's (HwID) com.huawei.deviceCloud.microKernel.config
 * .Configuration. The stand-in has no debug mode, so the setting is only kept.
 */
package com.huawei.deviceCloud.microKernel.config;

public class Configuration {
	private static boolean releaseMode = true;

	public static void setReleaseMode(boolean release) {
		releaseMode = release;
	}

	public static boolean isReleaseMode() {
		return releaseMode;
	}
}
