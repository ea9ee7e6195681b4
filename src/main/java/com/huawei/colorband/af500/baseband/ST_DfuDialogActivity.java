/*
 * Runs a firmware upload to the bracelet over Bluetooth LE through DfuService and shows its
 * progress in a dialog-style activity. On a fresh start, onCreate builds the target from
 * BleScanner's DFU address and the bracelet name in DBManager, then picks bt.hex when the stored
 * ST_UPGRADE_STATE is 3 and bt_factory.hex otherwise. updateDFU then starts the service. The
 * service reports back through local broadcasts, and mDfuUpdateReceiver routes the codes into
 * updateProgressBar: negative codes are phases, anything else is a percentage or, on an error
 * broadcast, an error code. Success advances the stored state and relabels the button, and
 * viewOnClick reads that label to decide whether to close or open ST_UpgradeActivity.
 */
package com.huawei.colorband.af500.baseband;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.connect_ble.BleScanner;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;
import no.nordicsemi.android.nrftoolbox.dfu.GattError;
import no.nordicsemi.android.nrftoolbox.dfu.fragment.UploadCancelFragment;

public class ST_DfuDialogActivity extends BaseActivity {
	/**
	 * Gates the logs, the debug toasts and the String overload of showToast, so with false most
	 * success and failure messages stay silent.
	 */
	boolean DEBUG = false;

	private BluetoothAdapter mAdapter;

	public final static String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
	public final static String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
	public final static String EXTRA_PROGRESS = "EXTRA_PROGRESS";
	public final static String EXTRA_LOG_URI = "EXTRA_LOG_URI";

	private static final String TAG = "DfuDialogActivity";
	/**
	 * These three keys hold the device name, file name and file size that updateDFU writes into
	 * the default shared preferences before starting the service.
	 */
	private final static String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
	private final static String PREFS_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
	private final static String PREFS_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";

	/**
	 * These keys carry uploadFile's path and URI and mStatusOk across recreation, written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private final static String DATA_FILE_PATH = "file_path";
	private final static String DATA_FILE_STREAM = "file_stream";
	private final static String DATA_STATUS = "status";

	private Button cancelButton;
	private TextView mTextPercentage;
	private BleDevice mSelectedDevice;

	private ProgressBar mProgressBar;
	private ProgressBar titleProgressBar;
	private LinearLayout dfuLayout;

	/**
	 * Filled by fileSelected on a fresh start, or by the restored path and URI on recreation; its
	 * path and URI become the service extras.
	 */
	private UploadFile uploadFile = new UploadFile();

