/*
 * Shows the local and server versions of three updatable parts (the app, the band's Bluetooth
 * firmware and the device UI) and drives their downloads. Tapping an item, or opening the screen
 * with the "auto" extra, sets the shared dialogListener and then runs GetVersionAsyncTask; the
 * server reply stores a URL in versionInfoManage and opens a confirmation dialog that calls that
 * listener. Confirming opens an UpdateVersionDialog whose DownloadListeners chain the downloads of
 * st.s19, bt.hex and bt_factory.hex. Each listener saves the downloaded version in shared
 * preferences and finally opens DfuPrepositionActivity, BaseBandUpgradeActivity or the APK
 * installer. checkFileExist must run before the device UI path so that the three exist flags and
 * numberNeedToDown are current.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.baseband.BaseBandUpgradeActivity;
import com.huawei.colorband.af500.biz.VersionDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.DevInfo;
import com.huawei.colorband.af500.mode.Version;
import com.huawei.colorband.af500.mode.VersionInfoManage;
import com.huawei.colorband.af500.mode.VersionJson;
import com.huawei.colorband.af500.mode.VersionUpdateNoteJson;
import com.huawei.colorband.af500.ui.help.VersionPaireManager;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.utils.VersionUpdateNoteFactory;

import java.io.File;

import no.nordicsemi.android.nrftoolbox.dfu.DfuPrepositionActivity;

/**
 * Implements OnCheckedChangeListener for the cb_safe checkbox, which swaps the device UI version
 * used in every comparison.
 */
