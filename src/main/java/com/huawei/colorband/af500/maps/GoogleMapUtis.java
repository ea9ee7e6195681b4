package com.huawei.colorband.af500.maps;

import android.app.Activity;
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
 * 谷歌地图的标记与路线工具，与BaiduMapUtis对应；坐标直接用PathRouter的经纬度。
 */
public class GoogleMapUtis {
	private static final String TAG = "Google MapUtis";

	/**
	 * 在地图上添加一个路径点的标记：标题为地址，附加信息为时间(HH:mm)
	 */
	public static Marker tempMarker(Context context, GoogleMap map, PathRouter router) {
		String string = router.getaddress();
		if (TextUtils.isEmpty(string)) {
			string = context.getString(R.string.unknow_place);
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		MarkerOptions option = new MarkerOptions()
				.position(new LatLng(router.getlatitude(), router.getlongitude())).title(string)
				.snippet(format.format(router.getUtctime()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).infoWindowAnchor(0.5f, 0.5f);
		return map.addMarker(option);
	}

	/**
	 * 为一段路径添加标记，标记放在这段路径的中间点（只有一个点时放在该点）
	 */
	public static Marker instMarkerOptions(Activity activity, GoogleMap map, PalaceModel model) {
		PathRouter router = model.getMidPathRouter();
		if (router == null) {
			router = model.getPathRouterList().get(0);
		}
		return tempMarker(activity, map, router);
	}

	public static PolylineOptions instPolylineOptions(PalaceModel model) {
		return instPolylineOptions(model.getPathRouterList());
	}

	public static PolylineOptions instPolylineOptions(List<PathRouter> listPathRouters) {
		List<LatLng> linePoints = new ArrayList<LatLng>();
		for (int i = 0; i < listPathRouters.size(); i++) {
			linePoints.add(new LatLng(listPathRouters.get(i).getlatitude(), listPathRouters.get(i).getlongitude()));
		}
		return new PolylineOptions().width(10).color(0xAA3366CC).addAll(linePoints);
	}

	public static String getType(PathRouter routersBegin, PathRouter routersEnd) {
		return BaiduMapUtis.getType(routersBegin, routersEnd);
	}
}
