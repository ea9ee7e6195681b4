/*
 * Drives one upload of daily sport totals from the local database and reports the result to a UI
 * Handler. postSportDayDataToService reads a batch of day rows, turns rows with nonzero steps into
 * SportDayPostData and starts a fresh SportDayPostToServerAsynTask. The task calls back into
 * handlerPostToServer, which posts a message and, on success, flags the uploaded days in the
 * database. dataDbForPost carries the fetched rows from the read to that success callback, so the
 * flags follow the most recent fetch.
 */
package com.huawei.colorband.af500.db.sportday;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sport.SportDataDay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SportDayServicerSync {

	private static final String TAG = "SportDayServicerSync";

	private static final int NUM_OF_ONCE_POST = 200;

	Context mContext;

	// mContext对应的handler
	Handler mHandler;

	// 提交任务
	SportDayPostToServerAsynTask postTask;

	// 提交数据
	ArrayList<SportDay> dataDbForPost = null;

	public SportDayServicerSync(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Returns false without starting the task when no row with nonzero steps is found; the
	 * unexecuted task is still kept in postTask, where cancelTask can reach it.
	 */
	public boolean postSportDayDataToService() {
		boolean result = false;
		postTask = new SportDayPostToServerAsynTask(mContext,
				handlerPostToServer);
		List<SportDayPostData> sportDayPostData = getSportDayPostDataFromDB();
		if (sportDayPostData != null && sportDayPostData.size() > 0) {
			postTask.execute(sportDayPostData, null);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * commit result handler
	 */
	private SportDayPostToServerAsynTask.SprotDayCommitResultHandler handlerPostToServer = new SportDayPostToServerAsynTask.SprotDayCommitResultHandler() {
		@Override
		public void handleError() {
			// 同步失败
			postMessage(2);
		}

		@Override
		public void handleServerError(String info) {
			// 同步失败
			postMessage(2);
		}

		@Override
		public void handleSuccess() {
			// 同步成功
			postMessage(1);
			// The message is posted before the flags are written, so a receiver may see success
			// while rows are still unflagged.
			updatePostDataFlg();
		}
	};

	/**
	 * 发送消息
	 * 
	 * @param state
	 */
	private void postMessage(int state) {
		// 发送消息
		if (mHandler != null) {
			Message m = new Message();
			// Receivers get what 5 with obj 1 on success and 2 on any failure, whether from the
			// server or local.
			m.what = 5;
			m.obj = state;
			mHandler.sendMessage(m);
		}
	}

	/**
	 * 更新flag
	 */
	private void updatePostDataFlg() {
		int length = dataDbForPost.size();

		if (length > 0) {
			for (int nindex = 0; nindex < length; nindex++) {
				// This is the same nonzero-step filter as the fetch, so only the rows that were
				// sent get flag 1.
				if (dataDbForPost.get(nindex).step != 0) {
					DBManager.getInStance().updateFlagForSportDay(
							dataDbForPost.get(nindex).datetime, 1);
				}
			}
		}
	}

	/**
	 * 从数据库提取数据
	 * 
	 * @return
	 */
	private List<SportDayPostData> getSportDayPostDataFromDB() {
		List<SportDayPostData> postDatas = null;
		dataDbForPost = DBManager.getInStance().querySportDayData(0,
				NUM_OF_ONCE_POST);
		if (dataDbForPost != null) {
			int nlength = dataDbForPost.size();
			if (nlength == 0) {
				return postDatas;
			} else {
				postDatas = new ArrayList<SportDayPostData>();
				String dbTime = DataSyncUtil.convertUTCToUser(
						System.currentTimeMillis(), "yyyyMMdd");
				ArrayList<SportDataDay> sportDataDays = DBManager.getInStance().querySportDataByOneDay(dbTime);
				for (int nindex = 0; nindex < nlength; nindex++) {
					SportDayPostData sptData = new SportDayPostData();
					if (dataDbForPost.get(nindex).step != 0) {
						sptData.setCalories(String
								.valueOf(dataDbForPost.get(nindex).calories));
						sptData.setDatetime(convertTargetFromUserToNet(dataDbForPost
								.get(nindex).datetime));
						sptData.setDistance(String
								.valueOf(dataDbForPost.get(nindex).distance));
						// For today's date the step count comes from mUIStep of the first entry of
						// today's sport data instead of the stored row; if that query finds
						// nothing, step stays unset.
						if(dbTime.equals(String.valueOf(dataDbForPost.get(nindex).datetime))) {
							if(sportDataDays.size() != 0) {
								sptData.setStep(String
										.valueOf(sportDataDays.get(0).mUIStep));
							}
						} else {
							sptData.setStep(String
									.valueOf(dataDbForPost.get(nindex).step));
						}
						
						postDatas.add(sptData);
					}
				}
			}
		}

		return postDatas;
	}

	/**
	 * 数据格式转换
	 * 
	 * @return
	 */
	private String convertTargetFromUserToNet(long time) {
		// Splits a yyyyMMdd number arithmetically and zero-pads each part; for example, 12345678
		// gives year 1234, month 12345678 % 10000 / 100 = 56 and day 78, so the result is
		// "1234-56-78".
		DecimalFormat dfyyyy = new DecimalFormat("0000");
		DecimalFormat df = new DecimalFormat("00");
		String year = dfyyyy.format(time / 10000);
		String month = df.format(time % 10000 / 100);
		String day = df.format(time % 100);
		return new StringBuilder(year).append("-").append(month).append("-")
				.append(day).toString();
	}

	/**
	 * 取消task
	 */
	public void cancelTask() {
		if (postTask != null
				&& postTask.getStatus() != AsyncTask.Status.FINISHED) {
			// This also cancels a task that was never executed; cancelled tasks send no message to
			// mHandler.
			postTask.cancel(true);
		}
	}
}
