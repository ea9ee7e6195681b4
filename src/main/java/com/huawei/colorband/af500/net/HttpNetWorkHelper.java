/*
 * Answers connectivity questions from the network that ConnectivityManager reports as active. All
 * three checks go through one lookup, and each returns false when the service or the active
 * network is missing.
 */
package com.huawei.colorband.af500.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class HttpNetWorkHelper {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager becomes a null network instead of an exception, so callers
        // only check for one null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean checkNetState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否通过 WIFI 上网
     */
    public static boolean isWifiDataEnable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络是否漫游
     */
    public static boolean isNetworkRoaming(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Unlike the other two checks, this one does not require isConnected.
        return info != null && info.isRoaming();
    }

}
