/*
 * Each getAddress call starts a new thread, so results from overlapping calls can reach the
 * handler in any order.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import java.util.List;
import java.util.Locale;

/**
 * 逆地址查询：在后台线程用系统Geocoder查经纬度对应的地址，
 * 查到时以what=1、obj=地址字符串发给Handler，查不到时what=0。
 */
public class FoursquareLocationHelp {
	private static final String TAG = "FoursquareLocationHelp";
	private Context context;
	private Handler mHandler;

	public FoursquareLocationHelp(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
	}

	public void getAddress(final double latitude, final double longitude) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String addr = null;
				try {
					List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude,
							longitude, 1);
					// A result with no address lines (max index -1) counts as not found.
					if (list != null && list.size() > 0 && list.get(0).getMaxAddressLineIndex() >= 0) {
						addr = list.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					// Geocoder throws IOException when its backend is unreachable; that and any
					// other exception end as what=0.
					LogUtils.e(TAG, "逆地址错误");
				}
				if (addr != null) {
					mHandler.obtainMessage(1, addr).sendToTarget();
				} else {
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
		}).start();
	}
}
