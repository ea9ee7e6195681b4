/*
 * Keeps a Baidu location client running as a sticky background service, filters each fix it
 * reports, and stores accepted points as path records through BaiduMapSeviceHelp. It also uploads
 * the user's position once each time the static inNeedUpdateAddress flag is set. GPS provider
 * changes come in through a broadcast receiver, which stops or restarts the client and logs when
 * GPS was off. A repeating runnable restarts the client while an upload is pending. Status text
 * goes to the static baiduServiceHandler as message 123.
 */
package com.huawei.colorband.af500.maps.mapservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.LoginUpdateDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.serverAsynTask.GPS.Gps;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.MyNotification;
import com.huawei.colorband.af500.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper reports GPS state changes back through the onCheckGpsStatusListener methods; onCreate
 * registers this instance with the helper's static setter.
 */
public class BaiduMapService extends Service implements BaiduMapSeviceHelp.onCheckGpsStatusListener {
	private static final String TAG = "BaiduMapService";
	public static Handler mHandler;

	LocationClient mLocClient;
	boolean DEBUG = false;
	/**
	 * Delay in ms between runs of the repeating runnable after its first 7000 ms delay.
	 */
	int spanTime = 7000;

	public MyLocationListener myListener = new MyLocationListener();
	private MapDateUril mapDateUril;
	private int firstRecode;
	public long GPS_turn_off_time;
	public long GPS_turn_on_time;
	private boolean isReset = false;
	private List<PathRouter> listPathRouters = new ArrayList<>();
	/**
	 * Filled by each accepted fix, then replaced by a new instance so a stored record is not
	 * changed by the next fix.
	 */
	PathRouter tempPathRouter = new PathRouter();

	@Override
	public void onCreate() {
		if (DEBUG) {
			LogUtils.i(TAG, "[BAIDU_SERVICE] onCreate");
		}
		super.onCreate();
		// Setting the static flag back to true means the first accepted fix of this service run
		// triggers an upload.
		inNeedUpdateAddress = true;
		userid = XUserManage.getUserId();

		mapDateUril = new MapDateUril();
		mapDateUril.getContext(BaiduMapService.this);
		// The client must exist and have its listener registered before startLocationService
		// applies the options and starts it.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		startLocationService();
		// Listens for location provider changes; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
		registerReceiver(mReceiver, filter); 
		BaiduMapSeviceHelp.setOnCheckGpsStatusListener(this);
	}

	/**
	 * 是否需要上传当前位置 ; 用于更新地址
	 */
	private static boolean inNeedUpdateAddress = true;

	/**
	 * Setting true makes the next accepted fix upload the position, and makes the runnable call
	 * restartLocationService on each tick.
	 */
	public static void updateMyAddress(boolean isNeedUpdate) {
		inNeedUpdateAddress = isNeedUpdate;
	}

	public static Handler baiduServiceHandler;

	public static void setBaiduServiceHandler(Handler baiduServiceHandler) {
		BaiduMapService.baiduServiceHandler = baiduServiceHandler;
	}

	/**
	 * Status text is dropped when no handler has been set; otherwise it is posted with what = 123.
	 */
	private void setndHandler(String msg) {
		if (baiduServiceHandler != null) {
			baiduServiceHandler.obtainMessage(123, msg).sendToTarget();
		}
	}

	/**
	 * 设定定位参数
	 */
	private void setLocationClicentOption() {
		LocationClientOption option = new LocationClientOption();

		// High accuracy only while path recording is enabled, battery saving otherwise; both use
		// gcj02 coordinates and a 6000 ms scan span.
		if (XUserManage.isNeedMapPath(BaiduMapService.this)) {
			option.setLocationMode(LocationMode.Hight_Accuracy);//设置较高精度
		} else {
			option.setLocationMode(LocationMode.Battery_Saving);
		}
		option.setIsNeedAddress(true);
		option.setCoorType("gcj02");
		option.setScanSpan(6000);//自定义时间间隔
		// 这边传递的是由内部定义的每隔多久 请求一次定位,6s这种
		mLocClient.setLocOption(option);
	}