	/**
	 * Read only by onUploadClicked, which returns early while it is false.
	 */
	private boolean mStatusOk = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dfu_dialog);

		// With no BluetoothManager or adapter, the activity finishes before any view, file or
		// receiver is set up.
		final BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		if (manager == null) {
			if (DEBUG)
				LogUtils.e(TAG, "Device can't support ble.");
			finish();
		} else {
			mAdapter = manager.getAdapter();
			if (mAdapter == null) {
				if (DEBUG)
					LogUtils.e(TAG, "Device can't support ble.");
				finish();
			} else {
				setGUI();
				ensureSamplesExists();

				// On recreation only the file fields and status flag come back: updateDFU is not
				// called again, mSelectedDevice stays null and isUpgrading keeps its false
				// default.
				if (savedInstanceState != null) {
					uploadFile.filePath = savedInstanceState
							.getString(DATA_FILE_PATH);
					uploadFile.fileUri = savedInstanceState
							.getParcelable(DATA_FILE_STREAM);
					mStatusOk = savedInstanceState.getBoolean(DATA_STATUS);

					if (DEBUG)
						Toast.makeText(this, "savedInstanceState != null",
								Toast.LENGTH_SHORT).show();
				} else {
					BleDevice device = new BleDevice();

					device.mac = BleScanner.getDFUAddress();
					device.nameString = DBManager.getInStance().getBraceletName();
					onDeviceSelected(device);

					int st_state = SharedPreferencesUtils.getSharedIntData(
							this, "com.fenda.hwbracelet.ST_UPGRADE_STATE");
					if (DEBUG)
						Toast.makeText(this, "state = " + st_state,
								Toast.LENGTH_SHORT).show();
					// Example: a stored 3 selects <folder>bt.hex, while 2, 4 or any other value
					// selects <folder>bt_factory.hex.
					if (st_state == 3) {
						fileSelected(CommonUtil.getFolderPath() + "bt.hex");
					} else {
						fileSelected(CommonUtil.getFolderPath()
								+ "bt_factory.hex");
					}
					// This must come after onDeviceSelected and fileSelected, because it reads
					// mSelectedDevice and uploadFile to build the service intent.
					updateDFU();
				}
				// Stops a touch outside the dialog from closing it while the upload runs.
				setFinishOnTouchOutside(false);
				// Registered for the dialog's whole life, so the end of a run that comes while it
				// is paused still clears isUpgrading and lets back close it.
				LocalBroadcastManager.getInstance(this).registerReceiver(mDfuUpdateReceiver,
						makeDfuUpdateIntentFilter());
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// The path is stored as a Serializable String, which onCreate reads back with getString.
		outState.putSerializable(DATA_FILE_PATH, uploadFile.getFilePath());
		outState.putParcelable(DATA_FILE_STREAM, uploadFile.getFileUri());
		outState.putBoolean(DATA_STATUS, mStatusOk);
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate, so no broadcast reaches this
		// receiver after the activity is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
		super.onDestroy();
		setResult(RESULT_OK);
	}

	private void setGUI() {
		dfuLayout = (LinearLayout) findViewById(R.id.dfu_layout);
		mTextPercentage = (TextView) findViewById(R.id.dfu_progress_text);
		mProgressBar = (ProgressBar) findViewById(R.id.dfu_progress);
		titleProgressBar = (ProgressBar) findViewById(R.id.dfu_title_progressBar);

		cancelButton = (Button) findViewById(R.id.btn_dfu_cancel);

		// The spinner stays up and the button stays disabled until updateDFU shows the progress
		// layout and clearUI or showSuccessUI re-enables the button.
		titleProgressBar.setVisibility(View.VISIBLE);
		cancelButton.setEnabled(false);

		// The in-progress flag is read here but not used.
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		final boolean waitingDfuInProgress = preferences.getBoolean(
				"no.nordicsemi.android.dfu.PREFS_DFU_IN_PROGRESS", false);
	}

	/**
	 * Log broadcasts match this filter but have no branch in the receiver, so they are ignored.
	 */
	private static IntentFilter makeDfuUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		return intentFilter;
	}

	/**
	 * This method displays any message (app's or service's) as a Toast
	 * 
	 * @param messageResId
	 *            resource id of the message
	 */
	private void showToast(final int messageResId) {
		// Unlike the String overload, this one shows the toast whatever DEBUG is.
		Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only toasts when DEBUG is set; the success, cancel and failure texts all go through here.
	 */
	private void showToast(String showString) {
		if (DEBUG) {
			Toast.makeText(this, showString, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void viewOnClick(View v) {
		// The button's label selects the action: clearUI sets "确定" and showSuccessUI sets "完成" or
		// "下一步". Any other label, such as the layout's initial one, does nothing.
		switch (v.getId()) {
		case R.id.btn_dfu_cancel:
			if (cancelButton.getText().toString().equals("完成")
					|| cancelButton.getText().toString().equals("确定")) {
				BT_LogUtils.e(TAG, "全部升级完成");
				this.finish();
			} else if (cancelButton.getText().toString().equals("下一步")) {
				// After the factory-mode step, the flow continues in ST_UpgradeActivity and this
				// dialog closes.
				startActivity(new Intent(ST_DfuDialogActivity.this,
						ST_UpgradeActivity.class));
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copy the sample files to external storage.
	 */
	private void ensureSamplesExists() {
		boolean requiresAction = false;
		boolean newCopied = false;
		// The file is copied from raw resources only when it is absent, so an existing copy is
		// never overwritten.
		File file = new File(CommonUtil.getFolderPath(), "ble_app_ancs.hex");
		if (!file.exists()) {
			copyRawResource(R.raw.ble_app_ancs, file);
			requiresAction = true;
		}

		if (requiresAction) {
			if (DEBUG)
				Toast.makeText(this, R.string.dfu_example_files_created,
						Toast.LENGTH_LONG).show();
			else if (newCopied && DEBUG)
				Toast.makeText(this, R.string.dfu_example_new_files_created,
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the file from raw resources to the given destination.
	 * 
	 * @param id
	 *            resource id
	 * @param destination
	 *            destination file
	 */
	private void copyRawResource(final int id, final File destination) {
		// Copies 1 KB at a time until read returns 0 or -1 and closes both streams in finally. An
		// IOException is caught and dropped, so callers get no result to check.
		try {
			final InputStream is = getResources().openRawResource(id);
			final FileOutputStream fos = new FileOutputStream(destination);
			final byte[] buf = new byte[1024];
			int i;
			try {
				while ((i = is.read(buf)) > 0) {
					fos.write(buf, 0, i);
				}
			} finally {
				is.close();
				fos.close();
			}
		} catch (final IOException e) {
		}
	}

	/**
	 * A public method taking a View, used as a layout click handler; it shows the help text with a
	 * plain OK button.
	 */
	public void onSelectFileHelpClicked(final View view) {
		new AlertDialog.Builder(this).setTitle(R.string.dfu_help_title)
				.setMessage(R.string.dfu_help_message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private void onDeviceSelected(final BleDevice device) {
		this.mSelectedDevice = device;
	}

	/**
	 * Name and size come from java.io.File, whose length() is 0 for a missing file, so a missing
	 * bt.hex is stored with size 0.
	 */
	private void fileSelected(final String filepath) {
		final File file = new File(filepath);
		uploadFile.filePath = filepath;
		uploadFile.fileName = file.getName();
		uploadFile.fileSize = file.length();
	}

	/**
	 * Shows the progress layout, saves device and file details to preferences, starts DfuService
	 * and marks the upgrade as running.
	 */
	private void updateDFU() {
		dfuLayout.setVisibility(View.VISIBLE);
		titleProgressBar.setVisibility(View.INVISIBLE);

		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		final boolean dfuInProgress = preferences.getBoolean(
				"no.nordicsemi.android.dfu.PREFS_DFU_IN_PROGRESS", false);

		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREFS_DEVICE_NAME, mSelectedDevice.getName());
		editor.putString(PREFS_FILE_NAME, uploadFile.getFileName());
		editor.putString(PREFS_FILE_SIZE,
				Long.toString(uploadFile.getFileSize()));
		// commit() writes synchronously, so the preferences are saved before startService below.
		editor.commit();

		showProgressBar();

		final Intent service = new Intent(this, DfuService.class);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS",
				mSelectedDevice.getAddress());
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME",
				mSelectedDevice.getName());
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH",
				uploadFile.getFilePath());
		// On a fresh start only filePath is set, so this URI extra is null there.
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", uploadFile.getFileUri());
		startService(service);
		// isUpgrading returns to false only in clearUI or showSuccessUI, so back is blocked until
		// the service reports an outcome.
		isUpgrading = true;
	}

	/**
	 * Same service start as updateDFU, but it saves only the device name, needs mStatusOk, and
	 * leaves isUpgrading unchanged.
	 */
	public void onUploadClicked(final View view) {
		if (!mStatusOk) {
			if (DEBUG)
				Toast.makeText(this, R.string.dfu_file_status_invalid_message,
						Toast.LENGTH_LONG).show();
			return;
		}

		// Save the selected device name
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		final boolean dfuInProgress = preferences.getBoolean(
				"no.nordicsemi.android.dfu.PREFS_DFU_IN_PROGRESS", false);

		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREFS_DEVICE_NAME, mSelectedDevice.getName());
		editor.commit();

		showProgressBar();

		final Intent service = new Intent(this, DfuService.class);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS",
				mSelectedDevice.getAddress());
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME",
				mSelectedDevice.getName());
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH",
				uploadFile.getFilePath());
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", uploadFile.getFileUri());
		startService(service);
	}

	private void showUploadCancelDialoge() {
		// Ask the service to pause before showing the cancel dialog
		final LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(this);
		final Intent pauseAction = new Intent(
				"no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
		pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION",
				0);
		manager.sendBroadcast(pauseAction);

		final UploadCancelFragment fragment = UploadCancelFragment
				.getInstance();
		fragment.show(getFragmentManager(), TAG);
	}

	private void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTextPercentage.setVisibility(View.VISIBLE);
	}

	/**
	 * Registered for the activity's whole life, so it also updates views while the dialog is
	 * paused.
	 */
	private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				// A missing extra reads as 0 and is shown as 0 percent.
				final int progress = intent.getIntExtra(
						"no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				updateProgressBar(progress, false);
			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA",
						0);
				// The error code goes through the same switch. Only a code outside the phase cases
				// reaches showErrorMessage; for example, 8 with error=true gives the failure UI
				// with "(8)".
				updateProgressBar(error, true);
				// Cancel the DFU notification after a short delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(283);
					}
				}, 200);
			}
		}
	};

	/**
	 * Set by updateDFU and cleared by clearUI and showSuccessUI; onBackPressed reads it.
	 */
	private boolean isUpgrading = false;

	@Override
	public void onBackPressed() {
		// While an upload is running, back only shows a wait toast and the activity stays open.
		if (isUpgrading) {
			Toast.makeText(this, "请等待...", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
			this.finish();
		}
	}

	private void updateProgressBar(final int progress, final boolean error) {
		if (DEBUG)
			LogUtils.w(TAG, "progress: " + progress + ", error: "
				+ error);
		// The phase cases -1, -2, -4 and -5 show a spinner with a status text, and -6 schedules
		// the success UI. Any other value is a percentage, for example 42 sets the bar to 42 and
		// formats R.string.progress with 42, or, with error set, an error code.
		switch (progress) {
		case -5:
			mProgressBar.setIndeterminate(true);
			mTextPercentage
					.setText(R.string.dfu_status_disconnecting);
			break;
		case -6:
			// The bar is not switched back to determinate here; showSuccessUI does that 200 ms
			// later, after setting the bar to 100.
			mTextPercentage.setText(R.string.dfu_status_completed);
			// Show the result and cancel the notification after a short delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showFileTransferSuccessMessage();
					final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(283);
				}
			}, 200);
			break;
		case -1:
			mProgressBar.setIndeterminate(true);
			mTextPercentage.setText(R.string.dfu_status_connecting);
			break;
		case -2:
			mProgressBar.setIndeterminate(true);
			mTextPercentage.setText(R.string.dfu_status_starting);
			break;
		case -4:
			mProgressBar.setIndeterminate(true);
			mTextPercentage.setText(R.string.dfu_status_validating);
			break;
		default:
			mProgressBar.setIndeterminate(false);
			if (error) {
				showErrorMessage(progress);
			} else {
				mProgressBar.setProgress(progress);
				mTextPercentage.setText(getString(R.string.progress,
						progress));
			}
			break;
		}
	}

	private void showFileTransferSuccessMessage() {
		showSuccessUI();

		showToast("Application has been transfered successfully.");
	}

	/**
	 * A public entry point that reuses clearUI, so a cancel leaves the same failure label and
	 * button as an error.
	 */
	public void onUploadCanceled() {
		clearUI();

		showToast("Uploading of the application has been canceled.");
	}

	private void showErrorMessage(final int code) {
		clearUI();
		// Combines GattError's text for the code with the raw number; the toast only appears in
		// DEBUG.
		showToast("Upload failed: "
				+ GattError.parse(code) + " (" + code + ")");
	}

	/**
	 * Drops the device, resets the bar and sets the "确定" label so the button then finishes the
	 * activity. It also clears isUpgrading so back works again.
	 */
	private void clearUI() {
		mSelectedDevice = null;

		mProgressBar.setProgress(0);
		mTextPercentage.setText("升级失败，请重新升级");
		cancelButton.setText("确定");
		cancelButton.setEnabled(true);
		isUpgrading = false;
	}

	/**
	 * When the stored state is 3, the final step is done: state becomes 4 and the "完成" label
	 * closes the dialog. Otherwise the factory step is done: state becomes 2 and "下一步" leads to
	 * ST_UpgradeActivity.
	 */
	private void showSuccessUI() {
		mSelectedDevice = null;

		mProgressBar.setIndeterminate(false);
		mProgressBar.setProgress(100);
		int st_state = SharedPreferencesUtils.getSharedIntData(this,
				"com.fenda.hwbracelet.ST_UPGRADE_STATE");
		if (st_state == 3) {
			BT_LogUtils.e(TAG, "ST全部升级完成");
			mTextPercentage.setText("升级成功，请重新连接手环");
			cancelButton.setText("完成");
			// 背景升级完成，需要删掉数据库里面版本信息
			DBManager.getInStance().deleteDeviceInfoBTVersion();
			SharedPreferencesUtils.setSharedIntData(this,
					"com.fenda.hwbracelet.ST_UPGRADE_STATE",
					4);
		} else {
			BT_LogUtils.e(TAG, "ST第一步升级完成");
			mTextPercentage.setText("已升级到工厂模式，请点击\"下一步\"");
			cancelButton.setText("下一步");
			SharedPreferencesUtils
					.setSharedIntData(this,
							"com.fenda.hwbracelet.ST_UPGRADE_STATE",
							2);
		}
		cancelButton.setEnabled(true);
		isUpgrading = false;
	}

	/**
	 * A plain holder whose getAddress feeds the device-address extra and whose getName feeds both
	 * the name extra and PREFS_DEVICE_NAME.
	 */
	private class BleDevice {
		String mac;
		String nameString;

		String getName() {
			return nameString;
		}

		String getAddress() {
			return mac;
		}

	}

	/**
	 * Path and URI go to the service; name and size are only written to preferences by updateDFU.
	 */
	private class UploadFile {
		String filePath;
		Uri fileUri;
		String fileName;
		long fileSize;

		String getFilePath() {
			return filePath;
		}

		Uri getFileUri() {
			return fileUri;
		}

		String getFileName() {
			return fileName;
		}

		long getFileSize() {
			return fileSize;
		}

	}
}
