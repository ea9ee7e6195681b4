/*
 * Settings screen for the paired band: it shows the link state, summaries of the reminder, alarm
 * and call settings, and the user's avatar, and it lets the user toggle band features over
 * Bluetooth. The screen reads the stored settings into the static settingInfo in initDate, which
 * runs on each resume, and the click and message handlers below read and write that object. The
 * highlight, gesture, low-power and anti-loss toggles send a command, show a blocking progress
 * dialog and start a timeout. The band's reply or the timeout comes back as a message to
 * baseHandler(Message), which saves the new state or restores the checkboxes from the saved
 * values. The broadcast receiver is registered on create and on resume and is unregistered in
 * onStop.
 */
package com.huawei.colorband.af500.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.CmtSettingInfoDao;
import com.huawei.colorband.af500.command.BtTimeoutCheckCommon;
import com.huawei.colorband.af500.command.TimeOutCommand;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connect_ble.BleDeviceBondToNet;
import com.huawei.colorband.af500.connect_ble.BleScanner;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.DevInfo;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.net.task.DownHeadImage;
import com.huawei.colorband.af500.net.task.DownImgAsynTask;
import com.huawei.colorband.af500.ui.help.VersionPaireManager;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.views.CustomProgressDialog;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.util.List;
import java.util.TimerTask;

