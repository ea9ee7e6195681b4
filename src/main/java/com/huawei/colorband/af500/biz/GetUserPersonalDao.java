/*
 * Requests the personal info endpoint with the same query names as GetUserDao, but maps the reply
 * to UserPersonalJson; any failure gives null.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.mode.UserPersonalJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

public class GetUserPersonalDao extends BaseDao
{
	private static final String TAG = "GetUserDao";

	public GetUserPersonalDao(Context context)
	{
		super(context);
	}

	@Override
	public UserPersonalJson mapperJson(String... getLoginJsons)
	{
		UserPersonalJson userJson = null;
		
		try {
			
			StringBuilder loginParams = new StringBuilder();
			
			// Values go in unencoded, in the order of GET_USER_INFO_PARAMS; names a and b with
			// values 7 and x give a=7&b=x once the final ampersand is cut.
			for (int i = 0; i < getLoginJsons.length; i++)
			{
				loginParams.append(Urls.GET_USER_INFO_PARAMS[i]);

				loginParams.append("=");

				loginParams.append(getLoginJsons[i]);

				loginParams.append("&");
			}

			String jsonStr = HttpUtils.getByHttpClient(mContext, "https://www.bandcloud.example:8168/fcgi-bin/personal_info.fcgi", loginParams.substring(0,
					loginParams.length() -1));
			if(jsonStr == null) return null;
	

			// A reply that does not map to UserPersonalJson is caught and leads to a null return,
			// the same as a missing reply.
			userJson = mObjectMapper.readValue(jsonStr,
					new TypeReference<UserPersonalJson>()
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
