/*
 * Forwards the Baidu location callback to an Android Handler. Each fix is wrapped in a Message
 * with what set to 1 and the BDLocation as obj, then sent to the handler given at construction.
 * The handler, such as a BdMapHandler, then processes the fix on its own thread.
 */
package com.huawei.colorband.af500.BDLocation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener{
	public static final String TIME = "time";
	public static final String LATITUDE = "latitude";
	public static final String LONTITUDE = "lontitude";
	public static final String RADIUS = "radius";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String PROVINCE = "province";
	public static final String ADDRESS = "address";
	public static final String RESULT_CODE = "result_code";
	private Handler mHandler;
	private static final String TAG = "MyLocationListener";
		
	/**
	 * The Context is ignored and only the handler is kept; it must be non-null because
	 * onReceiveLocation uses it without a check.
	 */
	public MyLocationListener(Context context, Handler handler) {
		mHandler = handler;
		
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		// obtainMessage takes a pooled Message already targeted at mHandler.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = location;
		mHandler.sendMessage(msg);		
	}
}
