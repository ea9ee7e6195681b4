/*
 * getLocation returns and saves a cached fix when one exists; otherwise it subscribes to updates
 * on the main looper and returns null, and the first update unsubscribes itself and saves. Every
 * saved fix writes latitude and longitude as strings to XUserManage and sends an empty what=1 to
 * the handler. Callers therefore read coordinates from XUserManage after that message when the
 * return value is null.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.colorband.af500.XUserManage;

/**
 * 用系统定位获取当前位置（国外不用百度SDK时）：先取GPS、再取网络的最近位置；
 * 没有时等下一次定位。得到位置后存入XUserManage，并向Handler发送what=1。
 */
public class LocationHelp {
	private static final String TAG = "LocationHelp";
	private Context context;
	private Handler mHandler;
	private LocationManager lm;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Unsubscribing first makes this a one-shot request: only the first fix is saved.
			lm.removeUpdates(this);
			saveLocation(location);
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

	public LocationHelp(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 获取定位信息
	 * 
	 * @return 最近一次的位置，没有时为null（之后定位到时再保存并通知）
	 */
	public Location getLocation() {
		Location loc = null;
		try {
			// 先由GPS定位，失败再用网络定位
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (loc == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (loc != null) {
				saveLocation(loc);
			} else {
				// GPS is preferred for live updates when enabled; if neither provider is enabled,
				// no request is made and no message is sent.
				String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
						: LocationManager.NETWORK_PROVIDER;
				if (lm.isProviderEnabled(provider)) {
					// Zero interval and distance ask for the earliest update; delivery on the main
					// looper makes saveLocation run on the main thread.
					lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// Without location permission the failure is only logged and null is returned.
			LogUtils.e(TAG, "没有定位权限");
		}
		return loc;
	}

	private void saveLocation(Location loc) {
		LogUtils.i(TAG, "location:" + loc.getLatitude() + "," + loc.getLongitude());
		// Coordinates are stored as the decimal strings that string concatenation gives for a
		// double.
		XUserManage.saveLatitude(context, loc.getLatitude() + "");
		XUserManage.saveLongitude(context, loc.getLongitude() + "");
		mHandler.sendEmptyMessage(1);
	}
}
