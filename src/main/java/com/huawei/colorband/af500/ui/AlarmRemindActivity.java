/*
 * Coordinates alarm editing with confirmation from the band, through RemindBaseActivity. onCreate
 * resets the temporary table to a copy of the saved alarms. onResume reloads that table into both
 * the alarms list and the displayed strings. OK sends the list through sendToBand, and only
 * onBandConfirmed replaces the saved table with the in-memory list.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.command.AlarmData;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.mode.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟提醒：闹钟开关和闹钟列表。闹钟先复制到临时闹钟表，在 AlarmEditListActivity 中增删改；
 * 确定后发给手环（ALERT_ALARM），手环确认后临时表写回闹钟表，保存设置并提交服务器。
 */
public class AlarmRemindActivity extends RemindBaseActivity {
	private CheckBox cbSwitch;
	private ArrayAdapter<String> adapter;
	private List<Alarm> alarms = new ArrayList<Alarm>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alarm_remind);
		setBarTitle(R.string.alarm_remind);
		cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
		// The switch shows the saved status from the inherited settingInfo until OK writes it
		// back.
		cbSwitch.setChecked(settingInfo.getAlarmstatus() == 1);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// 在临时表中编辑，确定并经手环确认后才写回
		DBManager.getInStance().deleteAllTempAlarm();
		List<Alarm> saved = DBManager.getInStance().queryListAlarm();
		if (saved != null) {
			DBManager.getInStance().insertTempAlarm(saved);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<Alarm> temps = DBManager.getInStance().queryListTempAlarm();
		// Reloaded on every resume so that edits made in AlarmEditListActivity appear; a null
		// query becomes an empty list, so the loop and the later send never see null.
		alarms = temps == null ? new ArrayList<Alarm>() : temps;
		adapter.clear();
		for (Alarm alarm : alarms) {
			adapter.add(alarm.getTime() + "  " + (alarm.getName() == null ? "" : alarm.getName()));
		}
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		int vid = v.getId();
		if (vid == R.id.btn_edit) {
			startActivity(new Intent(this, AlarmEditListActivity.class));
		} else if (vid == R.id.btn_ok) {
			settingInfo.setAlarmstatus(cbSwitch.isChecked() ? 1 : 0);
			List<AlarmData> data = new ArrayList<AlarmData>();
			// When the switch is off, data stays empty but alarms keeps the full list, so
			// onBandConfirmed still saves every alarm.
			if (settingInfo.getAlarmstatus() == 1) {
				for (int i = 0; i < alarms.size(); i++) {
					data.add(toAlarmData(i, alarms.get(i)));
				}
			}
			sendToBand(XbMessageFactory.instance().getSetAlarmsMessage(data),
					"com.fenda.hwbracelet.ALARM_SET_SUCCESS",
					MessageType.BT_SYN_ALARM_SUCCESS, MessageType.BT_SYN_ALARM_FAIL);
		}
	}

	@Override
	protected void onBandConfirmed() {
		// Runs only after the band confirms, so a failed send leaves the saved table untouched; it
		// writes the list loaded in the last onResume.
		DBManager.getInStance().deleteAllAlarm();
		DBManager.getInStance().insertAlarm(alarms);
	}

	/** 星期重复位：bit0 周一 ... bit6 周日 */
	private static AlarmData toAlarmData(int id, Alarm alarm) {
		AlarmData ad = new AlarmData();
		// The id is the alarm's position in the list, cast to a byte.
		ad.id = (byte) id;
		ad.hour = (byte) hourOf(alarm.getTime());
		ad.minute = (byte) minuteOf(alarm.getTime());
		// Example: with Monday and Friday set, 1 | 1<<4 gives 17; this relies on each day field
		// being 0 or 1.
		int days = alarm.getMon() | alarm.getTue() << 1 | alarm.getWed() << 2 | alarm.getThu() << 3
				| alarm.getFri() << 4 | alarm.getSta() << 5 | alarm.getSun() << 6;
		ad.daysOfWeek = new AlarmData.DaysOfWeek(days);
		return ad;
	}
}
