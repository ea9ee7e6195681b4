package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.huawei.colorband.af500.net.HttpNetWorkHelper;

/**
 * 定位服务的启动/停止与网络、GPS 状态检查
 */
public class MapServiceUtil {

    private static Context mContext;

    /**
     * 保存启动/停止服务所用的 Context，须在 start/stop 之前调用
     */
    public static void getContext(Context context) {
        mContext = context;
    }

    public static boolean NetworkisAvailable(Context context) {
        return HttpNetWorkHelper.checkNetState(context);
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void startBaiduMapService(Class<?> service) {
        if (mContext != null) {
            mContext.startService(new Intent(mContext, service));
        }
    }

    public static void stopBaiduMapService(Class<?> service) {
        if (mContext != null) {
            mContext.stopService(new Intent(mContext, service));
        }
    }

    public static void startGoogleMapService(Class<?> service) {
        if (mContext != null) {
            mContext.startService(new Intent(mContext, service));
        }
    }

    /**
     * 首次定位后判断所在国家：在中国境内不能用谷歌地图，改用百度地图
     */
    public static void handleCheckCountry(Context context, double lat, double lng) {
        boolean inChina = lat > 3.86 && lat < 53.55 && lng > 73.66 && lng < 135.05;
        if (inChina) {
            SharedPreferencesUtils.setSharedBooleanData(context, Constants.ISSUPPORGOOGLE, false);
            SharedPreferencesUtils.setSharedBooleanData(context, Constants.GOOGLE_MAP_FLAG, false);
            SharedPreferencesUtils.setSharedBooleanData(context, Constants.BAIDU_MAP_FLAG, true);
        }
    }

}
