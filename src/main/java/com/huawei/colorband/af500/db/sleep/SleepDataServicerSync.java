/*
 * Two-way sync of sleep records between the local database and the server, driven by AsyncTask
 * callbacks. postSportDataToService uploads pending rows (update 0) in batches of up to 200. Each
 * successful upload marks that batch as synced and starts the next one. When nothing is left to
 * upload, updateDateFromService downloads records from the stored "sleepLastUpdateTime" up to now,
 * stores them and moves the timestamp forward. It repeats until the server returns an empty list,
 * then reports 1 to the handler. Any failure reports 2. dataDbForPost carries the batch in flight
 * from the query to the flag update.
 */
package com.huawei.colorband.af500.db.sleep;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SleepDataServicerSync {
	private static final String TAG = "SleepDataServicerSync";

	Context mContext;
	/**
	 * Upper bound on rows read from the database for one upload request.
	 */
	private static final int NUM_OF_ONCE_POST = 200;
	Handler mHandler;
	public SleepDataServicerSync(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	/**
	 * Stores records read from the band as they are. A null or empty list skips the database call.
	 */
	public static void insertSleepDataFromDevice(ArrayList<SleepSourceData> lists) {
		if (lists == null) {
			return ;
		}
		int listNum = lists.size();
		if (listNum == 0) {
			return ;
		}
		//insert db
		DBManager.getInStance().insertSleepData(lists);
	}

	/**
	 * Converts server records into local rows. mUpdate = 1 keeps them out of the update-0 query,
	 * so downloaded data is not uploaded again. A record whose count does not parse as an integer
	 * is skipped, and the rest are still stored.
	 */
	private void insertSleepDataFromHttp(List<SleepGetData> lists) {
		if (lists == null) {
			return ;
		}
		int listNum = lists.size();
		if (listNum == 0) {
			return ;
		}
		ArrayList<SleepSourceData> insertlists = new ArrayList<SleepSourceData>();
		for (int i = 0 ; i < listNum; i++) {
			SleepSourceData mData = new SleepSourceData();
			try {
				mData.mData = Integer.parseInt(lists.get(i).getcount());
			} catch (NumberFormatException e) {
				LogUtils.i(TAG, "skip sleep record with invalid count");
				continue;
			}
			mData.mEndTime = DataSyncUtil.convertServiceTypeToMill(lists.get(i).gettimeend());
			mData.mStartTime = DataSyncUtil.convertServiceTypeToMill(lists.get(i).gettimebegin());
			mData.mTime = DataSyncUtil.convertServiceTypeToMill(lists.get(i).getoccurtime());
			mData.mUpdate = 1;
			insertlists.add(mData);
		}
		DBManager.getInStance().insertSleepData(insertlists);
	}

	/**
	 * Sends what = 1 with the result in obj: 1 when the sync finished, 2 on any error. With no
	 * handler, the outcome is dropped silently.
	 */
	private void postMessage(int result) {
		if (mHandler == null) {
			return ;
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}


	/**
	 * Marks each row of the last queried batch as synced, using its mTime as the key. This is
	 * correct only if getSleepDataFromDB has not run again since that batch was posted.
	 */
	private void updatePostDataFlg() {
		if (dataDbForPost == null) {
			return ;
		}
		int count = dataDbForPost.size();
		if (count > 0) {
			for (int i = 0 ; i < count; i ++) {
				DBManager.getInStance().updateFlagForSleep(dataDbForPost.get(i).mTime);
			}
		}
	}

	ArrayList<SleepSourceData> dataDbForPost = null;
	/**
	 * Replaces dataDbForPost on every call. It returns null instead of an empty list when no rows
	 * have update 0.
	 */
	public List<SleepPostData> getSleepDataFromDB() {
		dataDbForPost = null;
		dataDbForPost = DBManager.getInStance().querySleepDatabyUpdate(0, NUM_OF_ONCE_POST);
		if (dataDbForPost == null) {
			return null;
		}
		int listNum = dataDbForPost.size();
		if (listNum == 0) {
			return null;
		}

		List<SleepPostData> list = new ArrayList<SleepPostData>();
		for (int i = 0 ; i < listNum; i++) {
			SleepPostData mData = new SleepPostData();
			mData.setcount(dataDbForPost.get(i).mData+"");
			mData.settimeend(DataSyncUtil.convertTimeToServiceType(dataDbForPost.get(i).mEndTime));
			mData.settimebegin(DataSyncUtil.convertTimeToServiceType(dataDbForPost.get(i).mStartTime));
			mData.setoccurtime(DataSyncUtil.convertTimeToServiceType(dataDbForPost.get(i).mTime));
			mData.setUserid(XUserManage.getUserId());
			list.add(mData);
		}
		return list;
	}
	SleepPostToServerAsynTask postTask;
	/**
	 * A new task is created on each call because an AsyncTask runs only once. Returns false
	 * without starting the task when there is nothing to upload, which the success callback uses
	 * as the signal to switch to downloading.
	 */
	public boolean postSportDataToService() {
		postTask = new SleepPostToServerAsynTask(mContext, handlerPostToServer);
		List<SleepPostData> list = getSleepDataFromDB();
		if (list != null && list.size() > 0) {
			// The batch goes in as the first vararg, and the task reads only params[0].
			postTask.execute(list,null);
		} else {
			return false;
		}
		return true;
	}


	SleepGetFromServerAsynTask getFromServerAsynTask;
	/**
	 * The request window runs from the stored last-update time to now. Both ends are formatted in
	 * UTC as yyyy-MM-dd+HH:mm:ss, and the literal "1" is sent as the third argument.
	 */
	public void updateDateFromService() {
		long lastUpdateTime = SharedPreferencesUtils.getSharedlongData(mContext, "sleepLastUpdateTime");

		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
		mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date();
		String timeEnd = mDateFormat.format(new Date(date.getTime()));
		String timeBegin = mDateFormat.format(new Date(lastUpdateTime));
		getFromServerAsynTask = new SleepGetFromServerAsynTask(mContext, handler1);
		getFromServerAsynTask.execute(timeBegin,timeEnd,1+"");
	}

	SleepGetFromServerAsynTask.SleepGetResultHandler handler1 = new SleepGetFromServerAsynTask.SleepGetResultHandler() {
		@Override
		public void handleSuccess(List<SleepGetData> getList) {
			LogUtils.i(TAG, "handleSuccess111");
			if (getList == null || getList.size() == 0) {
				LogUtils.i(TAG, "handleSuccessEND333");
				postMessage(1);
			} else {
				insertSleepDataFromHttp(getList);
				// The occurtime of the last record is taken as the newest one received. For
				// example, if it converts to T ms, T + 60000 is stored, so the next request starts
				// one minute later. The method then calls itself until the server answers with no
				// records.
				String timeEnd = getList.get(getList.size()-1).getoccurtime();
				long time = DataSyncUtil.convertServiceTypeToMill(timeEnd);
				SharedPreferencesUtils.setSharedlongData(mContext, "sleepLastUpdateTime", time+1000*60);
				updateDateFromService();
			}
			return;
		}

		@Override
		public void handleServerError(String info) {
			LogUtils.i(TAG, "handleServerError111");
			postMessage(2);
		}

		@Override
		public void handleError() {
			LogUtils.i(TAG, "handleError111");
			postMessage(2);
		}
	};

	/**
	 * Only unfinished tasks are cancelled. A cancelled task skips its result callback, so no
	 * message reaches the handler.
	 */
	public void cancelTask() {
		if (postTask != null && postTask.getStatus() != AsyncTask.Status.FINISHED) {
			postTask.cancel(true);
		}

		if (getFromServerAsynTask != null && getFromServerAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
			getFromServerAsynTask.cancel(true);
		}
	}

	private SleepPostToServerAsynTask.SleepCommitResultHandler handlerPostToServer = new SleepPostToServerAsynTask.SleepCommitResultHandler() {
		@Override
		public void handleSuccess() {
			// Flags must be updated before the next query, or the same rows would be read and
			// posted again.
			updatePostDataFlg();
			boolean isUnSync = postSportDataToService();
			if (!isUnSync) {
				LogUtils.i(TAG, "全部上传完");
				updateDateFromService();
			}
		}

		@Override
		public void handleServerError(String info) {
			postMessage(2);
		}

		@Override
		public void handleError() {
			postMessage(2);
		}
	};
}
