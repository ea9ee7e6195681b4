/*
 * Runs the band app's main screen. It shows a ViewPager with one pull-to-refresh page per day
 * since the first stored sport day, and swaps the background image every four hours. Sync and
 * status messages pass through the inherited baseHandler, which chains steps: BT_SYN asks the band
 * for total steps, TOTAL_STEPS triggers NET_SYN, and the network sync ends in UPDATE_PAGE_SUCCESS,
 * which rebuilds the pages. Status panels each have a timeout message scheduled through
 * MainTimeOutHelp. The screen also shares a screenshot through the share SDK and checks firmware
 * versions in the background at startup.
 */
package com.huawei.colorband.af500.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.adapter.MainTimeOutHelp;
import com.huawei.colorband.af500.adapter.MainViewPagerAdapter;
import com.huawei.colorband.af500.biz.VersionDao;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connect_ble.ConnectSettingActivity;
import com.huawei.colorband.af500.connect_ble.ScanBleDeviceActivity;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBHelper;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.SyncDataToNet;
import com.huawei.colorband.af500.maps.mapservice.BaiduMapService;
import com.huawei.colorband.af500.maps.mapservice.GoogleMapService;
import com.huawei.colorband.af500.mode.DevInfo;
import com.huawei.colorband.af500.mode.Version;
import com.huawei.colorband.af500.mode.VersionInfoManage;
import com.huawei.colorband.af500.mode.VersionJson;
import com.huawei.colorband.af500.ui.moments.FriendsAttentionActivity;
import com.huawei.colorband.af500.ui.sportdetail.SportChartActivity;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.views.CustomProgressDialog;
import com.huawei.colorband.af500.views.MainBitmap;
import com.huawei.colorband.af500.views.pullrefresh.PullToRefreshListView;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Also a share-platform listener and a Handler.Callback. Only onError does anything, and
 * handleMessage declines every message.
 */
