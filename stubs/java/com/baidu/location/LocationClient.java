/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the SDK is not served by
 * any registry here). It does the work through Android's own LocationManager: while started it
 * listens to the GPS and network providers, prefers GPS (a network fix is dropped while a GPS fix is
 * fresher than two scan spans), and hands each new fix to the registered listeners as a BDLocation
 * of type 61 (GPS) or 161 (network), at most one per scan span of the option. The address comes
 * from Android's Geocoder when the option asks for it and one is found.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Location pending;
	private Location lastGps;
	private long lastGpsAt;
	private long lastDeliveredAt = -1;

	private final LocationListener providerListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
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

	private final Runnable deliverPending = new Runnable() {
		@Override
		public void run() {
			if (started && pending != null) {
				Location fix = pending;
				pending = null;
				deliver(fix);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started || locationManager == null) {
			return;
		}
		started = true;
		request(LocationManager.GPS_PROVIDER);
		request(LocationManager.NETWORK_PROVIDER);
	}

	public void stop() {
		started = false;
		pending = null;
		handler.removeCallbacks(deliverPending);
		if (locationManager != null) {
			locationManager.removeUpdates(providerListener);
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for a fix now: the last known one (GPS, then network) is handed on. Returns 0 when asked,
	 * 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		Location last = lastKnown(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			final Location fix = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					onFix(fix);
				}
			});
		}
		return 0;
	}

	private void request(String provider) {
		try {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, 0L, 0f, providerListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：不会有定位结果
		} catch (IllegalArgumentException e) {
			// 没有这个定位源
		}
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private void onFix(Location location) {
		if (!started || location == null) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			lastGps = location;
			lastGpsAt = now;
		} else if (lastGps != null && now - lastGpsAt < 2L * span()) {
			return;
		}
		if (lastDeliveredAt < 0 || now - lastDeliveredAt >= span()) {
			handler.removeCallbacks(deliverPending);
			pending = null;
			deliver(location);
		} else {
			boolean scheduled = pending != null;
			pending = location;
			if (!scheduled) {
				handler.postDelayed(deliverPending, lastDeliveredAt + span() - now);
			}
		}
	}

	private long span() {
		return option.scanSpan < 1000 ? 1000 : option.scanSpan;
	}

	private void deliver(Location location) {
		lastDeliveredAt = SystemClock.elapsedRealtime();
		BDLocation bd = toBDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bd);
		}
		if (option.scanSpan < 1000) {
			// 扫描间隔小于1秒：只定位一次
			stop();
		}
	}

	private BDLocation toBDLocation(Location location) {
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		String city = null;
		String district = null;
		String addr = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					city = a.getLocality();
					district = a.getSubLocality();
					addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (Exception e) {
				// 查不到地址：只给坐标
			}
		}
		// Coordinates pass on as Android gives them (WGS-84), unlike Baidu's client, which
		// converts them to the coordinate type its option names.
		return new BDLocation(location.getLatitude(), location.getLongitude(), type,
				location.hasAccuracy(), location.getAccuracy(), city, district, addr);
	}
}
