/*
 * Shared base for the reminder pages; subclasses fill settingInfo, then either call sendToBand or
 * call saveAndCommit directly. sendToBand registers a receiver for the given confirm action, shows
 * progress and arms an 8-second timeout. The confirm broadcast and the timeout both become the
 * subclass-supplied ok/fail message codes on baseHandler, so both outcomes are handled in one
 * place, and handling either calls stopWaiting. On ok, onBandConfirmed runs, then the settings are
 * written to the database and committed to the server in an AsyncTask whose result shows a toast
 * and finishes the activity.
 */
package com.huawei.colorband.af500.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.CmtSettingInfoDao;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.message.XMessage;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.utils.XbMessageHelper;
import com.huawei.colorband.af500.wheel.WheelAlarmPicker;
import com.huawei.colorband.af500.wheel.WheelView;

/**
 * 提醒设置页面的公共部分：设置先发给手环，手环确认（*_SET_SUCCESS 广播）后保存到本地并提交服务器；
 * 8 秒内没有确认则提示同步超时。
 */
public abstract class RemindBaseActivity extends BaseActivity {
	/**
	 * How long to wait for the band's confirm broadcast, in milliseconds, before the fail message
	 * is posted.
	 */
	private static final int BAND_TIMEOUT_MS = 8000;
	protected SettingInfo settingInfo;
	/**
	 * Codes for the current send, set by sendToBand and compared with msg.what in baseHandler;
	 * both are null until the first send, so earlier messages match neither branch.
	 */
	private MessageType okType;
	private MessageType failType;
	/**
	 * Tracks registration so stopWaiting unregisters only when registered, because unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean receiverOn = false;

	private final BroadcastReceiver confirmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent matching the registered action counts as confirmation, and its extras are
			// not read; posting to baseHandler moves the handling onto the handler's looper.
			baseHandler.obtainMessage(okType.getMessage()).sendToTarget();
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// Runs only if stopWaiting has not removed it within BAND_TIMEOUT_MS.
			baseHandler.obtainMessage(failType.getMessage()).sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no stored row a fresh SettingInfo is used, so subclasses can read settingInfo
		// without a null check.
		settingInfo = DBManager.getInStance().querySettingInformation();
		if (settingInfo == null) {
			settingInfo = new SettingInfo();
		}
	}

	/**
	 * 发送设置到手环并等待手环确认
	 */
	protected void sendToBand(XMessage message, String confirmAction, MessageType ok, MessageType fail) {
		// When not connected, nothing is registered or sent, and the values the subclass already
		// put into settingInfo are not saved.
		if (!XwConnection.isConnected()) {
			Toast.makeText(this, R.string.no_bluetooth_connection, Toast.LENGTH_SHORT).show();
			return;
		}
		okType = ok;
		failType = fail;
		// Clears any receiver and timeout left from an earlier send before registering again, so
		// at most one of each is active.
		stopWaiting();
		registerReceiver(confirmReceiver, new IntentFilter(confirmAction));
		receiverOn = true;
		showProgressDialog();
		XbMessageHelper.sendMessage(this, (XbMessage) message);
		// The timeout is armed after the send, so the 8 seconds count from when the message was
		// handed to XbMessageHelper.
		baseHandler.postDelayed(timeout, BAND_TIMEOUT_MS);
	}

	/**
	 * Removes the pending timeout and unregisters the receiver if it is registered; it is called
	 * on ok, on fail, on destroy and before each send, and repeated calls do nothing more.
	 */
	private void stopWaiting() {
		baseHandler.removeCallbacks(timeout);
		if (receiverOn) {
			unregisterReceiver(confirmReceiver);
			receiverOn = false;
		}
	}

	/**
	 * 手环确认后调用：在提交服务器之前保存本地数据
	 */
	protected void onBandConfirmed() {
	}

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// The null checks keep messages from before any send from matching; ok is tested first, so
		// it wins if both codes are equal.
		if (okType != null && msg.what == okType.getMessage()) {
			stopWaiting();
			onBandConfirmed();
			// The progress dialog is not closed here: saveAndCommit shows it again, and the commit
			// task closes it.
			saveAndCommit();
		} else if (failType != null && msg.what == failType.getMessage()) {
			stopWaiting();
			closeProgressDialog();
			Toast.makeText(this, R.string.set_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存设置并提交到服务器（参数顺序与 CmtSettingInfoDao 的一致）
	 */
	protected void saveAndCommit() {
		// The local write comes before the network commit, so the setting persists even when the
		// server call fails.
		DBManager.getInStance().updateSettingInformation(settingInfo);
		showProgressDialog();
		// The arguments are positional and must stay in the order CmtSettingInfoDao reads them,
		// starting with "2" and the user id.
		new CommitSettingInfoAsyncTask().execute("2", XUserManage.getUserId(),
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

	@Override
	protected void onDestroy() {
		// Stops waiting before destruction so the receiver and the timeout do not outlive the
		// activity.
		stopWaiting();
		super.onDestroy();
	}

	/** "HH:mm" 的小时 */
	protected static int hourOf(String time) {
		// Expects "HH:mm": "07:30" gives 7; a null string throws NullPointerException and
		// non-digits throw NumberFormatException.
		return Integer.parseInt(time.split(":")[0]);
	}

	/** "HH:mm" 的分钟 */
	protected static int minuteOf(String time) {
		// "07:30" gives 30; a string without a colon throws ArrayIndexOutOfBoundsException.
		return Integer.parseInt(time.split(":")[1]);
	}

	/** 两个滚轮组成的时间选择器，从 "HH:mm" 开始 */
	protected WheelAlarmPicker picker(int hourId, int minuteId, String time) {
		// Both wheels start at the stored time, so time must already be in "HH:mm" form or hourOf
		// and minuteOf throw.
		WheelAlarmPicker picker = new WheelAlarmPicker((WheelView) findViewById(hourId), (WheelView) findViewById(minuteId), 0);
		picker.initDateTimePicker(hourOf(time), minuteOf(time));
		return picker;
	}

	/** 拼成 "HH:mm" */
	protected static String timeOf(int hour, int minute) {
		// Zero-pads both parts, e.g. 7 and 5 give "07:05", the form hourOf and minuteOf parse
		// back.
		return String.format("%02d:%02d", hour, minute);
	}

	private class CommitSettingInfoAsyncTask extends AsyncTask<String, Void, CommitJson> {
		@Override
		protected CommitJson doInBackground(String... params) {
			// Runs the server request off the main thread, passing the varargs array straight to
			// the DAO.
			return new CmtSettingInfoDao(RemindBaseActivity.this).mapperJson(params);
		}

		@Override
		protected void onPostExecute(CommitJson result) {
			closeProgressDialog();
			// 本地已保存；服务器提交失败时只做提示
			if (result != null && Urls.isResultSuccess(result.getRetcode())) {
				// Clearing the update flag marks the settings as in step with the server; on
				// failure the flag is left as it was.
				DBManager.getInStance().updateSettingUpdateFlag(0);
				Toast.makeText(RemindBaseActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RemindBaseActivity.this, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			}
			// The page finishes in both branches, after the result toast.
			finish();
		}
	}
}