/**
 * Implements OnClickListener for the four remote-control checkboxes and OnCheckedChangeListener
 * only for the find-phone box, so the Bluetooth toggles are handled as clicks, while find-phone is
 * saved straight to the database whenever its checked state changes.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, android.view.View.OnClickListener {
	private TextView sport_remind_tip;
	private TextView sleep_remind_time;
	private TextView incoming_remind_time;
	private TextView alarm_remind_time;
	private TextView cbSport;
	private TextView cbSleep;
	private TextView cbIncoming;
	/**
	 * Static and replaced on every initDate call; the handlers and the commit task read it after
	 * it has been reloaded, so a change made in a sub-screen shows up once this screen resumes.
	 */
	public static SettingInfo settingInfo;
	private CheckBox cbFindPhone;
	private TextView name;
	private ImageView head;
	private CheckBox cb_remote_light;
	private CheckBox cb_remote_hand;
	private CheckBox cb_remote_lost;
	private CheckBox cb_remote_low_power;
	/**
	 * Holds the connection, version, display, gesture, low-power and anti-loss broadcast actions;
	 * it is rebuilt in refreshSwitchState because onStop unregisters the receiver.
	 */
	IntentFilter filter;
	private BluetoothAdapter mAdapter;
	private BleScanner bleScanner;
	private static final String TAG = "SettingActivity";
	private static final int BLUETOOTH_ENABLE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// On KitKat and later the status bar is translucent and a spacer view is shown under it.
		// Older versions instead set the header background height to 240 dp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			findViewById(R.id.kitket).setVisibility(View.VISIBLE);
		} else {
			RelativeLayout kitketbackground = (RelativeLayout) findViewById(R.id.kitket_background);
			ViewGroup.LayoutParams linearParams = kitketbackground
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonUtil.dip2px(this, 240);
			kitketbackground.requestLayout();
		}

		// The six actions listed here are the broadcasts whose results reach baseHandler(Message)
		// as connection, version and toggle-result messages.
		filter = new IntentFilter("com.fenda.hwbracelet.CONNECTION_STATE");
		filter.addAction("com.fenda.hwbracelet.INTENT_BRACELET_VERSION");
		filter.addAction("com.colorband.dispaly_state");
		filter.addAction("com.colorband.gesture_state");
		filter.addAction("com.colorband.low_power");
		filter.addAction("com.colorband.lost");
		registerBltConnStateReceiver(filter);
		initView();
		// The scanner reports back to mHandler, whose cases 101 and 102 then connect to the last
		// known device.
		bleScanner=new BleScanner(this, mHandler, BleScanner.Scan_Type.NORMAL_SCAN);
		// Shows the firmware update prompt right away if the band is connected and its firmware is
		// older than the threshold in isNeedUpdateBT.
		if(isNeedUpdateBT()){
			showBTVersionNoteDialog();
		}
	}

	private void initView() {
		MainActivity.changeBgImg(findViewById(R.id.background),
				SharedPreferencesUtils.getSharedStringData(this, "background"),
				getAssets());
		cbSport = (TextView) findViewById(R.id.cb_sport);
		cbSleep = (TextView) findViewById(R.id.cb_sleep);
		cbIncoming = (TextView) findViewById(R.id.cb_incoming);

		cbFindPhone = (CheckBox) findViewById(R.id.cb_find_phone);
		cb_remote_light = (CheckBox) findViewById(R.id.cb_remote_light);
		cb_remote_hand = (CheckBox) findViewById(R.id.cb_remote_hand);
		cb_remote_low_power = (CheckBox) findViewById(R.id.cb_remote_low_power);
		cb_remote_lost = (CheckBox) findViewById(R.id.cb_remote_lost);

		// The remote toggles use click listeners rather than checked-change listeners, so only a
		// user tap sends a command; the setChecked calls in this class that restore a box never
		// send one.
		cb_remote_hand.setOnClickListener(this);
		cb_remote_light.setOnClickListener(this);
		cb_remote_low_power.setOnClickListener(this);
		cb_remote_lost.setOnClickListener(this);

		cbFindPhone.setOnCheckedChangeListener(this);

		head = (ImageView) findViewById(R.id.iv_head);

		// Shows the avatar cached on the SD card first; initDate then starts a download that
		// replaces it. An empty URL or the literal text "null", in any case, counts as no avatar.
		String url = XUserManage.getUserImgUrl();
		if (url != null && !"".equals(url) && !"null".equals(url.toLowerCase())) {
			String bitmapName = CommonUtil.buildImgName(url);
			Bitmap bitmap = FileUtils.getImageFromSDCard(bitmapName);
			if (bitmap != null) {
				head.setImageBitmap(bitmap);
			}
		}
		name = (TextView) findViewById(R.id.name);
		sport_remind_tip = (TextView) findViewById(R.id.sport_remind_tip);
		sleep_remind_time = (TextView) findViewById(R.id.sleep_remind_time);
		incoming_remind_time = (TextView) findViewById(R.id.incoming_remind_time);
		alarm_remind_time = (TextView) findViewById(R.id.alarm_remind_time);

		initDate();
	}

	/**
	 * 数据更新
	 */
	private void initDate() {
		// 连接状态
		if (XwConnection.isConnected()) {
			// Exactly one of the three state views (connected, connecting, disconnected) is made
			// visible, so tapping the screen reaches a single branch in viewOnClick.
			findViewById(R.id.ble_state).setVisibility(View.VISIBLE);
			findViewById(R.id.ble_lost_connect_state).setVisibility(View.GONE);
			findViewById(R.id.ble_connecting_state).setVisibility(View.GONE);
		} else {
            // State 2 is the connecting state; any other state that isn't connected shows the
            // disconnected view.
            if(XwConnection.getConnectionState()==2){ // 正在连接
                findViewById(R.id.ble_lost_connect_state).setVisibility(View.GONE);
                findViewById(R.id.ble_state).setVisibility(View.GONE);
                findViewById(R.id.ble_connecting_state).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.ble_lost_connect_state).setVisibility(View.VISIBLE);
                findViewById(R.id.ble_state).setVisibility(View.GONE);
                findViewById(R.id.ble_connecting_state).setVisibility(View.GONE);
            }
		}

		// A missing database row is replaced by a fresh SettingInfo holding that class's defaults,
		// so the code below never reads a null settingInfo.
		settingInfo = DBManager.getInStance().querySettingInformation();

		name.setText(XUserManage.getUserName() + getString(R.string.de)
				+ getString(R.string.app_name));

		if (settingInfo == null) {
			settingInfo = new SettingInfo();
		}
		// lostSate mirrors the saved anti-loss flag and is the value the anti-loss checkbox is set
		// from; onClick changes it before sending a command.
		lostSate = settingInfo.getAntiloststatus() == 1;
		// 运动提醒时间点的检测
		checkTheRemindSportTime();

		// 运动提醒
		sport_remind_tip
				.setText(settingInfo.getSptremindstarttime()
						+ "-"
						+ settingInfo.getSptRemindendtime()
						+ ", "
						+ settingInfo.getSptremindpmstarttime()
						+ "-"
						+ settingInfo.getSptRemindpmendtime()
						+ "　"
						+ getString(R.string.interval)
						+ settingInfo.getSptremindtime()
						+ getString(R.string.minuter));

		// 来电提醒
		incoming_remind_time.setText(settingInfo.getCallremindstarttime() + "-"
				+ settingInfo.getCallremindendtime());

		// 睡眠提醒
		sleep_remind_time.setText(settingInfo.getSleepremindstarttime() + "-"
				+ settingInfo.getSleepremindendtime());

		// 闹钟
		List<Alarm> alarmList = DBManager.getInStance().queryListAlarm();
		// Each alarm time is joined with ", " and the final two characters are cut off; for alarms
		// "07:00" and "08:30" the string "07:00, 08:30, " becomes "07:00, 08:30". An empty list
		// leaves temp empty and shows the no-alarm text.
		String temp = "";
		for (Alarm alarm : alarmList) {
			temp += (alarm.getTime() + ", ");
		}

		if (!"".equals(temp)) {
			alarm_remind_time.setText(temp.substring(0, temp.length() - 2));
		} else {
			alarm_remind_time.setText(R.string.no_alarm);
		}

		String url = XUserManage.getUserImgUrl();

		if (url != null && !"".equals(url) && !"null".equals(url.toLowerCase())) {
			// The result arrives in the handler field near the end of this class, which sets the
			// bitmap on success and on error alike.
			new DownHeadImage(this, handler, XUserManage.getUserId())
					.execute(url);
		}
	}

	/**
	 * 运动提醒开始时间点的检测
	 */
	private void checkTheRemindSportTime() {
		// The morning start time must be five characters with an hour no greater than 12, or it
		// falls back to "08:00"; for example "13:30" gives hour 13 and becomes "08:00", while
		// "09:15" is kept. The first two characters must parse as an integer.
		String sTime = settingInfo.getSptremindstarttime();
		if (sTime == null || "".equals(sTime) || sTime.length() != 5) {
			sTime = "08:00";
		} else if (Integer.valueOf(sTime.substring(0, 2)) > 12) {
			sTime = "08:00";
		}

		settingInfo.setSptremindstarttime(sTime);

		// 运动提醒结束时间点的检测
		String eTime = settingInfo.getSptRemindendtime();
		// The morning end time must have an hour of 11 or less, so "12:00" becomes "11:59" and
		// "10:45" is kept; a wrong length or an empty value also becomes "11:59".
		if (eTime == null || "".equals(eTime) || eTime.length() != 5) {
			eTime = "11:59";
		} else if (Integer.valueOf(eTime.substring(0, 2)) > 11) {
			eTime = "11:59";
		}

		settingInfo.setSptremindendtime(eTime);
		// 设置默认防丢距离
		settingInfo.setLostdistance(15);
		// The afternoon times are taken from XUserManage only when they contain a colon; otherwise
		// the values already in settingInfo are left as they are.
		if (XUserManage.getSptpmEnd() != null
				&& XUserManage.getSptpmEnd().contains(":")) {
			settingInfo.setSptremindpmendtime(XUserManage.getSptpmEnd());
		}

		if (XUserManage.getSptpmStart() != null
				&& XUserManage.getSptpmStart().contains(":")) {
			settingInfo.setSptremindpmstarttime(XUserManage.getSptpmStart());
		}
 	}

	/**
	 * 刷新界面
	 */
	private void refreshSwitchState() {
		// The receiver is unregistered in onStop, so it is registered again here on every resume
		// to keep getting band broadcasts while the screen is visible.
		filter = new IntentFilter("com.fenda.hwbracelet.CONNECTION_STATE");
		filter.addAction("com.fenda.hwbracelet.INTENT_BRACELET_VERSION");
		filter.addAction("com.colorband.dispaly_state");
		filter.addAction("com.colorband.gesture_state");
		filter.addAction("com.colorband.low_power");
		filter.addAction("com.colorband.lost");
		registerBltConnStateReceiver(filter);
     	// 低功耗模式下亮屏和翻手都不勾选
		if(XUserManage.getLowPowerState(this)){
			cb_remote_light.setChecked(false);
			cb_remote_hand.setChecked(false);
		}else{
			cb_remote_light.setChecked(XUserManage.getHightLightState(this));
			cb_remote_hand.setChecked(XUserManage.getGestureState(this));
		}
		cb_remote_low_power.setChecked(XUserManage.getLowPowerState(this));
		// initDate runs again on each resume, before the texts are set, so they reflect
		// changes made in the sub-screens.
		initDate();
		if (settingInfo != null) {
			cbSport.setText(settingInfo.getSportremindstatus() == 1 ? R.string.switch_on
					: R.string.switch_off);
			cbSleep.setText(settingInfo.getSleepremindstatus() == 1 ? R.string.switch_on
					: R.string.switch_off);
			cbIncoming.setText(settingInfo.getCallstatus() == 1 ? R.string.switch_on
					: R.string.switch_off);

			// setChecked here also fires onCheckedChanged, which writes the same find-phone value
			// back to the database.
			cbFindPhone.setChecked(settingInfo.getFindphonestatus() == 1);
			cb_remote_lost.setChecked(lostSate);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();

		refreshSwitchState();
        // The adapter is fetched only above API 17 on devices with Bluetooth LE. Otherwise
        // mAdapter stays null, and tapping the disconnected view shows the not-supported message.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
				&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            BluetoothManager bManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			mAdapter = bManager.getAdapter();
		}
		// The update badge is shown if any of the app, band firmware or band UI version checks
		// reports a newer version.
		if (VersionPaireManager.isNewAPPVersion(this) || VersionPaireManager.isNewBTVersion()
				|| VersionPaireManager.isNewDevUIVersion(DBManager
						.getInStance().queryDeviceInfo().getUiversion())) {
			findViewById(R.id.update_flag).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.update_flag).setVisibility(View.GONE);
		}
		// Repeats the link-state display from initDate so the views are right after
		// refreshSwitchState has run.
		if (XwConnection.isConnected()) {
			findViewById(R.id.ble_state).setVisibility(View.VISIBLE);
			findViewById(R.id.ble_lost_connect_state).setVisibility(View.GONE);
			findViewById(R.id.ble_connecting_state).setVisibility(View.GONE);
		} else {
			if(XwConnection.getConnectionState()==2){ // 正在连接
				findViewById(R.id.ble_lost_connect_state).setVisibility(View.GONE);
				findViewById(R.id.ble_state).setVisibility(View.GONE);
				findViewById(R.id.ble_connecting_state).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.ble_lost_connect_state).setVisibility(View.VISIBLE);
				findViewById(R.id.ble_state).setVisibility(View.GONE);
				findViewById(R.id.ble_connecting_state).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Dismisses any one-button dialog and stops receiving broadcasts while the screen is
		// hidden; refreshSwitchState registers again on resume.
		DialogUtils.dimissOneBtnDialogWhileStop();
		unRegisterBltConnStateReceiver();
		super.onStop();
	}

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// Every message closes the progress dialog first, so each result or failure ends the
		// blocking wait.
		closeProgressDialog();

		if (msg.what == 3) { // 已连接
			DialogUtils.dismissOneDialog();
			findViewById(R.id.ble_state).setVisibility(View.VISIBLE);
			findViewById(R.id.ble_lost_connect_state).setVisibility(View.GONE);
			findViewById(R.id.ble_connecting_state).setVisibility(View.GONE);
		} else if (msg.what == 2) { // 正在连接
			findViewById(R.id.ble_connecting_state).setVisibility(View.VISIBLE);
			findViewById(R.id.ble_state).setVisibility(View.GONE);
			findViewById(R.id.ble_lost_connect_state).setVisibility(View.GONE);
		} else if (msg.what == 0) { // 已断开
			// A disconnect the user asked for (tapping the connected view) or one caused by
			// closing the band is expected, so the flags are cleared instead of showing the
			// failure dialog; only the close-band path also tears down the device.
			if (isMyDown || isCloseBand) {
				isMyDown = false;
				if (isCloseBand) {
					isCloseBand = false;
					WearableDeviceManager.getDevice().tearDown();
				}
			} else {
				showConnectFailDialog();
			}
			findViewById(R.id.ble_lost_connect_state).setVisibility(View.VISIBLE);
			findViewById(R.id.ble_state).setVisibility(View.GONE);
			findViewById(R.id.ble_connecting_state).setVisibility(View.GONE);
		} else if (msg.what == 10) { // 解绑成功
			Toast.makeText(SettingActivity.this, R.string.unbind_success,
					Toast.LENGTH_LONG).show();
			// 掉线
			if (WearableDeviceManager.getDevice()!=null) {
				WearableDeviceManager.getDevice().tearDown();
			}
			WearableDeviceManager.bondedDevice(null);
			XUserManage.clearWhenUnbindColorBand(SettingActivity.this);
			finish();
		} else if (msg.what == 11) { // 解绑失败
			showNoNetDialog();
		} else if (msg.what == MessageType.NO_NETWORK.getMessage()) {
			showNoNetDialog();
		} else if (msg.what == MessageType.INTENT_BRACELET_VERSION.getMessage()) {
			if (VersionPaireManager.isNewAPPVersion(this) || VersionPaireManager.isNewBTVersion()
					|| VersionPaireManager.isNewDevUIVersion(DBManager
							.getInStance().queryDeviceInfo().getUiversion())) {
				findViewById(R.id.update_flag).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.update_flag).setVisibility(View.GONE);
			}
			if(isNeedUpdateBT()){
				showBTVersionNoteDialog();
			}
		} else if (msg.what == MessageType.BC_DISPLAY_STAE.getMessage()) {// 接收高亮状态改变成功
			stopDisplayTimeTask();
			XUserManage.setHightLightState(cb_remote_light.isChecked());
			if (XUserManage.getHightLightState(this)) {
				XUserManage.setLowPowerState(false);
				cb_remote_low_power.setChecked(false);
			}
		} else if (msg.what == MessageType.LOST_STATUS.getMessage()) {
			stopLostTimeTask();
			settingInfo.setAntiloststatus(lostSate ? 1 : 0);
			DBManager.getInStance().updateSettingInformation(settingInfo);
			XCommand.startRssiListener();
		} else if (msg.what == MessageType.LOST_SYN_FAIL.getMessage()) {
			cb_remote_lost.setChecked(settingInfo.getAntiloststatus() == 1 ? true
					: false);
		} else if (msg.what == MessageType.BC_GESTURE_STATE.getMessage()) {
			stopGestureTimeTask();
			XUserManage.setGestureState(cb_remote_hand.isChecked());
			if (XUserManage.getGestureState(this)) {
				XUserManage.setLowPowerState(false);
				cb_remote_low_power.setChecked(false);
		   }
		} else if (msg.what == MessageType.LOW_POWER_STATE.getMessage()) {
			stopLowPowerTimeTask();
			
			XUserManage.setLowPowerState(cb_remote_low_power.isChecked());
        } else if (msg.what == MessageType.UPDATE_SETTING_VIEW.getMessage()) {
			DBManager.getInStance().querySettingInformation();
			if(XUserManage.getLowPowerState(this)){
				cb_remote_hand.setChecked(false);
			    cb_remote_light.setChecked(false);	
			}else{
				cb_remote_hand.setChecked(XUserManage.getGestureState(this));
			    cb_remote_light.setChecked(XUserManage.getHightLightState(this));
				cb_remote_low_power.setChecked(XUserManage.getLowPowerState(this));
			}
		}else if(msg.what==MessageType.DISPLAY_GESTURE_SYN_FAIL.getMessage()){
			Toast.makeText(this, "同步超时，请再次同步",Toast.LENGTH_SHORT).show();			
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A scan result and a connect timeout both lead to the same action, a connection
			// attempt to the last known device if one can be created.
			case 101: // 扫描结果
			case 102: // 连接超时
				LogUtils.e(TAG, "scan_result: " + msg.what);
				if(WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo())){
					WearableDeviceManager.getDevice().connect();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the user refusing to turn Bluetooth on is reported; when the user agrees nothing
		// else happens, and the user has to tap the disconnected view again.
		if (requestCode == BLUETOOTH_ENABLE_REQUEST) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(SettingActivity.this,
						getString(R.string.blue_not_open), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);

		int vid = v.getId();
		switch (vid) {

		case R.id.sport_remind:
			startActivity(new Intent(this, SportRemindActivity.class));
			break;

		case R.id.ble_state:
			//点击已连接手环，断开连接
			LogUtils.d(TAG, "ble_state------");
			// isMyDown is set before tearDown so that the disconnect message that follows is
			// treated as expected and shows no failure dialog; with no device there is no
			// disconnect, so the flag is cleared again.
			isMyDown = true;
			if(WearableDeviceManager.getDevice()!=null)
				WearableDeviceManager.getDevice().tearDown();
			else
				isMyDown = false;
			break;
		case R.id.ble_lost_connect_state:
			//点击未连接手环，要重新开启连接或，扫描连接
			LogUtils.d(TAG, "ble_lost_connect_state------");
			if (mAdapter == null) {
				Toast.makeText(this, R.string.ble_not_supported,
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// If Bluetooth is off, the user is asked to enable it and no connection is tried in
			// this tap; the answer comes back in onActivityResult.
			if (!mAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, BLUETOOTH_ENABLE_REQUEST);
				break;
			}
			// States 3 and 2 mean a link exists or is being made, so a new attempt is refused
			// while one is in progress.
			if (XwConnection.getConnectionState() == 3
					|| XwConnection.getConnectionState() == 2) {
				Toast.makeText(SettingActivity.this, "操作太快，请稍后!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Below KitKat the band is found by a 2000 ms scan whose result reaches mHandler;
				// on newer versions the last known device is connected directly.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
					bleScanner.startLeScan(2000);
				} else {
					if (WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo())) {
						WearableDeviceManager.getDevice().connect();
					}
				}
			}
			break;
			case R.id.ble_connecting_state:
				//点击蓝牙正在连接，提示用户
				Toast.makeText(SettingActivity.this, "正在连接，请稍后。。。",
						Toast.LENGTH_SHORT).show();
				break;
		case R.id.sleep_remind:
			startActivity(new Intent(this, SleepRemindActivity.class));
			break;

		case R.id.alarm:
			startActivity(new Intent(this, AlarmRemindActivity.class));
			break;

		case R.id.incoming_remind:
			startActivity(new Intent(this, IncomingRemindActivity.class));
			break;

		// 远程拍照
		case R.id.remote_photo:
			// Remote photo opens only when the take-photo flag is 1; otherwise the user is told to
			// enable it first.
			if (settingInfo.getTakephonestatus() == 1)
				startActivity(new Intent(this, CameraActivity.class));
			else
				Toast.makeText(this, R.string.remote_photo_not_open_tip,
						Toast.LENGTH_LONG).show();
			break;

		// 查找手机
		case R.id.find_phone:
			startActivity(new Intent(this, FindPhoneGuideActivity.class));
			break;

		// 关闭手环
		case R.id.remote_close_band:
			showCloseBandDialog();
			break;

		// 隐私评测
		case R.id.privacy_layout:
			startActivity(new Intent(this, PrivacyActivity.class));
			break;

		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
			
		case R.id.help:
			startActivity(new Intent(this, HelpActivity.class));		
			break;	
		// 重置手环
		case R.id.reset_setting:
			startActivity(new Intent(this, RestBraceletActivity.class));
			break;

		case R.id.btn_disconncet:
			showUnbindDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示解绑对话框
	 */
	private void showUnbindDialog() {
		DialogUtils.showTwoBtnDialog(this, getString(R.string.unbind_btn),
				getString(R.string.unbind_tip), getString(R.string.unbind_btn),
				0, new DialogUtils.DialogListener() {

					@Override
					public void handlePosition() {

						// With no network, the NO_NETWORK message goes to baseHandler, which shows
						// the same failure dialog as a failed unbind.
						if (!MapServiceUtil.NetworkisAvailable(SettingActivity.this)) {
							
							baseHandler.obtainMessage(
									MessageType.NO_NETWORK.getMessage())
									.sendToTarget();
						} else {
							// 解绑中
							showProgressDialog();
							// The unbind runs with baseHandler passed in for reporting back, and
							// the progress dialog stays up until the next message reaches
							// baseHandler(Message), which closes it.
							BleDeviceBondToNet instance = new BleDeviceBondToNet(
									SettingActivity.this, null, null, baseHandler);
							instance.unbondBracelet();
						}

					}

					@Override
					public void handleNegative() {

					}
				});
	}

	/**
	 * 解绑错误提示
	 */
	private void showNoNetDialog() {

		DialogUtils.showOneBtnDialog(SettingActivity.this,
				getString(R.string.unbind_fail),
				getString(R.string.unbind_fail_tip), new DialogUtils.DialogListener() {

					@Override
					public void handlePosition() {

					}

					@Override
					public void handleNegative() {

					}
				});
	}

	/**
	 * 提示连接失败
	 */
	private void showConnectFailDialog() {

		DialogUtils.showOneBtnDialog(SettingActivity.this,
				getString(R.string.connect_band_fail),
				getString(R.string.connect_band_fail_tip), new DialogUtils.DialogListener() {

					@Override
					public void handlePosition() {

					}

					@Override
					public void handleNegative() {

					}
				});
	}

	// 远程关闭手环

	private void showCloseBandDialog() {
		DialogUtils.showTwoBtnDialog(this,
				getString(R.string.close_band_title),
				getString(R.string.close_band_note),
				getString(R.string.close_band_btn), 0, new DialogUtils.DialogListener() {

					@Override
					public void handlePosition() {
						// Closing the band needs an active link (state 3). isCloseBand marks the
						// disconnect that follows as expected, so baseHandler(Message) tears the
						// device down instead of showing the failure dialog.
						if (XwConnection.getConnectionState() != 3) {
							Toast.makeText(SettingActivity.this,
									getString(R.string.no_bluetooth_connection),
									Toast.LENGTH_SHORT).show();
						} else {
							isCloseBand = true;
							XCommand.sendCloseBandFromApp();
							showProgressDialog();
							// The progress dialog is closed after 2000 ms whether or not a
							// disconnect message has arrived.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									closeProgressDialog();
								}
							}, 2000);
						}

					}

					@Override
					public void handleNegative() {

					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only the find-phone box is wired to this listener; its state is saved straight to the
		// database with no Bluetooth command.
		if (settingInfo != null) {
			int vid = buttonView.getId();

			switch (vid) {

			case R.id.cb_find_phone:
				settingInfo.setFindphonestatus(isChecked ? 1 : 0);
				DBManager.getInStance().updateSettingInformation(settingInfo);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A bound user goes back to the main screen. Otherwise the settings are uploaded and
		// CommitSettingInfoAsyncTask finishes the screen when it completes.
		if (XUserManage.isBind()) {
			Intent intent = new Intent(SettingActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		} else if (settingInfo != null) {
			// The 24 values are passed by position as a String array to mapperJson, so adding or
			// reordering one shifts every later index; stealth appears both as the 19th and the
			// 24th value.
			new CommitSettingInfoAsyncTask()
					.execute(
							"2",
							XUserManage.getUserId(),
							String.valueOf(settingInfo.getSportremindstatus()),
							String.valueOf(settingInfo.getSptremindtime()),
							settingInfo.getSptremindstarttime(),
							settingInfo.getSptRemindendtime(),
							String.valueOf(settingInfo.getSptremindday()),
							String.valueOf(settingInfo.getSleepremindstatus()),
							settingInfo.getSleepremindstarttime(),
							settingInfo.getSleepremindendtime(),
							String.valueOf(settingInfo.getAlarmstatus()),
							String.valueOf(settingInfo.getCallstatus()),
							settingInfo.getCallremindstarttime(),
							settingInfo.getCallremindendtime(),
							String.valueOf(settingInfo.getAntiloststatus()),
							String.valueOf(settingInfo.getLostdistance()),
							String.valueOf(settingInfo.getTakephonestatus()),
							String.valueOf(settingInfo.getFindphonestatus()),
							String.valueOf(settingInfo.getStealth()),
							String.valueOf(settingInfo.getTargetstep()),
							String.valueOf(settingInfo.getTargetcalorie()),
							String.valueOf(settingInfo.getTargetsleep()),
							AlarmDecodeHelp.getAlarmJsonString(),
							String.valueOf(settingInfo.getStealth()));
		}
		super.onBackPressed();
	}

	/**
	 * Values requested by the latest highlight, gesture and low-power taps; the saved state lives
	 * in XUserManage and is updated only on confirmation.
	 */
	private boolean hightLightCheckState = false;
	private boolean gestureCheckState = false;
	private boolean lowPowerState = false;
	private boolean lostSate = false;
	private CustomProgressDialog progress = null;
	/**
	 * Flags that mark the next disconnect as expected; they are set in viewOnClick and
	 * showCloseBandDialog and cleared by the disconnect branch of baseHandler(Message).
	 */
	private boolean isMyDown = false;
	private boolean isCloseBand = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_remote_lost:

			// Without a connected band (state 3) the tap is undone by restoring the box from
			// lostSate. The timeout below is still started in both branches.
			if (XwConnection.getConnectionState() != 3) {
				Toast.makeText(this, getString(R.string.no_bluetooth_connection),
						Toast.LENGTH_SHORT).show();
				if (settingInfo!=null) {
					cb_remote_lost.setChecked(lostSate);
				}
			} else {
				if (settingInfo!=null) {
					showProgess();
					// The requested value is the opposite of the saved flag, not the checkbox
					// state; with a saved flag of 1 this sends false.
					lostSate = settingInfo.getAntiloststatus() != 1;
					XCommand.sendLostStateMessage(lostSate);
				}
			}
			addLostTimeOutCheck(8);
			break;
		case R.id.cb_remote_light:
			if (XwConnection.getConnectionState() != 3) {
				Toast.makeText(this, getString(R.string.no_bluetooth_connection),
						Toast.LENGTH_SHORT).show();
				if(XUserManage.getLowPowerState(this)){
					cb_remote_light.setChecked(false);
				}
				else cb_remote_light.setChecked(XUserManage.getHightLightState(this));
			} else {
				// In low-power mode the tap resends the saved highlight value unchanged (saved
				// false sends normal) and clears the saved gesture flag. Otherwise the saved value
				// is flipped, so saved false sends highlight.
				if(XUserManage.getLowPowerState(this)){
					//低功耗已打开时，按保存的高亮状态发送
					hightLightCheckState = !XUserManage.getHightLightState(this)? false: true;
					XUserManage.setGestureState(false);
				}else{
					hightLightCheckState = !XUserManage.getHightLightState(this)? true: false;
				}
				showProgess();
				
				// The command sent matches the requested state; the checkbox itself is saved only
				// when the confirmation arrives in baseHandler(Message).
				if(hightLightCheckState)
				  XCommand.sendDisplayStateMessage(XbMessageType.DISPLAY_HIGHTLIGHT);
				else
				  XCommand.sendDisplayStateMessage(XbMessageType.DISPLAY_NORMAL);
				
				addDisplayTimeOutCheck(8);
			}
			break;
		
		case R.id.cb_remote_hand:
			if (XwConnection.getConnectionState() != 3) {
				Toast.makeText(this, getString(R.string.no_bluetooth_connection),
						Toast.LENGTH_SHORT).show();
				if(XUserManage.getLowPowerState(this)){
					cb_remote_hand.setChecked(false);
				}else
					cb_remote_hand.setChecked(XUserManage.getGestureState(this));
			} else {
				// Mirrors the highlight logic: in low-power mode the saved gesture value is resent
				// and the saved highlight flag is cleared; otherwise the saved value is flipped.
				if(XUserManage.getLowPowerState(this)){
					//低功耗已打开时，按保存的翻手亮屏状态发送
					gestureCheckState = !XUserManage.getGestureState(this)? false: true;
					XUserManage.setHightLightState(false);
				}else{
					gestureCheckState = !XUserManage.getGestureState(this)? true: false;
				}
				showProgess();
				if(gestureCheckState)
				   XCommand.sendGestureStateMessage(XbMessageType.GESTURE_ACTIVE);
				else
				   XCommand.sendGestureStateMessage(XbMessageType.GESTURE_OFF);
				addGestureTimeOutCheck(8);
			}

			break;	

			case R.id.cb_remote_low_power:
				if (XwConnection.getConnectionState() != 3) {
				Toast.makeText(this, getString(R.string.no_bluetooth_connection),
						Toast.LENGTH_SHORT).show();
				cb_remote_low_power.setChecked(XUserManage.getLowPowerState(this));
			} else {
				// Only turning low power on waits for the band's confirmation, which then saves
				// the flag.
				lowPowerState = !XUserManage.getLowPowerState(this) ? true : false;
				if(lowPowerState){
					showProgess();
					XCommand.sendLowPowerStateMessage();
					addLowPowerTimeOutCheck(8);
				}else{
					// Turning low power off happens locally right away: the two boxes are restored
					// from the saved flags and the saved display and gesture states are sent
					// again.
					cb_remote_hand.setChecked(XUserManage.getGestureState(this));	
					cb_remote_light.setChecked(XUserManage.getHightLightState(this));				
					XUserManage.setLowPowerState(false);
					if(XUserManage.getHightLightState(this))
					  XCommand.sendDisplayStateMessage(XbMessageType.DISPLAY_HIGHTLIGHT);
					else
					  XCommand.sendDisplayStateMessage(XbMessageType.DISPLAY_NORMAL);

					// The gesture command is sent 1000 ms after the display command, so the two
					// are not sent back to back.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
		                  if(XUserManage.getGestureState(SettingActivity.this))
						     XCommand.sendGestureStateMessage(XbMessageType.GESTURE_ACTIVE);
						  else
							 XCommand.sendGestureStateMessage(XbMessageType.GESTURE_OFF);	
		                 }
					}, 1000);
					
				}
				
			}
				break;
			default:
				break;
		}

	}

	/**
	 * 头像
	 */
	DownImgAsynTask.DownImageHandler handler = new DownImgAsynTask.DownImageHandler() {

		// A bitmap handed to the error callback is still shown, as long as it exists and hasn't
		// been recycled.
		@Override
		public void handleError(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				head.setImageBitmap(bitmap);
			}
		}

		@Override
		public void handleSuccess(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				head.setImageBitmap(bitmap);
			}
		}
	};

	private class CommitSettingInfoAsyncTask extends
			AsyncTask<String, Void, CommitJson> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CommitJson doInBackground(String... params) {
			CmtSettingInfoDao dao = new CmtSettingInfoDao(SettingActivity.this);
			// Runs off the UI thread and turns the positional values into the commit request; the
			// result isn't looked at.
			return dao.mapperJson(params);
		}

		@Override
		protected void onPostExecute(CommitJson result) {
			super.onPostExecute(result);
			// The local row is saved and the screen closed whatever the upload returned.
			if (settingInfo != null) {
				DBManager.getInStance().updateSettingInformation(settingInfo);
			}
			finish();
		}
	}

	private void showProgess() {
		// The dialog is built once and reused. It can't be dismissed by touching outside it or
		// with the back key, which only shows a please-wait message, so it stays up until a
		// confirmation or timeout closes it.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
			progress.setCanceledOnTouchOutside(false);
			progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
		           @Override  
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
		                boolean ret = false ;  
		                if (keyCode == KeyEvent.KEYCODE_BACK) {  

		                	Toast.makeText(SettingActivity.this, "正与蓝牙进行数据同步，请稍后。。。", Toast.LENGTH_SHORT).show();
		                    ret = true ;  
		                }  
		                return ret ;  
		            }  
		        }) ;
			progress.setMessage("正在加载中...", false);
		}

		progress.show();

	}

	private void closeProgess() {
		if (null != progress) {
			progress.dismiss();
		}
	}

	/**
	 * 添加翻手亮屏超时定时器
	 */
	private void addGestureTimeOutCheck(int time){
		// If the timer fires and BtTimeoutCheckStop returns true, the wait is ended and
		// DISPLAY_GESTURE_SYN_FAIL is posted to baseHandler, which shows the sync-timeout message.
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(TimeOutCommand.BC_GESTURE_STATE,
				time, new TimerTask() {
					
					@Override
					public void run() {
						if (BtTimeoutCheckCommon.getInstance()
								.BtTimeoutCheckStop(TimeOutCommand.BC_GESTURE_STATE)) {
							stopGestureTimeTask();
							baseHandler.obtainMessage(MessageType.DISPLAY_GESTURE_SYN_FAIL.getMessage()).sendToTarget();
							
						}
					}
				});
	}
	
	private void stopGestureTimeTask(){
		closeProgess();
		// Besides closing the dialog, this posts UPDATE_SETTING_VIEW so the toggles are redrawn
		// from the saved flags, then cancels the gesture timer.
		baseHandler.obtainMessage(MessageType.UPDATE_SETTING_VIEW.getMessage()).sendToTarget();
		BtTimeoutCheckCommon.getInstance()
				.BtTimeoutStop(TimeOutCommand.BC_GESTURE_STATE);
	}
	
	
	private void addDisplayTimeOutCheck(int time){
		// The display timeout reports through the same path as the gesture one, the gesture stop
		// routine and DISPLAY_GESTURE_SYN_FAIL.
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(TimeOutCommand.BC_DISPLAY_STATE,
				time, new TimerTask() {
					
					@Override
					public void run() {
						if (BtTimeoutCheckCommon.getInstance()
								.BtTimeoutCheckStop(TimeOutCommand.BC_DISPLAY_STATE)) {
							stopGestureTimeTask();
							baseHandler.obtainMessage(MessageType.DISPLAY_GESTURE_SYN_FAIL.getMessage()).sendToTarget();
							
						}
					}
				});
	}
	
	private void stopDisplayTimeTask(){
		closeProgess();
		// Like the gesture version: close the dialog, ask for a toggle redraw and cancel the
		// display timer.
		baseHandler.obtainMessage(MessageType.UPDATE_SETTING_VIEW.getMessage()).sendToTarget();
		BtTimeoutCheckCommon.getInstance()
				.BtTimeoutStop(TimeOutCommand.BC_DISPLAY_STATE);
	}
	
	private void addLostTimeOutCheck(int time){
		// On timeout the anti-loss check closes the dialog and posts LOST_SYN_FAIL, whose branch
		// puts the checkbox back to the saved flag.
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(TimeOutCommand.LOST_STATE,
				time, new TimerTask() {
					@Override
					public void run() {
						if (BtTimeoutCheckCommon.getInstance()
								.BtTimeoutCheckStop(TimeOutCommand.LOST_STATE)) {
							stopLostTimeTask();
							baseHandler.obtainMessage(MessageType.LOST_SYN_FAIL.getMessage()).sendToTarget();
						}
					}
				});
	}
	private void stopLostTimeTask(){
		// No redraw message is posted here; the anti-loss box is handled by the LOST_STATUS and
		// LOST_SYN_FAIL branches.
		closeProgess();
		BtTimeoutCheckCommon.getInstance()
				.BtTimeoutStop(TimeOutCommand.LOST_STATE);
	}
	
	private void addLowPowerTimeOutCheck(int time){
		// On timeout the low-power check closes the dialog through the gesture stop routine, which
		// also asks for a toggle redraw, and posts LOW_POWER_SYN_FAIL.
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(TimeOutCommand.LOW_POWER,
				time, new TimerTask() {
					@Override
					public void run() {
						if (BtTimeoutCheckCommon.getInstance()
								.BtTimeoutCheckStop(TimeOutCommand.LOW_POWER)) {
							stopGestureTimeTask();
							baseHandler.obtainMessage(MessageType.LOW_POWER_SYN_FAIL.getMessage()).sendToTarget();
						}
					}
				});
	}

	private void stopLowPowerTimeTask(){
		closeProgess();
		// Cancels the low-power timer after asking for a redraw, so the boxes match the saved
		// flags once the confirmation has stored them.
		baseHandler.obtainMessage(MessageType.UPDATE_SETTING_VIEW.getMessage()).sendToTarget();
		BtTimeoutCheckCommon.getInstance()
				.BtTimeoutStop(TimeOutCommand.LOW_POWER);
	}
	
	private boolean isNeedUpdateBT(){
		DevInfo localDevice= DBManager.getInStance().queryDeviceInfo();
		if(localDevice!=null){
			// Only checked while connected (state 3) and with device info stored. The firmware
			// string must convert to a number below 1203080000, and the value 1 is excluded.
			if(XwConnection.getConnectionState()==3){
				long locBtVersion=VersionPaireManager.BTVersionStringToInt(localDevice.getSoftversion());
				if(locBtVersion<1203080000L && locBtVersion!=1){
					return true;
				}
			}
		}
		return false;
	}

	private void showBTVersionNoteDialog(){
		DialogUtils.showTwoBtnDialog(this, getString(R.string.bt_update_title),
				getString(R.string.bt_update_note),
				getString(R.string.bt_update_btn), 0, new DialogUtils.DialogListener() {

					@Override
					public void handlePosition() {
						// The positive button opens the About screen; the negative button does
						// nothing.
						startActivity(new Intent(SettingActivity.this, AboutActivity.class));
					}

					@Override
					public void handleNegative() {

					}
				});
	}
}
