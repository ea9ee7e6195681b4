/*
 * Submits sport data to the server. mapperJson pairs each value with the SPORT_HEALTH_POST_PARAMS
 * name at the same index and posts the joined string through HttpUtils.postByHttpClient. The reply
 * is mapped into a CommitJson, and any exception is logged and leaves null.
 */
package com.huawei.colorband.af500.db.sport;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 将sport数据提交到服务器
 *
 */
public class SptPostDao extends BaseDao{
	
	private static final String TAG = "SptPostDao";
	
	public SptPostDao(Context c) {
		super(c);
	}

	@Override
	public CommitJson mapperJson(String... params) {
		CommitJson result = null;
		try {
			StringBuilder data = new StringBuilder();
			String url = "https://www.sync-server.example:8168/fcgi-bin/sport_health.fcgi";
			for(int i = 0; i < params.length; i++) {
				data.append(Urls.SPORT_HEALTH_POST_PARAMS[i]);
				data.append("=");
				data.append(params[i]);
				data.append("&");
			}
			// Removes the final '&', so values x and y become name0=x&name1=y. Zero values make
			// substring throw, which ends in null.
			String jsonData = data.toString().substring(0, data.length()-1);
			String msg = HttpUtils.postByHttpClient(mContext, url,
					jsonData);
			if (msg == null) {
				result = null;
			} else {
				CommitJson temp = mObjectMapper.readValue(msg,
						new TypeReference<CommitJson>() {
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
