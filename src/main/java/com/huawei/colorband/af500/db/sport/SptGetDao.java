/*
 * Fetches sport data from the server. mapperJson pairs each given value with a parameter name into
 * a name=value query string and sends it through HttpUtils.getByHttpClient. It then maps the reply
 * into an SptGetJson using the ObjectMapper inherited from BaseDao. A null reply, an unparsable
 * reply or any exception gives null.
 */
package com.huawei.colorband.af500.db.sport;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 从服务器端获得sport数据
 * 
 */
public class SptGetDao extends BaseDao {

    private static final String TAG = "SptGetDao";

    public SptGetDao(Context c) {
        super(c);
    }

    @Override
    public SptGetJson mapperJson(String... params) {
        SptGetJson result = null;
        try {
            StringBuilder data = new StringBuilder();
            String url = "https://www.sync-server.example:8168/fcgi-bin/sport_health.fcgi";
            // Exactly three values use the SPORT_HEALTH_GET2_PARAMS names; any other count uses
            // SPORT_HEALTH_GET1_PARAMS. Values beyond the chosen array's length throw inside the
            // try and end in null.
            if (params.length == 3) {
                for (int i = 0; i < params.length; i++) {
                    data.append(Urls.SPORT_HEALTH_GET2_PARAMS[i]);
                    data.append("=");
                    data.append(params[i]);
                    data.append("&");
                }
            } else {
                for (int i = 0; i < params.length; i++) {
                    data.append(Urls.SPORT_HEALTH_GET1_PARAMS[i]);
                    data.append("=");
                    data.append(params[i]);
                    data.append("&");
                }
            }
            // Drops the trailing '&', so values a, b, c become name0=a&name1=b&name2=c. With no
            // values the length is zero, substring throws, and null is returned.
            String jsonData = data.toString().substring(0, data.length() - 1);
            String msg = HttpUtils.getByHttpClient(mContext, url, jsonData);
            // 将返回结果用SptGetJson封装
            if (msg == null) {
                result = null;
            } else {
                SptGetJson temp = mObjectMapper.readValue(msg, new TypeReference<SptGetJson>() {
                });
                if (temp == null) {
                    result = null;
                } else {
                    result = temp;
                }

            }
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
        }
        return result;
    }

}
