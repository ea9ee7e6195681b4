/*
 * Uploads sleep sync data: each value is paired with the name at the same position in
 * SLEEP_HEALTH_POST_PARAMS, joined with '&', sent by HTTP POST to the sleep-quality endpoint, and
 * the JSON reply is read into a CommitJson. A null reply or any exception, including one from an
 * empty or over-long params list, returns null.
 */
package com.huawei.colorband.af500.db.sleep;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * <p>上传同步数据接口
 */
public class SleepPostDao extends BaseDao {
    private static final String TAG = "SleepPostDao";

    public SleepPostDao(Context context) {
        super(context);
    }

    @Override
    public CommitJson mapperJson(String... params) {
        try {
            StringBuilder builder = new StringBuilder();
            for(int i = 0, length = params.length; i < length; i++) {
                builder.append(Urls.SLEEP_HEALTH_POST_PARAMS[i]).append("=").append(params[i]).append("&");
            }
            String json = HttpUtils.postByHttpClient(mContext, "https://www.sleep-sync.example:8168/fcgi-bin/sleep_quality.fcgi",
                    builder.toString().substring(0, builder.length() - 1));
            if (json == null) {
                return null;
            }
            // The anonymous TypeReference passes the target type to Jackson's ObjectMapper; a
            // parse error is logged under TAG by the catch below.
            CommitJson result = (CommitJson) mObjectMapper.readValue(json, new TypeReference<CommitJson>() {});
            return (result == null ? null : result);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
            return null;
        }
    }
}
