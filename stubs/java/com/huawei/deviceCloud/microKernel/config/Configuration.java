/*
 * Stand-in for the account sign-in SDK's (HwID) com.huawei.deviceCloud.microKernel.config
 * .Configuration. The stand-in has no debug mode, so the setting is ignored.
 */
package com.huawei.deviceCloud.microKernel.config;

public class Configuration {
	public static void setReleaseMode(boolean release) {
	}
}
