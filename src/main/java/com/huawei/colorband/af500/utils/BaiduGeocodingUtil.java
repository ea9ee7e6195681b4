/*
 * Turns a latitude and longitude into a request to a remote reverse-geocoding web service.
 * getAddress builds the query string and starts an AsyncTask, which fetches the response through
 * HttpUtils on a background thread and parses the JSON into a map on the main thread. The address
 * and country values are static, so every instance shares them, and the constructor resets the
 * first address to the localized unknown-place text.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * @Description: 百度地图API工具类
 */
public class BaiduGeocodingUtil {
    /**
     * 百度地图API分配的AK
     */
    public static final String AK = "YOUR_BAIDU_AK";
    private Context context;
    private static final String TAG = "BaiduGwocodingUtil";
    private static String firstAddress;

    private static String countryName = null;

    private Handler mHandler;

    private static List<String> allAddressList = new ArrayList<String>();

    String url = "http://api.map.baidu.com/geocoder/v2/";

    public static String getfristAddress() {
        return firstAddress;
    }

    public static List<String> getAllAddress() {
        // Returns the shared list object itself, so every caller sees, and can change, the same
        // list.
        return allAddressList;
    }

    public static String getCountryName() {
        return countryName;
    }

    public BaiduGeocodingUtil(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        // Because firstAddress is static, each new instance overwrites the value that earlier
        // callers of getfristAddress see.
        firstAddress = context.getString(R.string.unknow_place);
    }

    /**
     * 由经纬度获取地址
     */
    public void getAddress(double latitude, double longitude) {
        StringBuilder paramsSb = new StringBuilder();
        // Latitude comes first in location, so 22.5, 114.0 gives
        // "ak=...&location=22.5,114.0&output=json&pois=1".
        paramsSb.append("ak=" + AK).append("&location=" + latitude + "," + longitude)
                .append("&output=json").append("&pois=1");
        new AddressAsyncTask().execute(url, paramsSb.toString());
    }

    // 通过HttpClient发送请求得到返回结果
    class AddressAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint and params[1] the query, in the order execute passes them.
            return HttpUtils.getByHttpClient(context, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 开始解析json字符串
            if (result != null) {
                // A null response skips parsing entirely, and a malformed one raises IOException,
                // which is only printed.
                ObjectMapper mObjectMapper = new ObjectMapper();
                try {
                    Map<String, Object> map = mObjectMapper.readValue(result,
                            new TypeReference<Map<String, Object>>() {
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
