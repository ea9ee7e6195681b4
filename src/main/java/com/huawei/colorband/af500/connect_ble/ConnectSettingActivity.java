/*
 * Shows the signed-in user's profile and bound-bracelet status, and links to the profile, goal,
 * device-settings and scan screens, a nickname editor and logout. onCreate sets up the views,
 * registers a receiver for connection-state broadcasts, turns Bluetooth on and shows any cached
 * head image. Each onResume re-reads the profile from the database, starts a fresh head-image
 * download whose callback fills two image views, and picks which device row to show. The receiver
 * updates the status text while the activity lives. onStop and onDestroy cancel the download, and
 * onDestroy unregisters the receiver.
 */
package com.huawei.colorband.af500.connect_ble;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.LoginOutDao;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.maps.mapservice.BaiduMapService;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.net.task.DownHeadImage;
import com.huawei.colorband.af500.net.task.DownImgAsynTask;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.ui.SettingActivity;
import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.ui.user.UserInforActivity;
import com.huawei.colorband.af500.ui.user.UserTargeActivity;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

public class ConnectSettingActivity extends BaseActivity {

	private static final String TAG = ConnectSettingActivity.class.getSimpleName();
	/**
	 * Gates only the logging inside onResume; with false nothing is logged there.
	 */
	boolean DEBUG = false;
	// 头像下载回调
	DownImgAsynTask.DownImageHandler handler = new DownImgAsynTask.DownImageHandler() {
		@Override
		public void handleError(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				headImage.setImageBitmap(bitmap);
				((ImageView) findViewById(R.id.device_view)).setImageBitmap(bitmap);
			}
		}

