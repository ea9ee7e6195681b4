/*
 * Uploads a user's face image together with three form fields as a multipart POST, and maps the
 * JSON reply to CommitJson. The first three varargs become text parts named by
 * USER_FACE_IMAGE_PARAMS entries 0 to 2. The fourth is a file path sent as an image part under
 * entry 3. Any exception is printed and yields null, as does a null reply from HttpUtils.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.codehaus.jackson.type.TypeReference;

/**
 * 上传用户头像
 */
public class CmtFaceImgDao extends BaseDao
{
	private static final String TAG = "UserDao";

	public CmtFaceImgDao(Context context)
	{
		super(context);
	}

	@Override
	public CommitJson mapperJson(String... userParams)
	{
		CommitJson userJson = null;
		
		try {
			
			// userParams must hold at least four entries; fewer throws
			// ArrayIndexOutOfBoundsException, which the outer catch turns into a null result.
			// BROWSER_COMPATIBLE writes the parts as a browser form upload does.
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// 参数列表
			mpEntity.addPart(Urls.USER_FACE_IMAGE_PARAMS[0], new StringBody(
					userParams[0], "application/x-www-form-urlencoded",
					Charset.forName("utf-8")));
			
			mpEntity.addPart(Urls.USER_FACE_IMAGE_PARAMS[1], new StringBody(
					userParams[1], "application/x-www-form-urlencoded",
					Charset.forName("utf-8")));
			
			mpEntity.addPart(Urls.USER_FACE_IMAGE_PARAMS[2], new StringBody(
					userParams[2], "application/x-www-form-urlencoded",
					Charset.forName("utf-8")));
			
			//上传图片
			ContentBody cbFile = new FileBody(new File(userParams[3]),
					"image/jpg");
			mpEntity.addPart(Urls.USER_FACE_IMAGE_PARAMS[3], cbFile);

			String jsonStr = HttpUtils.postBitmapByHttpClient(mContext,
					"https://www.bandcloud.example:8168/fcgi-bin/fupload.fcgi", mpEntity);
			
			if(jsonStr == null) return null;
			// Jackson maps the reply onto CommitJson; a parse error is caught below and the method
			// returns null.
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
