/*
 * Lets the user set daily step, sleep and calorie targets with three sliders, then uploads the
 * full settings record and, if the upload succeeds, stores it locally and moves on. One shared
 * SettingInfo object is loaded or created in onCreate, changed live by the slider listener, and
 * sent as strings by CommitSettingInfoAsyncTask. On success the task writes the record to the
 * database, pushes the profile to the band if it is connected, and picks the next screen. On
 * failure it marks the settings as pending and shows a dialog whose listener can retry the same
 * upload.
 */
package com.huawei.colorband.af500.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.CmtSettingInfoDao;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.ui.GuideActivity;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.LogUtils;

/**
 * 个人目标设置
 * 
 */
public class UserTargeActivity extends BaseActivity {

	private static final String TAG = "UserTargeActivity";

	TextView step_target; // 个人设置步数目标

	TextView sleep_target_hour; // 个人设置睡眠时间目标，显示为小时

	TextView sleep_target_minuter; // 个人设置睡眠时间目标，显示为分钟

	TextView calorie_target; // 个人设置卡路里值

	SeekBar step_seek;

	SeekBar sleep_seek;

	SeekBar calorie_seek;

	/**
	 * Holds the values being edited. It must be non-null before initView runs, because initView
	 * reads it to place the sliders and the listener writes into it.
	 */
	SettingInfo settingInfo;

	/**
	 * 滑动后数据的初始化，当前算法：初始值(如500)+步长*滑块进度
	 */
	SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// One listener serves all three sliders, so the bar's id picks which target to update.
			int id = seekBar.getId();
			switch (id) {
			case R.id.step_seek:
				// 步数目标滑动时会动态显示当前滑块处的目标数值
				settingInfo.setTargetstep(500 + progress * 500);
				// The step target is 500 plus 500 per slider step, so progress 0 gives 500 and
				// progress 19 gives 10000.
				step_target.setText(progress * 500 + 500 + "");
				break;
			case R.id.calorie_seek:
				// The calorie target is 50 plus 50 per slider step, so progress 3 gives 200.
				settingInfo.setTargetcalorie(50 + progress * 50);
				// 卡路里数值的变化趋势为每次上升50个数值
				calorie_target.setText(50 + progress * 50 + "");
				break;
			case R.id.sleep_seek:
				// 当睡眠目标为小时和分钟样式的时候设置
				sleep_target_hour.setText((progress + 300) / 60 / 10 < 1 ? "0" + (progress + 300) / 60 : (progress + 300) / 60 + "");
				sleep_target_minuter.setText((progress + 300) % 60 / 10 < 1 ? "0" + (progress + 300) % 60 : (progress + 300) % 60 + "");
				// 当睡眠数据为分钟的时候设置
				settingInfo.setTargetsleep(progress + 300);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_targe);
		setBarTitle(R.string.act_target_title);

