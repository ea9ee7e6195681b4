/*
 * Helpers for drawing a timeline and a route on a Baidu map and for classifying movement between
 * two route points. tempMarker turns a TimeLine entry into a marker on the map.
 * instPolylineOptions turns PathRouter points into polyline options. getType divides the haversine
 * distance from DistanceOfTwoPoints by the time gap. The class keeps no state beyond constants.
 */
package com.huawei.colorband.af500.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BaiduMapUtis {
	private static final String TAG = "Baidu MapUtis";
	// 地球半径，米
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * 把一个view生成Bitmap
	 * 
	 * @param view
	 *            传入要转换的view
	 * @return 转换后的Bitmap数组
	 */
	public static Bitmap[] getBitmapFromView(View view) {
		// The old cache is dropped so the bitmap taken below shows the view's current content.
		view.destroyDrawingCache();

		// A size of 0 with UNSPECIFIED lets the view choose its own size, and the view is then
		// laid out at that size from the origin.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		view.layout(0, 0, width, height);
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap[] = new Bitmap[1];
		bitmap[0] = view.getDrawingCache(true);
		return bitmap;
	}

	/**
	 * 创建一个marker
	 * 
	 * @param context
	 * @param mBaiduMap
	 * @param line
	 * @param n
	 * @return
	 */
	public static Marker tempMarker(Context context, BaiduMap mBaiduMap,
			TimeLine line, int n, int markNumber) {
		// 给marker设置信息
		String string = context.getString(R.string.unknow_place);

		string = line.getInfo();
		// The default string is replaced by the entry's info, and a null or empty info falls back
		// to unknow_place again.
		if (TextUtils.isEmpty(string)) {
			string = context.getString(R.string.unknow_place);
		}

		// Formats the start time as hours and minutes in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		LatLng markLatLon = new LatLng(line.baiduLat, line.baiduLng);
		// 附加信息
		Bundle bdl = new Bundle();
		bdl.putString("snippet", format.format(line.getUtcstart()));
		OverlayOptions option;
		//该flag设置marker坐标不随着地图大小的变化而进行变化
		option = new MarkerOptions().position(markLatLon).perspective(false)
				.title(string).extraInfo(bdl).zIndex(n);
		// zIndex n draws later entries above earlier ones. Only the marker whose n equals
		// markNumber gets the selected icon; for example, with markNumber 2 only the entry with n
		// 2 is highlighted.
		if (markNumber==n){
			((MarkerOptions) option).icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding_sel));
		}else {
			((MarkerOptions) option).icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding));
		}
		// The cast holds because the options are MarkerOptions.
		return (Marker) mBaiduMap.addOverlay(option);
	}

	/**
	 * @param listPathRouters
	 * @return
	 */
	public static OverlayOptions instPolylineOptions(
			List<PathRouter> listPathRouters) {
		// Adds one point per router in list order, using the Baidu coordinates; an empty list
		// gives options with no points.
		List<LatLng> linePoints = new ArrayList<LatLng>();
		LogUtils.e(TAG, "add the PolylineOptions");
		for (int i = 0; i < listPathRouters.size(); i++) {
			linePoints.add(new LatLng(listPathRouters.get(i).baiduLat,
					listPathRouters.get(i).baiduLng));
		}

		// Line width is 10, and the color is ARGB with alpha 0xAA, so the line is partly
		// transparent.
		OverlayOptions polylineOption = new PolylineOptions().width(10)
				.color(0xAA3366CC).points(linePoints);
		return polylineOption;
	}

	/**
	 * Uses getlatitude/getlongitude rather than the Baidu fields, and returns "unknow", "walk" or
	 * "traffic".
	 */
	public static String getType(PathRouter routersBegin, PathRouter routersEnd) {
		String type;

		double distance = 0;
		distance = DistanceOfTwoPoints(routersBegin.getlatitude(),
				routersBegin.getlongitude(), routersEnd.getlatitude(),
				routersEnd.getlongitude());
		LogUtils.i(TAG, "the distance is(m) = " + String.valueOf(distance));

		// Equal timestamps are also stopped here, so the division never sees a zero interval.
		if (routersEnd.getUtctime() <= routersBegin.getUtctime()) {
			type = "unknow";
			LogUtils.i(TAG, "the end time less than the begin time ,the logic wrong");
		} else {
			long deltaT = routersEnd.getUtctime() - routersBegin.getUtctime();
			// deltaT / 1000.0 keeps fractional seconds.
			// Example: 100 m over 1999 ms uses 1.999 s, speed about 50 m/s.
			double speed = distance / (deltaT / 1000.0);
			// The threshold is 5 m/s, and the boundary counts as traffic: 400 m over 100000 ms
			// gives 4 m/s, which is walk, while 500 m over the same time gives 5 m/s, which is
			// traffic.
			if (speed < 5) { // m/s
				type = "walk";
				LogUtils.i(TAG, "the Type is Walk");
			} else {
				type = "traffic";
				LogUtils.i(TAG, "the Type is Traffic");
			}

		}
		return type;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Calculate distance of two points
	 * 
	 * @param lat1
	 *            latitude of point one
	 * @param lng1
	 *            longitude of point one
	 * @param lat2
	 *            latitude of point tow
	 * @param lng2
	 *            longitude of point tow
	 * @return
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1,
			double lat2, double lng2) {
		// Haversine formula: a is the latitude difference, b the longitude difference, and s the
		// central angle before scaling by EARTH_RADIUS.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places of a meter, so 12.345678 becomes 12.3457.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
}