	private void startLocationService() {
		setLocationClicentOption();
		mLocClient.start();

		// The client has already been started above; this block only runs while an upload is
		// pending.
		if (mLocClient != null && inNeedUpdateAddress) {
			if (DEBUG) {
				LogUtils.d("mLocClient", "百度地图定位启动-------");
			}
			setndHandler("百度地图定位启动");
			mLocClient.requestLocation();
			
			// With GPS on, any open off period is closed and the runnable is first scheduled 7000
			// ms later; this is the only place it is first posted.
			if (MapServiceUtil.isGPSOpen(BaiduMapService.this)) {
				checkGpsWhenOn();
				handler.postDelayed(runnable, 1000 * 7);
			} else {
				if (DEBUG) {
					LogUtils.d("mLocClient", "GPS未打开，关闭百度定位");
				}
				setndHandler("GPS未打开，关闭百度定位");
				if (XUserManage.isNeedMapPath(BaiduMapService.this)) {// 是否启用地理位置记录
					MyNotification.getInstance(BaiduMapService.this).showGPSNotification();
				}
				// With GPS off, the client is stopped and an off-start time is stored, which
				// checkGpsWhenOn later pairs with an off-end time.
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
				// 插入关闭开启时间
				Gps gps = new Gps();
				gps.setOffstart(DataSyncUtil.getCurrentTimeMillis());
				DBManager.getInStance().insertGPSOnOffTime(gps);
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		public void onReceivePoi(BDLocation location) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double mMylatiBiDu = location.getLatitude();
				double mMylongBiDu = location.getLongitude();
				if (DEBUG) {
					LogUtils.d("BaiduMapService", "定位数据(" + mMylatiBiDu + "," + mMylongBiDu + ")" + location.getLocType());
				}
				// Because && binds tighter than ||, a fix is rejected when either coordinate lies
				// strictly between -1 and 1; e.g. (0.5, 113.9) is rejected because of its
				// latitude.
				if (location.getLatitude() < 1 && location.getLatitude() > -1 || location.getLongitude() < 1
						&& location.getLongitude() > -1) {
					setndHandler("百度水货,错误编号：" + location.getLocType());
					if(DEBUG){
					LogUtils.d("BaiduMapService", "百度水货,错误编号：" + location.getLocType());
					ToastUtils.makeTextShow(BaiduMapService.this, "百度水货,错误编号：" + location.getLocType(), Toast.LENGTH_SHORT);
					}
				} else if (location.getLocType() == 61 || location.getLocType() == 161) {
					// The last position is saved whether or not path recording is on.
					XUserManage.saveLatitude(BaiduMapService.this, mMylatiBiDu + "");// 存储纬度信息
					XUserManage.saveLongitude(BaiduMapService.this, mMylongBiDu + "");// 存储经度
					if (location.hasRadius() && XUserManage.isNeedMapPath(BaiduMapService.this)) {
						// The helper classifies the fix by radius and position; the branches below
						// handle return codes 101, 102, 103 and 0.
						int isExceptionData = BaiduMapSeviceHelp.isExceptionData((int) location.getRadius(), mMylatiBiDu, mMylongBiDu);
						if (isExceptionData == 101) {
							setndHandler("数值有效 = 定位类型 " + location.getLocType() + "--" + location.getRadius() + "定位数据("
									+ mMylatiBiDu + "," + mMylongBiDu + ")");
							if (location.hasAddr()) {
								AddsStr = location.getAddrStr();
								// A fix inside latitude 22.667–22.671 and longitude
								// 113.896–113.911 gets a fixed label in place of the SDK address.
								if (mMylatiBiDu > 22.667 && mMylatiBiDu < 22.671 && mMylongBiDu < 113.911
										&& mMylongBiDu > 113.896) {
									AddsStr = "示例园区";
								}
							} else {
								AddsStr = getString(R.string.unknow_place);
							}
							tempPathRouter.setUtctime(DataSyncUtil.getCurrentTimeMillis());
							tempPathRouter.setlatitude(mMylatiBiDu);
							tempPathRouter.setlongitude(mMylongBiDu);
							tempPathRouter.setaddress(AddsStr);
							int acc = (int) location.getRadius();
							// The helper decides whether the point is stored; a false result is
							// reported as the point being too close.
							boolean isInsert = BaiduMapSeviceHelp
									.insertToDB(tempPathRouter, acc, location.getLocType());
							if (isInsert) {
								setndHandler("在精度高取值有效，记录");
							} else {
								setndHandler("在精度高数值无效，距离太近");
							}
							tempPathRouter = new PathRouter();// 为下一次的定位记录提供一个新的实体空间
							ToastUtils.makeTextShow(BaiduMapService.this, "定位数据(" + mMylatiBiDu + "," + mMylongBiDu
									+ ")定位到一次,(61-GPS 、161-network .66-offLine)编号" + location.getLocType(),
									Toast.LENGTH_LONG);
						} else if (isExceptionData == 102) {
							if (location.hasAddr()) {
								AddsStr = location.getAddrStr();
								if (mMylatiBiDu > 22.667 && mMylatiBiDu < 22.671 && mMylongBiDu < 113.911
										&& mMylongBiDu > 113.896) {
									AddsStr = "示例园区";
								}
							} else {
								AddsStr = getString(R.string.unknow_place);
							}
							setndHandler("精度超标 =定位类型 " + location.getLocType() + location.getRadius() + "定位数据("
									+ mMylatiBiDu + "," + mMylongBiDu + ")");

							// Code 102 is not stored directly; the helper buffers it, and once its
							// conditions are met it calls gps_working_to_lose with the collected
							// lists.
							BaiduMapSeviceHelp.collectTenDataAfterLostGPS(mMylatiBiDu, mMylongBiDu, AddsStr,
									(int) location.getRadius(), location.getLocType());
						} else if (isExceptionData == 103) {
							setndHandler("距离太近 =定位类型 " + location.getLocType() + "--" + location.getRadius() + "定位数据("
									+ mMylatiBiDu + "," + mMylongBiDu + ")距离太近");
						} else if (isExceptionData == 0) {
							setndHandler("正在处于判断阶段，不做任何处理");
						}

					}
					ToastUtils.makeTextShow(BaiduMapService.this, "定位数据(" + mMylatiBiDu + "," + mMylongBiDu + ")"
							+ location.getLocType(), Toast.LENGTH_SHORT);
					
					if (inNeedUpdateAddress) {
						if (DEBUG) {
							LogUtils.e("BaiduMapService", "准备提交个人位置信息");
						}
						// The flag is cleared before the task runs, so later fixes do not upload
						// again until updateMyAddress or reSetParam sets it.
						inNeedUpdateAddress = false;
						if (task == null) {
							task = new UpdatePosAsyncTask();
						}
						// A new AsyncTask instance is built for each upload, since one instance
						// can execute only once; any earlier task is cancelled first.
						task.cancel(true);
						task = new UpdatePosAsyncTask();
						// Arguments go to LoginUpdateDao.mapperJson in this order: "3", user id,
						// latitude, longitude.
						task.execute("3", userid, mMylatiBiDu + "", mMylongBiDu + "");
					} else {
						// With no upload pending and path recording off, the client stops after
						// this fix.
						if (!XUserManage.isNeedMapPath(BaiduMapService.this)) {
							stopLocationService();
						}
					}
				} else {
					if (DEBUG) {
						LogUtils.e("BaiduMapService", "百度水货,错误编号：" + location.getLocType());
						ToastUtils.makeTextShow(BaiduMapService.this, "百度水货,错误编号：" + location.getLocType(),
								Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

// 监听精度切换到粗度
	@Override
	public void gps_working_to_lose(List<Double> latList, List<Double> longList, List<String> addrList,
			List<Integer> acctList, List<Integer> typeList) {
		if (DEBUG) {
			LogUtils.d(TAG, "------------满足十个回调丢失--------------");
		}
		setndHandler("满足十个回调丢失");
		// Each pair (i, j) with equal latitude and longitude overwrites the indices, and break
		// only leaves the inner loop, so the last matching i is kept; e.g. matches at (1,4) then
		// (3,6) keep 3 and 6.
		int potin_1 = 0;
		int potin_2 = 0;
		for (int i = 0; i < latList.size(); i++) {
			if (DEBUG) {
				LogUtils.d(TAG, latList.get(i) + "" + "---" + longList.get(i) + "");
			}
			for (int j = i + 1; j < latList.size(); j++) {
				if (DEBUG) {
					LogUtils.d(TAG, latList.get(i) + "" + "++++" + latList.get(j) + "");
				}
				if (latList.get(i).equals(latList.get(j)) && longList.get(i).equals(longList.get(j))) {
					potin_1 = i;
					potin_2 = j;
					break;
				}
			}
		}
		// The point at the first index of the chosen pair is stored, with its own accuracy and
		// type; if no pair matches, nothing is stored.
		if (potin_1 != 0 && potin_2 != 0) {
			PathRouter tem = new PathRouter();
			tem.setUtctime(DataSyncUtil.getCurrentTimeMillis());
			tem.setlatitude(latList.get(potin_1));
			tem.setlongitude(longList.get(potin_1));
			tem.setaddress(addrList.get(potin_1));
			boolean isTrue = BaiduMapSeviceHelp.insertToDB(tem, acctList.get(potin_1), typeList.get(potin_1));
			if (isTrue) {
				setndHandler("满足十个回调,进行数据保存");
			} else {
				setndHandler("不满足条件,不进行保存");
			}
		}
	}

	@Override
	public void gps_working_to_close() {

	}

	// 监听:从精度丢失到定位正常
	@Override
	public void gps_lose_to_rework() {
		// Stopping first leaves the client in the stopped state, which restartLocationService
		// needs before it will start it again.
		setndHandler("从精度丢失到定位正常，准备重启GPS");
		stopLocationService();// 关闭GPS
		restartLocationService();// 开启GPS
	}

	@Override
	public void gps_lose_to_close() {

	}

	private void reSetParam() {
		// Used by the receiver so a provider change leads to another position upload.
		inNeedUpdateAddress = true;
	}

	private void stopLocationService() {
		mLocClient.stop();
		// The listener is removed here, so any restart must register it again.
		mLocClient.unRegisterLocationListener(myListener);
	}

	private void restartLocationService() {
		// Nothing happens if the client is already running or GPS is off; in that case the client
		// stays stopped.
		if (mLocClient != null && !mLocClient.isStarted()) {
			if (MapServiceUtil.isGPSOpen(BaiduMapService.this)) {
				if (DEBUG) {
					LogUtils.d(TAG, "执行restart 准备重启定位");
				}
				setndHandler("执行restart 准备重启定位");
				mLocClient.requestLocation();
				mLocClient.registerLocationListener(myListener);// 回调
				// Options are applied again before start, so the accuracy mode follows the current
				// path-recording setting.
				setLocationClicentOption();
				mLocClient.start();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(DEBUG){
		LogUtils.i(TAG, "[BAIDU_SERVICE] onStart");
		}
		super.onStart(intent, startId);
	}

	
	@Override
	public void onDestroy() {
		if (DEBUG) {
			Log.i(TAG, "[BAIDU_SERVICE] onDestroy");

		}
		// Pending upload is cancelled and the temporary path saved before the client stops, then
		// the receiver and the runnable are removed.
		cancelTask();
		mapDateUril.saveTempPath();
		stopLocationService();// 关闭GPS
		unregisterReceiver(mReceiver);
		handler.removeCallbacks(runnable);

		MyNotification.getInstance(BaiduMapService.this).killMyNotification();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (DEBUG) {
			Log.i(TAG, "[SERVICE] onBind");

		}
		// Started only; binding returns no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	UpdatePosAsyncTask task = new UpdatePosAsyncTask();
	private String userid = null;

	private class UpdatePosAsyncTask extends AsyncTask<String, Void, UserJson> {
		@Override
		protected UserJson doInBackground(String... params) {
			LoginUpdateDao testDao = new LoginUpdateDao(BaiduMapService.this);
			// The string arguments from execute are passed to the DAO unchanged.
			return testDao.mapperJson(params);
		}

		// 异步任务完成后在UI线程调用
		@Override
		protected void onPostExecute(UserJson value) {
			super.onPostExecute(value);
			// The result is only logged in debug mode; a null value counts as a failed upload.
			if (value != null) {
				if (Urls.isResultSuccess(value.getRetcode())) {
					if (DEBUG) {
						LogUtils.i(TAG, "上传地址成功。");
					}
				}

			} else {
				if (DEBUG) {
					LogUtils.i(TAG, "上传地址失败。");
				}
			}
		}
	}

	public void cancelTask() {
		// Only a task that has not finished is cancelled.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (XUserManage.isNeedMapPath(BaiduMapService.this)) {
				// The result is not used here.
				MapServiceUtil.isGPSOpen(BaiduMapService.this);
			}
			if (inNeedUpdateAddress) {
				restartLocationService();
			}
			// Re-posts itself every spanTime ms until onDestroy removes it.
			handler.postDelayed(this, spanTime);
		}
	};
	/**
	 * Default address text, overwritten before each path point is stored.
	 */
	String AddsStr = "未定位到具体地址";

/**
 * 监听GPS开关变化
 */ 
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Provider changes are ignored unless path recording is enabled.
			if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)&& XUserManage.isNeedMapPath(BaiduMapService.this)) {
				reSetParam();
				boolean isOpen = MapServiceUtil.isGPSOpen(BaiduMapService.this);
				// On GPS on, the notice is cleared, the client restarted, and the off period
				// closed by checkGpsWhenOn.
				if (isOpen) {// GPS是否已打开
					MyNotification.getInstance(BaiduMapService.this).cancelGPSNotification();// 取消GPS关闭提示
					restartLocationService();// 开启百度定位，并开启回调功能
					checkGpsWhenOn();
					setndHandler("检测到GPS开启");
				} else {
					if (XUserManage.isNeedMapPath(BaiduMapService.this)) {
					MyNotification.getInstance(BaiduMapService.this).showGPSNotification();
					}// GPS关闭提示
					// The off-start time is stored before stopping; any exception from stopping is
					// logged and ignored.
					try {
						Gps gps = new Gps();
						gps.setOffstart(DataSyncUtil.getCurrentTimeMillis());
						DBManager.getInStance().insertGPSOnOffTime(gps);
						stopLocationService();// 关闭百度定位
						if (DEBUG) {
							LogUtils.d(TAG, "BroadcastReceiver 检测到GPS关闭,停止定位");
						}
						setndHandler("检测到GPS关闭,停止定位");
					} catch (Exception e) {
						LogUtils.e(TAG, "mLocClient can't stop before start!but Nothing effect");
					}
				}
			}
		}
	};

	/**
	 * GPS开启时记录关闭时段，关闭时间足够长则保存
	 */
	private void checkGpsWhenOn() {
		Gps gps = new Gps();
		// An off-end record is stored, then the combined on/off record is read back; a null result
		// clears the on/off rows.
		gps.setOffend(DataSyncUtil.getCurrentTimeMillis());
		DBManager.getInStance().insertGPSOnOffTime(gps);
		Gps gps_tagert = DBManager.getInStance().queryGpsOnOff();
		if (gps_tagert == null) {
			DBManager.getInStance().deleteGpsOnOff();
		} else {
			// Integer division gives whole 5-minute units; e.g. 12 minutes = 720000 ms →
			// 720000/1000/60/5 = 2, which passes, while 9 minutes gives 1 and is not stored.
			long GPS_off_time = (gps_tagert.getOffend() - gps_tagert.getOffstart()) / 1000 / 60 / 5;// 以5分钟为单位
			LogUtils.d("BaiduMapService", "GPS_off_time==" + GPS_off_time);
			if (GPS_off_time > 1) {
				// When isSameInfo("GPS_OFF") returns true, the rows are only deleted; otherwise
				// the off period is saved first, then the rows are deleted.
				if (MapDateUril.isSameInfo("GPS_OFF")) {
					DBManager.getInStance().deleteGpsOnOff();
				} else {
					DBManager.getInStance().insertGPS(gps_tagert);
					DBManager.getInStance().deleteGpsOnOff();
				}
			}
		}
	}
}
