/*
 * Turns four wheel views into a weight picker: three digit wheels (hundreds, tens, units) and a
 * unit wheel that flips between lb and kg. initDateTimePicker must run before the other methods,
 * since it splits the starting number into digits and sets adapters, cyclic scrolling and touch
 * highlighting. It also attaches one change listener to all four wheels. When the unit wheel
 * moves, that listener stores the choice through XUserManage and converts the current digits with
 * CommonUtil, writing the result back onto the digit wheels. getValueString reads the digits back
 * as text.
 */
package com.huawei.colorband.af500.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.utils.CommonUtil;

public class WheelWeightPicker {
	private View view;
	private WheelView wv_hundred;
	private WheelView wv_ten;
	private WheelView wv_units;
	private WheelView wv_d_units;

	final int HUNDRED_START_NUMBER = 0;
	final int TEN_START_NUMBER = 5;
	final int UNITS_START_NUMBER = 0;

	private String label = null;

	public WheelWeightPicker(String l, WheelView hundred, WheelView ten,
			WheelView units, WheelView d_units) {
		this.wv_hundred = hundred;
		this.wv_ten = ten;
		this.wv_units = units;
		this.wv_d_units = d_units;
		this.label = l;

	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/*
	 * switch kg to lb
	 */
	public void changeToLbs() {

		String number;
		// Converts the displayed digits, so the wheels must already hold the old unit's value. The
		// result is parsed as a whole number, so a non-numeric result throws
		// NumberFormatException.
		number = CommonUtil.kg2lbs(getValueString());
		// Splits the converted number into wheel positions, for example "154" gives 1, 5 and 4.
		int mhundred = Integer.parseInt(number.trim()) / 100;
		int mten = Integer.parseInt(number.trim()) % 100 / 10;
		int munits = Integer.parseInt(number.trim()) % 10;
		wv_hundred.setCurrentItem(mhundred);
		wv_ten.setCurrentItem(mten);
		wv_units.setCurrentItem(munits);
	}

	/*
	 * switch lb to kg
	 */
	public void changeToKg() {

		String number;
		number = CommonUtil.lbs2kg(getValueString());
		int mhundred = Integer.parseInt(number.trim()) / 100;
		int mten = Integer.parseInt(number.trim()) % 100 / 10;
		int munits = Integer.parseInt(number.trim()) % 10;

		wv_hundred.setCurrentItem(mhundred);
		wv_ten.setCurrentItem(mten);
		wv_units.setCurrentItem(munits);

	}

	/*
	 * init picker
	 */
	public void initDateTimePicker(String number) {
		int mhundred = Integer.parseInt(number.trim()) / 100;
		int mten = Integer.parseInt(number.trim()) % 100 / 10;
		int munits = Integer.parseInt(number.trim()) % 10;
		// The hundreds wheel gets a 0..5 adapter only when the label is exactly "kg"; any other
		// label keeps whatever adapter the wheel already has.
		if (label.equals("kg")) {
			wv_hundred.setAdapter(new NumericWheelAdapter(HUNDRED_START_NUMBER,
					5));
		}
		wv_hundred.setCyclic(true);
		wv_hundred.setCurrentItem(mhundred);

		wv_ten.setAdapter(new NumericWheelAdapter(0, 9));
		wv_ten.setCyclic(true);
		wv_ten.setCurrentItem(mten);

		wv_units.setAdapter(new NumericWheelAdapter(UNITS_START_NUMBER, 9));
		wv_units.setCyclic(true);
		wv_units.setCurrentItem(munits);

		Context act = ActManger.getInstance().getCurAct();
		// Entries alternate lb and KG, so even indices mean lb and odd indices mean kg; the
		// listener below depends on this when the cyclic wheel wraps.
		String[] choice = new String[] { act.getString(R.string.lbs),
				act.getString(R.string.KG), act.getString(R.string.lbs),
				act.getString(R.string.KG) };
		wv_d_units.setAdapter(new ArrayWheelAdapter<String>(choice));
		wv_d_units.setCyclic(true);
		wv_d_units.setHanziFontFlag(true);
		if (XUserManage.isBls()) {
			wv_d_units.setCurrentItem(0);
		} else {
			wv_d_units.setCurrentItem(1);
		}

		// Each touch listener highlights only the touched wheel and returns false, so the wheel
		// still receives the event and scrolls.
		wv_hundred.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				wv_units.setColor(false);
				wv_d_units.setColor(false);
				wv_ten.setColor(false);
				wv_hundred.setColor(true);

				return false;
			}
		});

		wv_ten.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				wv_units.setColor(false);
				wv_hundred.setColor(false);
				wv_d_units.setColor(false);
				wv_ten.setColor(true);
				return false;
			}
		});

		wv_units.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				wv_hundred.setColor(false);

				wv_d_units.setColor(false);
				wv_ten.setColor(false);
				wv_units.setColor(true);

				return false;
			}
		});

		wv_d_units.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				wv_hundred.setColor(false);

				wv_ten.setColor(false);
				wv_units.setColor(false);
				wv_d_units.setColor(true);
				return false;
			}
		});

		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// the unit wheel switches between lb and kg
				if (wheel.getId() == wv_d_units.getId()) {
					if (newValue == 0 || newValue == 2) {
						// switch lb
						XUserManage.setIsBls(true);
						changeToLbs();
					} else {
						// switch kg
						XUserManage.setIsBls(false);
						changeToKg();
					}
				}
			}
		};
		wv_hundred.addChangingListener(listener);
		wv_ten.addChangingListener(listener);
		wv_units.addChangingListener(listener);
		wv_d_units.addChangingListener(listener);

		// Only the three digit wheels get the larger text size; the unit wheel keeps its own.
		int textSize = 30;
		wv_units.TEXT_SIZE = textSize;
		wv_ten.TEXT_SIZE = textSize;
		wv_hundred.TEXT_SIZE = textSize;
	}

	/**
	 * get value
	 */
	public String getValueString() {
		StringBuffer sb = new StringBuffer();
		// A zero hundreds digit is dropped but a zero tens digit is kept: 0,6,5 gives "65" and
		// 0,0,7 gives "07".
		if (wv_hundred.getCurrentItem() == 0) {
			sb.append(wv_ten.getCurrentItem()).append(wv_units.getCurrentItem());
		} else {
			sb.append(wv_hundred.getCurrentItem()).append(wv_ten.getCurrentItem())
					.append(wv_units.getCurrentItem());
		}
		return sb.toString();
	}

	/**
	 * Builds the same digits as getValueString but as an int, so 0,0,7 gives 7 and 1,0,4 gives
	 * 104.
	 */
	private int getValueInt() {
		StringBuffer sb = new StringBuffer();
		int value;
		if (wv_hundred.getCurrentItem() == 0) {
			sb.append(wv_ten.getCurrentItem()).append(wv_units.getCurrentItem());
			if (wv_ten.getCurrentItem() == 0) {
				value = wv_units.getCurrentItem();
			} else {
				value = Integer.parseInt(sb.toString());
			}
		} else {
			sb.append(wv_hundred.getCurrentItem()).append(wv_ten.getCurrentItem())
					.append(wv_units.getCurrentItem());
			value = Integer.parseInt(sb.toString());
		}

		return value;
	}

}
