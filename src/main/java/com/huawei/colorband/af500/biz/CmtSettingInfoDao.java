/*
 * Posts user setting values as a URL-encoded form to the personal info endpoint and maps the JSON
 * reply to CommitJson. Each setting is paired by position with a name from SETTING_INFO_PARAMS.
 * Failures of any kind end in a null return.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.codehaus.jackson.type.TypeReference;

/**
 * 上传用户设置信息
 */
public class CmtSettingInfoDao extends BaseDao
{
	private static final String TAG = "UserDao";

	public CmtSettingInfoDao(Context context)
	{
		super(context);
	}

	@Override
	public CommitJson mapperJson(String... settings)
	{
		CommitJson userJson = null;
		
		try {
			
			StringBuilder loginParams = new StringBuilder();
			
			// settings[i] pairs with SETTING_INFO_PARAMS[i], so more values than names throws and
			// returns null. With names h and w and values 170 and "6 0", the body becomes
			// h=170&w=6+0 once the trailing ampersand is cut.
			for (int i = 0; i < settings.length; i++)
			{
				loginParams.append(Urls.SETTING_INFO_PARAMS[i]);

				loginParams.append("=");
				
				loginParams.append(URLEncoder.encode(String.valueOf(settings[i]), "UTF-8"));
				
				loginParams.append("&");
			}

			// The last character, always the trailing ampersand, is dropped; with no settings the
			// builder is empty, so substring(0, -1) throws and the method returns null.
			String jsonStr = HttpUtils.postByHttpClient(mContext, "https://www.bandcloud.example:8168/fcgi-bin/personal_info.fcgi", loginParams.substring(0,
					loginParams.length() -1));
			
			if(jsonStr == null) return null;
				
			userJson = mObjectMapper.readValue(jsonStr,
					new TypeReference<CommitJson>()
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
