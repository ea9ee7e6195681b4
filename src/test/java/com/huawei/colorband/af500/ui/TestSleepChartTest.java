/*
 * Stores sleep records for a user and opens testSleepActivity for one day, then inspects the
 * series of the chart it draws. morning fixes the default time zone so the local clock reads 6
 * o'clock, and computes the two segment starts a and b in that zone. segment builds records and
 * chart stores them and opens the page. tearDown destroys the page, closes the database and puts
 * the old zone back.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sleep.SleepDataServicerSync;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.ui.sportdetail.SportChartActivity;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TestSleepChartTest {

	/**
	 * Captured when JUnit creates the test instance, before morning changes the default zone, so
	 * tearDown restores the real one.
	 */
	private TimeZone saved = TimeZone.getDefault();
	/** The night before 2025-06-15: a starts at 22:00, b at 01:00. */
	private long a, b;
	/**
	 * Kept so tearDown can take the activity through pause, stop and destroy.
	 */
	private ActivityController<testSleepActivity> controller;

	/** Before noon the app reads the night before the given day, so the local clock is held at 6 o'clock. */
	@Before
	public void morning() {
		// Closes any database an earlier test left open before new rows are written.
		DBManager.getInStance().closeDB();
		// Shifts the zone so local time is 6: at 09 UTC the offset is -3 and the zone is GMT-3; at
		// 02 UTC it is +4 and the zone is GMT+4.
		int offset = 6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(offset < 0 ? "GMT" + offset : "GMT+" + offset));
		// Computed after the zone change, so both hours are local to the shifted zone.
		a = at(14, 22);
		b = at(15, 1);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		DBManager.getInStance().closeDB();
		TimeZone.setDefault(saved);
	}

	/** One stored sleep segment: a record every 5 minutes from start to end, value = minute index % 7 + 1. */
	private static void segment(ArrayList<SleepSourceData> out, long start, long end) {
		// One record every 5 minutes, both ends included: a 60-minute segment gives 13 records. At
		// t = start + 5 min the value is 5 % 7 + 1 = 6.
		for (long t = start; t <= end; t += 5 * 60000L) {
			SleepSourceData d = new SleepSourceData();
			d.setSleepDataFromDevice(start, end, t, (int) ((t - start) / 60000 % 7) + 1);
			out.add(d);
		}
	}

	private static long at(int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds so the result is an exact hour; Calendar months
		// count from 0.
		c.clear();
		c.set(2025, 5, day, hour, 0);
		return c.getTimeInMillis();
	}

	/** Stores the rows for the user and opens the chart of 2025-06-15. */
	private XYMultipleSeriesDataset chart(String userId, ArrayList<SleepSourceData> rows) {
		XUserManage.saveUserId(userId);
		SleepDataServicerSync.insertSleepDataFromDevice(rows);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), testSleepActivity.class);
		intent.putExtra(SportChartActivity.REQUEST_CHART_DETAIL, "20250615");
		controller = Robolectric.buildActivity(testSleepActivity.class, intent).setup();
		LinearLayout layout = (LinearLayout) controller.get().findViewById(R.id.test3);
		// The chart's GraphicalView is the first child of the test3 layout.
		return ((GraphicalView) layout.getChildAt(0)).getDataset();
	}

	@Test
	public void chartBuildsOneSeriesPerStoredSleepSegment() {
		ArrayList<SleepSourceData> rows = new ArrayList<SleepSourceData>();
		segment(rows, a, a + 3600000L);
		segment(rows, b, b + 3600000L);
		XYMultipleSeriesDataset dataset = chart("sleep11", rows);
		// 先是睡眠状态的红线（两段之间的空档把它分成两条），再是每段记录一条蓝线
		assertEquals(4, dataset.getSeriesCount());
		assertEquals("testcal", dataset.getSeriesAt(0).getTitle());
		TimeSeries first = dataset.getSeriesAt(2), second = dataset.getSeriesAt(3);
		assertEquals("test1", first.getTitle());
		assertEquals("test2", second.getTitle());
		// One point per minute from start to end, both ends included: 60 + 1 = 61.
		assertEquals(61, first.getItemCount());
		assertEquals(a, (long) first.getX(0));
		assertEquals(1.0, first.getY(0), 0);
		// Minute 5 holds a record: 5 % 7 + 1 = 6. Minute 6 falls between records.
		assertEquals(6.0, first.getY(5), 0);
		assertEquals("没有记录的分钟为0", 0.0, first.getY(6), 0);
		assertEquals(b, (long) second.getX(0));
	}

	@Test
	public void aLastSegmentOfOneRecordStillGetsItsSeries() {
		ArrayList<SleepSourceData> rows = new ArrayList<SleepSourceData>();
		segment(rows, a, a + 3600000L);
		SleepSourceData last = new SleepSourceData();
		// A single row at b whose stored end is still b + 1 h, so the series spans the full hour
		// and has 61 points.
		last.setSleepDataFromDevice(b, b + 3600000L, b, 1);
		rows.add(last);
		XYMultipleSeriesDataset dataset = chart("sleep12", rows);
		// 蓝线在红线之后加入，最后一条应是只有一行记录的第二段
		TimeSeries second = dataset.getSeriesAt(dataset.getSeriesCount() - 1);
		assertEquals("test2", second.getTitle());
		assertEquals(61, second.getItemCount());
		assertEquals(b, (long) second.getX(0));
	}
}
