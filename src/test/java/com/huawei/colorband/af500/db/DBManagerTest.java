/*
 * Exercises DBManager, the per-user SQLite store opened for whatever user id XUserManage holds.
 * login() closes and clears the singleton before saving the new id, so the following getInStance
 * opens the database named after that id. tearDown repeats the close after every test so no open
 * database leaks into the next. Tests cover round trips of profile, setting, alarm and
 * sport-minute rows, the no-user case, alarm JSON encoding, sleep segmentation and dropping tables
 * on upgrade.
 */
package com.huawei.colorband.af500.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sleep.SleepState;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/**
	 * Closing and nulling the singleton before saving the id is what lets the u100 and u200 checks
	 * below see separate databases.
	 */
	private DBManager login(String userId) {
		tearDown();
		XUserManage.saveUserId(userId);
		return DBManager.getInStance();
	}

	@After
	public void tearDown() {
		// Guarded because login() may already have cleared the instance, or a test may never have
		// opened one.
		if (DBManager.instance != null) {
			DBManager.instance.closeDB();
		}
		DBManager.instance = null;
	}

	/**
	 * Builds an alarm carrying only the fields the assertions compare.
	 */
	private static Alarm alarm(String name, String time, int mon, int sta, int onOff) {
		Alarm a = new Alarm();
		a.setName(name);
		a.setTime(time);
		a.setMon(mon);
		a.setSta(sta);
		a.setOnOff(onOff);
		return a;
	}

	@Test
	public void storesAndReadsBackTheLoggedInUsersData() {
		DBManager db = login("u100");
		// The database file is named after the user id, so u100 gives u100.db in the app's
		// database directory.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("u100.db").exists());

		UserInfo user = new UserInfo();
		user.setUsername("小明");
		user.setHeight("175");
		db.insertUserInfo(user);
		UserInfo readUser = db.queryPersonalInformation();
		assertEquals("小明", readUser.getUsername());
		assertEquals("175", readUser.getHeight());
		// Weight was never set, so the read-back must equal whatever default a fresh UserInfo
		// carries.
		assertEquals(new UserInfo().getWeight(), readUser.getWeight());

		SettingInfo setting = new SettingInfo();
		setting.setTargetstep(8000);
		setting.setMac("AA:BB:CC:DD:EE:FF");
		db.insertSettingInfo(setting);
		assertEquals(8000, db.querySettingInformation().getTargetstep());
		assertEquals("AA:BB:CC:DD:EE:FF", db.getBraceletMac());

		db.insertAlarm(alarm("起床", "07:30", 1, 0, 1));
		List<Alarm> alarms = db.queryListAlarm();
		assertEquals(1, alarms.size());
		assertEquals("07:30", alarms.get(0).getTime());
		assertEquals(1, alarms.get(0).getMon());

		// 设备来的分钟数据 update=0 待上传；同一分钟再来一次不覆盖
		ArrayList<SportDataMin> minutes = new ArrayList<SportDataMin>();
		SportDataMin m = new SportDataMin();
		m.mTime = 1425945600000L;
		m.mStep = 42;
		minutes.add(m);
		db.InsertSportDateFromNetOrDevice(0, m.mTime, m.mTime, minutes);
		m.mStep = 7;
		db.InsertSportDateFromNetOrDevice(0, m.mTime, m.mTime, minutes);
		// Only rows still flagged 0 come back. updateFlagForSport then marks that minute as
		// uploaded, so the second query finds nothing.
		ArrayList<SportDataMin> toPost = db.querySportDatabyUpdate(0, 200);
		assertEquals(1, toPost.size());
		assertEquals(42, toPost.get(0).mStep);
		db.updateFlagForSport(m.mTime);
		assertEquals(0, db.querySportDatabyUpdate(0, 200).size());

		// 另一个用户有自己的数据库
		assertNull(login("u200").queryPersonalInformation());
	}

	@Test
	public void withoutUserIdNoDatabaseIsOpened() {
		// An empty user id opens no database, so the profile query yields null instead of
		// throwing.
		assertNull(login("").queryPersonalInformation());
	}

	@Test
	public void alarmsGoToTheJsonStringAndBack() {
		DBManager db = login("u300");
		db.insertAlarm(alarm("起床", "07:30", 1, 0, 1));
		db.insertAlarm(alarm("周六", "09:05", 0, 1, 0));
		// getAlarmJsonString takes no arguments, so it must read both alarms from the current
		// user's database. Its output starts with the same dataset layout the login reply carries.
		String json = AlarmDecodeHelp.getAlarmJsonString();
		assertTrue(json, json.startsWith("{ \"dataset\" : ["));

		List<Alarm> back = AlarmDecodeHelp.getAlarms(json);
		assertEquals(2, back.size());
		// Order is kept: the first alarm inserted comes back first, with every flag round-tripped.
		assertEquals("起床", back.get(0).getName());
		assertEquals(1, back.get(0).getMon());
		assertEquals(0, back.get(0).getSta());
		assertEquals("09:05", back.get(1).getTime());
		assertEquals(1, back.get(1).getSta());
		assertEquals(0, back.get(1).getOnOff());
	}

	/** 三段睡眠，每段第一分钟活动量大：每段都以一个"活动"状态开头 */
	@Test
	public void eachSleepSegmentKeepsItsOwnFirstRecord() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so each segment start is exact and the expected
		// list can be compared with equals.
		c.clear();
		c.set(2025, 5, 14, 22, 0);
		long a = c.getTimeInMillis();
		ArrayList<SleepSourceData> rows = new ArrayList<SleepSourceData>();
		// Runs for s = a, a + 1 h and a + 2 h: three segments, each with 30 one-minute rows from s
		// to s + 29 min. Only the first minute has activity 50; the rest have 1.
		for (long s = a; s <= a + 2 * 3600000L; s += 3600000L) {
			for (int k = 0; k < 30; k++) {
				SleepSourceData d = new SleepSourceData();
				d.setSleepDataFromDevice(s, s + 29 * 60000L, s + k * 60000L, k == 0 ? 50 : 1);
				d.mDate = "20250615";
				rows.add(d);
			}
		}
		List<Long> activeStarts = new ArrayList<Long>();
		for (SleepState st : SleepSourceData.getSleepState(rows, true)) {
			if (st.type == SleepState.STATE_ACT_SLEEP) {
				activeStarts.add(st.startTime);
			}
		}
		// One active state per segment, starting at a, a + 3600000 and a + 7200000; a merged or
		// lost segment would shorten this list.
		assertEquals(Arrays.asList(a, a + 3600000L, a + 7200000L), activeStarts);
	}

	/** 升级时旧库缺少若干表：其余的表照样删除 */
	@Test
	public void dropAllTablesGoesOnPastMissingTables() {
		// An in-memory database holding only the setting table, so every other table DropAllTable
		// names is absent.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE setting (_id INTEGER)");
		TableUtil.getInstance().DropAllTable(db);
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'setting'", null);
		// Zero rows means setting was still dropped even though the other tables were missing.
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void targetStepWithoutUserDatabaseIsZero() {
		// With no user database, the target step for any day is 0 instead of an error.
		assertEquals(0, login("").getTargetStep(20250615L));
	}
}
