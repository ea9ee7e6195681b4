/*
 * Edits the sleep reminder: the switch and the start and end wheels are loaded from settingInfo
 * and, on confirm, written back. They are then sent to the band as an auto-sleep-time message made
 * of the switch flag and the start and end hour and minute as bytes. Saving and committing wait
 * until RemindBaseActivity sees the sleep-remind confirm broadcast; a timeout shows a failure
 * toast instead.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.wheel.WheelAlarmPicker;

/**
 * 睡眠提醒：开关与入睡、起床时间，发给手环（AUTO_SLEEP_TIME），手环确认后保存并提交服务器
 */
public class SleepRemindActivity extends RemindBaseActivity {
	private CheckBox cbSwitch;
	private WheelAlarmPicker startPicker;
	private WheelAlarmPicker endPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sleep_remind);
		setBarTitle(R.string.sleep_remind);
		cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
		cbSwitch.setChecked(settingInfo.getSleepremindstatus() == 1);
		startPicker = picker(R.id.start_hour, R.id.start_minute, settingInfo.getSleepremindstarttime());
		endPicker = picker(R.id.end_hour, R.id.end_minute, settingInfo.getSleepremindendtime());
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		if (v.getId() == R.id.btn_ok) {
			// settingInfo is updated before sending, so the values saved after confirmation match
			// the bytes the band received, and the switch goes out as 0 or 1.
			settingInfo.setSleepremindstatus(cbSwitch.isChecked() ? 1 : 0);
			settingInfo.setSleepremindstarttime(timeOf(startPicker.getHour(), startPicker.getMinuter()));
			settingInfo.setSleepremindendtime(timeOf(endPicker.getHour(), endPicker.getMinuter()));
			sendToBand(XbMessageFactory.instance().getAutoSleepTimeMessage(
					(byte) settingInfo.getSleepremindstatus(),
					(byte) startPicker.getHour(), (byte) startPicker.getMinuter(),
					(byte) endPicker.getHour(), (byte) endPicker.getMinuter()),
					"com.fenda.hwbracelet.SLEEP_REMIND_SET_SUCCESS",
					MessageType.BT_SYN_SLEEP_REMIND_SUCCESS, MessageType.BT_SYN_SLEEP_REMIND_FAIL);
		}
	}
}
