/*
 * Drives a band firmware upgrade screen over BLE. On creation it binds BleService. A single
 * button, whose label marks the current step, starts a scan, later opens a restart prompt, or
 * retries the file read. Scan, connection and progress events arrive as numbered messages on
 * handler, which connects to the stored bracelet MAC, enables notifications, calls readST_File and
 * updates the progress bar and button label. After a completed upgrade, the confirm dialog sends a
 * restart message and starts a second scan that reports to mHandler, which opens
 * ST_DfuDialogActivity three seconds after a device is found.
 */
package com.huawei.colorband.af500.baseband;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.connect_ble.BleScanner;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.views.CustomProgressDialog;

public class ST_UpgradeActivity extends BaseActivity {
	private static final String TAG = "ST_UpgradeActivity";
	/**
	 * DEBUG only gates the bindService log line; it is an instance field, not a constant.
	 */
	boolean DEBUG = false;
	private CustomProgressDialog progressDialog;

	/**
	 * Null until onServiceConnected runs, and again after onServiceDisconnected; the retry branch
	 * and the confirm dialog expect it to be bound already.
	 */
	private BleService mService = null; // 服务
	private Button btnCancel;
	private ProgressBar mProgressBar;// 进度条
	private TextView mTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_st_dialog);

		btnCancel = (Button) findViewById(R.id.btn_st_cancel);
		mProgressBar = (ProgressBar) findViewById(R.id.st_progress);
		mTextView = (TextView) findViewById(R.id.st_progress_text);

		// The button label doubles as the screen's state; it starts on the scan label so the first
		// click begins a scan.
		btnCancel.setText(R.string.ble_start_scan);

		bindService();
		setFinishOnTouchOutside(false);
	}

	// 把Activity与服务绑定
	private void bindService() {
		if (DEBUG)
			LogUtils.i(TAG, "bindService");
		Intent bindIntent = new Intent(this, BleService.class);
		// BIND_AUTO_CREATE starts BleService if it is not running; the binder arrives later
		// through serviceConnection, not on return from this call.
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	// 服务链接
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName classname, IBinder service) {
			mService = ((BleService.LocalBinder) service).getService();
			BT_LogUtils.e(TAG, "onServiceConnected mService= " + mService);

			// If Bluetooth setup in the service fails, the screen closes at once, so no later step
			// runs on an uninitialized service.
			if (!mService.initialize()) {
				BT_LogUtils.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

		}

		public void onServiceDisconnected(ComponentName classname) {

			BT_LogUtils.e(TAG, "onServiceDisconnected...");
			// With the reference cleared, case 101 in handler falls back to the scan label instead
			// of connecting.
			mService = null;
		}
	};

	/**
	 * 显示进度条
	 */
	private void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void viewOnClick(View view) {

		switch (view.getId())
		{
		case R.id.btn_st_cancel:

			// The label picks the action: the first branch scans for the band, the next-step label
			// is set by case 15 after success, and the retry label is set by cases 14 and 12 after
			// a failure. The scan and retry branches disable the button, so repeated taps cannot
			// start a second scan or read.
			if (btnCancel.getText().toString().equals("开始扫描")) {
				// Results of this ST_SCAN come back on handler, which connects on 101 and resets
				// the button on 102.
				BleScanner scanner = new BleScanner(ST_UpgradeActivity.this, handler, BleScanner.Scan_Type.ST_SCAN);
				scanner.startLeScan();
				showDialog();
				btnCancel.setEnabled(false);
				Toast.makeText(this, R.string.please_waiting, Toast.LENGTH_SHORT).show();
			} else if (btnCancel.getText().toString().equals("下一步")) {
				DialogUtils.showSTNoteDialog(this, "升级提醒", "在点击确认键后,请长按手环触摸按键。当手环屏幕出现升级箭头时便可松开手", listener);
			} else if (btnCancel.getText().toString().equals("重新升级")) {
				btnCancel.setText(R.string.please_waiting);
				// Retry reuses the current connection and only reads the upgrade file again; no
				// scan or connect is repeated.
				mService.readST_File();
				btnCancel.setEnabled(false);
			}

			break;
		}
	}

	/**
	 * Callbacks for the note dialog shown after a completed upgrade; the negative choice does
	 * nothing, leaving the button on its next-step label.
	 */
	DialogUtils.DialogListener listener = new DialogUtils.DialogListener()
	{

		@Override
		public void handlePosition() {
			mTextView.setText(R.string.please_press_bracelet_long);

			// 重启手环
			mService.sendMessage(new XbMessage(XbMessageType.DFU_UPGRADE_RESTART));

			BleScanner scanner = new BleScanner(ST_UpgradeActivity.this, mHandler, BleScanner.Scan_Type.DFU_SCAN);
			scanner.startLeScan();
			showDialog();
		}

		@Override
		public void handleNegative() {

		}
	};

	/**
	 * 显示等待框
	 */
	private void showDialog() {

		BT_LogUtils.i(TAG, "showDialog");

		// A dialog is created only when none exists; closeDialog nulls the field, so each show
		// after a close builds a fresh one with the scanning message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在扫描中...", false);
		}

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		// Cancel flags and the key listener are reapplied on every show, including when an
		// existing dialog is reused.
		progressDialog.setOnKeyListener(keyListener);

		progressDialog.show();
	}

	/**
	 * 监听返回键
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true for the first back press consumes it, so back cannot close the wait
			// dialog; repeats of a held key return false.
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};

	/**
	 * 关闭等待框
	 */
	private void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets showDialog build a new dialog and makes a second close a
			// no-op.
			progressDialog = null;
		}
	}

	// DFU扫描结果处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			// 102 means the DFU scan failed: the wait dialog closes and the screen stays open for
			// another try.
			case 102:
				BT_LogUtils.i(TAG, "BT-Has-ON");
				closeDialog();
				Toast.makeText(ST_UpgradeActivity.this, R.string.dfu_scan_fail, Toast.LENGTH_SHORT).show();

				break;
			case 101:// 扫描到设备
				Toast.makeText(ST_UpgradeActivity.this, R.string.dfu_scan_success, Toast.LENGTH_SHORT).show();

				// The next step waits three seconds without blocking the main thread.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						closeDialog();
						SharedPreferencesUtils.getSharedIntData(ST_UpgradeActivity.this, "com.fenda.hwbracelet.ST_UPGRADE_STATE");
						startActivity(new Intent(ST_UpgradeActivity.this, ST_DfuDialogActivity.class));

						finish();
					}
				}, 3000);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Handles messages from the ST scan, the connection and the file transfer, all posted to this
	 * handler by BleScanner and BleService, using plain numeric codes the senders must match.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) { 

			switch (msg.what)
			{
			case 4:// 连接断开
				btnCancel.setText(R.string.ble_start_scan);
				toastMessage("连接断开");
				btnCancel.setEnabled(true);
				break;

			case 101:// 扫描到设备
				if (mService != null) {
					// Connects to the band MAC stored by DBManager, passing this handler so
					// connection events come back here.
					mService.connect(DBManager.getInStance().getBraceletMac(), handler);
					btnCancel.setText(R.string.please_waiting);
					btnCancel.setEnabled(false);
				} else {
					BT_LogUtils.e(TAG, "mService == null");
					btnCancel.setText(R.string.ble_start_scan);
					btnCancel.setEnabled(true);
				}

				// The wait dialog closes in both branches, whether or not a connect was started.
				closeDialog();

				break;

			case 102:// 扫描失败
				btnCancel.setText(R.string.ble_start_scan);
				btnCancel.setEnabled(true);
				closeDialog();
				break;

			case 2:// 已连接

				BT_LogUtils.e(TAG, "Connected...");
				if (mService != null) {
					// Notifications are enabled before readST_File with a 500 ms pause between
					// them, and both happen only while the service is bound.
					mService.enableNordicTxNotification(handler);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mService.readST_File();
				}
				break;

			case 13:// 升级进度
				// A progress value switches the bar from indeterminate, as set on 0 or 16, to the
				// ST_PROGRESS extra; a missing extra reads as 0.
				mProgressBar.setIndeterminate(false);
				int readyProgress = msg.getData().getInt("ST_PROGRESS");
				BT_LogUtils.e(TAG, "当前ST升级progress: " + readyProgress);
				mProgressBar.setProgress(readyProgress);
				mTextView.setText(getString(R.string.progress, readyProgress));
				break;

			case 15:// 升级完成

				BT_LogUtils.e(TAG, "升级成功");
				mTextView.setText(R.string.dfu_status_completed);
				// The next-step label makes the next click open the restart note dialog in
				// viewOnClick.
				btnCancel.setText("下一步");

				// Stores state 3 under this key; mHandler reads the same key before opening the
				// DFU screen.
				SharedPreferencesUtils.setSharedIntData(ST_UpgradeActivity.this, 
						"com.fenda.hwbracelet.ST_UPGRADE_STATE", 3);

				toastMessage("软件升级成功");
				btnCancel.setEnabled(true);

				// 删除数据库中的固件版本号
				DBManager.getInStance().deleteDeviceInfoSTVersion();
				break;

			case 14:// 文件发送失败

				// Both failure cases set the retry label, so the next click calls readST_File
				// again without rescanning.
				btnCancel.setText("重新升级");
				toastMessage("升级失败");

				mProgressBar.setIndeterminate(false);
				mTextView.setText(R.string.st_upgrade_fail);
				btnCancel.setEnabled(true);
				break;

			case 12:// 文件解析失败

				btnCancel.setText("重新升级");
				toastMessage("解析文件错误，升级失败");
				btnCancel.setEnabled(true);
				break;

			case 0:
				mProgressBar.setIndeterminate(true);
				mTextView.setText(R.string.dfu_status_connecting);
			case 16:// 开始升级

				mProgressBar.setIndeterminate(true);
				mTextView.setText(R.string.st_status_starting);

				break;

			default:
				break;
			}

		}

	};

	private void toastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void onDestroy() {
		super.onDestroy();

		// Ends the BLE connection only if the service was bound.
		if (mService != null)
			mService.disconnect();

	}

}
