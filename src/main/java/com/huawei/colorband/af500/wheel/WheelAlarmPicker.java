/*
 * Sets up a two-wheel alarm time picker over hour and minute WheelViews supplied by the caller.
 * initDateTimePicker must run first. It gives each wheel a numeric adapter with the format %02d,
 * picking the hour range from flag, and makes both wheels cyclic. It then sets the starting
 * positions and adds touch listeners that call setColor(true) on the touched wheel and
 * setColor(false) on the other. The setters and getters after it pass positions straight to and
 * from the wheels.
 */
package com.huawei.colorband.af500.wheel;

import android.view.MotionEvent;
import android.view.View;

/**
 * 闹钟的时间选择器
 */
public class WheelAlarmPicker {
	final int HUNDRED_START_NUMBER = 0;
	final int TEN_START_NUMBER = 5;
	final int UNITS_START_NUMBER = 0;
	private View view;
	private WheelView wv_hour;
	private WheelView wv_minuter;
	private int flag; // 闹钟项目编号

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
	public WheelAlarmPicker(WheelView hour, WheelView minuter, int flag) {
		this.wv_hour = hour;
		this.wv_minuter = minuter;
		this.flag = flag;
	}

	public void initDateTimePicker(int hour, int minuter) {
		// flag 决定小时滚轮的取值范围
		if(flag == 1 || flag == 2) {
			// Flag 1 or 2 builds the hour adapter from 0 to 12, and flag 3 or 4 from 12 to 23. Any
			// other flag gives the full 0 to 23.
			int START_NUMBER = 0;
			int START_NUMBER2 = 12;

			wv_hour.setAdapter(new NumericWheelAdapter(START_NUMBER, START_NUMBER2, "%02d"));
		} else if(flag == 3 || flag == 4) {
			int START_NUMBER = 12;
			int START_NUMBER2 = 23;

			wv_hour.setAdapter(new NumericWheelAdapter(START_NUMBER, START_NUMBER2, "%02d"));
		} else {
			int START_NUMBER = 0;
			int START_NUMBER2 = 23;

			wv_hour.setAdapter(new NumericWheelAdapter(START_NUMBER, START_NUMBER2, "%02d"));
		}
		   
		wv_hour.setCyclic(true);
		// hour is passed as a wheel position; it is not converted through the range chosen above.
		wv_hour.setCurrentItem(hour);

		// 分钟
		wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_minuter.setCyclic(true);
		wv_minuter.setCurrentItem(minuter);

		wv_hour.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_minuter.setColor(false);
				wv_hour.setColor(true);
				// Returning false leaves the touch unconsumed, so the wheel still receives the
				// event and can scroll.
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
		int textSize = 30;
		// TEXT_SIZE is written directly on the public field, with the same value for both wheels.
		wv_minuter.TEXT_SIZE = textSize;
		wv_hour.TEXT_SIZE = textSize;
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
		// Returns the wheel position in the same terms setHour takes it; it is not mapped through
		// the hour adapter's range.
		return wv_hour.getCurrentItem();
	}

	/**
	 * 获取分钟
	 */
	public int getMinuter() {
		return wv_minuter.getCurrentItem();
	}
}
