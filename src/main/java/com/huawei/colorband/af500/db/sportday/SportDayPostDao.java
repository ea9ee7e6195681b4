/*
 * Posts sport-day data using the same parameter names and request path as the sport post. The
 * values become a name=value string sent through HttpUtils.postByHttpClient. The reply is read
 * into a CommitJson, or null is returned on a null reply or any failure.
 */
package com.huawei.colorband.af500.db.sportday;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

public class SportDayPostDao extends BaseDao {
    private static final String TAG = "TargetPostDao";

    public SportDayPostDao(Context c) {
        super(c);
    }

    @Override
    public CommitJson mapperJson(String... params) {
        // Assigned on every branch, including the catch, so it needs no initial value.
        CommitJson result;
        try {
            StringBuilder data = new StringBuilder();
            String url = "https://www.sync-server.example:8168/fcgi-bin/sport_health.fcgi";
            for (int i = 0; i < params.length; i++) {
                data.append(Urls.SPORT_HEALTH_POST_PARAMS[i]);
                data.append("=");
                data.append(params[i]);
                data.append("&");
            }
            // Cuts the trailing '&', so one value v gives name0=v. An empty call throws here and
            // is caught.
            String jsonData = data.toString().substring(0, data.length() - 1);
            String msg = HttpUtils.postByHttpClient(mContext, url, jsonData);
            if (msg == null) {
                result = null;
            } else {
                CommitJson temp = mObjectMapper.readValue(msg, new TypeReference<CommitJson>() {
                });
                if (temp == null) {
                    result = null;
                } else {
                    result = temp;
                }

            }
        } catch (Exception ex) {
            result = null;
            LogUtils.e(TAG, ex.toString());
        }
        return result;
    }
}
