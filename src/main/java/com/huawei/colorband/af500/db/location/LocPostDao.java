/*
 * Uploads position-trace values and returns the service's reply parsed into a CommitJson, or null.
 * mapperJson names each value from POSITION_TRACE_POST_PARAMS in order, URL-encodes it, joins the
 * pairs with "&" and sends them through HttpUtils.postByHttpClient.
 */
package com.huawei.colorband.af500.db.location;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 位置轨迹数据上传的Dao
 */
public class LocPostDao extends BaseDao {
    
    private static final String TAG = "LocPostDao";
    
    public LocPostDao(Context mContext) {
        super(mContext);
    }
    
    @Override
    public CommitJson mapperJson(String... paramValues) {
        
        try {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < paramValues.length; i++) {
                // String.valueOf turns a null value into "null" before UTF-8 encoding, and
                // encoding turns a space into "+"; more values than names throw an index error,
                // which is caught below.
                str.append(Urls.POSITION_TRACE_POST_PARAMS[i]).append("=").append(java.net.URLEncoder.encode(String.valueOf(paramValues[i]), "UTF-8")).append("&");
            }
            
            // The final "&" is cut off; with zero values substring throws and the method returns
            // null.
            String result = HttpUtils.postByHttpClient(mContext,
                    "https://trace.example:8168/fcgi-bin/position_trace.fcgi",
                    str.toString().substring(0, str.length() - 1));
            if (result != null) {
                CommitJson commitJson = mObjectMapper.readValue(result,
                        new TypeReference<CommitJson>() {
                });
                if (commitJson != null) {
                    return commitJson;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return null;
    }
    
}
