/*
 * Sets up a three-wheel alarm time picker with hour, minute and AM/PM wheels. initDateTimePicker
 * must run before the setters and getters. It fills the hour wheel from 1 to 12 and the minute
 * wheel from 0 to 59, both cyclic, and loads the AM/PM labels from string resources of the current
 * activity. It also adds touch listeners that mark only the touched hour or minute wheel with
 * setColor. The other methods read or set the hour and minute positions directly; within this
 * class the AM/PM position is set only at init.
 */
package com.huawei.colorband.af500.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;

/**
 * 闹钟的时间选择器（带上下午）
 */
public class WheelAlarmPickerWithAmpm {
	final int HUNDRED_START_NUMBER = 0;
	final int TEN_START_NUMBER = 5;
	final int UNITS_START_NUMBER = 0;
	private View view;
	private WheelView wv_hour;
	private WheelView wv_minuter;
	private WheelView wv_amPm;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * 注意特殊格式，选择器的排列为：图形--小时-----:----分钟-----，紧凑排列。多个滚轮
	 * 对应数据（相同的数字）分别表示小时和分钟，调整的时候是调整其中的一个滚轮
	 */
	public WheelAlarmPickerWithAmpm(WheelView hour, WheelView minuter, WheelView amPm) {
		this.wv_hour = hour;
		this.wv_minuter = minuter;
		this.wv_amPm = amPm;
	}

	public void initDateTimePicker(int hour, int minuter, int am_pm) {
		int START_NUMBER = 1;
		int START_NUMBER2 = 12;

		wv_hour.setAdapter(new NumericWheelAdapter(START_NUMBER, START_NUMBER2, "%02d"));

		wv_hour.setCyclic(true);
		// hour is a wheel position; it is not converted through the 1 to 12 range of the adapter.
		wv_hour.setCurrentItem(hour);

		// 分钟
		wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_minuter.setCyclic(true);
		wv_minuter.setCurrentItem(minuter);

		// 上下午
		Context ctx = ActManger.getInstance().getCurAct();
		// Position 0 holds the AM label and position 1 the PM label, so am_pm picks AM with 0 and
		// PM with 1.
		String[] ap = new String[] { ctx.getString(R.string.am), ctx.getString(R.string.pm) };
		wv_amPm.setAdapter(new ArrayWheelAdapter<String>(ap));
		// Unlike the hour and minute wheels, the two-entry AM/PM wheel is left non-cyclic.
		wv_amPm.setCyclic(false);
		wv_amPm.setHanziFontFlag(true);
		wv_amPm.setCurrentItem(am_pm);

		wv_hour.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_minuter.setColor(false);
				wv_hour.setColor(true);
				// Returning false leaves the event unconsumed, so the wheel's own touch handling
				// still runs.
				return false;
			}
		});
		wv_minuter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_hour.setColor(false);
				wv_minuter.setColor(true);
				return false;
			}
		});
		// 添加"滚动"监听
		OnWheelChangedListener wheelListener_shake = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		wv_hour.addChangingListener(wheelListener_shake);
		wv_minuter.addChangingListener(wheelListener_shake);
		wv_amPm.addChangingListener(wheelListener_shake);
		int textSize = 30;
		wv_minuter.TEXT_SIZE = textSize;
		wv_hour.TEXT_SIZE = textSize;
		// The AM/PM wheel gets its own TEXT_SIZE value, not the 30 used by the two number wheels.
		wv_amPm.TEXT_SIZE = 4.0F;
	}

	/**
	 * @param hour
	 *            设置小时
	 */
	public void setHour(int hour) {
		wv_hour.setCurrentItem(hour);
	}

	/**
	 * @param minute
	 *            设置分钟
	 */
	public void setMinute(int minute) {
		wv_minuter.setCurrentItem(minute);
	}

	/**
	 * 获取小时
	 */
	public int getHour() {
		return wv_hour.getCurrentItem();
	}

	/**
	 * 获取分钟
	 */
	public int getMinuter() {
		return wv_minuter.getCurrentItem();
	}
}
