/*
 * Sends named values to the position-trace service as a query and returns its JSON reply parsed
 * into a LocGetJson, or null. mapperJson joins name=value pairs, sends them through
 * HttpUtils.getByHttpClient and maps the reply with the inherited mObjectMapper.
 */
package com.huawei.colorband.af500.db.location;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 从服务器获取位置轨迹数据的Dao
 */
public class LocGetDao extends BaseDao {

    private static final String TAG = "LocGetDao";

    public LocGetDao(Context mContext) {
        super(mContext);
    }

    @Override
    public LocGetJson mapperJson(String... resultJsons) {
        try {
            StringBuilder str = new StringBuilder();
            // Exactly three values select the GET2 name list, and any other count uses GET1; a
            // value with no matching name throws an index error, which is caught and yields null.
            if (resultJsons.length == 3) {
                for (int i = 0; i < resultJsons.length; i++) {
                    str.append(Urls.POSITION_TRACE_GET2_PARAMS[i])
                            .append("=").append(resultJsons[i]).append("&");
                }
            } else {
                for (int i = 0; i < resultJsons.length; i++) {
                    str.append(Urls.POSITION_TRACE_GET1_PARAMS[i])
                            .append("=").append(resultJsons[i]).append("&");
                }
            }
            // substring drops the trailing "&", so values x, y, z give "n0=x&n1=y&n2=z"; with no
            // values the length is 0, substring throws and null is returned.
            String result = HttpUtils.getByHttpClient(mContext,
                    "https://trace.example:8168/fcgi-bin/position_trace.fcgi",
                    str.toString().substring(0, str.length() - 1));
            if (result != null) {
                LocGetJson locGetJson = mObjectMapper.readValue(result,
                        new TypeReference<LocGetJson>() {
                        });
                if (locGetJson != null) {
                    return locGetJson;
                }
            }
        } catch (Exception e) {
            // Any failure in building, sending or parsing is only logged, and callers get null.
            LogUtils.e(TAG, e.toString());
        }
        return null;
    }
}
