/*
 * Logs the user out by posting name=value pairs, built from LOGINOUT_PARAMS and the given values,
 * to the login endpoint. It maps the reply to UserJson, and any failure returns null.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

public class LoginOutDao extends BaseDao
{
	private static final String TAG = "LoginDao";

	public LoginOutDao(Context context)
	{
		super(context);
	}

	@Override
	public UserJson mapperJson(String... loginJsons)
	{
		UserJson userJson = null;
		try {

			StringBuilder loginParams = new StringBuilder();

			// Values are appended unencoded, and values beyond the length of LOGINOUT_PARAMS throw
			// and produce null.
			for (int i = 0; i < loginJsons.length; i++)
			{
				loginParams.append(Urls.LOGINOUT_PARAMS[i]);

				loginParams.append("=");

				loginParams.append(loginJsons[i]);

				loginParams.append("&");
			}

			// The pairs travel in the POST body, not the query, after the final ampersand is
			// removed.
			String jsonStr = HttpUtils.postByHttpClient(mContext, "https://www.bandcloud.example:8168/fcgi-bin/login.fcgi", loginParams.substring(0,
					loginParams.length() -1));
			
			if(jsonStr == null) return null;

			userJson = mObjectMapper.readValue(jsonStr,
					new TypeReference<UserJson>()
			{
			});
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return userJson == null ? null : userJson;
	}
}
