/*
 * Sends GPS data to the same endpoint as a POST and maps the JSON reply to a CommitJson. Each
 * argument is paired by position with a name from Urls.GPS_POST_PARAMS. The joined form body goes
 * through HttpUtils, and BaseDao's mObjectMapper parses the reply.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

public class GpsPostDao extends BaseDao {
    private static final String TAG = "GpsPostDao";

    public GpsPostDao(Context context) {
        super(context);
    }

    @Override
    public CommitJson mapperJson(String... params) {

        CommitJson resultInfo = null;
        try {
            StringBuilder sb = new StringBuilder();

            // Each argument becomes "name=value&". GPS_POST_PARAMS must have at least
            // params.length entries, or an index exception lands in the catch.
            for (int i = 0; i < params.length; i++) {

                sb.append(Urls.GPS_POST_PARAMS[i]);
                sb.append("=");
                sb.append(params[i]);
                sb.append("&");
            }

            // Trimming the last character removes the final '&'. No arguments gives an end index
            // of -1 and a null return via the catch.
            String result = HttpUtils
                    .postByHttpClient(mContext, "https://www.gpssync.example:8168/fcgi-bin/position_trace.fcgi", sb.toString()
                            .substring(0, sb.length() - 1));
            if (null == result) {
                return null;
            }

            resultInfo = mObjectMapper.readValue(result,
                    new TypeReference<CommitJson>() {
                    });
        } catch (Exception e) {
            // Every failure returns null, as a null response does, so callers cannot tell an error
            // from an empty reply.
            LogUtils.e(TAG, e.toString());
            return null;
        }

        return resultInfo;
    }

}
