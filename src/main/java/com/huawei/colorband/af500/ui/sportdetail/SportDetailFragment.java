/*
 * Builds one page of the sport detail pager. From its page number and the activity-wide chart type
 * it derives a date, queries day, week or month sport and sleep rows from DBManager, sums them and
 * fills two SportChartTableView tables. Goals are summed per row from getTargetStep and
 * getTargetSleep, falling back to the goal for the page's date when no rows exist. The chart type
 * is read from a static field when the view is created, so the page reflects whatever type is set
 * at that moment.
 */
package com.huawei.colorband.af500.ui.sportdetail;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sport.SportDataDay;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 运动详情的一页：position 是 SportChartActivity 里 ViewPager 的页号，日/周/月由
 * SportChartActivity.chart_type 决定。上半部分是运动，下半部分是睡眠；type 为 1（睡眠）时打开后滚到睡眠。
 */
public class SportDetailFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private static final String ARG_TYPE = "type";

	/**
	 * Page and type go into the arguments bundle so they survive the system re-creating the
	 * fragment.
	 */
	public static SportDetailFragment create(int position, int type) {
		SportDetailFragment fragment = new SportDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sport_detail, container, false);
		int position = getArguments().getInt(ARG_POSITION);
		int type = getArguments().getInt(ARG_TYPE);
		int chartType = SportChartActivity.chart_type;
		// date is parsed with "yyyyMMdd" for the week query and used as a number for the month
		// range and the goal fallback.
		String date = SportUtils.getSelectCalendar(position, chartType);

		DBManager mgr = DBManager.getInStance();
		ArrayList<SportDataDay> sports;
		ArrayList<SportDataDay> sleeps;
		if (chartType == SportChartActivity.CHART_TYPE_SPORT_WEEK) {
			long time = DataSyncUtil.convertUserToUTCMill(date, "yyyyMMdd");
			sports = mgr.queryDataByWeek(time);
			sleeps = mgr.querySleepDataByWeek(time);
		} else if (chartType == SportChartActivity.CHART_TYPE_SPORT_MONTH) {
			// 一个月：yyyyMM01 到 yyyyMM31
			int month = Integer.parseInt(date) / 100 * 100;
			// Dropping the last two digits and appending 00 turns a yyyyMMdd value into yyyyMM00,
			// so month+1 and month+31 bound days 01 to 31 of that month.
			sports = mgr.queryAndUpdateDayTable(month + 1, month + 31);
			sleeps = mgr.querySleepAndUpdateDayTable(month + 1, month + 31);
		} else {
			sports = mgr.querySportDataByOneDay(date);
			sleeps = mgr.querySleepDataByOneDay(date);
		}

		// Each sport row adds steps, minutes, distance and calories, and its own step goal, so a
		// week or month is compared against that many daily goals.
		int step = 0, sportMin = 0, targetStep = 0;
		float distance = 0, cal = 0;
		for (SportDataDay day : sports) {
			step += day.mStep;
			sportMin += day.mLastTime;
			distance += day.mDistance;
			cal += day.mCal;
			targetStep += mgr.getTargetStep(day.mTime);
		}
		// Sleep times are summed in minutes; the header later shows sleep/60 with one decimal,
		// e.g. 450 gives 7.5, while the table shows minutes.
		int sleep = 0, deep = 0, light = 0, wake = 0, targetSleep = 0;
		for (SportDataDay day : sleeps) {
			sleep += day.mTotalSleepTime;
			deep += day.mDeepSleepTime;
			light += day.mLightSleepTime;
			wake += day.mActivitySleepTime;
			targetSleep += mgr.getTargetSleep(day.mTime);
		}
		// With no rows the goals fall back to the page's date value, so the percentage can still
		// have a non-zero target.
		if (targetStep == 0) targetStep = mgr.getTargetStep(Long.parseLong(date));
		if (targetSleep == 0) targetSleep = mgr.getTargetSleep(Long.parseLong(date));

		// One decimal place, e.g. a distance of 3.456 shows as 3.5.
		DecimalFormat df = new DecimalFormat("0.0");
		String min = getString(R.string.minuter);
		String split = SportChartTableView.SPLIT;

		((TextView) view.findViewById(R.id.sport_total)).setText(getString(R.string.chart_steps, step));
		SportChartTableView sportTable = (SportChartTableView) view.findViewById(R.id.sport_table);
		// The strings run as two labels followed by their two values, twice; each value is joined
		// to its unit with SPLIT.
		sportTable.setTableVal(SportUtils.getTableBitmap(getActivity(), 0), new String[] {
				getString(R.string.chart_distance), getString(R.string.chart_sport_time),
				df.format(distance) + split + getString(R.string.chart_km), sportMin + split + min,
				getString(R.string.chart_calorie), getString(R.string.chart_goal),
				df.format(cal) + split + getString(R.string.chart_kcal), percent(step, targetStep) + split + "%" });
		sportTable.setDownArrow(true);

		((TextView) view.findViewById(R.id.sleep_total)).setText(
				getString(R.string.chart_sleep, df.format(sleep / 60f) + getString(R.string.hour)));
		SportChartTableView sleepTable = (SportChartTableView) view.findViewById(R.id.sleep_table);
		sleepTable.setTableVal(SportUtils.getTableBitmap(getActivity(), 1), new String[] {
				getString(R.string.chart_wake), getString(R.string.chart_light),
				wake + split + min, light + split + min,
				getString(R.string.chart_deep), getString(R.string.chart_goal),
				deep + split + min, percent(sleep, targetSleep) + split + "%" });

		// The scroll is posted so it runs after layout, when sleepTotal.getTop() holds its real
		// offset.
		if (type == SportChartActivity.CHART_TYPE_SLEEP) {
			final ScrollView scroll = (ScrollView) view.findViewById(R.id.detail_scroll);
			final View sleepTotal = view.findViewById(R.id.sleep_total);
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.scrollTo(0, sleepTotal.getTop());
				}
			});
		}
		return view;
	}

	// 完成度（百分比），目标为 0 时记 0
	private static int percent(int value, int target) {
		// Integer division truncates, e.g. 7,499 of 10,000 gives 74, and exceeding the goal gives
		// more than 100.
		return target > 0 ? value * 100 / target : 0;
	}
}
