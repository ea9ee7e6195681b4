/*
 * Fetches sport records from the server off the main thread and reports through a
 * SptGetResultHandler. doInBackground sends a fixed "1", the current user id and the non-null
 * caller arguments to SptGetDao, which builds and parses the request. onPostExecute then picks one
 * callback.
 */
package com.huawei.colorband.af500.db.sport;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器获取运动数据异步任务类
 */
public class SportGetFromServerAsynTask extends
		AsyncTask<String, Void, SptGetJson> {
	private static final String TAG = "SptAsynTask";

	private Context context;

	private SptGetResultHandler handler;

	public SportGetFromServerAsynTask(Context context,
			SptGetResultHandler sptGetResultHandler) {
		this.context = context;
		this.handler = sptGetResultHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected SptGetJson doInBackground(String... params) {
		if (!this.isCancelled()) {
			SptGetDao sptGetDao = new SptGetDao(context);
			List<String> mobileInfo = new ArrayList<String>();
			mobileInfo.add("1");
			mobileInfo.add(XUserManage.getUserId());
			// Null arguments are dropped, shifting later ones forward.
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null) {
					mobileInfo.add(params[i]);
				}
			}
			return sptGetDao.mapperJson(mobileInfo.toArray(new String[mobileInfo
					.size()]));
		}
		return null;
	}

	@Override
	protected void onPostExecute(SptGetJson gsons) {
		super.onPostExecute(gsons);
		if (!this.isCancelled()) {
			// null means fetching or parsing failed; otherwise the return code chooses between the
			// dataset and the server's info text.
			if (gsons == null) {
				// 获取json对象时出错
				handler.handleError();
			} else if (Urls.isResultSuccess(gsons.getRetcode())) {
				handler.handleSuccess(gsons.getDataset());
			} else {
				handler.handleServerError(gsons.getInfo());
			}
		}
	}

	public interface SptGetResultHandler {
		/**
		 * 获取数据成功
		 */
		public void handleSuccess(List<SptGetData> data);

		/**
		 * 服务端返回错误，返回错误信息
		 * 
		 * @param error
		 */
		public void handleServerError(String error);

		/**
		 * 出错
		 */
		public void handleError();

	}

	
}
