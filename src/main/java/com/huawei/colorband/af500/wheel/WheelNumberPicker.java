/*
 * Shows a number of up to three digits on three cyclic wheels, one per decimal digit.
 * initDateTimePicker splits the starting value into digits, fits the hundreds wheel's range to the
 * label and selects each digit. It also wires touch listeners that highlight the touched wheel.
 * getValueString then reads the wheel positions back as a decimal string.
 */
package com.huawei.colorband.af500.wheel;

import android.view.MotionEvent;
import android.view.View;

public class WheelNumberPicker {
    private View view;
    private WheelView wv_hundred;
    private WheelView wv_ten;
    private WheelView wv_units;

    final int HUNDRED_START_NUMBER = 0;
    final int TEN_START_NUMBER = 5;
    final int UNITS_START_NUMBER = 0;
    private String label = null;

    /**
     * The label chosen here later sets the hundreds wheel range, so it must be set before
     * initDateTimePicker runs.
     */
    public WheelNumberPicker(String strLabel, WheelView hundred, WheelView ten, WheelView units) {
        this.wv_hundred = hundred;
        this.wv_ten = ten;
        this.wv_units = units;
        label = strLabel;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void initDateTimePicker(String value) {
        // Splits the value into digits, e.g. 65 → hundreds 0, tens 6, units 5.
        int mhundred = Integer.parseInt(value.trim()) / 100;
        int mten = Integer.parseInt(value.trim()) % 100 / 10;
        int munits = Integer.parseInt(value.trim()) % 10;
        // Hundreds range by label: "age" 0–1, "cm" 0–2, "kg" 0–5; any other label leaves the
        // hundreds wheel's adapter as it was.
        if (label.equals("age")) {
            wv_hundred.setAdapter(new NumericWheelAdapter(0, 1));
        } else if (label.equals("cm")) {
            wv_hundred.setAdapter(new NumericWheelAdapter(0, 2));
        } else if (label.equals("kg")){
            wv_hundred.setAdapter(new NumericWheelAdapter(0, 5));
        }
        this.wv_hundred.setCyclic(true);
        this.wv_hundred.setCurrentItem(mhundred);


        this.wv_ten.setAdapter(new NumericWheelAdapter(0, 9));
        this.wv_ten.setCyclic(true);
        this.wv_ten.setCurrentItem(mten);


        this.wv_units.setAdapter(new NumericWheelAdapter(0, 9));
        this.wv_units.setCyclic(true);
        this.wv_units.setCurrentItem(munits);
        // Each touch highlights only the touched wheel and returns false so the wheel still
        // handles the gesture.
        wv_hundred.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wv_ten.setColor(false);
                wv_units.setColor(false);
                wv_hundred.setColor(true);
                return false;
            }
        });
        wv_ten.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wv_units.setColor(false);
                wv_hundred.setColor(false);
                wv_ten.setColor(true);
                return false;
            }
        });
        wv_units.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wv_hundred.setColor(false);
                wv_ten.setColor(false);
                wv_units.setColor(true);
                return false;
            }
        });
        OnWheelChangedListener wheelListener_hundred = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        OnWheelChangedListener wheelListener_ten = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        OnWheelChangedListener wheelListener_units = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        wv_hundred.addChangingListener(wheelListener_hundred);
        wv_ten.addChangingListener(wheelListener_ten);
        wv_units.addChangingListener(wheelListener_units);

        wv_units.TEXT_SIZE = 30;
        wv_ten.TEXT_SIZE = 30;
        wv_hundred.TEXT_SIZE = 30;
    }

    /**
     * Treats each item index as its digit, which holds because every adapter starts at 0; a zero
     * hundreds digit is dropped, e.g. 1, 2, 0 → "120" and 0, 6, 5 → "65".
     */
    public String getValueString() {

        StringBuffer sb = new StringBuffer();
        if (wv_hundred.getCurrentItem() == 0) {
            sb.append(wv_ten.getCurrentItem()).append(wv_units.getCurrentItem());
        } else {
            sb.append(wv_hundred.getCurrentItem()).append(wv_ten.getCurrentItem()).append(wv_units.getCurrentItem());
        }
        return sb.toString();
    }
}
