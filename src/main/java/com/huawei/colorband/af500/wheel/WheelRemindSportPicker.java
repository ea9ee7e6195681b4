/*
 * Lets the user pick a reminder interval in 15-minute steps from 15 to 120 on one cyclic wheel.
 * initDateTimePicker maps the given minutes to a wheel index and fills the wheel, and getTime maps
 * the selected index back to minutes.
 */
package com.huawei.colorband.af500.wheel;

import android.view.MotionEvent;
import android.view.View;

public class WheelRemindSportPicker {
    private View view;
    private WheelView wv_time;
    private int Time;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelRemindSportPicker(WheelView time) {
        this.wv_time = time;
    }

    public void initDateTimePicker(String value) {
        // Maps minutes to an index, e.g. 45 / 15 - 1 = 2, the "45" entry.
        Time = Integer.parseInt(value.trim()) / 15 - 1;
        String time_chose[] = {"15", "30", "45", "60", "75", "90", "105", "120"};
        wv_time.setAdapter(new ArrayWheelAdapter(time_chose));
        wv_time.setCyclic(true);
        wv_time.setCurrentItem(Time);
        wv_time.setHanziFontFlag(false);
        wv_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wv_time.setColor(true);
                return false;
            }
        });
        OnWheelChangedListener onChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wv_time.setColor(true);
            }
        };
        wv_time.addChangingListener(onChanged);
        wv_time.TEXT_SIZE = 30;
    }

    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // Reverses the mapping, e.g. index 2 → (2 + 1) * 15 = 45.
        sb.append((wv_time.getCurrentItem() + 1) * 15);
        return sb.toString();
    }
}
