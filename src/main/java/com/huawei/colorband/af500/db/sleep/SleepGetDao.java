/*
 * Fetches sleep sync data: it joins the given values into a name=value query string, sends it by
 * HTTP GET to a fixed sleep-quality endpoint and maps the JSON reply onto SleepGetJson through the
 * inherited mObjectMapper, returning null on any failure.
 */
package com.huawei.colorband.af500.db.sleep;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * <p>获取睡眠同步数据接口
 *
 */
public class SleepGetDao extends BaseDao {
    private static final String TAG = "SptGetDao";

    public SleepGetDao(Context context) {
        super(context);
    }



    @Override
    public SleepGetJson mapperJson(String... params) {
        try {
            StringBuilder builder = new StringBuilder();
            // Exactly three values select the GET2 parameter names and any other count uses the
            // GET1 names, matched by position; more values than names throws, which the catch
            // turns into null.
            if (params.length == 3) {
                for(int i = 0, length = params.length; i < length; i++) {
                    builder.append(Urls.SLEEP_HEALTH_GET2_PARAMS[i]).append("=").append(params[i]).append("&");
                }
            } else {
                for(int i = 0, length = params.length; i < length; i++) {
                    builder.append(Urls.SLEEP_HEALTH_GET1_PARAMS[i]).append("=").append(params[i]).append("&");
                }
            }
            // The substring drops the trailing '&', so two values give "n1=v1&n2=v2"; with no
            // values the end index is -1, which throws and ends in null.
            String json = HttpUtils.getByHttpClient(mContext, "https://www.sleep-sync.example:8168/fcgi-bin/sleep_quality.fcgi",
                    builder.toString().substring(0, builder.length() - 1));
            if (json == null) {
                return null;
            }
            SleepGetJson result = (SleepGetJson) mObjectMapper.readValue(json, new TypeReference<SleepGetJson>() {});
            return (result == null ? null : result);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
            return null;
        }
    }
}
