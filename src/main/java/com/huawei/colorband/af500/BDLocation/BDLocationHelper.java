/*
 * Makes one location fix as soon as it is built. The constructor registers a MyLocationListener
 * made from the context and handler, sets the client options and starts the client, so the caller
 * makes no further call to get a result. The client then stays started until closeClient()
 * unregisters that listener and stops it.
 */
package com.huawei.colorband.af500.BDLocation;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 百度一次定位：创建后立即开始定位，结果经MyLocationListener交给BdMapHandler，
 * 由BdMapHandler.closeLocationHelper()调用closeClient()结束定位。
 */
public class BDLocationHelper {
	private LocationClient mLocClient;
	private MyLocationListener myListener;

	public BDLocationHelper(Context context, BdMapHandler handler) {
		myListener = new MyLocationListener(context, handler);
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// Coordinates are requested in gcj02, the same system that GoogleFitToChina.transform
		// produces.
		option.setCoorType("gcj02");
		option.setScanSpan(0);// 只定位一次
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	public void closeClient() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}
}
