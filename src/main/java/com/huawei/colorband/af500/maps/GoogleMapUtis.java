/*
 * Builds Google Maps overlays from stored path points: markers for stay points that show an
 * address and an HH:mm time, and a polyline joining a route's points in list order. The marker
 * methods add straight to the given GoogleMap, while the polyline methods only return options for
 * the caller to add. Transport-type classification is handed to BaiduMapUtis, so both map screens
 * share one rule.
 */
package com.huawei.colorband.af500.maps;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.location.PathRouter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌地图的路径工具，对应 BaiduMapUtis：停留点标记、路线与两点间的出行方式。
 */
public class GoogleMapUtis {

	/**
	 * 在一个路径点上打停留点标记：标题是地址，附加信息是时间 HH:mm。
	 */
	public static Marker tempMarker(Context context, GoogleMap map, PathRouter router) {
		String title = router.getaddress();
		// A null or empty address falls back to the localized unknown-place string, so every
		// marker gets a title.
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.unknow_place);
		}
		// A new formatter is made on each call, and it formats in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return map.addMarker(new MarkerOptions()
				.position(new LatLng(router.getlatitude(), router.getlongitude()))
				.title(title).snippet(format.format(router.getUtctime()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
	}

	/**
	 * 一组路径的起点打标记，组里有中间点时也打一个。
	 */
	public static void instMarkerOptions(Context context, GoogleMap map, PalaceModel model) {
		// get(0) throws on an empty path list, so the model must hold at least one point.
		tempMarker(context, map, model.getPathRouterList().get(0));
		if (model.getMidPathRouter() != null) {
			tempMarker(context, map, model.getMidPathRouter());
		}
	}

	public static PolylineOptions instPolylineOptions(PalaceModel model) {
		return instPolylineOptions(model.getPathRouterList());
	}

	public static PolylineOptions instPolylineOptions(List<PathRouter> listPathRouters) {
		List<LatLng> linePoints = new ArrayList<LatLng>();
		// Points keep list order, so the line follows the routers as stored; an empty list gives
		// options with no points.
		for (int i = 0; i < listPathRouters.size(); i++) {
			linePoints.add(new LatLng(listPathRouters.get(i).getlatitude(), listPathRouters.get(i).getlongitude()));
		}
		return new PolylineOptions().addAll(linePoints).width(10).color(0xAA3366CC);
	}

	/** 与 BaiduMapUtis.getType 相同的规则 */
	public static String getType(PathRouter routersBegin, PathRouter routersEnd) {
		return BaiduMapUtis.getType(routersBegin, routersEnd);
	}
}
