/*
 * Fetches an image over HTTP in the background from the URL passed as the first execute argument.
 * On the UI thread it then calls the caller's handler: handleError when the bitmap is null,
 * handleSuccess otherwise. Subclasses override doInBackground to add caching around the fetch.
 */
package com.huawei.colorband.af500.net.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.huawei.colorband.af500.net.HttpUtils;

/**
 * 功能:列表展示时用于异步加载图片 
 */

public class DownImgAsynTask extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = "GetImgAsynTask";

	protected Context context;
	private DownImageHandler handler; // 处理返回的图片
	
	public DownImgAsynTask(Context context, DownImageHandler handler) {
		this.context = context;

		this.handler = handler;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return HttpUtils.getBitmapByHttpClient(context, params[0]);
	}

	// 服务器响应
	@Override
	protected void onPostExecute(Bitmap result) {
		// A cancelled task calls neither callback.
		if (isCancelled()) {
			return;
		}
			
		super.onPostExecute(result);
		if(result == null){
			handler.handleError(result);
		}else{
			handler.handleSuccess(result);
		}
	}
	
	
	
	

	// 由调用这实现
	public interface DownImageHandler {
		public void handleSuccess(Bitmap jsonObject);
		public void handleError(Bitmap jsonObject);
	}
	

}