		// A user in the middle of registering starts from a fresh SettingInfo with its default
		// targets. Anyone else gets the stored record.
		if (!XUserManage.isRegister()) { // 不是新注册用户
			initData();
		} else {
			settingInfo = new SettingInfo();
		}
		// Runs after settingInfo is assigned on both branches, so initView never reads a null
		// record.
		initView();
	}

	private void initData() {
		// May return null when nothing is stored. The record then falls back to defaults instead
		// of failing in initView.
		settingInfo = DBManager.getInStance().querySettingInformation();
		if (settingInfo == null) { // 没有的话初始化个人设置信息
			LogUtils.d(TAG, "新注册用户，初始化默认目标值");
			settingInfo = new SettingInfo();
		} else {
			LogUtils.d(TAG, "从数据库获取设置数据");
		}
	}

	/**
	 * Callbacks for the upload-failure dialog. The positive button re-sends the current settings,
	 * and the negative button leaves without saving the new targets.
	 */
	DialogUtils.DialogListener Listener = new DialogUtils.DialogListener() {

		@Override
		public void handlePosition() {
			// Builds the same argument list as the next button, so a retry uploads the current
			// slider values.
			new CommitSettingInfoAsyncTask().execute("2",XUserManage.getUserId(), "" + settingInfo.getSportremindstatus(), ""
					+ settingInfo.getSptremindtime(), settingInfo.getSptremindstarttime(), settingInfo.getSptRemindendtime(), ""
					+ settingInfo.getSptremindday(), "" + settingInfo.getSleepremindstatus(), settingInfo.getSleepremindstarttime(),
					settingInfo.getSleepremindendtime(), "" + settingInfo.getAlarmstatus(), "" + settingInfo.getCallstatus(), settingInfo
							.getCallremindstarttime(), settingInfo.getCallremindendtime(), "" + settingInfo.getAntiloststatus(), ""
							+ settingInfo.getLostdistance(), "" + settingInfo.getTakephonestatus(), "" + settingInfo.getFindphonestatus(),
					"" + settingInfo.getStealth(), "" + settingInfo.getTargetstep(), "" + settingInfo.getTargetcalorie(), settingInfo
							.getTargetsleep()
							+ "", AlarmDecodeHelp.getAlarmJsonString(), "" + settingInfo.getStealth());
		}

		@Override
		public void handleNegative() {
			// Uses the same navigation order as a successful upload: the guide screen first, then
			// the main screen for a new registration, otherwise just closing this screen.
			if (XUserManage.isHaveGuide()) { // 是否是新注册用户
				XUserManage.saveHaveGuide(false);
				startActivity(new Intent(UserTargeActivity.this, GuideActivity.class));
				ActManger.getInstance().finishAllAct();
			} else if (XUserManage.isRegister()) { // 是否选择了默认数据
				XUserManage.saveRegister(false);
				startActivity(new Intent(UserTargeActivity.this, MainActivity.class));
				ActManger.getInstance().finishAllAct();
			} else {
				finish();
			}
		}
	};

	/**
	 * 初始化UI页面的设置目标
	 */
	private void initView() {
		step_target = (TextView) findViewById(R.id.step_targe);
		sleep_target_hour = (TextView) findViewById(R.id.sleep_targe_hour);
		sleep_target_minuter = (TextView) findViewById(R.id.sleep_targe_minuter);
		calorie_target = (TextView) findViewById(R.id.calorie_targe);

		step_seek = (SeekBar) findViewById(R.id.step_seek);
		sleep_seek = (SeekBar) findViewById(R.id.sleep_seek);
		calorie_seek = (SeekBar) findViewById(R.id.calorie_seek);

		// The listeners are attached before the progress is set. Any change in progress then goes
		// through onProgressChanged and fills in the labels.
		step_seek.setOnSeekBarChangeListener(listener);
		sleep_seek.setOnSeekBarChangeListener(listener);
		calorie_seek.setOnSeekBarChangeListener(listener);

		// 进度条设置：步数单位500步，睡眠时间单位分钟，卡路里单位50千卡
		step_seek.setProgress(settingInfo.getTargetstep() / 500 - 1);
		// This reverses the listener's formulas: 8000 steps gives progress 8000/500-1 = 15, and
		// 480 minutes of sleep gives progress 180.
		sleep_seek.setProgress(settingInfo.getTargetsleep() - 300);
		// 300 kcal gives progress 300/50-1 = 5.
		calorie_seek.setProgress(settingInfo.getTargetcalorie() / 50 - 1);
	}

	@Override
	public void viewOnClick(View view) {
		int id = view.getId();

		// Leaves for the profile screen without uploading or saving any target changes.
		if (id == R.id.default_Btn) { // 点击默认按钮，返回个人信息页面
			Intent intent = new Intent(this, UserInforActivity.class);
			startActivity(intent);
			finish();
		}

		if (id == R.id.next_Btn) { // 更新目标值
			// All settings fields go as positional strings in one array to mapperJson in
			// doInBackground, not only the three targets.
			new CommitSettingInfoAsyncTask().execute("2",XUserManage.getUserId(), "" + settingInfo.getSportremindstatus(), ""
					+ settingInfo.getSptremindtime(), settingInfo.getSptremindstarttime(), settingInfo.getSptRemindendtime(), ""
					+ settingInfo.getSptremindday(), "" + settingInfo.getSleepremindstatus(), settingInfo.getSleepremindstarttime(),
					settingInfo.getSleepremindendtime(), "" + settingInfo.getAlarmstatus(), "" + settingInfo.getCallstatus(), settingInfo
							.getCallremindstarttime(), settingInfo.getCallremindendtime(), "" + settingInfo.getAntiloststatus(), ""
							+ settingInfo.getLostdistance(), "" + settingInfo.getTakephonestatus(), "" + settingInfo.getFindphonestatus(),
					"" + settingInfo.getStealth(), "" + settingInfo.getTargetstep(), "" + settingInfo.getTargetcalorie(), settingInfo
							.getTargetsleep()
							+ "", AlarmDecodeHelp.getAlarmJsonString(), "" + settingInfo.getStealth());
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 提交设置项数据
	 * 
	 */
	private class CommitSettingInfoAsyncTask extends AsyncTask<String, Void, CommitJson> {

		@Override
		protected void onPreExecute() {
			// The dialog stays up until onPostExecute closes it, for both success and failure.
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected CommitJson doInBackground(String... params) {
			// Runs on a background thread. It returns null or a result whose retcode decides the
			// outcome.
			CmtSettingInfoDao dao = new CmtSettingInfoDao(UserTargeActivity.this);
			return dao.mapperJson(params);
		}

		@Override
		protected void onPostExecute(CommitJson result) {
			closeProgressDialog();
			super.onPostExecute(result);
			// A null result is treated like a failed retcode: the update flag is set to 1 and the
			// retry dialog is shown.
			if (result != null) {
				if (Urls.isResultSuccess(result.getRetcode())) {
					// 服务器端保存数据成功，数据表保存在本地，并更新手表目标和睡眠
					DBManager.getInStance().updateSettingInformation(settingInfo); // 服务器端保存成功后，便可以保存到本地数据库
					LogUtils.d(TAG, "setting.targetstep=" + settingInfo.getTargetstep());
					LogUtils.d(TAG, "setting.getTargetsleep=" + settingInfo.getTargetsleep());
					// Also stores the sleep and step targets through a separate call after saving
					// the full record.
					DBManager.getInStance().setTargetSleepAndSportByUser(settingInfo.getTargetsleep(), settingInfo.getTargetstep());

					if (XwConnection.getConnectionState() == 3) {// 已连接
						// 更新手表上面的数据
						XCommand.sendPersonalProfileMessage();
					}
					// Flag 0 marks the local settings as matching the server. The failure branches
					// set it to 1 instead.
					DBManager.getInStance().updateSettingUpdateFlag(0);
					// 需要注册新用户，直接进入主界面新功能向导页面，仅需显示一次
					if (XUserManage.isHaveGuide()) {
						XUserManage.saveHaveGuide(false);
						startActivity(new Intent(UserTargeActivity.this, GuideActivity.class));
						ActManger.getInstance().finishAllAct();
					} else if (XUserManage.isRegister()) { // 是否选择了默认数据，是的话就直接跳转到mainActivity
						XUserManage.saveRegister(false);
						startActivity(new Intent(UserTargeActivity.this, MainActivity.class));
						ActManger.getInstance().finishAllAct();
					} else {
						finish();
					}
				} else {
					// The dialog's positive button calls Listener.handlePosition, which starts a
					// new task with the current settingInfo.
					DBManager.getInStance().updateSettingUpdateFlag(1); // 服务器端保存数据失败的话,那么数据更新标识重新设置置1.
					DialogUtils.showTwoBtnDialog(UserTargeActivity.this, "提交失败提醒", "抱歉！个人目标未能上传到服务器，请检查网络连接或点击重新上传，点击取消不执行任何更改数据保存。",
							"重新上传", 1, Listener);
				}
			} else {
				DBManager.getInStance().updateSettingUpdateFlag(1); // 服务器端保存数据失败的话,那么数据更新标识重新设置置1.
				DialogUtils.showTwoBtnDialog(UserTargeActivity.this, "提交失败提醒", "抱歉！个人目标未能上传到服务器，请检查网络连接或点击重新上传，点击取消不执行任何更改数据保存。",
						"重新上传", 1, Listener);
			}
		}
	}
}
