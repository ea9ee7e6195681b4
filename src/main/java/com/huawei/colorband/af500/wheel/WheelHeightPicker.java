/*
 * Lets the user pick a body height on three digit wheels and a unit wheel, switching between
 * centimetres and feet/inches. initDateTimePicker must run first: it parses the starting value,
 * picks the mode by whether the value contains an apostrophe, fills the wheels and registers touch
 * and change listeners. Turning the unit wheel calls changeToft_in or chageToCm, which swap the
 * wheel arrays and adapters and reposition the wheels for the converted value. The flag field and
 * the hundred/ten/unit arrays hold the current mode, and getValueString reads them to build text
 * such as "175" or 5'07".
 */
package com.huawei.colorband.af500.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.utils.CommonUtil;

import java.math.BigDecimal;

public class WheelHeightPicker {
    private View view;
    /**
     * True while the wheels show centimetre digits and false while they show feet/inches;
     * getValueString branches on it.
     */
    private boolean flag = true;
    private WheelView wv_hundred;
    private WheelView wv_ten;
    private WheelView wv_units;
    private WheelView wv_d_units;

    private ArrayWheelAdapter h_adapter;
    private ArrayWheelAdapter t_adapter;
    private ArrayWheelAdapter u_adapter;

    /**
     * In centimetre mode a wheel's item index equals its digit, so the hundreds range of 0 to 2
     * limits heights to 0–299 cm.
     */
    String cm_hundred[] = {"0", "1", "2"};
    String cm_ten[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    String cm_unit[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * In feet/inch mode the hundreds wheel carries only "0" entries, and getValueString ignores
     * it.
     */
    String ft_hundred[] = {"0", "0", "0"};
    String ft_ten[] = {"0'", "1'", "2'", "3'", "4'", "5'", "6'", "7'", "8'"};
    String ft_unit[] = {"00\"", "01\"", "02\"", "03\"", "04\"", "05\"", "06\"", "07\"", "08\"", "09\"", "10\"", "11\""};

    /**
     * Point at the active mode's arrays; getValueString indexes ten and unit by wheel position in
     * feet/inch mode, so they must change together with the adapters.
     */
    String hundred[] = cm_hundred;
    String ten[] = cm_ten;
    String unit[] = cm_unit;
    final int HUNDRED_START_NUMBER = 0;
    final int TEN_START_NUMBER = 5;
    final int UNITS_START_NUMBER = 0;
    private String label = null;

    /**
     * Only stores the wheels; they get no adapters until initDateTimePicker runs.
     */
    public WheelHeightPicker(String strLabel, WheelView hundred, WheelView ten, WheelView units, WheelView d_units) {
        this.wv_hundred = hundred;
        this.wv_ten = ten;
        this.wv_units = units;
        this.wv_d_units = d_units;
        label = strLabel;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }


    /**
     * Expects a whole number of centimetres, such as the output of getValueString in centimetre
     * mode.
     */
    public void changeToft_in(String value) {
        flag = false;
        int mtemp = Integer.parseInt(value.trim());
        // Rounds centimetres half-up to whole inches, then splits them into feet and inches, e.g.
        // 170 / 2.54 = 66.93 → 67 → 5 ft (index 5, "5'") and 7 in (index 7, "07\"").
        int mten = new BigDecimal(mtemp / 2.54).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() / 12;
        int munits = new BigDecimal(mtemp / 2.54).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() % 12;
        hundred = ft_hundred;
        ten = ft_ten;
        unit = ft_unit;
        h_adapter = new ArrayWheelAdapter(hundred);
        t_adapter = new ArrayWheelAdapter(ten);
        u_adapter = new ArrayWheelAdapter(unit);
        wv_hundred.setAdapter(h_adapter);
        wv_ten.setAdapter(t_adapter);
        wv_units.setAdapter(u_adapter);
        this.wv_hundred.setCurrentItem(1);
        this.wv_ten.setCurrentItem(mten);
        this.wv_units.setCurrentItem(munits);
    }

    public void chageToCm(String value) {
        flag = true;
        // Splits the centimetre value into digits, e.g. 175 → hundreds 1, tens 7, units 5.
        int mhundred = Integer.parseInt(value.trim()) / 100;
        int mten = Integer.parseInt(value.trim()) % 100 / 10;
        int munits = Integer.parseInt(value.trim()) % 10;
        hundred = cm_hundred;
        ten = cm_ten;
        unit = cm_unit;
        h_adapter = new ArrayWheelAdapter(hundred);
        t_adapter = new ArrayWheelAdapter(ten);
        u_adapter = new ArrayWheelAdapter(unit);
        wv_hundred.setAdapter(h_adapter);
        wv_ten.setAdapter(t_adapter);
        wv_units.setAdapter(u_adapter);
        this.wv_hundred.setCurrentItem(mhundred);
        this.wv_ten.setCurrentItem(mten);
        this.wv_units.setCurrentItem(munits);
    }

    public void initDateTimePicker(String value) {
        int mhundred;
        int mten;
        int munits;
        int mdunits;
        if (value.contains("'")) {
            flag = false;
            hundred = ft_hundred;
            ten = ft_ten;
            unit = ft_unit;
            // The feet/inch text goes through centimetres and back to whole inches, giving the
            // same feet and inch indices that changeToft_in would.
            int mtemp = Integer.parseInt(CommonUtil.ftin2cm(value.trim()));
            mhundred = 1;
            mten = new BigDecimal(mtemp / 2.54).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() / 12;
            munits = new BigDecimal(mtemp / 2.54).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() % 12;
            mdunits = 0;
        } else {
            flag = true;
            hundred = cm_hundred;
            ten = cm_ten;
            unit = cm_unit;
            mhundred = Integer.parseInt(value.trim()) / 100;
            mten = Integer.parseInt(value.trim()) % 100 / 10;
            munits = Integer.parseInt(value.trim()) % 10;
            // Index 0 selects ft/in and index 1 selects cm on the unit wheel.
            mdunits = 1;
        }
        h_adapter = new ArrayWheelAdapter(hundred);
        t_adapter = new ArrayWheelAdapter(ten);
        u_adapter = new ArrayWheelAdapter(unit);
        wv_hundred.setAdapter(h_adapter);
        wv_ten.setAdapter(t_adapter);
        wv_units.setAdapter(u_adapter);
        this.wv_hundred.setCyclic(true);
        this.wv_hundred.setCurrentItem(mhundred);
        this.wv_ten.setCyclic(true);
        this.wv_ten.setCurrentItem(mten);
        this.wv_units.setCyclic(true);
        this.wv_units.setCurrentItem(munits);

        // Each touch highlights only the touched wheel; returning false leaves the event
        // unconsumed so the wheel still scrolls.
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
                wv_d_units.setColor(false);
                wv_ten.setColor(true);
                return false;

            }
        });

