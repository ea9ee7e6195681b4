/*
 * Edits the sport reminder: the switch and the interval wheel are loaded from settingInfo, and the
 * morning and afternoon periods are only displayed, not edited. On confirm the switch and interval
 * are stored. Every field, with each "HH:mm" period split into hour and minute bytes, is then
 * packed into a SportReminderData and sent to the band. Saving waits for the sport-remind confirm
 * broadcast.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.command.SportReminderData;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.wheel.WheelRemindSportPicker;
import com.huawei.colorband.af500.wheel.WheelView;

/**
 * 运动（久坐）提醒：开关与提醒间隔，发给手环，手环确认后保存并提交服务器
 */
public class SportRemindActivity extends RemindBaseActivity {
	private CheckBox cbSwitch;
	private WheelRemindSportPicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sport_remind);
		setBarTitle(R.string.sport_remind);
		cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
		cbSwitch.setChecked(settingInfo.getSportremindstatus() == 1);
		((TextView) findViewById(R.id.remind_period)).setText(settingInfo.getSptremindstarttime() + "-"
				+ settingInfo.getSptRemindendtime() + ", " + settingInfo.getSptremindpmstarttime() + "-"
				+ settingInfo.getSptRemindpmendtime());
		picker = new WheelRemindSportPicker((WheelView) findViewById(R.id.interval));
		picker.initDateTimePicker(String.valueOf(settingInfo.getSptremindtime()));
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		if (v.getId() == R.id.btn_ok) {
			settingInfo.setSportremindstatus(cbSwitch.isChecked() ? 1 : 0);
			// The wheel returns the interval as text, and Integer.parseInt throws
			// NumberFormatException on anything non-numeric.
			settingInfo.setSptremindtime(Integer.parseInt(picker.getTime()));
			String s = settingInfo.getSptremindstarttime(), e = settingInfo.getSptRemindendtime();
			String ps = settingInfo.getSptremindpmstarttime(), pe = settingInfo.getSptRemindpmendtime();
			// Argument order is status, interval, morning start, the remind-day value, morning
			// end, afternoon start, afternoon end; casting to byte keeps the low 8 bits, so an
			// interval of 150 is sent as 0x96.
			SportReminderData data = new SportReminderData((byte) settingInfo.getSportremindstatus(),
					(byte) settingInfo.getSptremindtime(), (byte) hourOf(s), (byte) minuteOf(s),
					(byte) settingInfo.getSptremindday(), (byte) hourOf(e), (byte) minuteOf(e),
					(byte) hourOf(ps), (byte) minuteOf(ps), (byte) hourOf(pe), (byte) minuteOf(pe));
			sendToBand(XbMessageFactory.instance().getSportReminderMessage(data),
					"com.fenda.hwbracelet.SPORT_REMIND_SET_SUCCESS",
					MessageType.BT_SYN_SPORT_REMIND_SUCCESS, MessageType.BT_SYN_SPORT_REMIND_FAIL);
		}
	}
}
