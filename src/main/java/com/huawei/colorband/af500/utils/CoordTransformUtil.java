/*
 * Supplies a current position and converts coordinates between map systems. getLocation reads the
 * last known fix from the system LocationManager, trying the GPS provider before the network
 * provider. The two conversion methods send a from/to type pair, with x as longitude and y as
 * latitude, to a remote conversion service through an AsyncTask. The task fetches the reply via
 * HttpUtils in the background, then parses the JSON and decodes the returned coordinates on the
 * main thread.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 坐标转换工具类
 * 
 */
public class CoordTransformUtil {
    private Context context;
    private Handler mHandler;
    private static final String TAG = "LocationHelp";
    private static final String BASE_URL = "http://api.map.baidu.com/ag/coord/convert";
    // 谷歌类型
    private static final String GOOGLE_TYPE = "2";
    // 百度类型
    private static final String BAIDU_TYPE = "4";
    // GPS类型
    private static final String GPS_TYPE = "0";

    public CoordTransformUtil(Context context) {
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * 获取定位信息
     * 
     * @return 当前位置
     */
    public Location getLocation() {
        // Location对象
        Location loc = null;
        // getLastKnownLocation returns a cached fix and does not request a new one, and without
        // location permission it throws SecurityException.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 先由GPS定位，失败再用网络定位
        loc = getLocationByGps(lm);
        // The network provider is tried only when GPS is disabled or has no cached fix. If both
        // fail the result is null, so callers must handle null.
        if (loc == null) {
            loc = getLocationByNetwork(lm);
        }
        return loc;

    }

    /**
     * This converts from type 2 to type 4. Longitude is sent as x and latitude as y, for example
     * "from=2&to=4&x=114.0&y=22.5".
     */
    public void makeGoogleCooderToBaidu(double latitude, double longitude) {
        StringBuilder paramsSb = new StringBuilder();
        paramsSb.append("from=" + GOOGLE_TYPE).append("&to=" + BAIDU_TYPE)
                .append("&x=" + longitude + "&y=" + latitude);
        new AddressAsyncTask().execute(BASE_URL, paramsSb.toString());
    }

    /**
     * This reverses the method above with from=4&to=2, still sending longitude as x, so 22.5,
     * 114.0 gives "from=4&to=2&x=114.0&y=22.5".
     */
    public void makeBaiduCooderToGoogle(double latitude, double longitude) {
        StringBuilder paramsSb = new StringBuilder();
        paramsSb.append("from=" + BAIDU_TYPE).append("&to=" + GOOGLE_TYPE)
                .append("&x=" + longitude + "&y=" + latitude);
        new AddressAsyncTask().execute(BASE_URL, paramsSb.toString());
    }

    private Location getLocationByGps(LocationManager lm) {
        // Stays null when the GPS provider is disabled, which makes getLocation fall back to the
        // network provider.
        Location loc = null;
        // 判断GPS定位是否开启
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 定位标准，创建定位条件对象
            Criteria criteria = new Criteria();
            // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 设置是否要求海拔
            criteria.setAltitudeRequired(false);
            // 设置是否要求方位
            criteria.setBearingRequired(false);
            // 设置是否允许付费服务
            criteria.setCostAllowed(false);
            // 设置电量消耗等级
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // 定位方式
            String gps = LocationManager.GPS_PROVIDER;

            // 由定位方式获取位置信息
            loc = lm.getLastKnownLocation(gps);
            if (loc != null) {
                LogUtils.i(TAG, "lacation_gpswork:" + loc.getLatitude() + "," + loc.getLongitude());
            }
        }
        return loc;
    }

    private Location getLocationByNetwork(LocationManager lm) {
        // Returns null when the network provider is disabled or has no cached fix, and that null
        // is what getLocation then returns.
        Location loc = null;
        // 判断网络定位是否开启
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            // 定位标准，创建定位条件对象
            Criteria criteria = new Criteria();
            // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 设置是否要求海拔
            criteria.setAltitudeRequired(false);
            // 设置是否要求方位
            criteria.setBearingRequired(false);
            // 设置是否允许付费服务
            criteria.setCostAllowed(false);
            // 设置电量消耗等级
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // 定位方式：网络定位
            String provider = LocationManager.NETWORK_PROVIDER;

            // 由网络定位方式获取位置信息

            loc = lm.getLastKnownLocation(provider);
            if (loc != null) {
                LogUtils.i(TAG, "lacation_network:" + loc.getLatitude() + "," + loc.getLongitude());

            }
        }
        return loc;
    }

    // 通过HttpClient发送请求得到返回结果
    class AddressAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is BASE_URL and params[1] is the query string built by the caller.
            return HttpUtils.getByHttpClient(context, params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 开始解析json字符串
            if (result != null) {
                ObjectMapper mObjectMapper = new ObjectMapper();
                // Declared outside the try, so a failed parse leaves it null and the check below
                // skips decoding.
                Map<String, Object> map = null;
                try {
                    map = mObjectMapper.readValue(result, new TypeReference<Map<String, Object>>() {
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (map != null) {
                    // toString matches the error field whether the JSON holds the number 0 or the
                    // string "0", and only that value leads to decoding.
                    if (map.get("error").toString().equals("0")) {
                        String X = (String) map.get("x");
                        String Y = (String) map.get("y");
                        // x and y arrive as URL-safe Base64 text of decimal numbers; for example,
                        // "MTE0LjA=" decodes to "114.0" and parses to 114.0. Bad Base64 throws
                        // IllegalArgumentException and a non-numeric string throws
                        // NumberFormatException, and neither is caught here.
                        byte[] b_x = Base64.decode(X, Base64.URL_SAFE);
                        double x = Double.parseDouble(new String(b_x));
                        byte[] b_y = Base64.decode(Y, Base64.URL_SAFE);
                        double y = Double.parseDouble(new String(b_y));
                    }
                }
            }
        }
    }
}
