/*
 * Uploads a list of sport records to the server on a background thread and reports the outcome
 * through SptCommitResultHandler. doInBackground packs a fixed "1", the first record's user id and
 * the Jackson JSON of the whole list into a three-string array for SptPostDao.mapperJson.
 * onPostExecute, on the UI thread, then maps the returned CommitJson to exactly one of the
 * handler's three callbacks.
 */
package com.huawei.colorband.af500.db.sport;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

/**
 * 
 * 提交运动信息到服务器
 * 
 */
public class SportPostToServerAsynTask extends AsyncTask<List<SptPostData>, Void, CommitJson> {

	private Context context;

	private static final String TAG = "SptAsynTask";

	private SptCommitResultHandler handler;

	public SportPostToServerAsynTask(Context context,
			SptCommitResultHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogUtils.d(TAG, "----开始上传时间---"
				+ DataSyncUtil
						.convertUTCToUser(System.currentTimeMillis(), "HHmmss"));
	}

	@Override
	protected CommitJson doInBackground(List<SptPostData>... params) {
		CommitJson result = null;
		if (!isCancelled()) {
			SptPostDao dao = new SptPostDao(context);
			String[] param = new String[3];
			param[0] = "1";
			param[1] = params[0].get(0).getUserid();

			try {
				String postdata = BaseDao.mObjectMapper
						.writeValueAsString(params[0]);
				param[2] = postdata;
			} catch (Exception ex) {
				LogUtils.e(TAG, ex.toString());
				// A serialization failure returns null, which onPostExecute reports as
				// handleError, the same way as a null result from mapperJson.
				return null;
			}
			result = dao.mapperJson(param);
			return result;
		}
		return result;
	}

	@Override
	protected void onPostExecute(CommitJson result) {
		// If the task was cancelled, no handler callback fires.
		if (!isCancelled()) {
			LogUtils.d(TAG, "----上传完成时间---"
					+ DataSyncUtil.convertUTCToUser(System.currentTimeMillis(),
							"HHmmss"));
			super.onPostExecute(result);
			if (result == null) {
				// 系统错误
				handler.handleError();
			} else if (Urls.isResultSuccess(result.getRetcode())) {
				// 数据返回并提交成功
				handler.handleSuccess();
			} else {
				// 服务器错误
				handler.handleServerError(result.getInfo());
			}
		}
	}
	/**
	 * 提交结果回调接口
	 * 
	 */
	public interface SptCommitResultHandler {
		// 提交成功
		void handleSuccess();

		// 服务器返回错误
		void handleServerError(String info);

		// 系统错误
		void handleError();
	}
}
