/*
 * Runs the sign-in screen: an account login through Hwaccount, then a login to the app's server
 * through ThirdPartLoginAsyncTask, then a delayed jump to the next screen. A tap on btn_start
 * starts initHwLogin; its SUCCEED message saves the user id, creates missing local rows and starts
 * the server task once. onPostExecute stores the returned profile, settings and alarms, picks the
 * next screen in resActivityString and arms a START_ACTIVITY timer that opens it. Account SDK
 * broadcasts and window focus changes use the static isLogin flag to switch between login_btn and
 * login_note, and while isLogin holds, an 18-unit LOGIN_TIME_OUT check sends LOGIN_OUT if no user
 * id was saved.
 */
package com.huawei.colorband.af500.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.BDLocation.BDLocationHelper;
import com.huawei.colorband.af500.BDLocation.BdMapHandler;
import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.ThirdPartLoginDao;
import com.huawei.colorband.af500.command.BtTimeoutCheckCommon;
import com.huawei.colorband.af500.command.TimeOutCommand;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBHelper;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.hwaccount.Hwaccount;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.ui.GuideActivity;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.utils.LocationHelp;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

public class SigninActivity extends BaseActivity {
	private static final String TAG = "SigninActivity";
	/**
	 * Compile-time flag that gates every verbose LogUtils.i call in this class; the failure logs
	 * and toasts run whatever its value.
	 */
	protected final static boolean Debug = true;
	/**
	 * Compared with msg.what from the login handler and paired with FAIL; any other what value is
	 * ignored.
	 */
	private final int SUCCEED = 0;
	private final int FAIL = 1;
	/**
	 * Static, so it outlives one instance; set true by the SDK's SMS-auth and switch broadcasts
	 * and false on create, cancel, failure and LOGIN_OUT, then read by onWindowFocusChanged to
	 * pick the visible view.
	 */
	public static boolean isLogin = false;
	Hwaccount hwAccount;
	int i = 0;
	/**
	 * One-shot guard: the first SUCCEED clears it so repeated success messages start only one
	 * server login; every server failure path sets it back to true so the user can retry.
	 */
	private boolean Hw_PV = true;
	/**
	 * Cleared only by readSIMCard when the SIM state is SIM_STATE_ABSENT.
	 */
	private boolean isHaveSIM = true;
	/**
	 * Written by onPostExecute and read later by the StartActivityAfter timer task; a value
	 * matching none of the three names restores the login button instead.
	 */
	String resActivityString = "";
	BDLocationHelper bdLocationHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Debug)
			LogUtils.i(TAG, "onCreate savedInstanceState:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin);
		// Reset because the static flag may still hold the value an earlier instance left behind.
		isLogin = false;
		// IMEI, OS and location are gathered here, before any tap, because the server login task
		// reads them back from XUserManage as its parameters.
		initPhone();
		initLocation();
		setBarTitle("登陆");
		hwAccount = Hwaccount.getInstance();
		// The receiver registered for these three SDK actions is unregistered in onDestroy; the
		// two calls must stay paired.
		IntentFilter filter=new IntentFilter("com.huawei.hwid.opensdk.switch.other");
		filter.addAction("com.huawei.hwid.opensdk.smsauth.success");
		filter.addAction("com.huawei.hwid.opensdk.login.cancel");
		registerReceiver(mReceiver, filter);
		readSIMCard();
		XUserManage.saveDBVersion(DBHelper.VERSION);
	}

	@Override
	public void viewOnClick(View v) {
		int vid = v.getId();
		if (Debug)
			LogUtils.i(TAG, "viewOnClick vid:" + vid);
		switch (vid) {
		case R.id.btn_start:
			// With no network only a toast is shown; the views and stored flags stay untouched.
			if (!MapServiceUtil.NetworkisAvailable(this)) {
				Toast.makeText(this, "网络连接失败，请连接网络", android.widget.Toast.LENGTH_SHORT).show();
			} else {
				// Hides the button and shows the progress note while the account login runs.
				findViewById(R.id.login_note).setVisibility(View.VISIBLE);
				findViewById(R.id.login_btn).setVisibility(View.GONE);
				// onPostExecute reads this flag back to choose GuideActivity over MainActivity.
				XUserManage.saveHaveGuide(true);
				hwAccount.initHwLogin(new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if (Debug)
							LogUtils.i(TAG, "handleMessage msg.what:" + msg.what);
						if (msg.what == SUCCEED) {
							// On SUCCEED the account SDK delivers the user id in msg.obj.
							hwUserID = msg.obj.toString();
							if (Debug)
								LogUtils.i(TAG, "handleMessage hwUserID:" + hwUserID);
							XUserManage.saveUserId(hwUserID);
							XUserManage.saveRegister(false);
							// Runs before the server task so that user and settings rows exist for
							// the id just saved.
							iniInfo();// 第一次登陆初始化个人信息和设置信息
							if (Hw_PV) {
								Hw_PV = false;
								ThirdPartLoginAsyncTask loginTask = new ThirdPartLoginAsyncTask();
								// Parameter order is "1", user id, IMEI, OS, latitude, longitude;
								// they reach ThirdPartLoginDao.mapperJson as one varargs array.
								loginTask.execute("1", hwUserID, XUserManage.getMobileImei(),
										XUserManage.getMobileOs(), XUserManage.getLatitude(SigninActivity.this),
										XUserManage.getLongitude(SigninActivity.this));
							}
						} else if (msg.what == FAIL) {//fail
							// Account failure undoes only the visible state and hwUserID; the user
							// id already in XUserManage is left as it was.
							isLogin = false;
							findViewById(R.id.login_note).setVisibility(View.GONE);
							findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
							hwUserID = "";
							Toast.makeText(SigninActivity.this, "华为账号登录失败", android.widget.Toast.LENGTH_SHORT).show();
						}
					};
				}, this);
			}
			break;
		}
	}

	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// Runs after the base handler; only LOGIN_OUT changes anything here, and only while
		// ActManger reports a current activity.
		MessageType messageType = MessageType.fromWhat(msg.what);
		if (ActManger.getInstance() != null && ActManger.getInstance().getCurAct() != null) {
			if (Debug)
				LogUtils.i(TAG, "baseHandler messageType:" + messageType);
			switch (messageType) {
			// Arrives from the addTimeOutCheck timer through baseHandler, so these view changes
			// run on the handler's thread rather than the timer's.
			case LOGIN_OUT:
				isLogin = false;
				findViewById(R.id.login_note).setVisibility(View.GONE);
				findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void btn_enable(boolean isenable) {
		if (isenable) {
			findViewById(R.id.btn_start).setClickable(true);
		} else {
			findViewById(R.id.btn_start).setClickable(false);
		}
	}

	/**
	 * Inserts a user row and a settings row only when the query finds none, so logging in again
	 * does not duplicate them; both take the user id saved just before.
	 */
	private void iniInfo() {
		// 第一次登陆初始化个人信息和设置信息
		DBManager mrg = DBManager.getInStance();
		UserInfo user = mrg.queryPersonalInformation();
		if (user == null) {
			user = new UserInfo();
			user.setUserid(XUserManage.getUserId());
			mrg.insertUserInfo(user);
		}
		SettingInfo settingInfo = mrg.querySettingInformation();
		if (settingInfo == null) {
			settingInfo = new SettingInfo();
			settingInfo.setUserid(XUserManage.getUserId());
			mrg.insertSettingInfo(settingInfo);
		}
		if (Debug)
			LogUtils.i(TAG, "iniInfo user:" + user);
		if (Debug)
			LogUtils.i(TAG, "iniInfo settingInfo:" + settingInfo);
	}

	private void loginSuccess() {
		
	}

	/**
	 * Used when the server task returns null: clears the saved user id, logs out of the account
	 * SDK, closes the database and re-arms Hw_PV and the button for a retry.
	 */
	private void loginFail() {
		LogUtils.i(TAG, "云帆服务器账号登陆失败");
		isLogin = false;
		findViewById(R.id.login_note).setVisibility(View.GONE);
		findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
		XUserManage.saveUserId("");// 置空
		if(hwAccount!=null)
		{
			hwAccount.hwLogout();
		}
		DBManager.getInStance().closeDB();
		Hw_PV = true;
		btn_enable(true);
		Toast.makeText(SigninActivity.this, "网络连接失败，请检查当前网络连接情况，然后重新登录",
				android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null or empty IMEI is stored as "unknow"; the OS is stored as "android-" plus the release,
	 * for example "android-4.4.2".
	 */
	private void initPhone() {
		String imei = getIMEI(this);
		if (imei == null || "".equals(imei)) {
			imei = "unknow";
		}
		XUserManage.saveMobileImei(imei);
		XUserManage.saveMobileOs("android-" + Build.VERSION.RELEASE);
		if (Debug)
			LogUtils.i(TAG, "initPhone imei:" + imei);
	}

	public String getIMEI(Context context) { // 获取手机的IMEI，设备唯一标识
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	/**
	 * Picks the location source from the configured locale's country: "CN" uses BDLocationHelper,
	 * anything else, including a null locale, uses LocationHelp.
	 */
	private void initLocation()
	{
		Locale locale = getResources().getConfiguration().locale;
		String country = null;
		 if (locale != null) { 
	            country = locale.getCountry(); 
	        } 
		 if (Debug)
				LogUtils.i(TAG, "initLocation locale:" + locale);
		 if (Debug)
			 LogUtils.i(TAG, "initLocation country:" + country);
		//判断手机地区。如果是国内时使用百度SDK,否则使用LocationHelp
		if(country!=null&&country.equals("CN"))
		{
			//国内
			if(bdLocationHelper!=null)
			{
				bdLocationHelper.closeClient();
			}
			bdLocationHelper=new BDLocationHelper(this,new BdMapHandler() {
				
				@Override
				public void closeLocationHelper() {
					// The callback closes the client once the helper is done, then logs the
					// coordinates stored in XUserManage.
					if(bdLocationHelper!=null)
					{
						bdLocationHelper.closeClient();
					}
					if (Debug)
						LogUtils.i(TAG, "closeLocationHelper getLatitude:" + XUserManage.getLatitude(SigninActivity.this));
					if (Debug)
						LogUtils.i(TAG, "closeLocationHelper getLongitude:" + XUserManage.getLongitude(SigninActivity.this));
					
				}
			});
		}else
		{
			//国外
			new LocationHelp(this,new android.os.Handler()
			{
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// Only what == 1 is handled, and only to log the stored coordinates.
					if(msg.what==1)
					{
						if (Debug)
							LogUtils.i(TAG, "handleMessage getLatitude:" + XUserManage.getLatitude(SigninActivity.this));
						if (Debug)
							LogUtils.i(TAG, "handleMessage getLongitude:" + XUserManage.getLongitude(SigninActivity.this));
					}
				}
			}).getLocation();
		}
	}

	@Override
	protected void onDestroy() {
		if (Debug)
			LogUtils.i(TAG, "onDestroy ");
		// Undoes the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * SMS-auth success and a switch to another login method both count as a login in progress;
	 * cancel restores the button.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Debug)
				LogUtils.i(TAG, "onReceive action:" + intent.getAction());
			if (intent.getAction().equals("com.huawei.hwid.opensdk.smsauth.success")) {
				LogUtils.d(TAG, "华为其它短信登陆成功");
				isLogin = true;
				findViewById(R.id.login_btn).setVisibility(View.GONE);
				findViewById(R.id.login_note).setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("com.huawei.hwid.opensdk.switch.other")) {
				LogUtils.d(TAG, "华为其它方式登陆");
				isLogin = true;
				findViewById(R.id.login_btn).setVisibility(View.GONE);
				findViewById(R.id.login_note).setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("com.huawei.hwid.opensdk.login.cancel")) {
				LogUtils.d(TAG, "华为账号取消登陆");
				isLogin = false;
				findViewById(R.id.login_note).setVisibility(View.GONE);
				findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
			}
		}
	};

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Set from msg.obj on SUCCEED and cleared to "" on FAIL.
	 */
	private String hwUserID;

	protected void onResume() {
		if (Debug)
			LogUtils.i(TAG, "onResume ");
		// Fetches the singleton again if the field was left null.
		if (hwAccount == null) {
			hwAccount = Hwaccount.getInstance();
		}
		super.onResume();
	};

	@Override
	protected void onStop() {
		if (Debug)
			LogUtils.i(TAG, "onStop ");
		// Cancels the pending LOGIN_TIME_OUT check; the START_ACTIVITY timer is left running.
		stopTimeTask();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (Debug)
			LogUtils.i(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
		if (Debug)
			LogUtils.i(TAG, "onWindowFocusChanged isLogin:" + isLogin);
		// While a login is in progress, the timeout is stopped before it is re-armed, so each
		// focus change leaves only one pending check.
		if (isLogin) {
			stopTimeTask();
			addTimeOutCheck(18);
			findViewById(R.id.login_btn).setVisibility(View.GONE);
			findViewById(R.id.login_note).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.login_note).setVisibility(View.GONE);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * doInBackground calls ThirdPartLoginDao.mapperJson away from the UI thread; onPostExecute
	 * gets its UserJson back on the UI thread, with null meaning no usable reply.
	 */
	private class ThirdPartLoginAsyncTask extends AsyncTask<String, Void, UserJson> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserJson doInBackground(String... params) {
			if (Debug)
				LogUtils.i(TAG, "doInBackground params:" + params);
			ThirdPartLoginDao thirdDao = new ThirdPartLoginDao(
					SigninActivity.this);
			return thirdDao.mapperJson(params);
		}

		protected void onPostExecute(UserJson result) {
			if (Debug)
				LogUtils.i(TAG, "onPostExecute UserJson:" + result);
			super.onPostExecute(result);
			if (result != null) {
				DBManager mrg = DBManager.getInStance();
				// A success code with a personal list means a known user; a success code without
				// one is handled as a first login.
				if (Urls.isResultSuccess(result.getRetcode())) {
					if(hwAccount!=null)
					{
						hwAccount.hwLogout();
					}
					if (result.getPersonal() != null) {
						XUserManage.saveRegister(false);
						// Only the first entry of the personal list is used. An empty list skips
						// this block.
						if (!result.getPersonal().isEmpty() && result.getPersonal().get(0) != null) {
							UserInfo userInfo = result.getPersonal().get(0);
							XUserManage.saveUserImgUrl(userInfo.getUrl());// 保存图片地址
							// A gender, weight or height that is null, blank or the text "null" is
							// replaced by the UserInfo default, and so is a birthday that is null
							// or contains "0000", such as "0000-00-00".
							if (userInfo.getGender() == null
									|| userInfo.getGender().trim().equals("")
									|| userInfo.getGender().equals("null")) {
								userInfo.setGender(new UserInfo().getGender());
							}
							if (userInfo.getBirthday() == null
									|| userInfo.getBirthday().contains("0000")) {
								userInfo.setBirthday(new UserInfo()
										.getBirthday());
							}
							if (userInfo.getWeight() == null
									|| userInfo.getWeight().trim().equals("")
									|| userInfo.getWeight().equals("null")) {
								userInfo.setWeight(new UserInfo().getWeight());
							}
							if (userInfo.getHeight() == null
									|| userInfo.getHeight().trim().equals("")
									|| userInfo.getHeight().equals("null")) {
								userInfo.setHeight(new UserInfo().getHeight());
							}
							// Inserts the same object just normalized, so the default values are
							// what gets stored.
							mrg.insertUserInfo(result.getPersonal().get(0));
							XUserManage.saveUserName(result.getPersonal().get(0).getUsername());
						}
						if (result.getSetting() != null && !result.getSetting().isEmpty()
								&& result.getSetting().get(0) != null) {
							// 设置设置信息
							mrg.insertSettingInfo(result.getSetting().get(0));
							// 设置睡眠运动次标准
							DBManager.getInStance().setTargetSleepAndSportByUser(
									result.getSetting().get(0).getTargetsleep(),
									result.getSetting().get(0).getTargetstep());
							// 解析闹钟
							List<Alarm> alarms = AlarmDecodeHelp
									.getAlarms(result.getSetting().get(0)
											.getLastsyntime());
							// Local alarms are replaced only when the decoded list has entries; a
							// null or empty list keeps the existing ones.
							if (alarms != null && alarms.size() > 0) {
								DBManager.getInStance().deleteAllAlarm();
								DBManager.getInStance().insertAlarm(alarms);
							}
							 // 检查绑定
							 String mac =
							 result.getSetting().get(0).getMac();
							 // A missing, empty or "null" MAC from the server tears down the
							 // current device, but only when XwConnection reports state 3.
							 if (mac == null || "".equals(mac)
							 || "null".equals(mac)) {
							 if (XwConnection.getConnectionState() == 3) {
							 // 删除当前绑定
							 WearableDeviceManager.getDevice().tearDown();
							 }
							
							 }
						} else {
							// 设置设置信息
							SettingInfo settingInf = new SettingInfo();
							mrg.insertSettingInfo(settingInf);
							// 设置默认的睡眠运动次标准
							DBManager.getInStance().setTargetSleepAndSportByUser(
									settingInf.getTargetsleep(),
									settingInf.getTargetstep());
						}
						// 登陆成功过后，判断是否已经有了引导页
						if (XUserManage.isHaveGuide()) {
							if(hwAccount!=null)
							{
								hwAccount.releaseHwResouce();
							}
							resActivityString = "GuideActivity";
							findViewById(R.id.login_note).setVisibility(View.VISIBLE);
							findViewById(R.id.login_btn).setVisibility(View.GONE);
							StartActivityAfter(4);
						} else {
							if(hwAccount!=null)
							{
								hwAccount.releaseHwResouce();
							}
							resActivityString = "MainActivity";
							findViewById(R.id.login_note).setVisibility(View.VISIBLE);
							findViewById(R.id.login_btn).setVisibility(View.GONE);
							StartActivityAfter(4);
						}
					} else {
						// 第一次登陆，初始化个人信息和设置信息
						mrg.insertUserInfo(new UserInfo());
						SettingInfo settingInf = new SettingInfo();
						mrg.insertSettingInfo(settingInf);
						// 设置默认的睡眠运动次标准
						DBManager.getInStance().setTargetSleepAndSportByUser(
								settingInf.getTargetsleep(),
								settingInf.getTargetstep());
						XUserManage.saveRegister(true);// 第一次登陆
						if(hwAccount!=null)
						{
							hwAccount.releaseHwResouce();
						}
						resActivityString = "UserInforActivity";
						findViewById(R.id.login_note).setVisibility(View.VISIBLE);
						findViewById(R.id.login_btn).setVisibility(View.GONE);
						StartActivityAfter(4);
					}
				} else// 服务器返回错误
				if (result.getRetcode() == 103) {
					LogUtils.i(TAG, "云帆服务器账号登陆失败");
					Toast.makeText(SigninActivity.this, "网络连接失败，请重新登录",
							android.widget.Toast.LENGTH_SHORT).show();
					isLogin = false;
					findViewById(R.id.login_note).setVisibility(View.GONE);
					findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
					Hw_PV = true;
					btn_enable(true);
					XUserManage.saveUserId("");// 置空
					if(hwAccount!=null)
					{
						hwAccount.hwLogout();
					}
					DBManager.getInStance().closeDB();
				}
				else {
					LogUtils.d(TAG, "云帆服务器账号登陆失败");
					isLogin = false;
					findViewById(R.id.login_note).setVisibility(View.GONE);
					findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
					Hw_PV = true;
					btn_enable(true);
					Toast.makeText(SigninActivity.this, "网络连接失败，请重新登录",
							android.widget.Toast.LENGTH_SHORT).show();
					XUserManage.saveUserId("");// 置空
					if(hwAccount!=null)
					{
						hwAccount.hwLogout();
					}
					DBManager.getInStance().closeDB();
				}
			} else {
				// A null result is handled by loginFail.
				loginFail();
			}
		}

	}

	/**
	 * Arms a START_ACTIVITY check with the given value; when the TimerTask fires it acts only if
	 * BtTimeoutCheckStop reports true, then stops the check and opens the screen named by
	 * resActivityString, finishing this one.
	 */
	private void StartActivityAfter(int timeOut) {

		if (Debug)
			LogUtils.i(TAG, "StartActivityAfter timeOut:" + timeOut);
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.START_ACTIVITY, timeOut, new TimerTask() {

					@Override
					public void run() {
						if (BtTimeoutCheckCommon.getInstance()
								.BtTimeoutCheckStop(TimeOutCommand.START_ACTIVITY)) {
							BtTimeoutCheckCommon.getInstance().BtTimeoutStop(
									TimeOutCommand.START_ACTIVITY);
							if (resActivityString
									.equals("UserInforActivity")) {
								Intent intent = new Intent(SigninActivity.this,
										UserInforActivity.class);
								startActivity(intent);
								finish();
							} else if (resActivityString
									.equals("GuideActivity")) {
								Intent intent = new Intent(SigninActivity.this,
										GuideActivity.class);
								startActivity(intent);
								finish();
							} else if (resActivityString
									.equals("MainActivity")) {
								Intent intent = new Intent(SigninActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								LogUtils.d(TAG, "跳转异常");
								findViewById(R.id.login_note).setVisibility(
										View.GONE);
								findViewById(R.id.login_btn).setVisibility(
										View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * 登陆超时检查，超时后仍未登陆时发送LOGIN_OUT消息
	 * 
	 * @param timeOut
	 */
	private void addTimeOutCheck(int timeOut) {
		// When the timer fires and the check is still armed, a user id that is null or shorter
		// than two characters (for example "", as stored by the failure paths) sends LOGIN_OUT to
		// baseHandler; a saved id sends nothing.
		if (Debug)
			LogUtils.i(TAG, "addTimeOutCheck timeOut:" + timeOut);
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.LOGIN_TIME_OUT, timeOut, new TimerTask() {

					@Override
					public void run() {
						if (BtTimeoutCheckCommon.getInstance()
								.BtTimeoutCheckStop(TimeOutCommand.LOGIN_TIME_OUT)) {
							if (Debug)
								LogUtils.i(TAG, "addTimeOutCheck run");
							stopTimeTask();
							if (XUserManage.getUserId() == null
									|| XUserManage.getUserId().length() < 2) {
								if (Debug)
									LogUtils.i(TAG,
											"addTimeOutCheck run send message LOGIN_OUT");
								baseHandler.obtainMessage(
										MessageType.LOGIN_OUT.getMessage())
										.sendToTarget();
							}
						}
					}
				});
	}

	/**
	 * Stops only the LOGIN_TIME_OUT check; a pending START_ACTIVITY timer is unaffected.
	 */
	private void stopTimeTask() {
		if (Debug)
			LogUtils.i(TAG, "stopTimeTask ");
		BtTimeoutCheckCommon.getInstance().BtTimeoutStop(
				TimeOutCommand.LOGIN_TIME_OUT);
	}

	/**
	 * 读取手机卡信息
	 * 
	 * @return
	 */
	public String readSIMCard() {
		// Builds one '@'-separated summary: SIM state word, serial, operator code, operator name,
		// country, network operator code and name, and network type, putting placeholder text in
		// place of any null or empty field.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer sb = new StringBuffer();
		switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态
		case TelephonyManager.SIM_STATE_ABSENT:
			sb.append("无卡");
			isHaveSIM = false;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			sb.append("未知状态");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			sb.append("需要NetworkPIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			sb.append("需要PIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			sb.append("需要PUK解锁");
			break;
		case TelephonyManager.SIM_STATE_READY:
			sb.append("良好");
			break;
		}
		// 取出SIM卡序列号
		if (tm.getSimSerialNumber() != null) {
			sb.append("@" + tm.getSimSerialNumber().toString());
		} else {
			sb.append("@无法取得SIM卡号");
		}
		// 取得SIM卡的供货商的代码
		if (tm.getSimOperator().equals("")) {
			sb.append("@无法取得供货商代码");
		} else {
			// 取出SIM卡的运营商代码
			sb.append("@" + tm.getSimOperator().toString());
		}
		// 取得SIM卡的供货商
		if (tm.getSimOperatorName().equals("")) {
			sb.append("@无法取得供货商");
		} else {
			// 取出SIM卡的运营商名称
			sb.append("@" + tm.getSimOperatorName().toString());
		}
		// 取得SIM卡的国籍
		if (tm.getSimCountryIso().equals("")) {
			sb.append("@无法取得国籍");
		} else {
			// 取出SIM卡的运营商 国籍
			sb.append("@" + tm.getSimCountryIso().toString());
		}
		if (tm.getNetworkOperator().equals("")) {
			sb.append("@无法取得网络运营商");
		} else {
			sb.append("@" + tm.getNetworkOperator());
		}
		if (tm.getNetworkOperatorName().equals("")) {
			sb.append("@无法取得网络运营商名称");
		} else {
			sb.append("@" + tm.getNetworkOperatorName());
		}
		// A known network type is appended as its raw integer constant.
		if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			sb.append("@无法取得网络类型");
		} else {
			sb.append("@" + tm.getNetworkType());
		}
		if (Debug)
			LogUtils.i(TAG, "readSIMCard sb:" + sb.toString());
		return sb.toString();
	}
}
