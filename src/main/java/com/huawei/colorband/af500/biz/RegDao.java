/*
 * Registers a user by pairing each argument with the field name at the same index in
 * Urls.REG_PARAMS, posting the joined string to the server's register script, and mapping the JSON
 * reply into a RegJson; a null reply or any exception gives null.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.mode.RegJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

public class RegDao extends BaseDao {

	public RegDao(Context mContext) {
		super(mContext);
	}

	@Override
	public RegJson mapperJson(String... params) {

		RegJson json = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Arguments a and b under names N0 and N1 build N0=a&N1=b&, trimmed below to
			// N0=a&N1=b.
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.REG_PARAMS[i]).append("=").append(params[i])
						.append("&");
			}

			String result = HttpUtils.postByHttpClient(mContext,
					"https://www.api.example:8168/fcgi-bin/register.fcgi", sb
					.toString().substring(0, sb.length() - 1));
			if (result == null)
				return null;
			json = mObjectMapper.readValue(result,
					new TypeReference<RegJson>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// json stays null after a caught exception, so parse failures and null replies both return
		// null.
		return json == null ? null : json;
	}
}
