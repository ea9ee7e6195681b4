/*
 * Stand-in for Google Play Services' com.google.android.gms.location.LocationClient (the old 6.x
 * API, dropped from later Play Services). It does the work through Android's own LocationManager:
 * connect() reports onConnected on the main thread, and requestLocationUpdates listens to the GPS
 * provider (and to the network provider unless high accuracy is asked) at the request's interval.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connecting;
	private boolean connected;
	private final Map<LocationListener, android.location.LocationListener> requests =
			new HashMap<LocationListener, android.location.LocationListener>();

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				if (locationManager == null) {
					if (failedListener != null) {
						failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
					}
					return;
				}
				connected = true;
				if (callbacks != null) {
					callbacks.onConnected(new Bundle());
				}
			}
		});
	}

	public void disconnect() {
		for (android.location.LocationListener l : requests.values()) {
			locationManager.removeUpdates(l);
		}
		requests.clear();
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
		removeLocationUpdates(listener);
		android.location.LocationListener l = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		requests.put(listener, l);
		// LocationManager gets the request's fastest interval as its minimum time, which is 0
		// unless set, so fixes come as often as the provider reports them; interval is never read
		// here, while the Play Services client aims for interval and only caps the rate at the
		// fastest one.
		long interval = Math.max(request.fastestInterval, 0);
		try {
			if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				// Updates always come on the main looper here; the Play Services client delivers
				// them on the looper of the calling thread.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, l, Looper.getMainLooper());
			}
			if (request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY
					&& locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0f, l, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：不会有定位结果
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener l = requests.remove(listener);
		if (l != null) {
			locationManager.removeUpdates(l);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
		if (this.callbacks == callbacks) {
			this.callbacks = null;
		}
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		if (failedListener == listener) {
			failedListener = null;
		}
	}
}