public class MainActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

	/**
	 * Gates only the LogUtils calls in this class.
	 */
	boolean DEBUG = false;
	private static String TAG = "MainActivity";

	public static int type = 1;
	private static final String FILE_NAME = "shared_bitmap.jpg";
	/**
	 * Joins the image folder path with FILE_NAME, the same name printScreen passes when it saves
	 * the screenshot, so share points at that screenshot.
	 */
	public static String TEST_IMAGE = FileUtils.getImgFolderPath() + FILE_NAME;

	private TextView currentDate;
	private TextView synTime;
	LayoutInflater inflater;
	LinearLayout layout;
	private List<PullToRefreshListView> mainViews;
	private MainViewPagerAdapter mainViewPagerAdapter;
	private ViewPager mainViewPagers;
	private int pageToEnd;
	/**
	 * Index of the selected ViewPager page. The last index, PagerNumber - 1, is today.
	 */
	private int currentPage;
	SyncDataToNet syncDataToNet;
	private BluetoothAdapter mAdapter;
	CustomProgressDialog activityProgress = null;
	private int SUCCESS = 1; // 请求成功
	private int FAIL = 2; // 请求失败
	private int UpdatePlace = 3; // 更新页面
	private int TIME_OUT = 5; // 超时时间秒
	/**
	 * Also the page count used when no sport start time is stored, so the pager always has at
	 * least today and yesterday.
	 */
	private final int defaultPagerNumber = 2;// 默认页数
	/**
	 * Number of day pages. initDate recomputes it and UPDATE_PAGE_SUCCESS pushes the new value
	 * into the adapter.
	 */
	private int PagerNumber = defaultPagerNumber;
	String currentTime = "UNKNOW";


	/**
	 * Counts the one-second ticks of the WRONG_TIME_DATA progress dialog. The tick chain resets it
	 * to 0 when it reaches 7.
	 */
	private int bt_clear_timeCount = 0;	//初始化蓝牙数据状态圈
	/**
	 * initDate must run before initView because the adapter is built with PagerNumber. Messages
	 * posted here, such as NO_GPS from CheckGoogleServic, are handled only after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		BaiduMapService.updateMyAddress(true);
		if (Build.VERSION.SDK_INT >= 19) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			findViewById(R.id.kitket).setVisibility(View.VISIBLE);
		}
		ShareSDK.initSDK(MainActivity.this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		registerReceiver(timeRecivier, filter);
		initDate();
		initView();
		CheckGoogleServic();
		// 初始化数据正常
		XUserManage.saveSynFinish(true);
		// The CONNECTION_STATE, TOTAL_STEPS, version and wrong_time broadcasts are handed to the
		// base class receiver. The matching baseHandler cases are TOTAL_STEPS, BT_STATE_* and
		// WRONG_TIME_DATA.
		IntentFilter intentFilter = new IntentFilter("com.fenda.hwbracelet.CONNECTION_STATE");
		// 注册手环总步数接收信道
		intentFilter.addAction("com.fenda.hwbracelet.INTENT_TOTAL_STEPS");
		// 注册手环版本信息接收信道
		intentFilter.addAction("com.fenda.hwbracelet.INTENT_BRACELET_VERSION");
		intentFilter.addAction("com.colorband.wrong_time");
		registerBltConnStateReceiver(intentFilter);

		// 存储当前数据库版本号给是更新使用
		XUserManage.saveDBVersion(DBHelper.VERSION);
		// Runs GetVersionAsyncTask off the main thread with these four query arguments. Its result
		// only reaches saveCrc or a toast.
		new GetVersionAsyncTask().execute("1","version","3",XUserManage.getUserId());
	}

	/**
	 * Takes the four characters just before the last four characters of each firmware URL and
	 * parses them with CommonUtil.OxStringtoInt. For example, "fw_ABCD.bin" (length 11) gives
	 * substring(3, 7) = "ABCD". A null URL, a URL of 8 characters or fewer, or a parse exception
	 * saves nothing for that URL.
	 */
	private void saveCrc(String btUrl, String factoryUrl) {
		if (btUrl != null && btUrl.length() > 8) {
			String btCrc = btUrl.substring(btUrl.length() - 8, btUrl.length() - 4);
			try {
				int btCrc_int = CommonUtil.OxStringtoInt(btCrc);
				XUserManage.saveCRCUpdate(btCrc_int);
			} catch (Exception e) {
			}
		}
		if (factoryUrl != null && factoryUrl.length() > 8) {
			String factoryCrc = factoryUrl.substring(factoryUrl.length() - 8, factoryUrl.length() - 4);
			try {
				int factory_int = CommonUtil.OxStringtoInt(factoryCrc);
				XUserManage.saveCRCFactory(factory_int);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each click either opens another activity, posts a handler message, or shows or hides status
	 * panels.
	 */
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		switch (v.getId()) {
		case R.id.moments:
			startActivity(new Intent(MainActivity.this, FriendsAttentionActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(MainActivity.this, ConnectSettingActivity.class));
			break;
		case R.id.gps_cancel:// GPS取消提醒
			findViewById(R.id.gps).setVisibility(View.GONE);
			break;
		case R.id.openGPS:
			Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(callGPSSettingIntent);
			findViewById(R.id.gps).setVisibility(View.GONE);
			break;
		// Jumps to the last page, which is today's page.
		case R.id.today:
			mainViewPagers.setCurrentItem(PagerNumber - 1, true);
			mainViewPagerAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_shared:
			// 截图，并且分享
			shared("当天运动");
			break;
		// The step and sleep charts get the yyyyMMdd date of the selected page, plus type 0 for
		// steps or 1 for sleep.
		case R.id.wheel_step:
			Intent intent1 = new Intent();
			intent1.setClass(MainActivity.this, SportChartActivity.class);
			intent1.putExtra(SportChartActivity.REQUEST_CHART_DETAIL, getDate());
			intent1.putExtra(SportChartActivity.REQUEST_CHART_DETAIL_TYPE, 0);
			startActivity(intent1);
			break;
		case R.id.wheel_sleep:
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SportChartActivity.class);
			intent.putExtra(SportChartActivity.REQUEST_CHART_DETAIL, getDate());
			intent.putExtra(SportChartActivity.REQUEST_CHART_DETAIL_TYPE, 1);
			startActivity(intent);
			break;
		// Hides all six panels, since 0 matches none of the ids. The user is then sent to scanning
		// when the stored device MAC is missing or has no ':'; otherwise the device is marked
		// bound and settings open.
		case R.id.bt_again:
			hideAllViewExcept(0);
			XUserManage.saveSynFinish(true);
			DevInfo devinfo = DBManager.getInStance().queryDeviceInfo();
			if (devinfo.getMac() == null || !devinfo.getMac().contains(":")) {
				startActivity(new Intent(MainActivity.this, ScanBleDeviceActivity.class));
			} else {
				XUserManage.saveBind(true);
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
			}
			break;
		case R.id.blue_again:
			baseHandler.obtainMessage(MessageType.BT_SYN.getMessage()).sendToTarget();
			break;
		case R.id.cancel_button: // 取消
			XUserManage.saveSynFinish(true);
			hideAllViewExcept(0);
			break;
		// Arms the network timeout before posting NET_SYN, so the panel still clears if the sync
		// never reports back.
		case R.id.net_again:
			MainTimeOutHelp.addNetDisconnectTimeOutCheck(TIME_OUT, baseHandler);
			baseHandler.obtainMessage(MessageType.NET_SYN.getMessage()).sendToTarget();
			break;
		default:
			break;
		}

	}

	/**
	 * Page count = whole days since the sport start time + 1. A start time 3 days and 2 hours ago
	 * gives 3 + 1 = 4 pages. A start today gives 1, which is raised to 2. When no start time is
	 * stored (0), PagerNumber keeps its previous value.
	 */
	private void initDate() {
		// 获取数据库读写
		DBManager mrg = DBManager.getInStance();
		// 查询出最近开始的日期和天数
		long startDayTime = mrg.getSportStartDayTime();
		// 当开始时间可以获取到的时候
		if (startDayTime != 0) {

			// 时间差计算天数
			PagerNumber = (int) (((System.currentTimeMillis() - startDayTime) / 1000 / 60 / 60 / 24) + 1);
			// 页数范围确认
			if (PagerNumber == 1) {
				PagerNumber = 2;
			}
		}

		if (DEBUG) {
			LogUtils.d(TAG, "主页页数为" + PagerNumber);
		}
	}

	/**
	 * The background is chosen by hour before it is drawn. Four list views are created for the
	 * adapter, whatever the page count.
	 */
	private void initView() {

		layout = (LinearLayout) findViewById(R.id.layout);
		saveBgImgPath();
		String filenameNew = SharedPreferencesUtils.getSharedStringData(this, "background");
		changeBgImg(layout,filenameNew,this.getAssets());
		synTime = (TextView) findViewById(R.id.syn_time);
		currentDate = (TextView) findViewById(R.id.current_date);

		mainViewPagers = (ViewPager) findViewById(R.id.viewpager);
		mainViews = new ArrayList<PullToRefreshListView>();
		synTime.setText(DataSyncUtil.getBtSyncTime(this));
		inflater = getLayoutInflater();
		mainViews.add(new PullToRefreshListView(this));
		mainViews.add(new PullToRefreshListView(this));
		mainViews.add(new PullToRefreshListView(this));
		mainViews.add(new PullToRefreshListView(this));

		// The adapter gets baseHandler, so page refreshes can post sync messages back into this
		// activity.
		mainViewPagerAdapter = new MainViewPagerAdapter(baseHandler, mainViews, PagerNumber, this);
		mainViewPagers.setAdapter(mainViewPagerAdapter);
		mainViewPagers.setOnPageChangeListener(new MyPagerChangeListener());
		// Opens on today's page without animation.
		mainViewPagers.setCurrentItem(PagerNumber - 1, false);

	}

	/**
	 * 主界面handler
	 */
	@Override
	public void baseHandler(Message msg) {
		// Every message goes to the base class first. This class then acts only while ActManger
		// reports a current activity, which is also used as the parent for dialogs below.
		super.baseHandler(msg);
		MessageType whatMessage = MessageType.fromWhat(msg.what);

		if (DEBUG) {
			LogUtils.d(TAG, "baseHandl.what=" + whatMessage.getMessage());
		}

		if (ActManger.getInstance() != null && ActManger.getInstance().getCurAct() != null) {

			switch (whatMessage) {
			// mAdapter is null when onResume found no BLE support, so only a network sync runs.
			// With BLE, states 3 and 2 do nothing. A missing MAC (empty, "null" or "NULL") starts
			// a network sync and shows the no-device panel. Otherwise the last device is
			// reconnected, and if WearableDeviceManager.create returns false nothing else happens.
			case NO_DEVICE:
				if (mAdapter == null) {
					baseHandler.obtainMessage(MessageType.NET_SYN.getMessage()).sendToTarget();
					Toast.makeText(MainActivity.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
				} else {
					if (XwConnection.getConnectionState() == 3 || XwConnection.getConnectionState() == 2) {
						return;
					}
					// 获取上次连接的地址
					String macString = DBManager.getInStance().getBraceletMac();
					if (macString == null || "".equals(macString) || "NULL".equals(macString) || "null".equals(macString)) {
						baseHandler.obtainMessage(MessageType.NET_SYN.getMessage()).sendToTarget();
						MainTimeOutHelp.addNoDeviceTimeOutCheck(TIME_OUT, baseHandler);
						findViewById(R.id.nodevice).setVisibility(View.VISIBLE);
						hideAllViewExcept(R.id.nodevice);
						return;
					} else {
						// 回连
						if (WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo())) {
							// The back-connect timeout later posts BACK_CONNECT_TIMEOUT, which
							// picks the network-down or sync panel.
							WearableDeviceManager.getDevice().connect();
							MainTimeOutHelp.addBackConectTimeOutCheck(TIME_OUT, baseHandler);
							findViewById(R.id.backconnect).setVisibility(View.VISIBLE);
							hideAllViewExcept(R.id.backconnect);
							return;
						}
					}

				}

				break;
			// With a network available, nothing more happens here. Without one, NO_NETWORK is
			// queued and the case also falls through, so the NO_NETWORK branch runs now and again
			// when the queued message is handled.
			case BT_SUCCESS:
				if (MapServiceUtil.NetworkisAvailable(this)) {
					break;
				}
				baseHandler.obtainMessage(MessageType.NO_NETWORK.getMessage()).sendToTarget();
				// 无网络时继续按网络中断处理
			case NO_NETWORK:// 网络连接中断
				// The timeout is armed in both branches. The panel is shown only when the
				// connection state is not 0. Both paths then refresh the pages and mark the sync
				// finished.
				if (XwConnection.getConnectionState() != 0) {
					MainTimeOutHelp.addNetDisconnectTimeOutCheck(TIME_OUT, baseHandler);
					findViewById(R.id.netDisconnect).setVisibility(View.VISIBLE);
					hideAllViewExcept(R.id.netDisconnect);
				} else {
					MainTimeOutHelp.addNetDisconnectTimeOutCheck(TIME_OUT, baseHandler);
				}
				baseHandler.obtainMessage(MessageType.UPDATE_PAGE_SUCCESS.getMessage()).sendToTarget();
				XUserManage.saveSynFinish(true);
				break;
			case BT_SYN_EXCEPTION_TIME_OUT:
				findViewById(R.id.synException).setVisibility(View.GONE);
				break;
			case NET_SYN_TIME_OUT:
				findViewById(R.id.netSyn).setVisibility(View.GONE);
				break;
			// The timeout later posts BT_SYN_EXCEPTION_TIME_OUT, which hides this panel again.
			case BT_SYN_EXCEPTION:// 出发同步失败超时
				MainTimeOutHelp.addBTSynExceptionTimeOutCheck(TIME_OUT, baseHandler);
				findViewById(R.id.synException).setVisibility(View.VISIBLE);
				hideAllViewExcept(R.id.synException);
				// 初始化数据正常
				XUserManage.saveSynFinish(true);
				break;
			case GPS_TIME_OUT:
				findViewById(R.id.gps).setVisibility(View.GONE);
				break;
			// Passing 0 hides all six panels in IDs.
			case NET_DISCONNECT_TIME_OUT:
				hideAllViewExcept(0);
				XUserManage.saveSynFinish(true);
				break;
			case NO_DECIVE_TIME_OUT:
				if (!MapServiceUtil.NetworkisAvailable(this)) {
					MainTimeOutHelp.addNetDisconnectTimeOutCheck(TIME_OUT, baseHandler);
					findViewById(R.id.netDisconnect).setVisibility(View.VISIBLE);
				}
				hideAllViewExcept(R.id.netSyn);
				break;
			// The two flags make the next TOTAL_STEPS or BT_STATE_NONE start exactly one network
			// sync. Pending timeouts are stopped first, so an old panel timeout cannot fire during
			// this sync.
			case BT_SYN:
				isNeedNetSyn = true;
				KeepOnceUpdateEveryTime = true;
				MainTimeOutHelp.stopTimeTask();
				// 如果是连接状态下，才触发
				if (XwConnection.getConnectionState() == 3) {
					XCommand.sendGetDeviceTotalSteps();
					findViewById(R.id.netSyn).setVisibility(View.VISIBLE);
					hideAllViewExcept(R.id.netSyn);

				} else {
					// In state 0, the NO_DEVICE path decides between reconnecting and a
					// network-only sync.
					if (XwConnection.getConnectionState() == 0) {
						baseHandler.obtainMessage(MessageType.NO_DEVICE.getMessage()).sendToTarget();
					}
				}
				if (!MapServiceUtil.isGPSOpen(this)) {
					baseHandler.obtainMessage(MessageType.NO_GPS.getMessage()).sendToTarget();
				} else {
					findViewById(R.id.gps).setVisibility(View.GONE);
				}
				break;
			// A new SyncDataToNet is created per sync. It reports back through baseHandler with
			// NET_SYN_SUCCESS or NET_SYN_FAIL, and onDestroy cancels the last one.
			case NET_SYN:
				findViewById(R.id.netSyn).setVisibility(View.VISIBLE);
				hideAllViewExcept(R.id.netSyn);
				syncDataToNet = new SyncDataToNet(this, baseHandler);
				syncDataToNet.syncAlldata();
				break;
			case NET_SYN_SUCCESS:
				baseHandler.obtainMessage(MessageType.UPDATE_PAGE_SUCCESS.getMessage()).sendToTarget();
				break;
			// A failed sync still refreshes the pages from local data after showing the
			// network-down state.
			case NET_SYN_FAIL:
				baseHandler.obtainMessage(MessageType.NO_NETWORK.getMessage()).sendToTarget();
				baseHandler.obtainMessage(MessageType.UPDATE_PAGE_SUCCESS.getMessage()).sendToTarget();
				break;
			// Refreshes the date lists, recomputes the day count and resizes the adapter. The
			// calorie total is sent only when in state 3 with a 17-character MAC, such as
			// "AA:BB:CC:DD:EE:FF".
			case UPDATE_PAGE_SUCCESS:

				updateNearDayTimeLineData();

				initDate();
				String mac = DBManager.getInStance().getBraceletMac();
				if (XwConnection.getConnectionState() == 3 && mac != null && mac.length() == 17) {

					XCommand.sendAppTotalCalorie();
				}
				mainViewPagerAdapter.setSize(PagerNumber);
				mainViewPagerAdapter.notifyDataSetChanged();
				// Keeps the same distance from the last page. On page 3 of 5, pageToEnd is 2;
				// after a day rollover to 6 pages, this selects page 4, which is still yesterday.
				mainViewPagers.setCurrentItem(PagerNumber - pageToEnd, false);
				mainViewPagerAdapter.notifyDataSetChanged();
				synTime.setText(DataSyncUtil.getBtSyncTime(this));
				// Clearing isNeedNetSyn makes later TOTAL_STEPS broadcasts refresh the pages
				// directly instead of starting a network sync.
				isNeedNetSyn = false;
				XUserManage.saveSynFinish(true);

				findViewById(R.id.netSyn).setVisibility(View.GONE);
				break;
			case BACK_CONNECT_TIMEOUT:
				if (!MapServiceUtil.NetworkisAvailable(this)) {
					MainTimeOutHelp.addNetDisconnectTimeOutCheck(TIME_OUT, baseHandler);
					findViewById(R.id.netDisconnect).setVisibility(View.VISIBLE);
					hideAllViewExcept(R.id.netDisconnect);
				} else {
					findViewById(R.id.netSyn).setVisibility(View.VISIBLE);
					hideAllViewExcept(R.id.netSyn);
				}
				break;
			// While a sync is pending, only the first steps reply after BT_SYN starts NET_SYN, and
			// later replies are ignored until UPDATE_PAGE_SUCCESS. With no sync pending, each
			// reply just refreshes the pages.
			case TOTAL_STEPS:
				if (isNeedNetSyn) {
					if (KeepOnceUpdateEveryTime) {
						KeepOnceUpdateEveryTime = false;
						// 获取到基数，继续同步
						baseHandler.obtainMessage(MessageType.NET_SYN.getMessage()).sendToTarget();
					}
				} else
					baseHandler.obtainMessage(MessageType.UPDATE_PAGE_SUCCESS.getMessage()).sendToTarget();
				break;
			// A state-none report also starts the pending network sync once, so the sync proceeds
			// without a steps reply.
			case BT_STATE_NONE:
				if (isNeedNetSyn) {
					if (KeepOnceUpdateEveryTime) {
						KeepOnceUpdateEveryTime = false;
						baseHandler.obtainMessage(MessageType.NET_SYN.getMessage()).sendToTarget();
					}
				}
				DialogUtils.dimissAppUpdateDialog();
				break;

			case BT_STATE_CONNECTED:
				MainTimeOutHelp.stopTimeTask();
				findViewById(R.id.nodevice).setVisibility(View.GONE);
				break;
			// listener2 handles the confirm button by opening the about screen in auto mode.
			case APP_UPDATE_DIALOG:
				// 更新提醒对话框
				DialogUtils.showTwoBtnDialogForUpdateBT(ActManger.getInstance().getCurAct(), "版本提醒", "监测到您当前手环版本与APP版本不匹配。为了您能正常使用手环，强烈建议您及时更新手环固件。谢谢。", getString(R.string.sure), getString(R.string.cancale_update), listener2);
				break;
			// The GPS hint is shown only when XUserManage.isNeedMapPath says a map path is wanted.
			case NO_GPS:
				if (XUserManage.isNeedMapPath(this)) {
					findViewById(R.id.gps).setVisibility(View.VISIBLE);
				}
				break;
			// Shows a non-cancelable progress dialog and sends the record-clear command. It then
			// ticks once a second for 7 ticks before requesting history steps and a one-click
			// sync. The dialog is created once and reused while it is non-null.
			case WRONG_TIME_DATA:
				if (activityProgress == null ) {
					activityProgress = CustomProgressDialog.createDialog(ActManger.getInstance().getCurAct());
					activityProgress.setMessage("初始化蓝牙数据 "+bt_clear_timeCount+"/7", true);
					activityProgress.setCanceledOnTouchOutside(false);
					activityProgress.setCancelable(false);
				}
				if (!activityProgress.isShowing() ) {
					activityProgress.show();
				}

				//发送清除蓝牙指令
				XCommand.sendClearBraceletRecord();
				 // Each WRONG_TIME_DATA message starts its own tick chain on a new main-thread
				 // Handler. All chains share the bt_clear_timeCount field.
				 final Handler timeHandler = new Handler();
				 Runnable timeRunnable = new Runnable() {
					public void run () {
						//响应圈+1
						bt_clear_timeCount++;

						if (activityProgress != null ) {
							activityProgress.setMessage("初始化蓝牙数据 "+bt_clear_timeCount+"/7", true);
						}

						// On the seventh tick (about 7 s), the counter and dialog are reset before
						// the follow-up commands are sent.
						if (bt_clear_timeCount == 7 ) {
							bt_clear_timeCount = 0 ;
							if (activityProgress != null) {
								activityProgress.dismiss();
								activityProgress = null;
							}
							XCommand.sendAppHistoryTotalSteps();

							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
							XCommand.sendOneClickSyncMessage(null);
							return;
						} else {
							// Reposts itself, so it ticks until the count reaches 7.
							timeHandler.postDelayed(this, 1000);
						}
					}
				};
				timeHandler.postDelayed(timeRunnable, 1000);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Fills DBManager's static step and sleep date lists with today, tomorrow and yesterday. It
	 * then has DBManager rebuild its time lines with arguments 8 and 7. Nothing happens if the
	 * date conversion returns null.
	 */
	private void updateNearDayTimeLineData() {
		// 获取今天的日期
		String today = DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
		if (today != null) {

			// The yyyyMMdd string is parsed as an int so getNextOrPreDay can shift it by whole
			// days.
			int today_int = Integer.valueOf(today);
			DBManager.stepDates.clear();
			DBManager.sleepDates.clear();

			DBManager.stepDates.add(DataSyncUtil.getNextOrPreDay(today_int, 0));
			DBManager.stepDates.add(DataSyncUtil.getNextOrPreDay(today_int, 1));// 明天的数据
			DBManager.stepDates.add(DataSyncUtil.getNextOrPreDay(today_int, -1));
			DBManager.sleepDates.add(DataSyncUtil.getNextOrPreDay(today_int, 0));
			DBManager.sleepDates.add(DataSyncUtil.getNextOrPreDay(today_int, 1));// 明天
			DBManager.sleepDates.add(DataSyncUtil.getNextOrPreDay(today_int, -1));

			DBManager.getInStance().updaeTimeLineFromDevOrNet(8);
			DBManager.getInStance().updaeTimeLineFromDevOrNet(7);
		}

	}

	/**
	 * 隐藏除指定id外的所有icon
	 */
	private void hideAllViewExcept(int Rid) {

		// Any id not in IDs, including 0, hides every panel.
		for (int i = 0; i < IDs.length; i++) {
			if (IDs[i] != Rid) {
				findViewById(IDs[i]).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The six status panels, of which at most one is meant to be visible at a time.
	 */
	int[] IDs = new int[] { R.id.blueSyn, R.id.synException, R.id.netDisconnect, R.id.nodevice, R.id.netSyn, R.id.backconnect };

	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Records the distance from the last page so UPDATE_PAGE_SUCCESS can restore the same day
		 * after the page count changes, then updates the date label.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			pageToEnd = PagerNumber - currentPage;
			currentTime = getCurrentDate();
			currentDate.setText(currentTime);
		}
	}

	// 返回当前日期
	private String getCurrentDate() {

		String timeString = null;
		// The last page is labeled as today and the one before as yesterday, and the "today"
		// button is hidden only on today's page. Other pages are labeled by counting back from the
		// current date.
		if (currentPage == PagerNumber - 1) {
			// 今天
			findViewById(R.id.today).setVisibility(View.GONE);
			timeString = "今天";
		} else if (currentPage == PagerNumber - 2) {
			findViewById(R.id.today).setVisibility(View.VISIBLE);
			timeString = "昨天";
		} else {
			findViewById(R.id.today).setVisibility(View.VISIBLE);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

			Calendar c = Calendar.getInstance();
			// With PagerNumber 5 and currentPage 2, this adds -(5 - 1 - 2) = -2 days.
			c.add(Calendar.DATE, -(PagerNumber - 1 - currentPage)); // day
																	// 为整型代表天数

			timeString = dateFormat.format(c.getTime()); // 获取日期时间
		}
		return timeString;

	}

	// 根据currentPage获取时间 yyyyMMdd
	private String getDate() {

		// Uses the same day offset as getCurrentDate, but in the yyyyMMdd form that the chart
		// activity receives.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -(PagerNumber - 1 - currentPage)); // day 为整型代表天数
		return dateFormat.format(c.getTime()); // 获取日期时间

	}

	/**
	 * Posts NO_GPS when GPS is off. The Play services check result is not acted on, the map flags
	 * are fixed to the non-Google service, and that location service is started.
	 */
	private void CheckGoogleServic() {
		if (!MapServiceUtil.isGPSOpen(this)) {
			baseHandler.obtainMessage(MessageType.NO_GPS.getMessage()).sendToTarget();
		}
		int google = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (google == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
		}

		// 政策原因无法用谷歌地图，先硬编码在这里
		XUserManage.saveSupportGoogleMap(false);
		XUserManage.saveBaiduMapLastTime(true);
		XUserManage.saveGoogleMapLastTime(false);
		// 初始化百度地图服务
		initBaiduMapService();
		if (DEBUG) {
			LogUtils.e(TAG, "政策问题，无法使用google服务");
		}

	}

	// 初始化谷歌定位服务
	private void initGoogleMapService(Context ctxt) {
		// The context and handler are handed to GoogleMapService before MapServiceUtil starts it.
		GoogleMapService.getContext(this);
		GoogleMapService.getHandle(baseHandler);
		MapServiceUtil.getContext(this);
		MapServiceUtil.startGoogleMapService(GoogleMapService.class);
	}

	// 初始化百度地图定位服务
	private void initBaiduMapService() {
		// MapServiceUtil gets the application context rather than the activity before it starts
		// the service.
		MapServiceUtil.getContext(getApplicationContext());
		MapServiceUtil.startBaiduMapService(BaiduMapService.class);
	}

	/**
	 * UI更新(监听后台有同步数据触发事件),及时刷新界面。
	 * 
	 * @param send
	 */
	public void UpdateTheViewPager(boolean send) {
		// When send is true, a page refresh is queued. The no-device and GPS panels are hidden
		// immediately if state is 3 or GPS is on.
		if (send) {
			if (DEBUG) {
				LogUtils.d(TAG, "有新数据，刷新页面");
			}
			baseHandler.obtainMessage(MessageType.UPDATE_PAGE_SUCCESS.getMessage()).sendToTarget();

		}

		if (XwConnection.getConnectionState() == 3) {
			findViewById(R.id.nodevice).setVisibility(View.GONE);
		}

		boolean existATime = MapServiceUtil.isGPSOpen(this);
		if (existATime) {
			findViewById(R.id.gps).setVisibility(View.GONE);
		}

	}

	/**
	 * Copies the view's drawing cache into a bitmap and saves it as FILE_NAME. A failure is only
	 * printed, and the cache is switched off again either way.
	 */
	private void printScreen(View view) {
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			Bitmap bit = null;
			try {
				bit = Bitmap.createBitmap(view.getDrawingCache());
				FileUtils.saveJPGImageToSDCard(bit, FILE_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * The progress dialog is shown first. The screenshot and share steps then run on later
	 * main-thread passes through myHandler.
	 */
	public void shared(final String content) {
		showProgressDialog();
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				// The screenshot draws the views, so it is taken on the main thread after the
				// dialog is shown. The share starts only after the handler gets msg.what 1, so
				// the file exists by then.
				printScreen(findViewById(R.id.layout));
				Message msg = myHandler.obtainMessage();
				msg.what = 1;// 可以是一个字段
				msg.obj = content; // 可以是任意类型的参数
				myHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Message what 1 comes only from shared. It closes the progress dialog and opens the share
	 * menu.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				closeProgressDialog();
				share(MainActivity.this);
			}
		}
	};

	/**
	 * syncDataToNet exists only after a NET_SYN, so it may still be null here.
	 */
	protected void onDestroy() {
		MainBitmap.releaseBitmap();
		if (syncDataToNet != null)
			syncDataToNet.cancelTask();
		super.onDestroy();

	}

	/**
	 * Unregisters the time-tick receiver and closes the database before finishing this and every
	 * other tracked activity.
	 */
	public void onBackPressed() {

		if (DEBUG) {
			LogUtils.i(TAG, "enter onBackPressed");
		}
		unregisterReceiver(timeRecivier);
		DBManager.getInStance().closeDB();
		super.onBackPressed();
		ActManger.getInstance().finishAllAct();
	}

	/**
	 * Confirm opens AboutActivity with "auto" = true. If the current activity's class name
	 * contains ScanBleDeviceActivity, that activity is also finished.
	 */
	DialogUtils.DialogListener listener2 = new DialogUtils.DialogListener() {

		@Override
		public void handlePosition() {
			// 确定
			Intent intent = new Intent();
			intent.setClass(ActManger.getInstance().getCurAct(), AboutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("auto", true);// 创建一个Bundle对象，并将要传递的数据传入
			intent.putExtras(bundle);
			startActivity(intent);

			if (ActManger.getInstance().getCurAct().getClass().toString().contains("ScanBleDeviceActivity")) {
				ActManger.getInstance().getCurAct().finish();
			}
		}

		@Override
		public void handleNegative() {
		}
	};

	/**
	 * Cancel deletes the image folder, including any saved screenshot, then exits the same way as
	 * onBackPressed but without unregistering the receiver or closing the database.
	 */
	DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {

		@Override
		public void handlePosition() {
		}

		@Override
		public void handleNegative() {
			// 取消
			FileUtils.deleteDir(new File(FileUtils.getImgFolderPath()));

			MainActivity.super.onBackPressed();
			ActManger.getInstance().finishAllAct();
		}
	};

	/**
	 * Confirm dismisses the dialog and closes the app through ActManger; cancel only dismisses it.
	 */
	public void showTwoBtnDialog(Context context, String title, String message,
			String btnConfirmString) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_two_btn);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		tvTitle.setText(title);

		TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
		tvMessage.setText(message);

		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		btnConfirm.setText(btnConfirmString);
		btnConfirm.setTextColor(Color.BLACK);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				MainActivity.super.onBackPressed();
				ActManger.getInstance().finishAllAct();
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();

			}
		});
		dialog.show();

		// After show, the window is resized to the screen width minus 30 dp and centered.
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		Point outSize = new Point();
		d.getSize(outSize);
		p.width = outSize.x - CommonUtil.dip2px(context, 30);
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Returning false tells the Handler this callback did not consume the message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
	}

	/**
	 * Share errors are only printed; onCancel and onComplete ignore their calls.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	}

	/**
	 * Queues a page refresh on every resume. mAdapter is set only on API 18+ devices with BLE, and
	 * it stays null otherwise, which NO_DEVICE checks.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		UpdateTheViewPager(true);

		if (Build.VERSION.SDK_INT > 17 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			final BluetoothManager bManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			mAdapter = bManager.getAdapter();
		}
		boolean existATime = MapServiceUtil.isGPSOpen(this);
		if (existATime) {
			findViewById(R.id.gps).setVisibility(View.GONE);
		}

		super.onResume();
	}

	/**
	 * Runs on each minute tick. It recomputes the background name and reloads the image only when
	 * the name changed, so at most once per four-hour slot.
	 */
	BroadcastReceiver timeRecivier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context cxt, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_TIME_TICK)) {
				String filenameOld = SharedPreferencesUtils.getSharedStringData(MainActivity.this, "background");
				saveBgImgPath();
				String filenameNew = SharedPreferencesUtils.getSharedStringData(MainActivity.this, "background");
				// 使  assets 时间表上包含：00-04,04-08,,08-12,,12-16,,16-20,,20-24
				if (!filenameNew.equals(filenameOld)) {
					changeBgImg(layout,filenameNew,getAssets());
				}
			}
		}
	};

	/**
	 * Maps the hour to one of six four-hour asset names. For example, hour 13 falls under "hour <
	 * 16" and stores the 12_16 image.
	 */
	private void saveBgImgPath() {
		// 获取时间  资源id 对应的  字符串
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour < 4) {
			SharedPreferencesUtils.setSharedStringData(this, "background", "background/index_background_00_04.jpg");
		} else if (hour < 8) {
			SharedPreferencesUtils.setSharedStringData(this, "background", "background/index_background_04_08.jpg");
		} else if (hour < 12) {
			SharedPreferencesUtils.setSharedStringData(this, "background", "background/index_background_08_12.jpg");
		} else if (hour < 16) {
			SharedPreferencesUtils.setSharedStringData(this, "background", "background/index_background_12_16.jpg");
		} else if (hour < 20) {
			SharedPreferencesUtils.setSharedStringData(this, "background", "background/index_background_16_20.jpg");
		} else {
			SharedPreferencesUtils.setSharedStringData(this, "background", "background/index_background_20_24.jpg");
		}
	}


	/**
	 * Opens the asset by path. If the open fails, it logs and leaves the view unchanged. An
	 * ImageView gets a decoded bitmap; any other view gets the stream as its background drawable.
	 */
	@SuppressLint("NewApi")
	public static void changeBgImg(View view,String filePath,AssetManager assetManager ){
		InputStream is = null;
		try {
			is = assetManager.open(filePath);
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
		}

		if(is != null){
			if(view instanceof ImageView){
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(bitmap);
			}else{

				view.setBackground(Drawable.createFromStream(is,"background"));
			}

			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set by BT_SYN and cleared by UPDATE_PAGE_SUCCESS. While true, a TOTAL_STEPS reply starts a
	 * network sync instead of a page refresh.
	 */
	boolean isNeedNetSyn = false;
	/**
	 * One-shot guard consumed by the first TOTAL_STEPS or BT_STATE_NONE after BT_SYN, so each
	 * BT_SYN starts at most one network sync.
	 */
	boolean KeepOnceUpdateEveryTime = false;

	private void showNotification(long cancelTime, String text) {
	}

	/**
	 * Builds the share menu in dialog mode around the screenshot at TEST_IMAGE, with SSO disabled
	 * when authorizing.
	 */
	public void share(Context context) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle("晒晒我的运动数据");
		oks.setTitleUrl("http://m.shop.example/");
		oks.setText("这是我使用ColorBand智能手环监测的运动数据，大家也一起来玩吧！");
		oks.setImagePath(TEST_IMAGE);// 确保SDcard下面存在此张图片
		oks.setFilePath(TEST_IMAGE);
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setVenueName("ColorBand");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(false);

		// 启动分享菜单
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	/**
	 * Downloads the version list in the background with the arguments from onCreate. On the main
	 * thread it then splits the entries by wearversion name.
	 */
	private class GetVersionAsyncTask extends AsyncTask<String,Void,VersionJson> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VersionJson doInBackground(String... params) {
			VersionDao vDao = new VersionDao(MainActivity.this);
			VersionJson json = vDao.mapperJson(params);
			return json;

		}

		@Override
		protected void onPostExecute(VersionJson versionJson) {
			super.onPostExecute(versionJson);

			// A null result is reported as a server connection failure. A list that is not exactly
			// 4 entries shows the server's info text instead.
			if(versionJson == null){
				Toast.makeText(MainActivity.this, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			}else{
				if((versionJson.getVersion() != null)&&(versionJson.getVersion().size() == 4)) {
					VersionInfoManage info = new VersionInfoManage();
					for(int i = 0 ; i < versionJson.getVersion().size();i++){
						Version version = versionJson.getVersion().get(i);
						String name = version.getWearversion();
						if(name.equals("android")){
							info .setAppUrl(version.getUrl());
							info.setDownAPPVerison(version.getVersion());
						}else if(name.equals("BT")){
							info .setBtUrl(version.getUrl());
							info.setDownBTVersion(version.getVersion());
						}else if(name.equals("UI")){
							info .setStUrl(version.getUrl());
							info.setDownSTVersion(version.getVersion());
						}else if(name.equals("factory")){
							info .setFactoryUrl(version.getUrl());
							info.setDownFactoryVersion(version.getVersion());
						}
					}
					// Only the BT and factory URLs are used further, and only for their CRC parts.
					saveCrc(info.getBtUrl(),info.getFactoryUrl());

				}else{
					Toast.makeText(MainActivity.this,versionJson.getInfo(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
