/*
 * Checks that the alarm list refuses a fourth alarm. setUp saves a fixed user id and empties the
 * temporary alarm table. The test then inserts three enabled alarms directly through DBManager,
 * opens AlarmEditListActivity and presses add. The refusal is seen as no started activity plus the
 * limit toast. tearDown closes the database and finishes all tracked activities, so the next test
 * starts with nothing open.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.Alarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarm list (AlarmEditListActivity) on the temporary alarm table.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmLimitTest {

	@Before
	public void setUp() {
		XUserManage.saveUserId("10019");
		// Emptying the temporary table first means the count is exactly three before the click,
		// whatever an earlier test left behind.
		DBManager.getInStance().deleteAllTempAlarm();
	}

	@After
	public void tearDown() {
		DBManager.getInStance().closeDB();
		// activities of this test must not stay XUserManage's "current" context for the next
		ActManger.getInstance().finishAllAct();
	}

	/**
	 * Each alarm gets the same name and is switched on (onOff 1); only the time differs between
	 * the three calls.
	 */
	private static void addTempAlarm(String time) {
		Alarm a = new Alarm();
		a.setName("闹钟");
		a.setTime(time);
		a.setOnOff(1);
		DBManager.getInStance().insertTempAlarm(a);
	}

	@Test
	public void aFourthAlarmIsRefused() {
		addTempAlarm("07:00");
		addTempAlarm("08:00");
		addTempAlarm("09:00");
		Activity list = Robolectric.buildActivity(AlarmEditListActivity.class).setup().get();
		list.findViewById(R.id.btn_add_alarm).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("最多只能添加3个闹钟。", ShadowToast.getTextOfLatestToast());
	}
}
