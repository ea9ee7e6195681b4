/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no registry here serves it). Sharing
 * goes through Android's own ACTION_SEND chooser (see OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here, unlike ShareSDK, which sets itself up.
	 */
	public static void initSDK(Context context) {
	}
}
