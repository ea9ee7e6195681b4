/*
 * Syncs per-minute sport records between the local database and the server. Uploads run in batches
 * of up to 200 rows. Each successful batch flags its rows and starts the next, and once none
 * remain, downloading begins. Downloads run from the stored sportLastUpdateTime to now, store the
 * records and advance that time, repeating until the server returns none. Outcomes reach the
 * caller's Handler as a what = 0 message whose obj is 1 when downloading ends and 2 on any upload
 * or download failure.
 */
package com.huawei.colorband.af500.db.sport;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SportDataServicerSync {


	private static final String TAG = "SportDataServicerSync";
	Context mContext;
	Handler mHandler;
	SportPostToServerAsynTask postTask;
	SportGetFromServerAsynTask getFromServerAsynTask;
	/**
	 * The batch most recently read for upload; updatePostDataFlg flags exactly these rows when the
	 * post succeeds.
	 */
	ArrayList<SportDataMin> dataDbForPost = null;
	public SportDataServicerSync(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	static final private int NUM_OF_ONCE_POST = 200;
	
	/**
	 * Returns false without starting a task when nothing is pending; the upload success callback
	 * uses that to switch to downloading.
	 */
	public boolean postSportDataToService() {

		postTask = new SportPostToServerAsynTask(mContext, handlerPostToServer);
		List<SptPostData> dataForPost = this.getSportDataFromDB();
		if (dataForPost != null && dataForPost.size() > 0) {
			postTask.execute(dataForPost, null);
		} else {
			return false;
		}
		return true;
	}

	
	//测试用
	public boolean postSportDataToService(String userId) {

		postTask = new SportPostToServerAsynTask(mContext, handlerPostToServer);
		List<SptPostData> dataForPost = new ArrayList<SptPostData>();
		SptPostData data = new SptPostData();
		data.setStep("2");
		data.setCalories("1");
		data.setDistance("2");
		data.setDatetime("2014-05-28 08:30:33");
		data.setUserid(userId);
		dataForPost.add(data);
		if (dataForPost != null && dataForPost.size() > 0) {
			postTask.execute(dataForPost, null);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Expects yyyyMMdd text; the day's 00:00:00 and 23:59:59 user times are converted to UTC as
	 * bounds, and results are stored with no Handler message.
	 */
	public boolean getSportDataFromServiceByDate(String date) {
		
		String s = date.substring(0, 4);
		String s1 = date.substring(4, 6);
		String s2 = date.substring(6);
		String s3 = s + "-" + s1 + "-" + s2;
		String time1 = s3 + "+00:00:00";
		time1 = DataSyncUtil.convertUserToUTC(time1, "yyyy-MM-dd+HH:mm:ss");
		s3 = s3 + "+23:59:59";
		 s3 = DataSyncUtil.convertUserToUTC(s3, "yyyy-MM-dd+HH:mm:ss");
		getFromServerAsynTask = new SportGetFromServerAsynTask(mContext,
				handlergetFromService);
		String startTm = time1;
		String endTm = s3;
		String device = "1";
		getFromServerAsynTask.execute(startTm, endTm, device);
		return true;
	}
	
	private SportGetFromServerAsynTask.SptGetResultHandler handlergetFromService = new SportGetFromServerAsynTask.SptGetResultHandler() {

		@Override
		public void handleError() {
			LogUtils.i(TAG, "handleError");
		}

		@Override
		public void handleServerError(String error) {

			LogUtils.i(TAG, "handleServerError");
		}

		@Override
		public void handleSuccess(List<SptGetData> data) {
			LogUtils.i(TAG, "handleSuccess");
			if (data == null || data.size() == 0) {
				return;
			}
			insertSportDataFromHttp(data);
		}
	};

	/**
	 * Each successful non-empty page calls this again, so the loop stops only on an empty result
	 * or a failure.
	 */
	public void updateDateFromService() {
		long sharedData = SharedPreferencesUtils.getSharedlongData(mContext,
				"sportLastUpdateTime");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
		sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date2 = new Date();
		String time2Last = sDateFormat.format(new java.util.Date(date2.getTime()));
		String time1Last = sDateFormat.format(new java.util.Date(sharedData));
		getFromServerAsynTask = new SportGetFromServerAsynTask(mContext,
				handler1);
		String startTm = time1Last;
		String endTm = time2Last;
		String device = "1";
		getFromServerAsynTask.execute(startTm, endTm, device);
	}

	SportGetFromServerAsynTask.SptGetResultHandler handler1 = new SportGetFromServerAsynTask.SptGetResultHandler() {

		@Override
		public void handleError() {
			LogUtils.i(TAG, "handleError111");
			postMessage(2);
		}

		@Override
		public void handleServerError(String error) {

			LogUtils.i(TAG, "handleServerError111");
			postMessage(2);
		}

		@Override
		public void handleSuccess(List<SptGetData> data) {
			LogUtils.i(TAG, "handleSuccess111");
			if (data == null || data.size() == 0) {
				LogUtils.i(TAG, "handleSuccessEND333");
				postMessage(1);
				return;
			}
			insertSportDataFromHttp(data);
			// Treats the last returned record as the newest; its time plus one minute becomes the
			// next start, so it is not fetched again.
			String time2 = data.get(data.size() - 1).getDatetime();

			long timeLong = DataSyncUtil.convertServiceTypeToMill(time2)
					+ 60000L;
			SharedPreferencesUtils.setSharedlongData(mContext, "sportLastUpdateTime",timeLong );
			updateDateFromService();
		}
	};
	private void postMessage(int success) {
		if (mHandler != null) {
			Message msgStab = new Message();
			msgStab.what = 0;
			msgStab.obj = success;
			mHandler.sendMessage(msgStab);

		}
	}

	/**
	 * Must follow getSportDataFromDB, which fills dataDbForPost; each row is flagged by its mTime.
	 */
	private void updatePostDataFlg() {
		int size = dataDbForPost.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				DBManager.getInStance().updateFlagForSport(
						dataDbForPost.get(i).mTime);
			}
		}
	}

	/**
	 * 获取要上传的数据
	 */
	private List<SptPostData> getSportDataFromDB() {

		// Stored in the field so the success callback flags the same rows; null or empty results
		// return null.
		dataDbForPost = DBManager.getInStance()
				.querySportDatabyUpdate(0, NUM_OF_ONCE_POST);
		
		if (dataDbForPost == null) {
			return null;
		} else {
			int size = dataDbForPost.size();
			if (size == 0) {
				return null;
			}

			ArrayList<SptPostData> data = new ArrayList<SptPostData>();

			SptPostData temPostData;
			for (int i = 0; i < size; i++) {
				temPostData = new SptPostData();
				temPostData.setCalories(dataDbForPost.get(i).mCal + "");
				temPostData.setDatetime(DataSyncUtil
						.convertTimeToServiceType(dataDbForPost.get(i).mTime));
				temPostData.setDistance(dataDbForPost.get(i).mDistance + "");
				temPostData.setStep(dataDbForPost.get(i).mStep + "");
				temPostData.setUserid(XUserManage.getUserId());
				data.add(temPostData);
			}

			return data;
		}
	}

	private SportPostToServerAsynTask.SptCommitResultHandler handlerPostToServer = new SportPostToServerAsynTask.SptCommitResultHandler() {

		@Override
		public void handleError() {
			postMessage(2);
		}

		@Override
		public void handleServerError(String error) {
			postMessage(2);
		}

		@Override
		public void handleSuccess() {

			// Flags this batch, then tries the next; when no batch is left, the download phase
			// starts.
			updatePostDataFlg();

			if (!postSportDataToService()) {
				LogUtils.i(TAG, "全部上传完");
				updateDateFromService();
			}

		}
	};

	/**
	 * Rows with unparsable numbers are logged and skipped; kept rows get mUpdate = 1 and are
	 * inserted with 2, bounded by the first and last kept times.
	 */
	private void insertSportDataFromHttp(List<SptGetData> data) {
		if (data == null) {
			return;
		}
		int size = data.size();
		if (size == 0) {
			return;
		}
		ArrayList<SportDataMin> sportDataMins = new ArrayList<SportDataMin>();
		for (int i = 0; i < size; i++) {
			SportDataMin dataMin = new SportDataMin();
			try {
				dataMin.mCal = Float.parseFloat(data.get(i).getCalories());
				dataMin.mDistance = Float
						.parseFloat(data.get(i).getDistance());
				dataMin.mStep = Integer.parseInt(data.get(i).getStep());
			} catch (Exception e) {
				LogUtils.e(TAG, e.toString());
				continue;
			}
			dataMin.mTime = DataSyncUtil.convertServiceTypeToMill(data.get(i)
					.getDatetime());
			dataMin.mUpdate = 1;
			sportDataMins.add(dataMin);
		}
		if (sportDataMins.isEmpty()) {
			return;
		}
		//插入数据库
		DBManager.getInStance().InsertSportDateFromNetOrDevice(2, sportDataMins.get(0).mTime,sportDataMins.get(sportDataMins.size()-1).mTime,sportDataMins);
		
	}

	/**
	 * 存库
	 */
	public static void insertSportDataFromDevice(ArrayList<SportDataMin> data) {

		if (data == null) {
			return;
		}
		int size = data.size();
		LogUtils.e(TAG, "数据插入, size = " + size);
		if (size == 0) {
			return;
		}
		UserInfo infor = DBManager.getInStance().queryPersonalInformation();

		int height = 0, weight = 0;
		try {
			height = Integer.parseInt(infor.getHeight());
			weight = Integer.parseInt(infor.getWeight());
		} catch (Exception e) { 
			e.printStackTrace();
		}
		if (height==0) {
			height = 50;
		}
		if (weight==0) {
			weight = 30;
		}
		SportDataMin temp;
		for (int i = 0; i < size; i++) {
			data.get(i).mUpdate = 0;
			temp =  SportDataMin.calSportData(data.get(i).mStep, 60000, height, weight);
			data.get(i).mCal = temp.mCal;
			data.get(i).mDistance = temp.mDistance;

		}
		DBManager.getInStance().InsertSportDateFromNetOrDevice(1, data.get(0).mTime,data.get(data.size()-1).mTime,data);
		
	}
	
	/**
	 * 取消，同步表示
	 */
	public void cancelTask() {
		if (postTask != null) {
			if (postTask.getStatus() != AsyncTask.Status.FINISHED) {
				postTask.cancel(true);
			}
		}
		if (getFromServerAsynTask != null) {
			if (getFromServerAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
				getFromServerAsynTask.cancel(true);
			}
		}
	}

}
