/*
 * Checks that opening and closing SyncDataTestActivity leaves the current user's sport minutes as
 * the SyncDataParserUtils singleton held them beforehand. The one record parsed before the screen
 * opens is stored, and the screen's own samples add no rows. closeDb runs both before and after
 * the test.
 */
package com.huawei.colorband.af500.syncData;

import static org.junit.Assert.assertEquals;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sport.SportDataMin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SyncDataTestActivityTest {

	/**
	 * One method carries both annotations, so the database is closed before the test saves its
	 * user id and again afterwards.
	 */
	@Before
	@After
	public void closeDb() {
		DBManager.getInStance().closeDB();
	}

	@Test
	public void storesWhatTheParserHeldAndDropsItsOwnOldLayoutSamples() {
		XUserManage.saveUserId("sync11");
		// 2025-06-15 10:30 UTC，12 步：页面打开前已解析的一条记录
		SyncDataParserUtils.setInstance(null);
		SyncDataParserUtils.getInstance().isSyncData(new byte[] { 0x07, (byte) 0xE9, 6, 15, 10, 30, 0, 12 });

		Robolectric.buildActivity(SyncDataTestActivity.class).setup().pause().stop().destroy();

		// 页面的1字节标题不被接受，所以之前的记录保留；它自己的样本（旧格式，年份为0）全被丢弃
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(2025, 5, 15, 10, 30);
		ArrayList<SportDataMin> stored = DBManager.getInStance()
				.querySportbyDate(new SimpleDateFormat("yyyyMMdd").format(utc.getTime()));
		assertEquals(1, stored.size());
		assertEquals(utc.getTimeInMillis(), stored.get(0).mTime);
		assertEquals(12, stored.get(0).mStep);
	}
}