		@Override
		public void handleSuccess(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				headImage.setImageBitmap(bitmap);
				((ImageView) findViewById(R.id.device_view)).setImageBitmap(bitmap);
			}
		}

	};

	private ImageView headImage;

	private TextView nickName, userEmail, braceletName, braceletState, rssi_text;
	private RelativeLayout deviceLayout, connectLayout;
	private LayoutInflater mInflater;
	private Dialog mDialog;
	private EditText editContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		// On KitKat and later the status bar is made translucent and the spacer view shown; on
		// older versions the header background is instead stretched to 240dp, converted to pixels
		// for this screen, and requestLayout applies the new height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			findViewById(R.id.kitket).setVisibility(View.VISIBLE);

		} else {
			RelativeLayout kitketbackground = (RelativeLayout) findViewById(R.id.kitket_background);
			ViewGroup.LayoutParams linearParams = kitketbackground.getLayoutParams(); // 获取当前控件的布局对象
			linearParams.height = CommonUtil.dip2px(this, 240);// 高度设置为240dp
			kitketbackground.requestLayout();// 使设置好的布局参数开始起作用
		}

		// Applies the background the user chose, read from the "background" preference key, using
		// the app's assets.
		MainActivity.changeBgImg(findViewById(R.id.background), SharedPreferencesUtils.getSharedStringData(
				ConnectSettingActivity.this, "background"), getAssets());

		// 重置绑定状态
		XUserManage.saveBind(false);
		// 获取日期时间消息
		XbMessage datetimeTimeQuery = (XbMessage) XbMessageFactory.instance().getDateTimeMessage();

		headImage = (ImageView) findViewById(R.id.user_head_image);
		nickName = (TextView) findViewById(R.id.user_nickname);
		userEmail = (TextView) findViewById(R.id.user_email);

		deviceLayout = (RelativeLayout) findViewById(R.id.old_device_info);
		connectLayout = (RelativeLayout) findViewById(R.id.connect_new_device);
		braceletName = (TextView) findViewById(R.id.bracelet_name);
		braceletState = (TextView) findViewById(R.id.bracelet_state);
		rssi_text = (TextView) findViewById(R.id.rssi_text);
		mInflater = getLayoutInflater();

		Log.i(TAG, Math.round(5.5) + ", " + Math.round(4.5) + ", " + Math.round(6.5) + ", " + Math.round(-7.5) + ", "
				+ Math.round(-8.5));

		// Registered here and unregistered in onDestroy, so the receiver stays live for the whole
		// activity lifetime; the action string must stay equal to the one checked in onReceive.
		IntentFilter intentFilter = new IntentFilter("com.fenda.hwbracelet.CONNECTION_STATE");
		registerReceiver(mReceiver, intentFilter);

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		String url = XUserManage.getUserImgUrl();
		// A URL counts as present only when it is non-null, non-empty and not the text "null" in
		// any case, so "NULL" is skipped; the locally cached copy is shown at once, before
		// onResume's download refreshes it.
		if (url != null && !"".equals(url) && !"null".equals(url.toLowerCase())) {

			String name = CommonUtil.buildImgName(url);
			Bitmap bitmap = FileUtils.getImageFromSDCard(name);
			if (bitmap != null) {
				headImage.setImageBitmap(bitmap);
				((ImageView) findViewById(R.id.device_view)).setImageBitmap(bitmap);
			}
		}

	}

	/**
	 * Cancels, with interruption, only a task that exists and has not finished, so calling it with
	 * no task or a finished one does nothing; callers use it to keep at most one download running.
	 */
	public void cancelTask() {
		if (handleImage != null && handleImage.getStatus() != AsyncTask.Status.FINISHED) {
			// 中断未完成的头像下载任务
			handleImage.cancel(true);
		}
	}

	/**
	 * Latest head-image download; stays null until an onResume finds a usable URL.
	 */
	DownHeadImage handleImage;

	@Override
	public void onResume() {
		super.onResume();
		if (DEBUG) {
			LogUtils.i(TAG, "onResume()..");
		}
		DBManager db = DBManager.getInStance();
		// 初始化个人身份信息
		UserInfo userInfo = db.queryPersonalInformation();
		String url = XUserManage.getUserImgUrl();

		// Every resume starts a new download, so the previous one is cancelled first and replaced.
		if (url != null && !"".equals(url) && !"null".equals(url.toLowerCase())) {
			cancelTask();
			handleImage = new DownHeadImage(this, handler, XUserManage.getUserId());
			handleImage.execute(url);
		}

		if (userInfo != null) {
			if (DEBUG) {
				LogUtils.i(TAG, "userInfo != null");
			}
			// 处理个人身份信息
			if (userInfo.getUsername() != null && userInfo.getUsername().length() >= 2) {
				if (DEBUG) {
					LogUtils.i(TAG, "name: " + userInfo.getUsername());
				}
				nickName.setText(userInfo.getUsername());

			}
			if (userInfo.getEmail() != null && userInfo.getEmail().length() >= 2) {
				if (DEBUG) {
					LogUtils.i(TAG, "email: " + userInfo.getEmail());
				}
				userEmail.setText(userInfo.getEmail());
			}
		}

		String deviceName = DBManager.getInStance().getBraceletMac();
		if (DEBUG) {
			LogUtils.i(TAG, "deviceName: " + deviceName);
		}
		// Only a stored address exactly 17 characters long counts as a bound bracelet; null or any
		// other length hides the device row and shows the connect-new-device row instead.
		if (deviceName != null && 17 == deviceName.length()) {
			deviceLayout.setVisibility(View.VISIBLE);
			// Built from the nickname currently on screen, so it reflects the value set just
			// above, or the layout's default text if none was set.
			braceletName.setText(nickName.getText().toString() + "的ColorBand");
			// State 3 shows the connected string and any other value the not-connected text;
			// unlike the receiver, state 2 is not shown as connecting here.
			if (XwConnection.getConnectionState() == 3) {
				braceletState.setText(R.string.connected);
			} else {
				braceletState.setText("未连接");
			}
			connectLayout.setVisibility(View.GONE);
		} else {
			deviceLayout.setVisibility(View.GONE);
			connectLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void viewOnClick(View view) {
		switch (view.getId()) {
		// btn_cancel and btn_sure live in the nickname dialog, so these cases depend on
		// showEditNickNameDialog having set mDialog and editContent.
		case R.id.btn_cancel:
			mDialog.cancel();
			break;
		case R.id.personal_info_layout: // 个人信息界面
			// Both the profile and goal entries clear the guide and register flags before opening
			// their screen.
			XUserManage.saveHaveGuide(false);//设置个人基本信息，调出引导用户设置界面
			XUserManage.saveRegister(false);//切换账号时调用修改注册状态
			Intent startUserActivity = new Intent(this, UserInforActivity.class);
			startActivity(startUserActivity);
			break;
		case R.id.set_goal_layout: // 点击目标设置
			XUserManage.saveHaveGuide(false);
			XUserManage.saveRegister(false);
			Intent startTargetActivity = new Intent(this, UserTargeActivity.class);
			startActivity(startTargetActivity);
			break;
		case R.id.user_nickname: // 点击修改昵称
			Log.i(TAG, "ALTER_NAME");
			showEditNickNameDialog();
			break;
		// The download is cancelled before leaving for the device settings screen.
		case R.id.old_device_info:
			cancelTask();
			Intent newIntent = new Intent(this, SettingActivity.class);
			startActivity(newIntent);
			break;
		case R.id.connect_new_device:
			Intent intent = new Intent(this, ScanBleDeviceActivity.class);
			startActivity(intent);
			break;
		case R.id.exit_login:
			Log.i(TAG, "EXIT_LONIN");
			// Shows a confirm dialog; its positive button reaches exitMethod through listener.
			DialogUtils.showTwoBtnDialog(this, getString(R.string.exit_title), getString(R.string.exit_note),
					getString(R.string.exit_btn), 0, listener);
			break;
		case R.id.btn_sure:

			// Empty input or any space falls back to the fixed default nickname, e.g. "Tom Lee" is
			// replaced by the default; otherwise the text is shown and saved as typed.
			if (editContent.getText().toString().equals("") || editContent.getText().toString().contains(" "))
			{
				nickName.setText("昵称");
				XUserManage.saveUserName("昵称");
			}
			else
			{
				nickName.setText(editContent.getText().toString());
				XUserManage.saveUserName(editContent.getText().toString());
				
			}
			mDialog.cancel();
			break;
		}
	}

	int exit_count = 0;
	/**
	 * Positive choice runs the logout sequence; the negative choice does nothing here.
	 */
	DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
		@Override
		public void handlePosition() {
			exitMethod();
		}

		@Override
		public void handleNegative() {
		}
	};

	/**
	 * Runs only when logged in: stops the map service, tears down the device if a connection is
	 * up, clears user data, finishes all tracked activities and then opens sign-in; when not
	 * logged in nothing happens.
	 */
	private void exitMethod() {
		// 获取登入状态
		boolean state = XUserManage.isLogin();
		if (state) {
			MapServiceUtil.stopBaiduMapService(BaiduMapService.class);
			if (XwConnection.isConnected()) {
				WearableDeviceManager.getDevice().tearDown();
			}

			// 清除用户信息
			XUserManage.clearUserInfo(ConnectSettingActivity.this);
			ActManger.getInstance().finishAllAct();

			// 退出到登录界面
			Intent intent2 = new Intent(ConnectSettingActivity.this, SigninActivity.class);
			startActivity(intent2);
		}
	}

	/**
	 * Runs LoginOutDao.mapperJson with the given params on a background thread; onPostExecute adds
	 * nothing beyond the base call.
	 */
	class UnRegisterAsyncTask extends AsyncTask<String, Void, UserJson> {

		@Override
		protected UserJson doInBackground(String... params) {
			LoginOutDao dao = new LoginOutDao(ConnectSettingActivity.this);
			return dao.mapperJson(params);
		}

		@Override
		protected void onPostExecute(UserJson result) {
			super.onPostExecute(result);
		}
	}

	// 修改昵称
	private void showEditNickNameDialog() {
		// A new dialog and view are built each time, so editContent always points at the newest
		// dialog's field; the size and position are applied after show(): screen width minus 16dp,
		// at the bottom, 20 pixels up.
		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setContentView(createEditView());
		mDialog.show();
		// 设置dialog的位置在底部
		Window mWindow = mDialog.getWindow();
		WindowManager windowManager = mWindow.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		Point outSize = new Point();
		// Only the width is read from the display; outSize carries no height.
		outSize.x = display.getWidth();
		// 设置dialog宽度为屏幕宽度减去16dp
		lp.width = outSize.x - CommonUtil.dip2px(this, 16);
		// 显示在底部，距底部20像素
		lp.gravity = Gravity.BOTTOM;
		lp.y = 20;
		mDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 创建编辑昵称view
	 */
	private View createEditView() {
		// Inflated with no parent; the edit field asks for focus so typing can start at once.
		View view = mInflater.inflate(R.layout.edit_nick_dialog, null);
		editContent = (EditText) view.findViewById(R.id.edit_content);
		editContent.setFocusable(true);
		editContent.requestFocus();
		return view;
	}

	@Override
	protected void onStop() {
		// Cancelled when the screen stops; the next onResume starts a fresh download.
		cancelTask();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 取消下载任务
		cancelTask();

		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// States 3, 2 and 0 set connected, connecting and not-connected text; any other value
			// leaves the current text unchanged.
			if (action.equals("com.fenda.hwbracelet.CONNECTION_STATE")) {
				int connectionState = XwConnection.getConnectionState();
				switch (connectionState) {
				case 3:
					braceletState.setText(R.string.connected);
					break;
				case 2:
					braceletState.setText(R.string.connecting);
					break;
				case 0:
					braceletState.setText("未连接");
					break;
				}
			}

		}
	};

}
