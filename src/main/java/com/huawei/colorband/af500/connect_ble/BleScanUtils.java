/*
 * Holds only a logging tag constant; no scanning behavior is declared.
 */
package com.huawei.colorband.af500.connect_ble;

public class BleScanUtils {
	private static final String TAG = "BleScanUtils";
}
