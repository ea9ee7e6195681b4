/*
 * Fetches GPS position data with a GET request to a fixed HTTPS endpoint and maps the JSON reply
 * to a GpsGetJson. mapperJson builds a query string from its arguments, sends it through HttpUtils
 * with BaseDao's context, and parses the reply with BaseDao's shared mObjectMapper.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 功能：获取到的json操作
 */
public class GpsGetDao extends BaseDao {

    private static final String TAG = "GpsGetDao";

    public GpsGetDao(Context context) {
        super(context);
    }

    /**
     * HTTP返回被JSON解析过的结果。
     *
     * @param params 接口需要的Get参数
     *
     * @return 调用接口返回的结果集
     */
    @Override
    public GpsGetJson mapperJson(String... params) {
        GpsGetJson resultInfo = null;

        try {
            StringBuilder sb = new StringBuilder();
            // Exactly three arguments take their names from GPS_GET2_PARAMS; any other count uses
            // GPS_GET1_PARAMS, matched by position.
            if (params.length == 3) {
                for (int i = 0; i < params.length; i++) {
                    sb.append(Urls.GPS_GET2_PARAMS[i]);
                    sb.append("=");
                    sb.append(params[i]);
                    sb.append("&");
                }
            } else {
                for (int i = 0; i < params.length; i++) {
                    sb.append(Urls.GPS_GET1_PARAMS[i]);
                    sb.append("=");
                    sb.append(params[i]);
                    sb.append("&");
                }
            }

            // The substring drops the trailing '&', so ("a","b","c") with names n0..n2 sends
            // n0=a&n1=b&n2=c. With no arguments the end index is -1, so the substring throws and
            // the catch returns null.
            String result = HttpUtils
                    .getByHttpClient(mContext, "https://www.gpssync.example:8168/fcgi-bin/position_trace.fcgi", sb.toString()
                            .substring(0, sb.length() - 1));

            if (null == result) {
                return null;
            }

            resultInfo = mObjectMapper.readValue(result,
                    new TypeReference<GpsGetJson>() {
                    });
        } catch (Exception e) {
            // A failed request, a failed parse or a name table shorter than params all end here
            // with null.
            LogUtils.e(TAG, e.toString());
            return null;
        }
        return resultInfo;
    }
}
