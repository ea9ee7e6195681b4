/*
 * Reverse-geocodes a PathRouter's coordinates with the Android Geocoder and writes the first
 * address line into the router. It then posts the router to the Handler as message 1. When there
 * is no result, an IOException or an IllegalArgumentException, it posts the same router carrying
 * the localized unknown-place text instead. Each of these outcomes posts one message.
 */
package com.huawei.colorband.af500.maps.mapservice;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * 功能描述：逆地址查询线程，查询结果通过Handler回传<Br>
 */
public class GoogleGeocoderThread implements Runnable {
    /**
     * Holds the unknown-place text until a lookup succeeds, so every failure path can post it as
     * the address.
     */
    String addr;
    double lat;
    double lng;
    Context context = null;
    Handler mHandler = null;
    Geocoder geocoder = null;
    PathRouter pathRouter;

    /**
     * The router is changed in place by run() and then sent as the message object.
     */
    public GoogleGeocoderThread(Context context, Geocoder geocoder, PathRouter pathRouter, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        this.geocoder = geocoder;
        this.pathRouter = pathRouter;
        this.lat = lat;
        this.lng = lng;
        addr = context.getString(R.string.unknow_place); // 初始为未知位置
    }

    @Override
    public void run() {
        try {
            // This is a blocking lookup. Up to 100 results are requested, but only the first is
            // used.
            List<Address> addresses = geocoder.getFromLocation(pathRouter.getlatitude(), pathRouter.getlongitude(), 100);
            StringBuilder stringBuilder = new StringBuilder();
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    stringBuilder.append(address.getAddressLine(i)).append("\n");
                    addr = address.getAddressLine(0);
                }
                pathRouter.setaddress(addr);
                stringBuilder.append(address.getLocality()).append("_");
                stringBuilder.append(address.getPostalCode()).append("_");
                stringBuilder.append(address.getCountryCode()).append("_");
                stringBuilder.append(address.getCountryName()).append("_");
                mHandler.obtainMessage(1, pathRouter).sendToTarget(); // 地址反查出结果
                                                                          // 通知处理地址
            } else {
                LogUtils.d("googleGeocoder", "逆地址查不到东西");
                pathRouter.setaddress(addr);
                mHandler.obtainMessage(1, pathRouter).sendToTarget();
            }
        } catch (IOException e) {
            LogUtils.d("googleGeocoder", "逆地址错误");
            pathRouter.setaddress(addr);
            mHandler.obtainMessage(1, pathRouter).sendToTarget();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            pathRouter.setaddress(addr);
            mHandler.obtainMessage(1, pathRouter).sendToTarget();
            e.printStackTrace();
        }
    }
}