public class AboutActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private final static String TAG = "AboutActivity";
	/**
	 * Holds the download URLs taken from server replies, and the expected file versions that
	 * checkFileExist compares with the saved preferences.
	 */
	VersionInfoManage versionInfoManage;
	int stStepNumber = 0;
	/**
	 * Read only by bt_firmware_DdListener: true means a finished bt.hex download is one step of
	 * the device UI chain, false means a plain firmware update that ends in DFU.
	 */
	boolean isStUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_us);
		setBarTitle(R.string.version_update);
		versionInfoManage = new VersionInfoManage();
		// May later be replaced by onCheckedChanged, so initView and the comparisons always read
		// this field rather than the database.
		uiVersionString = DBManager.getInStance().queryDeviceInfo().getUiversion();
		initView();
		// Registered after initView so the listener does not fire while the views are first being
		// filled.
		cBox = (CheckBox) findViewById(R.id.cb_safe);
		cBox.setOnCheckedChangeListener(this);
		Bundle budBundle = getIntent().getExtras();
		if (budBundle != null) {
			auto = budBundle.getBoolean("auto", false);
		}
		if (auto) {
			// The offline banner is only a hint; the version check below still runs and reports a
			// failure through its own toast.
			if (!MapServiceUtil.NetworkisAvailable(this)) {
				findViewById(R.id.netDisconnect).setVisibility(View.VISIBLE);
			}
			// Firmware of this version is already downloaded: go straight to the DFU screen
			if (XUserManage.getBtVersion() != null && !"".equals(XUserManage.getBtVersion())) {
				if (XUserManage.getBtVersion().equals(SharedPreferencesUtils.getSharedStringData(this, "Down_version"))) {
					startActivity(new Intent(AboutActivity.this, DfuPrepositionActivity.class));
					return;
				}
			}
			// devInfo was filled by initView just above; without a stored firmware version there
			// is nothing to compare, so the user is asked to reconnect.
			if (devInfo != null && devInfo.getSoftversion() != null) {
				dialogListener = bt_firmware_listener;
				updateCheck(devInfo.getSoftversion(), "2");
			} else {
				Toast.makeText(this, getString(R.string.connect_bt_again), Toast.LENGTH_LONG).show();
			}
		}
	}

	boolean factoryExist = false;
	boolean nodicExist = false;
	boolean stExist = false;
	/**
	 * Count from 0 to 3 of the three upgrade files that are missing or whose saved version differs
	 * from the expected one; set by checkFileExist.
	 */
	int numberNeedToDown = 0;
	TextView appVersion;
	TextView band;
	TextView dev_ui_version;
	TextView appNote;
	TextView bandNote;
	TextView dev_ui_note;
	String uiVersionString;
	String updateUrl;

	/**
	 * Runs from onCreate, onResume and onCheckedChanged, so it re-reads devInfo from the database
	 * each time and resets every label and flag instead of assuming an earlier state.
	 */
	private void initView() {
		bandNote = (TextView) findViewById(R.id.tv_bracelet_server_version);
		appNote = (TextView) findViewById(R.id.tv_app_server_version);
		dev_ui_note = (TextView) findViewById(R.id.tv_dev_ui_server_version);
		appVersion = (TextView) findViewById(R.id.tv_app_local_version);
		String appVersionString = VersionPaireManager.getAPPVersion(this);
		if (appVersionString != null) {
			appVersion.setText(appVersionString);
		}
		if (VersionPaireManager.isNewAPPVersion(this)) {
			findViewById(R.id.app_update_flag).setVisibility(View.VISIBLE);
			appNote.setText(getString(R.string.find_new_version) + XUserManage.getAPPVersion());
		} else {
			findViewById(R.id.app_update_flag).setVisibility(View.GONE);
			appNote.setText(getString(R.string.new_version));
		}
		band = (TextView) findViewById(R.id.tv_bracelet_local_version);
		devInfo = DBManager.getInStance().queryDeviceInfo();
		if (devInfo != null && devInfo.getSoftversion() != null) {
			String subVersionString;
			// Keeps only the text after the first "V", so a stored "V1.0.5" is shown as "1.0.5"; a
			// version without "V" is shown unchanged.
			if (devInfo.getSoftversion().contains("V")) {
				subVersionString = devInfo.getSoftversion().substring(
						devInfo.getSoftversion().indexOf("V") + 1);
			} else {
				subVersionString = devInfo.getSoftversion();
			}
			band.setText(subVersionString);
		} else {
			band.setText(getString(R.string.unknow));
		}
		if (VersionPaireManager.isNewBTVersion()) {
			findViewById(R.id.bt_update_flag).setVisibility(View.VISIBLE);
			String subVersionString = XUserManage.getBtVersion();
			if (subVersionString.contains("V")) {
				subVersionString = subVersionString.substring(subVersionString.indexOf("V") + 1);
			}
			bandNote.setText(getString(R.string.find_new_version) + subVersionString);
		} else {
			// Relies on the band label set above: "unknow" means no device info was stored, so the
			// note asks for a reconnect instead of saying the version is current.
			if (band.getText().toString().equals(getString(R.string.unknow))) {
				findViewById(R.id.bt_update_flag).setVisibility(View.GONE);
				bandNote.setText(getString(R.string.connect_bt_again));
			} else {
				findViewById(R.id.bt_update_flag).setVisibility(View.GONE);
				bandNote.setText(getString(R.string.new_version));
			}
		}
		dev_ui_version = (TextView) findViewById(R.id.tv_dev_ui_location_version);
		if (devInfo != null && uiVersionString != null) {
			dev_ui_version.setText(uiVersionString);
		} else {
			dev_ui_version.setText(getString(R.string.unknow));
		}
		// Receives "V10" while the checkbox is checked, so the flag and note follow the
		// substituted version.
		if (VersionPaireManager.isNewDevUIVersion(uiVersionString)) {
			findViewById(R.id.app_ui_update_flag).setVisibility(View.VISIBLE);
			dev_ui_note.setText(getString(R.string.find_new_version) + XUserManage.getUIVersion());
		} else {
			if (dev_ui_version.getText().toString().equals(getString(R.string.unknow))) {
				findViewById(R.id.app_ui_update_flag).setVisibility(View.GONE);
				dev_ui_note.setText(getString(R.string.connect_bt_again));
			} else {
				findViewById(R.id.app_ui_update_flag).setVisibility(View.GONE);
				dev_ui_note.setText(getString(R.string.new_version));
			}
		}
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		int id = v.getId();
		// Shown on every click while offline, before the click is handled.
		if (!MapServiceUtil.NetworkisAvailable(this)) {
			findViewById(R.id.netDisconnect).setVisibility(View.VISIBLE);
		}
		switch (id) {
		case R.id.btn_cancel:
			// Do nothing, just hide this view
			findViewById(R.id.netDisconnect).setVisibility(View.GONE);
			break;
		// Retrying only hides the banner once the network is back; it does not start a new version
		// check.
		case R.id.btn_again:
			if (MapServiceUtil.NetworkisAvailable(this)) {
				findViewById(R.id.netDisconnect).setVisibility(View.GONE);
			}
			break;
		case R.id.app_item:
			isStUpdate = false;
			dialogListener = app_listener;

			PackageManager pm = getPackageManager();
			PackageInfo info = null;
			try {
				// Only versionName is used from the result; if the lookup fails, info stays null
				// and no check is made.
				info = pm.getPackageInfo(getPackageName(), 1);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null) {
				// The third argument selects the part to check: "1" here, "2" for firmware and "4"
				// for the device UI.
				updateCheck(info.versionName, "1");
			}
			break;
		case R.id.dev_item:
			isStUpdate = false;
			if (VersionPaireManager.isNewBTVersion()) {
				// nodicExist comes from the last checkFileExist (run in onResume); when bt.hex is
				// already downloaded at the expected version, the download is skipped and DFU
				// starts directly.
				if (nodicExist) {
					startActivity(new Intent(AboutActivity.this, DfuPrepositionActivity.class));
				} else {
					if (devInfo != null && devInfo.getSoftversion() != null) {
						dialogListener = bt_firmware_listener;
						updateCheck(devInfo.getSoftversion(), "2");
					} else {
						Toast.makeText(this, getString(R.string.not_update), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.not_update), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dev_ui_item:
			// Refreshed here so that numberNeedToDown and the exist flags match the files on disk
			// at the moment of the click.
			checkFileExist();
			if (VersionPaireManager.isNewDevUIVersion(uiVersionString)) {
				isStUpdate = true;
				// Zero means all three files are present at their saved versions, so the upgrade
				// screen opens without any download.
				if (numberNeedToDown == 0) {
					startActivity(new Intent(AboutActivity.this, BaseBandUpgradeActivity.class));
					finish();
					return;
				}
				if (devInfo != null && uiVersionString != null) {
					dialogListener = bt_ui_listener;
					updateCheck(uiVersionString, "4");
				} else {
					Toast.makeText(this, getString(R.string.not_update), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.not_update), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm handler for the app update: downloads the APK to color_band.apk, then installs it
	 * through appDdListener.
	 */
	DialogUtils.DialogListener app_listener = new DialogUtils.DialogListener() {

		@Override
		public void handlePosition() {
			UpdateVersionDialog dialog = new UpdateVersionDialog(AboutActivity.this, versionInfoManage.getAppUrl(),
					"color_band.apk", appDdListener, 1, 1);
			dialog.show();
		}

		@Override
		public void handleNegative() {
		}
	};
	UpdateVersionDialog.DownloadListener appDdListener = new UpdateVersionDialog.DownloadListener() {
		@Override
		public void downloadSuccess() {
			install();
		}
	};
	/**
	 * Shared by the firmware and device UI listeners; the download listeners call refresh and
	 * dismiss on it, so it must have been created by a handlePosition first.
	 */
	UpdateVersionDialog dialog = null;
	DialogUtils.DialogListener bt_firmware_listener = new DialogUtils.DialogListener() {

		@Override
		public void handlePosition() {
			dialog = new UpdateVersionDialog(AboutActivity.this, versionInfoManage.getBtUrl(), "bt.hex",
					bt_firmware_DdListener, 1, 1);
			dialog.show();
		}

		@Override
		public void handleNegative() {
		}
	};
	CheckBox cBox;

	/**
	 * Re-runs both steps so that returning from an upgrade or install screen shows the new
	 * versions and the files now on disk.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initView();
		checkFileExist();
	}

	/**
	 * Checks each file the same way: it counts as present only if it exists and the version saved
	 * under its preference key equals the expected one. For example, with st.s19 missing, bt.hex
	 * on disk but saved under an older version, and bt_factory.hex current, the result is
	 * numberNeedToDown 2, stExist and nodicExist false, factoryExist true.
	 */
	private void checkFileExist() {
		// Reset because the method runs on every resume and click; without it the count would keep
		// growing.
		numberNeedToDown = 0;
		File file;
		file = new File(CommonUtil.getFolderPath() + "bt_factory.hex");
		if (file.exists()) {
			if (versionInfoManage.getDownFactoryVersion().equals(
					SharedPreferencesUtils.getSharedStringData(this, "dowm_factory_version"))) {
				factoryExist = true;
				LogUtils.d(TAG, "factoryExist=" + factoryExist);
			} else {
				numberNeedToDown++;
				factoryExist = false;
				LogUtils.d(TAG, "factoryExist=" + factoryExist);
			}
		} else {
			numberNeedToDown++;
			factoryExist = false;
			LogUtils.d(TAG, "factoryExist=" + factoryExist);
		}
		file = new File(CommonUtil.getFolderPath() + "st.s19");
		if (file.exists()) {
			if (versionInfoManage.getDownSTVersion().equals(
					SharedPreferencesUtils.getSharedStringData(this, "down_st_version"))) {
				stExist = true;
				LogUtils.d(TAG, "stExist=" + stExist);
			} else {
				numberNeedToDown++;
				stExist = false;
				LogUtils.d(TAG, "stExist=" + stExist);
			}
		} else {
			numberNeedToDown++;
			stExist = false;
			LogUtils.d(TAG, "stExist=" + stExist);
		}

		file = new File(CommonUtil.getFolderPath() + "bt.hex");
		if (file.exists()) {
			if (versionInfoManage.getDownBTVersion().equals(
					SharedPreferencesUtils.getSharedStringData(this, "down_bt_version"))) {
				nodicExist = true;
				LogUtils.d(TAG, "nodicExist=" + nodicExist);
			} else {
				numberNeedToDown++;
				nodicExist = false;
				LogUtils.d(TAG, "nodicExist=" + nodicExist);
			}
		} else {
			numberNeedToDown++;
			nodicExist = false;
			LogUtils.d(TAG, "nodicExist=" + nodicExist);
		}
	}

	/**
	 * Used both by the plain firmware update and by the device UI chain; isStUpdate tells the two
	 * apart.
	 */
	UpdateVersionDialog.DownloadListener bt_firmware_DdListener = new UpdateVersionDialog.DownloadListener() {
		@Override
		public void downloadSuccess() {
			if (isStUpdate) {
				// In the device UI chain, bt_factory.hex is the last file, so either it is fetched
				// into the same dialog or the upgrade screen opens.
				if (!factoryExist) {
					dialog.refresh(versionInfoManage.getFactoryUrl(), "bt_factory.hex", bt_factory_DdListener,
							numberNeedToDown, 3);
				} else {
					startActivity(new Intent(AboutActivity.this, BaseBandUpgradeActivity.class));
					dialog.dismiss();
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this, DfuPrepositionActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}

			// Saved after the navigation above; this lets the next checkFileExist treat bt.hex as
			// current and skip it.
			SharedPreferencesUtils.setSharedStringData(AboutActivity.this, "down_bt_version",
					versionInfoManage.getDownBTVersion());
		}
	};

	DevInfo devInfo;
	/**
	 * Starts the device UI chain at the first file not yet present, in the order st.s19, bt.hex,
	 * bt_factory.hex. When all three are present it returns without a dialog; the click handler
	 * opens the upgrade screen directly in that case.
	 */
	DialogUtils.DialogListener bt_ui_listener = new DialogUtils.DialogListener() {

		@Override
		public void handlePosition() {
			if (!stExist) {
				dialog = new UpdateVersionDialog(AboutActivity.this, versionInfoManage.getStUrl(), "st.s19",
						bt_ui_DdListener, numberNeedToDown, 1);
			} else if (!nodicExist) {
				dialog = new UpdateVersionDialog(AboutActivity.this, versionInfoManage.getBtUrl(), "bt.hex",
						bt_firmware_DdListener, numberNeedToDown, 1);
			} else if (!factoryExist) {
				dialog = new UpdateVersionDialog(AboutActivity.this, versionInfoManage.getFactoryUrl(),
						"bt_factory.hex", bt_factory_DdListener, numberNeedToDown, 1);
			} else {
				return;
			}
			dialog.show();
		}

		@Override
		public void handleNegative() {
		}
	};

	UpdateVersionDialog.DownloadListener bt_ui_DdListener = new UpdateVersionDialog.DownloadListener() {
		@Override
		public void downloadSuccess() {
			// Saved first so that st.s19 counts as current even if a later download in the chain
			// fails.
			SharedPreferencesUtils.setSharedStringData(AboutActivity.this, "down_st_version",
					versionInfoManage.getDownSTVersion());
			// Continues the chain in the same dialog with the next missing file; the exist flags
			// come from the checkFileExist run at click time.
			if (!nodicExist) {
				dialog.refresh(versionInfoManage.getBtUrl(), "bt.hex", bt_firmware_DdListener, numberNeedToDown, 2);
			} else if (!factoryExist) {
				dialog.refresh(versionInfoManage.getFactoryUrl(), "bt_factory.hex", bt_factory_DdListener,
						numberNeedToDown, 2);
			} else {
				startActivity(new Intent(AboutActivity.this, BaseBandUpgradeActivity.class));
				dialog.dismiss();
				finish();
			}
		}
	};

	/**
	 * Final step of the chain: saves the version under the same "dowm_factory_version" key that
	 * checkFileExist reads, then opens the upgrade screen.
	 */
	UpdateVersionDialog.DownloadListener bt_factory_DdListener = new UpdateVersionDialog.DownloadListener() {
		@Override
		public void downloadSuccess() {
			SharedPreferencesUtils.setSharedStringData(AboutActivity.this, "dowm_factory_version",
					versionInfoManage.getDownFactoryVersion());
			startActivity(new Intent(AboutActivity.this, BaseBandUpgradeActivity.class));
			dialog.dismiss();
			finish();
		}
	};

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
	}

	/**
	 * Passes "1", the local version, the part selector and the user id, in that order, to
	 * VersionDao.mapperJson on a background thread.
	 */
	private void updateCheck(String version, String select) {
		new GetVersionAsyncTask().execute(new String[] { "1", version, select, XUserManage.getUserId() });
	}

	Boolean auto = false;

	/**
	 * Shows a progress dialog, fetches the server version off the main thread, then decides on the
	 * main thread whether to offer an update.
	 */
	private class GetVersionAsyncTask extends AsyncTask<String, Void, VersionJson> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected VersionJson doInBackground(String... params) {
			VersionDao dao = new VersionDao(AboutActivity.this);
			VersionJson versionJson = dao.mapperJson(params);
			return versionJson;
		}

		@Override
		protected void onPostExecute(VersionJson versionJson) {
			closeProgressDialog();
			super.onPostExecute(versionJson);
			// A null result means the request or its parsing failed.
			if (versionJson == null) {
				Toast.makeText(AboutActivity.this, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			} else {
				if (versionJson.getRetcode() == 903) {
					// Only the first entry of the returned version list is used.
					if (versionJson.getVersion() == null || versionJson.getVersion().size() <= 0) {
						return;
					}
					Version v = versionJson.getVersion().get(0);
					updateUrl = v.getUrl();
					// Empty strings and the literal "NULL" count as no value, just like null.
					if (updateUrl == null || "".equals(updateUrl) || "NULL".equals(updateUrl)) {
						Toast.makeText(AboutActivity.this, getString(R.string.not_update), Toast.LENGTH_SHORT).show();
						return;
					}
					if (v.getVersion() == null || "".equals(v.getVersion()) || "NULL".equals(v.getVersion())) {
						Toast.makeText(AboutActivity.this, getString(R.string.not_update), Toast.LENGTH_SHORT).show();
						return;
					}
					// The part is chosen from the URL text, checked in the order "blue", "apk",
					// "UI", and each branch also requires that the local comparison still reports
					// a newer version. The dialog calls whichever dialogListener the caller set
					// before updateCheck.
					if (updateUrl.contains("blue") && VersionPaireManager.isNewBTVersion()) {
						versionInfoManage.setBtUrl(updateUrl);
						DialogUtils.showVersionUpdateDialog(AboutActivity.this, getVersionUpdateNoteJson(v),
								dialogListener);
					} else if (updateUrl.contains("apk") && VersionPaireManager.isNewAPPVersion(AboutActivity.this)) {
						versionInfoManage.setAppUrl(updateUrl);
						DialogUtils.showVersionUpdateDialog(AboutActivity.this, getVersionUpdateNoteJson(v),
								dialogListener);
					} else if (updateUrl.contains("UI") && VersionPaireManager.isNewDevUIVersion(uiVersionString)) {
						versionInfoManage.setStUrl(updateUrl);
						DialogUtils.showVersionUpdateDialog(AboutActivity.this, getVersionUpdateNoteJson(v),
								dialogListener);
					} else {
						Toast.makeText(AboutActivity.this, getString(R.string.not_update), Toast.LENGTH_SHORT).show();
					}
				} else if (versionJson.getRetcode() == 901) {
					Toast.makeText(AboutActivity.this, getString(R.string.not_update), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AboutActivity.this, versionJson.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Set right before each updateCheck, because the confirmation dialog in onPostExecute has no
	 * other way to know which part is being updated.
	 */
	DialogUtils.DialogListener dialogListener;

	/**
	 * Opens the downloaded color_band.apk with the package-archive MIME type so that the system
	 * installer handles it.
	 */
	private void install() {
		Intent installIntent = new Intent();
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction("android.intent.action.VIEW");
		installIntent.setDataAndType(
				Uri.fromFile(new File(CommonUtil.getFolderPath(), "color_band.apk")),
				"application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	/**
	 * The version's wearversion field carries the release notes as JSON; the first parsed entry is
	 * used, and when the field is empty or "NULL" the factory's default notes are used instead.
	 */
	public VersionUpdateNoteJson getVersionUpdateNoteJson(Version v) {
		VersionUpdateNoteFactory factory = new VersionUpdateNoteFactory();
		VersionUpdateNoteJson versionUpdateNoteJson;
		if (v == null || v.getWearversion() == null || "".equals(v.getWearversion()) || "NULL".equals(v.getWearversion())) {
			versionUpdateNoteJson = factory.getDefaulVersionUpdateNoteJson();
			LogUtils.d(TAG, "获取版本详情失败");
		} else {
			String jsonString = v.getWearversion();
			versionUpdateNoteJson = factory.ChangeJsonToList(jsonString).get(0);
			LogUtils.d(TAG, "获取版本详情成功");
		}
		return versionUpdateNoteJson;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked: treat the device UI version as "V10" instead of the stored one
		if (isChecked) {
			uiVersionString = "V10";
			initView();
		} else {
			// Unchecking re-reads the stored UI version from the database, and then both branches
			// redraw the labels with initView.
			uiVersionString = DBManager.getInStance().queryDeviceInfo().getUiversion();
			initView();
		}
	}
}