        wv_units.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wv_hundred.setColor(false);
                wv_ten.setColor(false);
                wv_d_units.setColor(false);
                wv_units.setColor(true);
                return false;
            }
        });

        wv_d_units.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wv_hundred.setColor(false);
                wv_ten.setColor(false);
                wv_units.setColor(false);
                wv_d_units.setColor(true);
                return false;
            }
        });

        Context act = ActManger.getInstance().getCurAct();
        // unit wheel items alternate: even index is ft/in, odd index is cm
        String[] ap = {act.getString(R.string.ftin), act.getString(R.string.CM), act.getString(R.string.ftin), act.getString(R.string.CM)};
        wv_d_units.setAdapter(new ArrayWheelAdapter(ap));
        wv_d_units.setCyclic(true);
        wv_d_units.setHanziFontFlag(true);
        wv_d_units.setCurrentItem(mdunits);
        // One listener is shared by all four wheels but only reacts when the changed wheel's id
        // matches the unit wheel's, so the wheels need distinct ids.
        OnWheelChangedListener wheelListener_shake = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel.getId() == (wv_d_units.getId())) {
                    if (newValue == 0 || newValue == 2) {
                        // Converts only when the value is still in centimetres, so moving between
                        // the two ft/in entries does not convert twice.
                        if (!getValueString().contains("'")) {
                            changeToft_in(getValueString());
                        }
                    } else {
                        if (getValueString().contains("'")) {
                            // Turns the current feet/inch text back into centimetres before the
                            // wheels are rebuilt as digits.
                            chageToCm(CommonUtil.ftin2cm(getValueString()));
                        }
                    }
                }
            }
        };
        wv_hundred.addChangingListener(wheelListener_shake);
        wv_ten.addChangingListener(wheelListener_shake);
        wv_units.addChangingListener(wheelListener_shake);
        wv_d_units.addChangingListener(wheelListener_shake);

        // Only the three digit wheels get this text size; the unit wheel keeps its own.
        wv_units.TEXT_SIZE = 30;
        wv_ten.TEXT_SIZE = 30;
        wv_hundred.TEXT_SIZE = 30;
    }

    public String getValueString() {
        StringBuffer sb = new StringBuffer();
        if (flag) {
            // A leading zero hundreds digit is dropped, e.g. items 0, 8, 5 give "85", while 0, 0,
            // 5 give "05".
            if (wv_hundred.getCurrentItem() == 0) {

                sb.append(wv_ten.getCurrentItem()).append(wv_units.getCurrentItem());

            } else {
                sb.append(wv_hundred.getCurrentItem()).append(wv_ten.getCurrentItem()).append(wv_units.getCurrentItem());
            }
        } else {
            // In feet/inch mode the labels themselves form the value, e.g. "5'" + "07\"" gives
            // 5'07".
            sb.append(ten[wv_ten.getCurrentItem()]).append(unit[wv_units.getCurrentItem()]);
        }
        return sb.toString();
    }
}
