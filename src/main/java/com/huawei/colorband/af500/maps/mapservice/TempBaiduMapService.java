/*
 * Runs as a sticky background service that takes location fixes from the Baidu location client,
 * records them as path points, and adapts how often it samples to the user's speed. Each fix
 * reaches MyLocationListener. The first valid fix is only uploaded through UpdatePosAsyncTask.
 * Later fixes go to MapDateUril and feed setSpanTime, and each handled fix stops the client. A
 * self-reposting runnable restarts the stopped client every spanTime ms, or stops it after five
 * minutes without a fix. A GPS-switch receiver resets the sampling state and writes GPS off/on
 * times that checkGpsWhenOn pairs up.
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
import com.huawei.colorband.af500.utils.FoursquareLocationHelp;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.MyNotification;
import com.huawei.colorband.af500.utils.ToastUtils;

public class TempBaiduMapService extends Service {

	private static final String TAG = "BaiduMapService";

	public long GPS_turn_off_time;

	public long GPS_turn_on_time;

	LocationClient mLocClient;

	/**
	 * Stores path points and the temporary path; it receives this service as context in onCreate
	 * before any fix can arrive.
	 */
	private MapDateUril mapDateUril;

	/**
	 * 时间调整范围与默认时间间隔配置
	 */
	private int spanTheFirstTime = 6000;// 默认第一次执行时间间隔

	private int spanTimeForStay = 120000;// 静止检测时间间隔

	private int spanTimeForWalk = 30000;// 步行检测时间间隔

	private int spanTimeForTraffic = 18000;// 交通时检测间隔
	/**
	 * 当前定时检查间隔
	 */
	private int spanTime = spanTheFirstTime;

	/**
	 * 静止与步行检测次数
	 */
	private int spanStayCount = 0;

	/**
	 * Walk and stay counters are only shown in toasts; each calculate method clears the other
	 * state's counter.
	 */
	private int spanWalkCount = 0;

	/**
	 * 静止与步行的时间判断，静止需持续5分钟、步行需持续90秒，才进行间隔时间更替.
	 */
	private long[] timeForStay = new long[2];

	/**
	 * Index 0 holds the start of the current run, with 0 meaning no run has started; index 1 holds
	 * the time of the latest check.
	 */
	private long[] timeForWalk = new long[2];

	private long[] timeForTraffic = new long[2];
	/**
	 * 判断GPS数据是否存在（默认为数据不存在）
	 */
	private boolean locationFlag = false;
	/**
	 * GPS服务超时检测的起止时间
	 */
	private long[] timeForOutTime = new long[2];

	/**
	 * The same listener instance is unregistered on every stop and registered again on every
	 * restart.
	 */
	public MyLocationListener myListener = new MyLocationListener();

	/**
	 * GPS经纬度属性
	 */
	private double lat = 0;
	/**
	 * Together with lat, this is the previous recorded fix; 0 means there is no baseline yet, so
	 * setSpanTime skips the speed calculation.
	 */
	private double lng = 0;
	/**
	 * Time of the previous recorded fix in milliseconds, used as the divisor baseline for speed.
	 */
	private long startTime = 0;

	private boolean isReset = false;// 是否重置采集队列
	/**
	 * Result of the last first-table insert; only 100 triggers a recalculation of the interval.
	 */
	private int firstRecode;

	/**
	 * Set by stopLocationService and reSetParam and cleared by restartLocationService; the
	 * runnable tries a restart only while it is true.
	 */
	private boolean PV = false;// 定位是否已停止，等待重启

	/**
	 * True until the first valid fix; while true, startLocationService forces a request and the
	 * listener uploads instead of recording.
	 */
	private boolean isFirstTime = true;
	private String userid = null;

	public static Handler mHandler;

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			LogUtils.e(TAG, "定时触发，当前定时时间为=" + spanTime + mLocClient.isStarted());
			// With GPS off or no path needed, the loop falls back to the slow stay interval.
			if (!(MapServiceUtil.isGPSOpen(TempBaiduMapService.this) && XUserManage
					.isNeedMapPath(TempBaiduMapService.this)))
				spanTime = spanTimeForStay;
			// A return of 300 means no fix for over five minutes; stopping leaves PV true, so a
			// later tick can restart the client once conditions allow.
			if (timeOutCheck() == 300) {
				stopLocationService();
			} else {
				if (PV && mLocClient != null) {
					if (MapServiceUtil.isGPSOpen(TempBaiduMapService.this)
							&& !mLocClient.isStarted()
							&& XUserManage
									.isNeedMapPath(TempBaiduMapService.this)) {
						restartLocationService();
					}
				}
			}
			// Reposting on every tick keeps the loop alive until onDestroy removes it; the delay
			// is whatever setSpanTime or timeOutCheck last set.
			handler.postDelayed(this, spanTime);
		}
	};

	/**
	 * 监听GPS状态改变，关闭后，停止定位服务并解除GPS监听
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				ToastUtils.makeTextShow(TempBaiduMapService.this, "检测到GPS开关",
						Toast.LENGTH_SHORT);
				// Clearing the baseline makes the next fix start a fresh speed measurement, and
				// isReset tells the next insert to restart its collection queue.
				reSetParam();
				if (MapServiceUtil.isGPSOpen(TempBaiduMapService.this)) {

					MyNotification.getInstance(TempBaiduMapService.this)
							.cancelGPSNotification();
					// The restart is guarded by GPS state and by the client not being started.
					// checkGpsWhenOn then writes the off-end record that pairs with the off-start
					// stored when GPS went off.
					restartLocationService();
					// 当GPS为开启状态，检查是否存在先休眠记录
					checkGpsWhenOn();

				} else {

					MyNotification.getInstance(TempBaiduMapService.this)
							.showGPSNotification();
					// The off-start record is inserted before the stop, so it is kept even if
					// stopping throws because the client never started.
					try {
						// 记录GPS关闭时间
						Gps gps = new Gps();
						gps.setOffstart(DataSyncUtil.getCurrentTimeMillis());
						DBManager.getInStance().insertGPSOnOffTime(gps);

						stopLocationService();
						LogUtils.d(TAG,
								"BroadcastReceiver 检测到GPS关闭,停止定位");

					} catch (Exception e) {
						LogUtils.e(TAG,
								"mLocClient can't stop before start!but Nothing effect");
					}

				}
			}

		}

	};

	UpdatePosAsyncTask task = new UpdatePosAsyncTask();

	@Override
	public void onCreate() {
		Log.i(TAG, "[BAIDU_SERVICE] onCreate");

		super.onCreate();

		this.userid = XUserManage.getUserId();

		mapDateUril = new MapDateUril();
		mapDateUril.getContext(this);
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		// The first start runs before the receiver and runnable exist, so the initial GPS check is
		// done inside startLocationService.
		startLocationService();

		IntentFilter mFilter = new IntentFilter(
				LocationManager.PROVIDERS_CHANGED_ACTION);
		registerReceiver(mReceiver, mFilter);

		// The first tick comes after one minute; after that, each tick waits spanTime.
		handler.postDelayed(runnable, 1*60*1000);

	}

	private void startLocationService() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		// The client would report every 3100 ms, but each handled fix stops it, so the real
		// sampling rate comes from the runnable restarting it every spanTime.
		option.setScanSpan(3100);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Only the very first start forces an immediate request and decides from the GPS state
		// whether to keep running or record an off-start.
		if (mLocClient != null && isFirstTime) {
			mLocClient.requestLocation();

			// 当开启GPS时（第一次开机、之后GPS开关），检查是否存在先休眠记录
			if (MapServiceUtil.isGPSOpen(this)) {
				checkGpsWhenOn();
				Log.d("mLocClient", "百度地图定位启动");
			} else {
				// 当GPS未开启时，关闭百度定位
				if (mLocClient != null) {
					MyNotification.getInstance(this).showGPSNotification();
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();

					// 记录GPS关闭时间
					Gps gps = new Gps();
					gps.setOffstart(DataSyncUtil.getCurrentTimeMillis());
					DBManager.getInStance().insertGPSOnOffTime(gps);
					Log.d("mLocClient", "GPS未打开，关闭百度定位");
				}
			}
		}
	}

	public PathRouter newPathRouter() {
		PathRouter tempPathRouter = new PathRouter();
		tempPathRouter.setUtctime(DataSyncUtil.getCurrentTimeMillis());
		tempPathRouter.setlatitude(22.670685);
		tempPathRouter.setlongitude(113.899032);
		tempPathRouter.setaddress("示例园区");
		return tempPathRouter;
	}

	/**
	 * Classifies speed as distance*1000 divided by elapsed ms: below 1.5 is stay, below 8.0 is
	 * walk, anything else is traffic. Example: a distance of 60 over 30000 ms gives 60*1000/30000
	 * = 2.0, which is walking.
	 */
	private void setSpanTime(PathRouter tempPathRouter) {
		LogUtils.d(TAG, "执行间隔时间设置");
		if (!(lat == 0 || lng == 0)) {
			double distance = MapDateUril.DistanceOfTwoPoints(
					tempPathRouter.getlatitude(),
					tempPathRouter.getlongitude(), lat, lng);
			double speed = (distance * 1000)
					/ (tempPathRouter.getUtctime() - startTime);
			// Stay switches to 120000 ms once calculateStayTime reports more than 300 s of
			// continuous staying, or at once while the interval is still the initial 6000 ms.
			if (speed < 1.5) {
				// 静止检测，符合条件则重新设置定位时间；
				ToastUtils.makeTextShow(this, "速度为=" + speed + " 静止检测次数="
						+ (++spanStayCount), Toast.LENGTH_LONG);
				// 静止持续超过5分钟，或仍为默认间隔时，重置定位时间
				if (calculateStayTime() == 500 || spanTime == spanTheFirstTime) {
					spanTime = spanTimeForStay;
					ToastUtils.makeTextShow(this, "速度为=" + speed
							+ " 表示为静止，变换时间调整为=" + spanTime, Toast.LENGTH_LONG);
				}

			} else if (speed < 8.0) {
				// 步行检测，符合条件则重新设置定位时间；
				ToastUtils.makeTextShow(this, "速度为=" + speed + " 步行检测次数="
						+ (++spanWalkCount), Toast.LENGTH_LONG);
				// Walking needs more than 90 s of continuous walking to switch to 30000 ms, unless
				// the interval is still the initial one.
				if (calculateWlakTime() == 90 || spanTime == spanTheFirstTime) {
					spanTime = spanTimeForWalk;
					ToastUtils.makeTextShow(this, "速度为=" + speed
							+ " 表示为步行，变换时间调整为=" + spanTime, Toast.LENGTH_LONG);
				}
			} else {
				// calculateTrafficTime always returns 120, so any traffic-speed fix switches
				// straight to 18000 ms and clears the stay and walk timers.
				if (calculateTrafficTime() == 120 || spanTime == spanTheFirstTime) {
					spanTime = spanTimeForTraffic;
					ToastUtils.makeTextShow(this, "速度为=" + speed
							+ " 表示为交通，变换时间调整为=" + spanTime, Toast.LENGTH_LONG);
				}
			}
			LogUtils.d(TAG, "两次定位的距离与速度与时间 :distance=" + distance
					+ " speed=" + speed + " spantime=" + spanTime);
		}
		// The current fix becomes the baseline for the next speed calculation whether or not a
		// speed was computed.
		lat = tempPathRouter.getlatitude();
		lng = tempPathRouter.getlongitude();
		startTime = tempPathRouter.getUtctime();
	}

	/**
	 * Sets PV so the runnable may restart the client, and zeroes the baseline so the next fix only
	 * seeds lat, lng and startTime.
	 */
	private void reSetParam() {
		this.spanTime = spanTheFirstTime;
		this.PV = true;
		this.isReset = true;
		this.lat = 0;
		this.lng = 0;
		this.startTime = 0;

	}

	private void geocoding(double latitude, double longitude) {

		final FoursquareLocationHelp help = new FoursquareLocationHelp(this,
				new Handler() {
				});

		help.getAddress(latitude, longitude);// 获取定位地址
	}

	/**
	 * Leaves the client stopped with no listener; PV marks that a restart is pending.
	 */
	private void stopLocationService() {
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		PV = true;

	}

	/**
	 * The listener is registered again because stopLocationService removed it. PV is cleared even
	 * when the guard fails, so no retry happens until another stop or reset sets it again.
	 */
	private void restartLocationService() {
		if (mLocClient != null && !mLocClient.isStarted()
				&& MapServiceUtil.isGPSOpen(this)) {
			LogUtils.d(TAG, "执行restart 准备重启定位");

			mLocClient.requestLocation();
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();

		}
		PV = false;

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "[BAIDU_SERVICE] onStart");
		super.onStart(intent, startId);
	}

	/**
	 * 监听百度定位结果
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				LogUtils.d(TAG, "定位数据(" + lat + "," + lng + ")"
						+ location.getLocType());

				// A latitude or longitude strictly between -1 and 1 is treated as a failed fix and
				// stops the client.
				if ((location.getLatitude() < 1 && location.getLatitude() > -1)
						|| (location.getLongitude() < 1 && location
								.getLongitude() > -1)) {
					ToastUtils
							.makeTextShow(
									TempBaiduMapService.this,
									"百度水货,错误编号："
											+ location.getLocType(),
									Toast.LENGTH_SHORT);

					stopLocationService();

				} else {
					// Only GPS, offline and network fix types are accepted; any other type stops
					// the client.
					if (location.getLocType() == BDLocation.TypeGpsLocation
							|| location.getLocType() == BDLocation.TypeOffLineLocation
							|| location.getLocType() == BDLocation.TypeNetWorkLocation) {

						// 有定位数据，标记为true
						locationFlag = true;
						XUserManage.saveLatitude(TempBaiduMapService.this, lat
								+ "");
						XUserManage.saveLongitude(TempBaiduMapService.this, lng
								+ "");
						// The first valid fix only uploads the position through the async task and
						// skips path recording. A cancelled task cannot be executed again, so it
						// is replaced. An AsyncTask can only run once, so execute is only called
						// while the status is PENDING.
						if (isFirstTime) {
							isFirstTime = false;
							if(task.isCancelled())
							{
								task = new UpdatePosAsyncTask();
							}
							if (task == null
									|| task.getStatus() == AsyncTask.Status.PENDING) {
								if (task != null)
									task.execute("3", userid, lat + "", lng
											+ "");

							}
							stopLocationService();
						} else {
							// Later fixes are recorded only while path recording is needed;
							// otherwise nothing is stored and the client keeps running.
							if (XUserManage.isNeedMapPath(TempBaiduMapService.this)) {

								String AddsStr;
								if (location.hasAddr()) {
									AddsStr = location.getAddrStr();
									if (lat > 22.667 && lat < 22.671
											&& lng < 113.911 && lng > 113.896) {
										// 测试情况下替换为固定地址
										AddsStr = "示例园区";
									}
								} else {
									// With no address in the fix, a string resource is stored
									// instead.
									AddsStr = getString(R.string.unknow_place);
								}
								PathRouter tempPathRouter = new PathRouter();
								tempPathRouter
										.setUtctime(DataSyncUtil.getCurrentTimeMillis());
								tempPathRouter.setlatitude(lat);
								tempPathRouter.setlongitude(lng);
								tempPathRouter.setaddress(AddsStr);
								ToastUtils.makeTextShow(TempBaiduMapService.this,
										"定位数据(" + lat + "," + lng + ")"
												+ "定位到一次,(61-GPS 、161-network .66-offLine)编号"
												+ location.getLocType(),
										Toast.LENGTH_LONG);

								// 将数据存入第一表
								firstRecode = mapDateUril
										.inserFirstPathPointBySampleWay(
												tempPathRouter, isReset);
								// 根据数据 确定是否复位重采超时参数
								mapDateUril.AddUtilTenData(tempPathRouter);

								if (firstRecode == 100) {
									setSpanTime(tempPathRouter);
								}
								// 停止定位
								stopLocationService();

								// isReset is cleared after the first insert following a reset, so
								// only that single insert restarts the queue.
								isReset = false;

							}
						}

					} else
					{
						ToastUtils.makeTextShow(TempBaiduMapService.this,
								"百度水货,错误编号：" + location.getLocType(),
								Toast.LENGTH_SHORT);

						stopLocationService();
					}
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 是否记录定位 假设无GPS信号小于5分钟，即认为GPS服务正常
	 */
	private int timeOutCheck() {
		// The first tick without a fix starts the no-fix timer. Example: with no fix from t to
		// t+301000 ms, 301000/1000 = 301 > 300, so the method returns 300, clears the timer and
		// falls back to the stay interval.
		if (!locationFlag && timeForOutTime[0] == 0) {
			timeForOutTime[0] = DataSyncUtil.getCurrentTimeMillis();
		} else {
			if (!locationFlag) {
				timeForOutTime[1] = DataSyncUtil.getCurrentTimeMillis();
				if (((timeForOutTime[1] - timeForOutTime[0]) / 1000) > 300) {
					LogUtils.d(TAG, "5分钟内无任何定位数据");
					timeForOutTime[0] = 0;
					spanTime = spanTimeForStay;
					return 300;
				}
			}

		}
		// A fix since the previous tick clears the timer, and resetting locationFlag makes each
		// tick judge only the fixes received since the tick before it.
		if (locationFlag) {
			timeForOutTime[0] = 0;
		}
		locationFlag = false;// 重置
		return 101;
	}

	/**
	 * 计算静止时间 假设静止5分钟，即认为用户正处于静止状态
	 */
	private int calculateStayTime() {
		// The first call starts a stay run. A later call returns 500 once more than 300 s have
		// passed and clears the start, so the following call begins a new run.
		if (timeForStay[0] == 0) {
			timeForStay[0] = DataSyncUtil.getCurrentTimeMillis();
		} else {
			timeForStay[1] = DataSyncUtil.getCurrentTimeMillis();
			if (((timeForStay[1] - timeForStay[0]) / 1000) > 300) {
				timeForStay[0] = 0;
				return 500;// 即认为用户正处于静止状态
			}
		}
		// Reached only while the stay run is still short; it cancels any walking run in progress.
		spanWalkCount = 0;
		timeForWalk[0] = 0;// 重置步行计数，并重置步行等待时间，以防在此静止状态下被教唆采集转换成步行状态
		return 101;// 表示未达到5分钟
	}

	/**
	 * 计算步行时间 假设步行90秒，即认为用户正处于步行状态
	 */
	private int calculateWlakTime() {
		// Example: starting at 0, a check at 91000 ms gives 91 > 90, so the method returns 90 and
		// clears the start.
		if (timeForWalk[0] == 0) {
			timeForWalk[0] = DataSyncUtil.getCurrentTimeMillis();
		} else {
			timeForWalk[1] = DataSyncUtil.getCurrentTimeMillis();
			if (((timeForWalk[1] - timeForWalk[0]) / 1000) > 90) {
				timeForWalk[0] = 0;
				return 90;// 即认为用户正处于已步行状态
			}
		}
		// Reached only while the walk run is under 90 s; it cancels any stay run in progress.
		spanStayCount = 0;
		timeForStay[0] = 0;// 重置静止计数，并重置静止等待时间，以防在此步行状态下被教唆采集转换成静止状态
		return 101;// 表示未达到90秒
	}

	/**
	 * Does no timing: it clears both the stay and walk runs and their counters, then returns the
	 * traffic code unconditionally.
	 */
	private int calculateTrafficTime() {
		ToastUtils.makeTextShow(TempBaiduMapService.this,
				"速度满足交通要求，但需要等待满足2分钟同种状态", Toast.LENGTH_SHORT);
		spanWalkCount = 0;
		spanStayCount = 0;
		timeForStay[0] = 0;// 重置静止等待时间
		timeForWalk[0] = 0;// 重置步行等待时间
		return 120;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "[BAIDU_SERVICE] onDestroy");
		// Order matters: cancel the upload, save the temporary path, stop the client, unregister
		// the receiver, then remove the runnable so no tick can restart the client afterward.
		cancelTask();
		mapDateUril.saveTempPath();// 保存临时路径
		stopLocationService();
		unregisterReceiver(mReceiver);
		handler.removeCallbacks(runnable);

		MyNotification.getInstance(this).killMyNotification();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "[SERVICE] onBind");
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * 被唤醒后查询是否记录 关闭时间不足10分钟不记录
	 */
	private void checkGpsWhenOn() {
		// Stores an off-end row, then asks for a completed off/on pair; with no pair, the
		// temporary table is cleared.
		LogUtils.d(TAG, "GPS 是开启的，检查是否存在配对关闭");
		Gps gps = new Gps();
		gps.setOffend(DataSyncUtil.getCurrentTimeMillis());
		DBManager.getInStance().insertGPSOnOffTime(gps);
		Gps gps_tagert = DBManager.getInStance().queryGpsOnOff();
		if (gps_tagert == null) {
			DBManager.getInStance().deleteGpsOnOff();
			LogUtils.d(TAG, "GPS 是开启的，未有成对数据对比,清除记录");
		} else {
			// Integer division turns the off duration into whole 5-minute units. Example: 9
			// minutes gives 9/5 = 1, which is not recorded; 10 minutes gives 2 > 1, which is
			// recorded. When the value is not above 1, the temporary rows are kept.
			long GPS_off_time = (gps_tagert.getOffend() - gps_tagert
					.getOffstart()) / 1000 / 60 / 5;

			LogUtils.d(TAG, "GPS_off_time==" + GPS_off_time);
			if (GPS_off_time > 1) {
				LogUtils.d(TAG, "关闭GPS时间超过10分钟，准备记录");
				// A GPS_OFF record is dropped when the previous stored record has the same type,
				// so consecutive off entries are not stored.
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

	/**
	 * Cancels with interrupt unless the task has finished; the listener replaces a cancelled task
	 * before its next use.
	 */
	public void cancelTask() {
		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
	}

	/**
	 * Receives the code "3", the user id, latitude and longitude. It calls mapperJson on a
	 * background thread, and onPostExecute reports on the main thread: success is logged, a server
	 * error shows its info in a toast, and a null result is logged as failure.
	 */
	private class UpdatePosAsyncTask extends AsyncTask<String, Void, UserJson> {

		@Override
		protected UserJson doInBackground(String... params) {
			LoginUpdateDao dao = new LoginUpdateDao(TempBaiduMapService.this);

			return dao.mapperJson(params);
		}

		@Override
		protected void onPostExecute(UserJson result) {

			super.onPostExecute(result);
			if (result != null) {
				if (Urls.isResultSuccess(result.getRetcode()))// 判断返回码
				{
					LogUtils.i(TAG, "上传地址成功。");
				} else {
					ToastUtils.makeTextShow(TempBaiduMapService.this,
							result.getInfo(), Toast.LENGTH_LONG);
				}
			} else {
				LogUtils.i(TAG, "上传地址失败。");

			}

		}

	}

}
