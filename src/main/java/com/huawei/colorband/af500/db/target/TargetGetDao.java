/*
 * Fetches target data from a fixed server endpoint and returns it as a TargetGetJson. mapperJson
 * pairs each argument with the name at the same index of Urls.TARGET_GET1_PARAMS, sends the joined
 * string through HttpUtils.getByHttpClient, and maps the reply with the inherited mObjectMapper;
 * any failure returns null.
 */
package com.huawei.colorband.af500.db.target;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * TargetGetDao
 */
public class TargetGetDao extends BaseDao {
    private final static String TAG = "TargetGetDao";
    /**
     * TargetGetDao constructor.
     * 
     * @param context
     *            context
     */
    public TargetGetDao(Context context) {
        super(context);
    }

    @Override
    public TargetGetJson mapperJson(String... params) {

        TargetGetJson result = null;
        try {
            StringBuilder builder = new StringBuilder();
            int len = 0;

            // Arguments must follow the order of Urls.TARGET_GET1_PARAMS; more arguments than
            // names throws, which is caught and yields null.
            for (; len < params.length; len++) {

                builder.append(Urls.TARGET_GET1_PARAMS[len]).append("=").append(params[len])
                        .append("&");
            }
            // The trailing "&" is cut off, so names n0, n1 with values a, b become "n0=a&n1=b";
            // with no arguments the substring end is -1 and the call throws.
            String json = HttpUtils.getByHttpClient(mContext,
                    "https://www.server.example:8168/fcgi-bin/personal_info.fcgi",
                    builder.toString().substring(0, builder.length() - 1));
            if (json == null) {
                // Here is bad handling, it should give a message to you to
                // notify what happened
                return null;
            }

            TargetGetJson mainJson = mObjectMapper.readValue(json,
                    new TypeReference<TargetGetJson>() {
                    });

            if (mainJson != null) {
                result = mainJson;
            }
        } catch (Exception e) {
            // Network, index and JSON errors all end here and are only logged.
            LogUtils.e(TAG, e.toString());
            return null;
        }
        return result;
    }
}
