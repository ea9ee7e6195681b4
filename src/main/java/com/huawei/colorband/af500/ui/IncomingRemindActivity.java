/*
 * Edits the incoming-call reminder. On create it loads the switch and the start and end time
 * wheels from the shared settingInfo. On confirm it writes them back as a 1/0 flag and "HH:mm"
 * strings. Unlike the sleep and sport pages, it sends nothing to the band and calls saveAndCommit
 * directly, which saves locally, posts to the server and then finishes the activity.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.wheel.WheelAlarmPicker;

/**
 * 来电提醒：开关与提醒时段，只保存在本地并提交服务器（来电由 PhoneReceiver 发给手环）
 */
public class IncomingRemindActivity extends RemindBaseActivity {
	private CheckBox cbSwitch;
	private WheelAlarmPicker startPicker;
	private WheelAlarmPicker endPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_incoming_remind);
		setBarTitle(R.string.incoming_remind);
		cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
		// Only a stored status of 1 shows as checked; any other value shows unchecked.
		cbSwitch.setChecked(settingInfo.getCallstatus() == 1);
		startPicker = picker(R.id.start_hour, R.id.start_minute, settingInfo.getCallremindstarttime());
		endPicker = picker(R.id.end_hour, R.id.end_minute, settingInfo.getCallremindendtime());
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		if (v.getId() == R.id.btn_ok) {
			settingInfo.setCallstatus(cbSwitch.isChecked() ? 1 : 0);
			settingInfo.setCallremindstarttime(timeOf(startPicker.getHour(), startPicker.getMinuter()));
			settingInfo.setCallremindendtime(timeOf(endPicker.getHour(), endPicker.getMinuter()));
			saveAndCommit();
		}
	}
}
