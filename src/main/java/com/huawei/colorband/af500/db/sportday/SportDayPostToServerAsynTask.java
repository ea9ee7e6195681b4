/*
 * Uploads daily sport totals on a background thread and reports through
 * SprotDayCommitResultHandler. The payload array holds "2", the current user id from XUserManage
 * and the JSON of the whole list. onPostExecute picks handleError on null, handleSuccess when
 * Urls.isResultSuccess accepts the return code, and handleServerError with the server's info
 * otherwise.
 */
package com.huawei.colorband.af500.db.sportday;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

/**
 * 提交服务器
 * 
 */
public class SportDayPostToServerAsynTask extends
		AsyncTask<List<SportDayPostData>, Void, CommitJson> {

	private Context context;

	private static final String TAG = "TargetPostToServerAsynTask";

	private SprotDayCommitResultHandler handler;

	public SportDayPostToServerAsynTask(Context context, SprotDayCommitResultHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CommitJson doInBackground(List<SportDayPostData>... params) {
		CommitJson result = null;
		if (!isCancelled()) {
			SportDayPostDao dao = new SportDayPostDao(context);
			String[] param = new String[3];
			param[0] = "2";
			// 用户ID
			param[1] = XUserManage.getUserId();

			try {
				String postdata = BaseDao.mObjectMapper
						.writeValueAsString(params[0]);
				param[2] = postdata;
			} catch (Exception ex) {
				LogUtils.e(TAG, ex.toString());
				// Returning null here makes onPostExecute call handleError.
				return null;
			}
			result = dao.mapperJson(param);
			return result;
		}
		return result;
	}

	@Override
	protected void onPostExecute(CommitJson result) {
		// A cancelled task delivers no callback, so the caller learns nothing of the result.
		if (!isCancelled()) {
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
	
	public interface SprotDayCommitResultHandler {
		// 提交成功
		void handleSuccess();

		// 服务器返回错误
		void handleServerError(String info);

		// 系统错误
		void handleError();
	}
}
