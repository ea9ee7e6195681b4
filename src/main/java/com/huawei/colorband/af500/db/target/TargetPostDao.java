/*
 * Posts target values to a fixed server endpoint and returns the server's reply as a CommitJson.
 * mapperJson joins each argument with the name at the same index of Urls.TARGET_POST_PARAMS, sends
 * the result through HttpUtils.postByHttpClient, and parses the response with the inherited
 * mObjectMapper; any failure returns null.
 */
package com.huawei.colorband.af500.db.target;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * TargetPostDao
 */
public class TargetPostDao extends BaseDao {

    private final static String TAG = "TargetPostDao";
    /**
     * TargetPostDao constructor
     * @param context context
     */
    public TargetPostDao(Context context) {
        super(context);
    }

    @Override
    public CommitJson mapperJson(String... params) {

        CommitJson rec = null;
        try {
            StringBuilder builder = new StringBuilder();

            // Argument i is paired with Urls.TARGET_POST_PARAMS[i], so callers must pass values in
            // that order and no more than that array holds.
            for (int i = 0; i < params.length; i++) {

                builder.append(Urls.TARGET_POST_PARAMS[i]).append("=").append(params[i])
                        .append("&");
            }

            // Dropping the last character removes the trailing "&"; zero arguments give an end
            // index of -1, which throws and returns null.
            String json = HttpUtils.postByHttpClient(mContext,
                    "https://www.server.example:8168/fcgi-bin/personal_info.fcgi",
                    builder.toString().substring(0, builder.length() - 1));
            if (json == null) {
                // Here is bad handling, it should give a message to you to
                // notify what happened
                return null;
            }

            CommitJson res = mObjectMapper.readValue(json, new TypeReference<CommitJson>() {
            });

            if (res != null) {
                rec = res;

            }
        } catch (Exception e) {
            // Any exception is logged with its message only, and the caller sees null.
            LogUtils.e(TAG, e.toString());
            return null;
        }
        return rec;
    }
}
