/*
 * Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult (the old
 * 6.x API the app calls; no registry here serves it).
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

	/**
	 * Drops the code; the real class keeps it.
	 */
	public ConnectionResult(int errorCode) {
	}
}
