/*
 * Posts its first argument as the whole body to the social team script and maps the JSON reply
 * into a SocialRankJson, giving null when HttpUtils returns nothing or a step throws.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.mode.SocialRankJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

public class SocialRankDao extends BaseDao {

	public SocialRankDao(Context mContext) {
		super(mContext);
	}

	@Override
	public SocialRankJson mapperJson(String... params) {

		SocialRankJson json = null;
		try {
			String result = HttpUtils.postByHttpClient(mContext,
					"https://www.api.example:8168/fcgi-bin/social_team.fcgi", params[0]);
			if (result == null)
				return null;
			// The TypeReference subclass carries SocialRankJson as the target type; a reply that
			// does not fit it throws, is caught, and leaves json null.
			json = mObjectMapper.readValue(result,
					new TypeReference<SocialRankJson>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json == null ? null : json;
	}
}
