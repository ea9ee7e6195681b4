/*
 * Routes each server request through a network-state check and hands it to HttpClientHelp only
 * when the check passes. With no network, the String-returning calls get a fixed JSON reply built
 * from a localized message, while file and bitmap fetches return null. File and bitmap paths are
 * relative and get a fixed server base prefixed; the other calls pass the url unchanged.
 */
package com.huawei.colorband.af500.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.InputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 网络工具类 
 * 无网络的流程从这里出
 */
public class HttpUtils {

	/**
	 * 用httpclient工具访问服务器 封装json数据
	 */
	public static String postByHttpClient(Context context, String url,String json) {
		if (HttpNetWorkHelper.checkNetState(context)) {
			return HttpClientHelp.postFromServerByHttpClient(context, url, json);
		}else{
			return processNoNetwork(context);
		}
	}
	
	/**
	 * 用httpclient工具get访问服务器 封装json数据
	 */
	public static String getByHttpClient(Context context, String url,String json) {
		if (HttpNetWorkHelper.checkNetState(context)) {
			return HttpClientHelp.getFromServerByHttpClient(context, url, json);
		}else{
			return processNoNetwork(context);
		}
	}
	
	/**
	 * 用httpclient工具获取服务器文件  仅支持get方式
	 */
	public static InputStream getFileByHttpClient(Context context, String url) {
		if (HttpNetWorkHelper.checkNetState(context)) {
			// The relative path is appended directly, so "img/a.png" becomes the base followed by
			// "img/a.png".
			return HttpClientHelp.getFileFromServerByHttpClient(context, "https://www.api-server.example:8168/"+url);
		}else{
			return null;
		}
	}
	
	/**
	 * 用httpclient工具获取服务器文件  仅支持get方式 图片接口
	 */
	public static Bitmap getBitmapByHttpClient(Context context, String url) {
		// Blank input or the text "null" in any case, such as "NULL", returns null before the
		// network check, so no request is made.
		if (url == null || "".equals(url) || "null".equals(url.toLowerCase())) {
			return null;
		}
		if (HttpNetWorkHelper.checkNetState(context)) {
			return HttpClientHelp.getBitmapFromServerByHttpClient(context, "https://www.api-server.example:8168/"+url);
		}else{
			return null;
		}
	}
	
	public static String postBitmapByHttpClient(Context context, String url, MultipartEntity multiPart) {
		if (HttpNetWorkHelper.checkNetState(context)) {
			return HttpClientHelp.postBitmapToServerByHttpClient(context, url, multiPart);
		} else {
			return processNoNetwork(context);
		}
	}
	
	public static boolean isWifiDataEnable(Context context) {
		String TAG="httpUtils.isWifiDataEnable()";
		boolean isWifiDataEnable = false;
		// Any exception from the helper is logged and swallowed, leaving the result false.
		try {
			isWifiDataEnable = HttpNetWorkHelper.isWifiDataEnable(context);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return isWifiDataEnable;
	}

	public static boolean isNetworkRoaming(Context context) {
		return HttpNetWorkHelper.isNetworkRoaming(context);
	}

	/**
	 * 无网络时的 构建的json  retcode是0
	 */
	private static String processNoNetwork(Context context){
		// Callers can parse this like a server reply, with retcode 0 marking the no-network case.
		String errorStr = "{    \"info\": \""+ context.getString(R.string.check_network) +"\",    \"retcode\": 0}";
		return errorStr;
	}
	

}
