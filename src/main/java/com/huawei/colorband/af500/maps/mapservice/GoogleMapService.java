/*
 * Background service that takes location fixes through the Play Services LocationClient, saves
 * them, and turns them into path points, changing how often it polls from an estimated speed.
 * onCreate connects the client, onConnected asks for updates, and onLocationChanged uses one fix
 * and then stops the client. A repeating runnable reconnects the client on a period set by
 * setSpanTime and timeOutCheck, with the PV flag telling it when the client is stopped. A
 * provider-change receiver resets that state and writes GPS off/on times, which checkGpsWhenOn
 * pairs into records of how long GPS was off.
 */
package com.huawei.colorband.af500.maps.mapservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.LoginUpdateDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.maps.GoogleFitToChina;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.serverAsynTask.GPS.Gps;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.MyNotification;
import com.huawei.colorband.af500.utils.ToastUtils;

import java.util.Locale;

public class GoogleMapService extends Service implements LocationListener,
		ConnectionCallbacks, OnConnectionFailedListener {
	/**
	 * Static context, set only through getContext and passed to each GoogleGeocoderThread.
	 */
	public static Context mContext;
	private final static String TAG = "GoogleMapService";
	private final static LocationRequest REQUEST = LocationRequest.create() // 步骤1：创建请求
			.setInterval(5000) // 设置发送更新的间隔时间，单位：毫秒
			.setFastestInterval(16) // 设置发送最快更新间隔，单位：毫秒（60fps）
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // 设置优先级：精度最高
	private LocationManager mLocationManager;
	private LocationClient mLocationClient;
	private MapDateUril mapDateUril;
	/**
	 * Result of inserFirstPathPoint; only the value 100 starts a speed check in setSpanTime.
	 */
	private int firstRecode;
	String addr;
	String base_url = "http://maps.googleapis.com/maps/api/geocode/json";
	/**
	 * Runnable delays in milliseconds: 6000 at start, 80 * 1500 = 120000 when still, 40000 when
	 * walking, 20000 in traffic.
	 */
	private final int spanTheFirstTime = 6000;
	private final int spanTimeForStay = 80 * 1500;
	private final int spanTimeForWalk = 40 * 1000;
	private final int spanTimeForTraffic = 20 * 1000;
	private int spanTime = spanTheFirstTime;
	/**
	 * Streak counters, shown in toasts and zeroed when another speed band starts its own streak.
	 */
	private int spanStayCount = 0;
	private int spanWalkCount = 0;
	/**
	 * Each array holds a streak start in [0] (0 means no streak yet) and the latest reading in
	 * [1].
	 */
	private long[] timeForStay = new long[2];
	private long[] timeForWalk = new long[2];
	private long[] timeForTraffic = new long[2];
	private long[] timeForOutTime = new long[2];
	/**
	 * startLocationService connects only while this is true; the first fix clears it after the
	 * country check and the upload.
	 */
	private boolean isFirstTime = true;
	public long GPS_turn_off_time, GPS_turn_on_time;

	/**
	 * Shifted coordinates from GoogleFitToChina.transform, latitude in [0] and longitude in [1].
	 */
	double[] latlng;
	private String userid;

	/**
	 * Stores the handler in the static mHandler, as getHandle does.
	 */
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Created with the service, so the runnable it posts runs on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The client must exist before startLocationService, because that method does nothing when the
	 * client is null.
	 */
	@Override
	public void onCreate() {

		super.onCreate();

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(),
					(ConnectionCallbacks) this,
					(OnConnectionFailedListener) this);
		}

		userid = XUserManage.getUserId();
		startLocationService();
		mapDateUril = new MapDateUril();
		mapDateUril.getContext(this);

		/** 注册广播接收器，监听GPS开关状态 **/
		IntentFilter filter = new IntentFilter(
				LocationManager.PROVIDERS_CHANGED_ACTION);
		registerReceiver(mReceiver, filter);

		// The first timed check runs after 60 s; each run then schedules the next one spanTime
		// later.
		handler.postDelayed(runnable, 60000);
	}

	/**
	 * While isFirstTime is true, connects the client and, if GPS is on, settles any pending GPS
	 * off/on pair. Otherwise it shows the GPS notification, stops the client and stores the
	 * current time as the start of a GPS-off period.
	 */
	private void startLocationService() {

		if (mLocationClient != null && isFirstTime) {
			mLocationClient.connect();
			if (MapServiceUtil.isGPSOpen(this)) {
				checkGpsWhenOn();
			}
			Log.d("mLocClient", "Google地图定位启动ing");

		} else {

			if (mLocationClient != null) {

				MyNotification myNotification = MyNotification
						.getInstance(GoogleMapService.this);
				myNotification.showGPSNotification();
				stopLocationService();
				Gps gps = new Gps();
				gps.setOffstart(DataSyncUtil.getCurrentTimeMillis());
				DBManager.getInStance().insertGPSOnOffTime(gps);
				Log.d("mLocClient", "GPS未打开，关闭Google定位");
			}

		}
	}

	/**
	 * Removes updates only while connected and ignores errors from disconnect, so it can run from
	 * any callback.
	 */
	private void stopLocationService() {

		LogUtils.d(TAG, "isConnecting=" + mLocationClient.isConnecting()
				+ " isconnected = " + mLocationClient.isConnected());
		if (mLocationClient != null && mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
		try {
			mLocationClient.disconnect();
		} catch (Exception e) {
		}
		// Marks the client as stopped, which lets the runnable reconnect it later.
		PV = true;
	}

	private boolean PV = false;

	/**
	 * Connects only when the client is neither connecting nor connected and GPS is on, so repeated
	 * calls do not start a second connect.
	 */
	private void restartLocationService() {
		if (mLocationClient != null && !mLocationClient.isConnecting()
				&& !mLocationClient.isConnected()
				&& MapServiceUtil.isGPSOpen(this)) {

			LogUtils.d(TAG, "执行restart 准备重启定位");
			PV = false;
			mLocationClient.connect();

		}

	}

	/**
	 * Handles one fix: saves the raw coordinates, builds a shifted, time-stamped PathRouter, and
	 * leaves address lookup to a worker thread. It then stops the client, so each connection gives
	 * one fix and the runnable decides when to connect again.
	 */
	@Override
	public void onLocationChanged(Location location) {

		if (location == null) {
			stopLocationService();
			ToastUtils.makeTextShow(this, "Location 等于 null", Toast.LENGTH_SHORT);
			return;
		}
		// Tells timeOutCheck that a fix arrived since its last run.
		locationFlag = true;
		double lat = location.getLatitude();
		double lng = location.getLongitude();

		// The stored coordinates are the raw ones, not the shifted latlng values.
		XUserManage
				.saveLatitude(this, new StringBuilder(String.valueOf(lat)).toString());
		XUserManage.saveLongitude(this,
				new StringBuilder(String.valueOf(lng)).toString());
		/** 进行定位数据偏移转换 **/
		latlng = GoogleFitToChina.transform(lat, lng);
		LogUtils.d(TAG,
				"转换后定位数据(" + latlng[0] + "," + latlng[1] + ")"
						+ location.getProvider());

		ToastUtils.makeTextShow(this, "定位到一次", Toast.LENGTH_SHORT);
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		PathRouter tempPathRouter = new PathRouter();
		tempPathRouter.setUtctime(DataSyncUtil.getCurrentTimeMillis());
		tempPathRouter.setlatitude(latlng[0]);
		tempPathRouter.setlongitude(latlng[1]);
		/** 开启线程获取当前所在地址 **/
		Thread thread = new Thread(new GoogleGeocoderThread(mContext, geocoder,
				tempPathRouter, new Handler() {
					// This handler is created on the callback thread, so path storage and speed
					// state are changed there and not on the worker thread; only what == 1 carries
					// a PathRouter.
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {

							PathRouter temp = (PathRouter) msg.obj;
							// isReset is true only after reSetParam and is cleared after this
							// first stored point.
							firstRecode = mapDateUril.inserFirstPathPoint(temp,
									isReset);
							mapDateUril.AddUtilTenData(temp);
							if (firstRecode == 100) {
								setSpanTime(temp);
							}
							isReset = false;
						}
					}
				}));

		thread.start();

		/** 首次定位发送地址到后台 **/
		if (isFirstTime) {
			isFirstTime = false;
			MapServiceUtil.handleCheckCountry(GoogleMapService.this, lat, lng);
			new UpdatePosAsyncTask().execute(new String[] { "3", userid,
					new StringBuilder(String.valueOf(lat)).toString(),
					new StringBuilder(String.valueOf(lng)).toString() });

		}
		stopLocationService();
	}

	/**
	 * Stopping sets PV, so the runnable retries the connection on a later run.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		stopLocationService();
		LogUtils.d(TAG, "onConnectionFailed=" + mLocationClient.isConnected());
	}

	/**
	 * Updates start only after connecting; onLocationChanged stops them again after the first fix.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		mLocationClient.requestLocationUpdates(REQUEST, this);
		LogUtils.d(TAG, "onConnected=" + mLocationClient.isConnected());

	}

	@Override
	public void onDisconnected() {

			stopLocationService();
		LogUtils.d(TAG,
				"onDisconnected=" + mLocationClient.isConnected());

	}

	/**
	 * Previous point and its time; 0 means there is none yet, so the next fix only seeds them.
	 */
	private double lat = 0, lng = 0;
	private long startTime = 0;
	private boolean isReset = false;

	/**
	 * Compares the new point with the stored one and picks a polling band from the speed. A band
	 * changes spanTime only when its streak helper reports the full streak, or right after start
	 * while spanTime is still 6000. The new point then becomes the stored point.
	 */
	private void setSpanTime(PathRouter tempPathRouter) {
		if (lat != 0 && lng != 0) {
			double distance = MapDateUril.DistanceOfTwoPoints(
					tempPathRouter.getlatitude(), tempPathRouter.getlongitude(),
					lat, lng);
			// The distance times 1000 over the elapsed milliseconds; for example, 50 over 20000 ms
			// gives 2.5, which falls in the walking band.
			double speed = distance * 1000
					/ (tempPathRouter.getUtctime() - startTime);

			// 小于1都算静止
			if (speed < 1) {
				spanStayCount++;
				ToastUtils.makeTextShow(this, "速度为=" + speed
						+ " 静止检测次数=" + spanStayCount, Toast.LENGTH_LONG);
				// 500 comes back only after more than 300 s of back-to-back still readings.
				if ( calculateStayTime() == 500 || spanTime == spanTheFirstTime) {
					spanTime = spanTimeForStay;
					ToastUtils.makeTextShow(this, "速度为=" + speed
							+ " 表示为静止，变换时间调整为=" + spanTime, Toast.LENGTH_LONG);
				}


			}
			// 小于8，都算步行
			else if (speed < 8) {

				spanWalkCount++;
				ToastUtils.makeTextShow(this, "速度为=" + speed + " 步行检测次数="
						+ spanWalkCount, Toast.LENGTH_LONG);

				if ( calculateWlakTime() == 120 || spanTime == spanTheFirstTime) {

					spanTime = spanTimeForWalk;
					ToastUtils.makeTextShow(this, "速度为=" + speed
							+ " 表示为步行，变换时间调整为=" + spanTime, Toast.LENGTH_LONG);
				}

			} else {


				if ( calculateTrafficTime() == 120|| spanTime == spanTheFirstTime) {
					spanTime = spanTimeForTraffic;
					ToastUtils.makeTextShow(this, "速度为=" + speed
							+ " 表示为交通，变换时间调整为=" + spanTime, Toast.LENGTH_LONG);
				}

			}

			LogUtils.d(TAG, "两次定位的距离与速度与时间 :distance=" + distance + " speed="
					+ speed + " spantime=" + spanTime);

		}

		lat = tempPathRouter.getlatitude();
		lng = tempPathRouter.getlongitude();
		startTime = tempPathRouter.getUtctime();

	}

	/**
	 * Called on any provider change: returns to the 6000 ms start period, sets PV so the runnable
	 * may reconnect, and clears the previous point.
	 */
	private void reSetParam() {
		spanTime = spanTheFirstTime;
		PV = true;
		isReset = true;
		lat = 0;
		lng = 0;
		startTime = 0;
	}

	/**
	 * 在GPS开启后，检查是否已有配对的GPS开关记录，若存在就需要对该GPS关闭到开启的时间进行记录
	 */
	private void checkGpsWhenOn() {

		LogUtils.d(TAG, "GPS 是开启的，检查是否存在配对关闭");
		Gps gps = new Gps();
		gps.setOffend(DataSyncUtil.getCurrentTimeMillis());
		DBManager.getInStance().insertGPSOnOffTime(gps);

		Gps gps_tagert = DBManager.getInStance().queryGpsOnOff();
		/*
		 * 如果数据表中并无有效开闭GPS的成对数据 则清理数据表，重新开始计数
		 */
		if (gps_tagert == null) {
			DBManager.getInStance().deleteGpsOnOff();
			LogUtils.d(TAG, "GPS 是开启的，未有成对数据对比,清楚记录");

		} else {
			/*
			 * 存在成对有效数据 则计算时间差，若达到10分钟则将其插入gps数据表中
			 */
			long GPS_off_time = ((gps_tagert.getOffend() - gps_tagert
					.getOffstart()) / 1000 / 60) / 5;

			LogUtils.d(TAG, "GPS_off_time==" + GPS_off_time);
			if (GPS_off_time > 1) {
				LogUtils.d(TAG, "关闭GPS时间超过10分钟，准备记录");
				/*
				 * analysis gps info before insert its start time
				 */
				if (MapDateUril.isSameInfo("GPS_OFF")) {
					LogUtils.d("TAG", "此GPS OFF记录无效，与上一条记录为同类型，不进行数据存储");
					DBManager.getInStance().deleteGpsOnOff();
					LogUtils.d("TAG", "临时表进行清除");
				} else {
					DBManager.getInStance().insertGPS(gps_tagert);
					DBManager.getInStance().deleteGpsOnOff();
					LogUtils.d("TAG", "临时表进行清除");
				}

			}

		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The receiver and the runnable are removed first, so no callback touches the client after it
	 * is set to null.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		handler.removeCallbacks(runnable);
		MyNotification myNotification = MyNotification
				.getInstance(GoogleMapService.this);
		myNotification.killMyNotification();
		// The client is torn down only when mLocationManager is set, which onCreate does.
		if (mLocationManager != null) {

			if (mLocationClient != null && mLocationClient.isConnected()) {
				mLocationClient.removeLocationUpdates(this);
			}
			mLocationClient.disconnect();
			mLocationClient.unregisterConnectionCallbacks(this);
			mLocationClient.unregisterConnectionFailedListener(this);
			
			mLocationClient = null;
			mLocationManager = null;

		}
		super.onDestroy();
	}

	/**
	 * 定时检查：GPS关闭时放慢检查间隔，超时无定位则停止定位，否则在需要时重启定位
	 */

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			LogUtils.e(TAG, "定时触发，当前定时时间为=" + spanTime + mLocationClient.isConnected());
			if(!MapServiceUtil.isGPSOpen(GoogleMapService.this))
				if ( spanTime!=spanTimeForStay ){
					spanTime = spanTimeForStay;
				}
			if (timeOutCheck() == 300) {
				stopLocationService();
			} else {
				if (PV && mLocationClient != null) {
					if (MapServiceUtil.isGPSOpen(GoogleMapService.this)
							&& !mLocationClient.isConnecting()
							&& !mLocationClient.isConnected()) {
						restartLocationService();
					}

				}
			}


			handler.postDelayed(this, spanTime);
		}
	};
	/**
	 * On each provider change, resets the polling state. When GPS is on, it clears the
	 * notification, reconnects and settles the off/on pair. When GPS is off, it shows the
	 * notification, stores the time GPS went off and stops the client.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 监听GPS等定位提供者的开关变化
			if (intent
					.getAction()
					.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				ToastUtils.makeTextShow(GoogleMapService.this, "检测到GPS开关", Toast.LENGTH_SHORT);
				reSetParam();
				if (MapServiceUtil.isGPSOpen(GoogleMapService.this)) {
					MyNotification myNotification = MyNotification
							.getInstance(GoogleMapService.this);
					myNotification.cancelGPSNotification();
					restartLocationService();
					checkGpsWhenOn();

				} else {

					MyNotification myNotification = MyNotification
							.getInstance(GoogleMapService.this);
					myNotification.showGPSNotification();
					try {
						Gps gps = new Gps();
						gps.setOffstart(DataSyncUtil.getCurrentTimeMillis());
						DBManager.getInStance().insertGPSOnOffTime(gps);

						stopLocationService();
						LogUtils.d(
								TAG,
								"BroadcastReceiver 检测到GPS关闭,停止定位");

					} catch (Exception e) {

						LogUtils.e(TAG,
								"mLocClient can't stop before start!but Nothing effect");

					}
				}
			}
		}
	};

	/** 自上次检查以来是否收到过定位数据 **/
	private boolean locationFlag = false;

	// 5分钟内若无任何定位数据则返回300，由调用方停止定位
	private int timeOutCheck() {

		if (locationFlag == false && timeForOutTime[0] == 0) {
			timeForOutTime[0] = DataSyncUtil.getCurrentTimeMillis();

		} else if (locationFlag == false) {

			timeForOutTime[1] = DataSyncUtil.getCurrentTimeMillis();

			if ((timeForOutTime[1] - timeForOutTime[0]) / 1000 > 300) {
				LogUtils.d(TAG, "5分钟内无任何定位数据");
				timeForOutTime[0] = 0;
				spanTime = spanTimeForStay;
				return 300;

			}

		}
		if (locationFlag == true) {
			timeForOutTime[0] = 0;
		}
		locationFlag = false;

		return 101;
	}

	/**
	 * Starts or checks the still streak and returns 500 after more than 300 s. Otherwise it clears
	 * the walk count and the walk and traffic streak starts, so only an unbroken run of still
	 * readings counts.
	 */
	private int calculateStayTime() {

		if (timeForStay[0] == 0) {
			timeForStay[0] = DataSyncUtil.getCurrentTimeMillis();

		} else {

			timeForStay[1] = DataSyncUtil.getCurrentTimeMillis();

			if ((timeForStay[1] - timeForStay[0]) / 1000 > 300) {
				timeForStay[0] = 0;

				return 500;
			}

		}
		spanWalkCount  = 0;
		timeForWalk[0] = 0;

		timeForTraffic[0] = 0;

		return 101;
	}

	/**
	 * Walking version of the streak check, with a 120 s limit and return value 120; on the other
	 * path it clears the still count and the still and traffic streak starts.
	 */
	private int calculateWlakTime() {

		if (timeForWalk[0] == 0) {
			timeForWalk[0] = DataSyncUtil.getCurrentTimeMillis();

		} else {

			timeForWalk[1] = DataSyncUtil.getCurrentTimeMillis();

			if ((timeForWalk[1] - timeForWalk[0]) / 1000 > 120) {
				timeForWalk[0] = 0;

				return 120;

			}

		}
		spanStayCount =0;
		timeForStay[0] = 0;

		timeForTraffic[0] = 0;

		return 101;
	}

	/**
	 * Traffic version of the streak check, with a 120 s limit; on the other path it clears both
	 * the still and walking counts and their streak starts.
	 */
	private int calculateTrafficTime() {

		if (timeForTraffic[0] == 0) {
			timeForTraffic[0] = DataSyncUtil.getCurrentTimeMillis();

		} else {

			timeForTraffic[1] = DataSyncUtil.getCurrentTimeMillis();

			if ((timeForTraffic[1] - timeForTraffic[0]) / 1000 > 120) {
				timeForTraffic[0] = 0;

				return 120;

			}

		}
		ToastUtils.makeTextShow(this, "速度满足交通要求，但需要等待满足2分钟同种状态",
				Toast.LENGTH_SHORT);

		spanWalkCount = 0;
		spanStayCount = 0;
		timeForStay[0] = 0;
		timeForWalk[0] = 0;
		return 101;
	}

	/**
	 * Sends the first fix through LoginUpdateDao off the main thread; onPostExecute logs success,
	 * shows the server's info text on failure, and logs a null result.
	 */
	private class UpdatePosAsyncTask extends AsyncTask<String, Void, UserJson> {

		@Override
		protected UserJson doInBackground(String... params) {
			LoginUpdateDao dao = new LoginUpdateDao(GoogleMapService.this);
			UserJson json = dao.mapperJson(params);
			return json;
		}

		@Override
		protected void onPostExecute(UserJson result) {
			super.onPostExecute(result);
			if (result != null) {
				if (Urls.isResultSuccess(result.getRetcode())) {
					// 上传位置成功!
					LogUtils.i(TAG, "上传地址成功。");
				} else {

					ToastUtils.makeTextShow(GoogleMapService.this, result.getInfo(),
							Toast.LENGTH_LONG);
				}
			} else {
				LogUtils.i(TAG, "上传地址失败。");
			}
		}
	}

	/**
	 * Assigned by both setHandler and getHandle.
	 */
	public static Handler mHandler;

	public static void getHandle(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Must be called before a fix arrives, since the geocoder thread receives this context.
	 */
	public static void getContext(Context context) {
		mContext = context;
	}

}
