/*
 * Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesClient (old
 * 6.x API): only its two callback interfaces are used.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
