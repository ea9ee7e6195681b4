/*
 * Drives a year-month-day birthday picker over three WheelViews and keeps the chosen date from
 * passing the day the picker was built. The constructor records today's date. initDateTimePicker
 * parses the starting date strings, fills the wheels and sizes the day wheel by month and leap
 * year. It also adds change listeners that resize the day wheel and, through TimePair, snap back
 * whenever the selection lands after today. getTime formats the three wheel positions as a
 * yyyy-MM-dd string. The year range is static, so changing it affects every instance.
 */
package com.huawei.colorband.af500.wheel;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.colorband.af500.utils.LogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelBirthdayPicker {

	/**
	 * The year wheel gets END_YEAR - START_YEAR entries, running from START_YEAR up to END_YEAR -
	 * 1. Both fields are static, so their setters change the range for all pickers initialised
	 * afterwards.
	 */
	private static int START_YEAR = 1900;
	private static int END_YEAR = 2020;
	/**
	 * Holds the starting date parsed in initDateTimePicker: Year is a full year, Month is
	 * zero-based and Day is one-based.
	 */
	int Year, Month, Day;
	/**
	 * Holds today's date taken at construction, with MONTH zero-based as Calendar gives it and DAY
	 * one-based. TimePair compares against these.
	 */
	private int YEAR, MONTH, DAY;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * 日期选择器构造函数
	 * @param year
	 * @param tenView
	 * @param units
	 */
	public WheelBirthdayPicker(WheelView year, WheelView tenView, WheelView units) {
		super();
		this.wv_year = year;
		this.wv_month = tenView;
		this.wv_day = units;
		wv_year.isYear(true);
		Calendar calendar = Calendar.getInstance();
		YEAR = calendar.get(Calendar.YEAR);
		MONTH = calendar.get(Calendar.MONTH);
		DAY = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns false when the selected date is after today. A later year fails. Within the current
	 * year, a later month fails, and so does the current month with day position + 1 above DAY.
	 * With DAY 15, position 14 (day 15) passes and position 15 (day 16) fails.
	 */
	public boolean TimePair() {
		if (wv_year.getCurrentItem() + START_YEAR > YEAR) {
			return false;
		} else if (wv_year.getCurrentItem() + START_YEAR == YEAR) {
			if(wv_month.getCurrentItem() > MONTH) {
				return false;
			} else if((wv_month.getCurrentItem() == MONTH) && (wv_day.getCurrentItem() + 1 > DAY)) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	public void initDateTimePicker(String year, String month, String day) {

		Year = Integer.parseInt(year.trim());
		
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// A leading 0 is dropped before parsing, so "03" gives Month 2. Month and day must be
		// non-empty, or substring throws StringIndexOutOfBoundsException.
		if (month.trim().substring(0, 1).equals("0")) {
			Month = Integer.parseInt(month.trim().substring(1)) - 1;
		} else {
			Month = Integer.parseInt(month.trim()) - 1;
			
		}

		if (day.trim().substring(0, 1).equals("0")) {
			Day = Integer.parseInt(day.trim().substring(1));
		} else {
			Day = Integer.parseInt(day.trim());
		}
		
		// With 1900 and 2020 this builds 120 labels, 1900 to 2019. Year must fall in that span for
		// position Year - START_YEAR to lie within the list.
		String[] ap = new String[END_YEAR - START_YEAR];
		for (int i = 0; i < END_YEAR - START_YEAR; i++) {
			ap[i] = START_YEAR + i + "";
			}
			// 添加年份
			wv_year.setAdapter(new ArrayWheelAdapter<String>(ap));
			wv_year.setCyclic(false);
			wv_year.setCurrentItem(Year - START_YEAR);
			wv_year.setHanziFontFlag(false);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(Month);

		wv_day.setCyclic(true);
		LogUtils.d("Month", month + "-------------");
		if (list_big.contains(String.valueOf(Month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31 , "%02d"));
		} else if (list_little.contains(String.valueOf(
				Month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30 , "%02d"));
		} else {
			// Gregorian leap rule: 2000 is a leap year (divisible by 400), while 1900 is not
			// (divisible by 100 but not by 400).
			if ((Year % 4 == 0 && Year % 100 != 0) || Year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29 , "%02d"));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28 , "%02d"));
			}
		}
		// Day is one-based while positions are zero-based, hence Day - 1.
		wv_day.setCurrentItem(Day - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year position plus START_YEAR gives the full year. Only February depends on
				// it, so only that branch tests for a leap year.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(
						wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31 , "%02d"));
				} else if (list_little.contains(String.valueOf(
						wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30 , "%02d"));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0))

						wv_day.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
					else {
						// Positions 28 to 30 (days 29 to 31) do not exist in a 28-day February.
						// The day is pulled back to position 27 (day 28) before the shorter
						// adapter is set.
						if (wv_day.getCurrentItem() > 27) {
							wv_day.setCurrentItem(27);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					}
				}
				// If the new year puts the date after today, all three wheels jump to today's
				// date.
				if(!TimePair()) {
					wv_year.setCurrentItem(YEAR - START_YEAR);
					wv_month.setCurrentItem(MONTH);
					wv_day.setCurrentItem(DAY - 1);
				}
			}
		};
		wv_year.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_month.setColor(false);
				wv_day.setColor(false);
				wv_year.setColor(true);
				return false;
			}
		});
		wv_month.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_year.setColor(false);
				wv_day.setColor(false);
				wv_month.setColor(true);
				return false;
			}
		});
		wv_day.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_year.setColor(false);
				wv_month.setColor(false);
				wv_day.setColor(true);
				return false;
			}
		});
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31 , "%02d"));
				} else if (list_little.contains(String
						.valueOf(month_num))) {
					// Position 30 is day 31, which 30-day months lack, so it drops to position 29
					// (day 30) before the adapter swap.
					if (wv_day.getCurrentItem() == 30) {
						wv_day.setCurrentItem(29);
					}
					wv_day.setAdapter(new NumericWheelAdapter(1, 30 , "%02d"));
				} else {
					if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0))
							|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
						// In a leap-year February, days 30 and 31 (positions 29 and 30) drop to
						// day 29 at position 28.
						if(wv_day.getCurrentItem() == 30 || wv_day.getCurrentItem() == 29) {
							wv_day.setCurrentItem(28);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 29 , "%02d"));
					} else {
						if(wv_day.getCurrentItem() == 30 || wv_day.getCurrentItem() == 29 || wv_day.getCurrentItem() == 28) {
							wv_day.setCurrentItem(27);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28 , "%02d"));
					}
				}
				// A future date resets only month and day to today's values. A month change can
				// make the date pass today only when the current year is already selected.
				if(!TimePair()) {
					wv_month.setCurrentItem(MONTH);
					wv_day.setCurrentItem(DAY - 1);
				}
			}
		};

		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(!TimePair()) {
					// A day after today puts the wheel back on its previous position.
					wv_day.setCurrentItem(oldValue);
				}

			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		int textSize = 30;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();
		// Turns the positions back into a date: year position + START_YEAR, and month and day
		// positions + 1, each padded to two digits. Positions 90, 2 and 4 give "1990-03-05".
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-");

		if ((wv_month.getCurrentItem() + 1) < 10) {
			sb.append(0).append((wv_month.getCurrentItem() + 1)).append("-");

		} else {
			sb.append((wv_month.getCurrentItem() + 1)).append("-");
		}

		if ((wv_day.getCurrentItem() + 1) < 10) {
			sb.append(0).append((wv_day.getCurrentItem() + 1));

		} else {
			sb.append((wv_day.getCurrentItem() + 1));
		}

		return sb.toString();
	}
}
