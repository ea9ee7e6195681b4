/*
 * Pins DataSyncUtil's time conversions and calendar helpers to UTC+8. setUp swaps the JVM default
 * time zone and tearDown restores it, so results do not depend on the machine. Plain JUnit, no
 * Robolectric.
 */
package com.huawei.colorband.af500.db;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.TimeZone;

public class DataSyncUtilTest {

	private TimeZone saved;
	// 2015-03-10 00:00:00 UTC，北京时间 08:00，星期二
	private static final long T = 1425945600000L;

	@Before
	public void setUp() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void userTimeAndServerTimeConvert() {
		// Local 08:00 in UTC+8 is 00:00 UTC, so the parsed local text yields T exactly.
		assertEquals(T, DataSyncUtil.convertUserToUTCMill("20150310080000", "yyyyMMddHHmmss"));
		// T - 1 is one millisecond before 08:00 local, still the same local day.
		assertEquals("20150310", DataSyncUtil.convertUTCToUser(T - 1, "yyyyMMdd"));
		// 下载的查询区间：本地时间转为 UTC 文本
		assertEquals("2015-03-10+00:00:00", DataSyncUtil.convertUserToUTC("2015-03-10+08:00:00", "yyyy-MM-dd+HH:mm:ss"));
		// 服务器时间是 UTC 的 yyyy-MM-dd HH:mm:ss
		assertEquals("2015-03-10 00:00:00", DataSyncUtil.convertTimeToServiceType(T));
		assertEquals(T + 60000, DataSyncUtil.convertServiceTypeToMill("2015-03-10 00:01:00"));
		// 无数据时 getLastSynTime 依赖 0 格式化为 197001010000
		assertEquals("197001010000", DataSyncUtil.convertTimeToString(0, "yyyyMMddHHmm"));
	}

	@Test
	public void daysWeeksAndMonths() {
		// Both helpers work on yyyyMMdd integers. A day back from the 1st, or a month back from
		// the 31st, lands on the shorter previous month's last day.
		assertEquals(20150228, DataSyncUtil.getNextOrPreDay(20150301, -1));
		assertEquals(20150228, DataSyncUtil.getPreMonth(20150331, 1));

		// T falls on a Tuesday, and the asserted bounds run from the Sunday before it to the
		// Saturday after, so weeks start on Sunday.
		DataSyncUtil week = DataSyncUtil.getTimeSectionOfWeek(T);
		assertEquals(20150308, week.mStartTime);
		assertEquals(20150314, week.mEndTime);

		// The month is split into Sunday-to-Saturday rows that spill into neighbouring months. The
		// first row starts on the Sunday on or before the 1st, and the fifth ends on the Saturday
		// on or after the 30th.
		ArrayList<DataSyncUtil> april = DataSyncUtil.getTimeSectionOfMonth(20150415);
		assertEquals(5, april.size());
		assertEquals(20150329, april.get(0).mStartTime);
		assertEquals(20150502, april.get(4).mEndTime);
	}
}
