/*
 * Lets the user edit one alarm handed over in the launching intent under the key "alarm". initView
 * copies the alarm's seven day flags into checkboxes, its name into a text field and its "HH:mm"
 * time into the hour and minute wheels. Each wheel change reaches onChanged, which keeps the hour
 * and minute fields current. Pressing OK writes the fields back into the same Alarm object and
 * updates its database row by id. Delete removes that row instead, and cancel leaves the database
 * untouched.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.wheel.OnWheelChangedListener;
import com.huawei.colorband.af500.wheel.WheelAlarmPicker;
import com.huawei.colorband.af500.wheel.WheelView;

public class AlarmEditActivity extends BaseActivity implements OnWheelChangedListener {

    private int amPm;
    /**
     * hour and minute are seeded from the alarm's time in initView and then replaced by each wheel
     * change; addAlarm2DB saves whatever they hold when OK is pressed.
     */
    private int hour;
    private int minute;

    /**
     * One checkbox per weekday, from cb1 for Monday to cb7 for Sunday. initView and addAlarm2DB
     * use the same order.
     */
    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private CheckBox cb6;
    private CheckBox cb7;

    /**
     * initView reads this alarm right away, so the launching intent must carry it;
     * getParcelableExtra returns null when the extra is absent.
     */
    private Alarm alarm;
    EditText et;
    WheelAlarmPicker alarmPicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_alarm);
        setBarTitle(R.string.alarm_edit);
        alarm = getIntent().getParcelableExtra("alarm");
        initView();
    }

    private void initView() {
        cb1 = (CheckBox) findViewById(R.id.cb_week_1);
        // Day flags are ints. Only 1 checks the box, and any other value leaves it unchecked.
        cb1.setChecked(alarm.getMon() == 1);

        cb2 = (CheckBox) findViewById(R.id.cb_week_2);
        cb2.setChecked(alarm.getTue() == 1);

        cb3 = (CheckBox) findViewById(R.id.cb_week_3);
        cb3.setChecked(alarm.getWed() == 1);

        cb4 = (CheckBox) findViewById(R.id.cb_week_4);
        cb4.setChecked(alarm.getThu() == 1);

        cb5 = (CheckBox) findViewById(R.id.cb_week_5);
        cb5.setChecked(alarm.getFri() == 1);

        cb6 = (CheckBox) findViewById(R.id.cb_week_6);
        cb6.setChecked(alarm.getSta() == 1);

        cb7 = (CheckBox) findViewById(R.id.cb_week_7);
        cb7.setChecked(alarm.getSun() == 1);

        et = (EditText) findViewById(R.id.alarm_name);
        et.setText(alarm.getName());

        WheelView hourWheelView = (WheelView) findViewById(R.id.hour);
        // This activity listens to both wheels, and onChanged tells them apart by view id.
        hourWheelView.addChangingListener(this);

        WheelView minuterWheelView = (WheelView) findViewById(R.id.minute);
        minuterWheelView.addChangingListener(this);

        alarmPicker = new WheelAlarmPicker(hourWheelView, minuterWheelView, 0);

        // The time is split on the colon, so "07:05" gives hour 7 and minute 5. A string without a
        // colon or with non-numeric parts throws here.
        hour = Integer.parseInt(alarm.getTime().split(":")[0]);
        minute = Integer.parseInt(alarm.getTime().split(":")[1]);


        alarmPicker.initDateTimePicker(hour, minute);
    }


    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        int vid = v.getId();
        switch (vid) {
            // The alarm is saved before the toast and finish, so the list screen reloads the
            // updated row when it resumes.
            case R.id.btn_ok:
                addAlarm2DB();
                Toast.makeText(this, "该闹钟已更新。", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_delete:
                // Deletion is by the alarm's id only; the edits on screen are discarded.
                DBManager.getInStance().deleteTempAlarm(alarm.getId());
                Toast.makeText(this, "该闹钟已删除。", Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The alarm is always switched on (onOff 1) when saved, whatever its previous state.
     */
    private void addAlarm2DB() {
        alarm.setOnOff(1);
        // A null text falls back to a default name, but an empty field is stored as an empty
        // string.
        alarm.setName(et.getText() == null ? "我的闹钟" : et.getText().toString());

        // time is stored as zero-padded "HH:mm"
        StringBuilder sb = new StringBuilder();
        // Each part is zero-padded to two digits: hour 7 and minute 5 give "07:05", and hour 12
        // and minute 30 give "12:30".
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append(hour);
        }

        if (minute < 10) {
            sb.append(":").append("0").append(minute);
        } else {
            sb.append(":").append(minute);
        }

        alarm.setTime(sb.toString());
        alarm.setMon(cb1.isChecked() ? 1 : 0);
        alarm.setTue(cb2.isChecked() ? 1 : 0);
        alarm.setWed(cb3.isChecked() ? 1 : 0);
        alarm.setThu(cb4.isChecked() ? 1 : 0);
        alarm.setFri(cb5.isChecked() ? 1 : 0);
        alarm.setSta(cb6.isChecked() ? 1 : 0);
        alarm.setSun(cb7.isChecked() ? 1 : 0);
        // The update is keyed by the alarm's own id, so it rewrites the row it was loaded from.
        DBManager.getInStance().updateTempAlarm(alarm, alarm.getId());
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int vid = wheel.getId();
        switch (vid) {
            case R.id.hour:
                hour = newValue;
                break;
            case R.id.minute:
                minute = newValue;
                break;
            default:
                break;
        }
    }
}
