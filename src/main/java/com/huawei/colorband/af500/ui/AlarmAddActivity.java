/*
 * Screen for creating one alarm. The wheel picker starts at the current hour and minute. OK builds
 * an enabled Alarm from the name field, the picked time and seven weekday boxes, inserts it into
 * the temporary alarm table and closes the screen; Cancel closes without saving. The delete button
 * is hidden because there is nothing to delete yet.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.wheel.WheelAlarmPicker;
import com.huawei.colorband.af500.wheel.WheelView;

import java.util.Calendar;

/**
 * 添加一个临时闹钟（与 AlarmEditActivity 同一布局），确定后写入临时闹钟表
 */
public class AlarmAddActivity extends BaseActivity {
	/**
	 * The checkboxes run from Monday first to Sunday last, and the setters below depend on this
	 * order.
	 */
	private static final int[] WEEK_IDS = {R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3,
			R.id.cb_week_4, R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7};
	private WheelAlarmPicker alarmPicker;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_alarm);
		setBarTitle(R.string.alarm_edit);
		findViewById(R.id.btn_delete).setVisibility(View.GONE);
		et = (EditText) findViewById(R.id.alarm_name);
		alarmPicker = new WheelAlarmPicker((WheelView) findViewById(R.id.hour),
				(WheelView) findViewById(R.id.minute), 0);
		Calendar now = Calendar.getInstance();
		alarmPicker.initDateTimePicker(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		int vid = v.getId();
		if (vid == R.id.btn_ok) {
			Alarm alarm = new Alarm();
			alarm.setOnOff(1);
			String name = et.getText().toString();
			// Only an exactly empty name gets the fixed default; a name made only of spaces is
			// kept as it is.
			alarm.setName("".equals(name) ? "我的闹钟" : name);
			// Zero-pads both parts, so hour 7 and minute 5 give "07:05".
			alarm.setTime(String.format("%02d:%02d", alarmPicker.getHour(), alarmPicker.getMinuter()));
			int[] days = new int[WEEK_IDS.length];
			for (int i = 0; i < WEEK_IDS.length; i++) {
				days[i] = ((CheckBox) findViewById(WEEK_IDS[i])).isChecked() ? 1 : 0;
			}
			// Index 5 is Saturday and goes to setSta; index 6 is Sunday and goes to setSun.
			alarm.setMon(days[0]);
			alarm.setTue(days[1]);
			alarm.setWed(days[2]);
			alarm.setThu(days[3]);
			alarm.setFri(days[4]);
			alarm.setSta(days[5]);
			alarm.setSun(days[6]);
			DBManager.getInStance().insertTempAlarm(alarm);
			finish();
		} else if (vid == R.id.btn_cancel) {
			finish();
		}
	}
}
