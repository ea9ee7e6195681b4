/*
 * Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil. The
 * stand-in location client works on Android's own LocationManager, so the services count as
 * available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
