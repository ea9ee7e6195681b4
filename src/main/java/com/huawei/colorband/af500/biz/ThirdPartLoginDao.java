/*
 * Logs in through a third-party account: each argument is paired with the field name at the same
 * index in Urls.THIRD_PART_LOGIN_PARAMS, the joined form string is posted to the server's login
 * script, and the JSON reply becomes a UserJson, or null on failure.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

public class ThirdPartLoginDao extends BaseDao {

	private static final String TAG = "ThirdPartLoginDao";

	public ThirdPartLoginDao(Context mContext) {
		super(mContext);
	}

	@Override
	public UserJson mapperJson(String... params) {

		UserJson json = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Order matters because names come by index; two arguments a, b under names N0, N1
			// give N0=a&N1=b&.
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.THIRD_PART_LOGIN_PARAMS[i]).append("=")
						.append(params[i]).append("&");
			}

			// Removing the last character strips the trailing ampersand; with no arguments this
			// throws and the method returns null.
			String result = HttpUtils.postByHttpClient(mContext,
					"https://www.api.example:8168/fcgi-bin/login.fcgi", sb
					.toString().substring(0, sb.length() - 1));
			if (result == null)
				return null;
			json = mObjectMapper.readValue(result,
					new TypeReference<UserJson>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any caught exception leaves json null, so callers see null for both network and parse
		// failures.
		return json == null ? null : json;
	}
}
