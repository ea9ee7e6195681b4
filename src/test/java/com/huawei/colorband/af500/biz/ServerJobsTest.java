/*
 * Checks the app's server Dao classes and BleDeviceBondToNet against BackendServer. The server
 * runs once for the class and is reset before each test, so no test sees another test's accounts,
 * records or bonds. Most tests post through one Dao and read back through another, often through
 * login, whose UserJson carries the stored profile and settings. The bond helper works
 * differently: BleDeviceBondToNet answers through a Handler, so the helper polls the main looper
 * until the first message code arrives.
 */
package com.huawei.colorband.af500.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.connect_ble.BleDeviceBondToNet;
import com.huawei.colorband.af500.db.location.LocPostDao;
import com.huawei.colorband.af500.db.sleep.SleepGetDao;
import com.huawei.colorband.af500.db.sleep.SleepPostDao;
import com.huawei.colorband.af500.db.sleep.SleepPostData;
import com.huawei.colorband.af500.db.sport.SptGetDao;
import com.huawei.colorband.af500.db.sport.SptPostDao;
import com.huawei.colorband.af500.db.sport.SptPostData;
import com.huawei.colorband.af500.db.sportday.SportDayPostDao;
import com.huawei.colorband.af500.db.sportday.SportDayPostData;
import com.huawei.colorband.af500.db.target.TargetGetDao;
import com.huawei.colorband.af500.db.target.TargetPostDao;
import com.huawei.colorband.af500.db.target.TargetPostData;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.SocialListJson;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.mode.VersionJson;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.mode.decodeJson.AlarmJson;
import com.huawei.colorband.af500.mode.decodeJson.SettingAdd;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The app's server jobs, through its own Dao and AsyncTask classes, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Timestamps in the '+'-joined form that the get Daos take; the span covers every record the
	 * tests post.
	 */
	private static final String FROM = "1970-01-01+00:00:00", TO = "2099-01-01+00:00:00";
	private Context context;

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@AfterClass
	public static void stopServer() {
		BackendServer.stop();
	}

	@Before
	public void setUp() {
		// Clears the backend between tests; the server itself keeps running.
		BackendServer.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * A user's first call gives a success retcode with no personal data; after commitProfile it
	 * returns that profile. The device and location arguments are fixed.
	 */
	private UserJson login(String userid) {
		return new ThirdPartLoginDao(context).mapperJson("1", userid, "860000000000001", "android", "22.5", "113.9");
	}

	/**
	 * Asserts success so that a failed write stops the test here and not at a later read; the
	 * name, height 170 and step length 70 are what the first test reads back.
	 */
	private void commitProfile(String userid, String name) {
		assertTrue(Urls.isResultSuccess(new CmtUserInfoDao(context).mapperJson("1", userid, name, "", "1", "1990-05-01", "",
				"170", "60", "70", "null").getRetcode()));
	}

	@Test
	public void firstLoginThenProfileThenLoginReturnsTheProfile() {
		UserJson first = login("u1");
		assertTrue(Urls.isResultSuccess(first.getRetcode()));
		// No profile has been committed yet, so the personal list is absent.
		assertNull(first.getPersonal());
		commitProfile("u1", "小明");
		UserInfo info = login("u1").getPersonal().get(0);
		assertEquals("小明", info.getUsername());
		assertEquals("170", info.getHeight());
		assertEquals("70", info.getSteplength());
		// Sent unescaped, '&' and '+' would split or change a form-encoded field; the name must
		// come back exactly as sent.
		commitProfile("u1", "Tom & Jerry+1");
		assertEquals("Tom & Jerry+1", login("u1").getPersonal().get(0).getUsername());
	}

	@Test
	public void settingsAndAlarmsComeBackAtTheNextLogin() throws Exception {
		login("u1");
		commitProfile("u1", "小明");
		// One alarm at 07:30, switched on, is copied into an AlarmJson and encoded together with
		// one default SettingAdd into the string that the setting commit carries.
		Alarm alarm = new Alarm();
		alarm.setTime("07:30");
		alarm.setOnOff(1);
		AlarmJson json = new AlarmJson();
		json.clone(alarm);
		String alarms = AlarmDecodeHelp.AlarmToString(Arrays.asList(json), Arrays.asList(new SettingAdd()));
		SettingInfo s = new SettingInfo();
		// Defaults from a fresh SettingInfo fill most fields; the fixed 8000 step and 420 sleep
		// targets are what the login below must return.
		assertTrue(Urls.isResultSuccess(new CmtSettingInfoDao(context).mapperJson("2", "u1", s.getSportremindstatus() + "",
				s.getSptremindtime() + "", s.getSptremindstarttime(), s.getSptRemindendtime(), s.getSptremindday() + "",
				s.getSleepremindstatus() + "", s.getSleepremindstarttime(), s.getSleepremindendtime(), s.getAlarmstatus() + "",
				s.getCallstatus() + "", s.getCallremindstarttime(), s.getCallremindendtime(), s.getAntiloststatus() + "",
				s.getLostdistance() + "", s.getTakephonestatus() + "", s.getFindphonestatus() + "", "0", "8000",
				s.getTargetcalorie() + "", "420", alarms, "0").getRetcode()));
		SettingInfo back = login("u1").getSetting().get(0);
		assertEquals(8000, back.getTargetstep());
		assertEquals(420, back.getTargetsleep());
		assertEquals(0, back.getStealth());
		// The encoded alarm string comes back in the field read by getLastsyntime and decodes to
		// the same time.
		assertEquals("07:30", AlarmDecodeHelp.getAlarms(back.getLastsyntime()).get(0).getTime());
	}

	@Test
	public void sportAndSleepComeBackToTheirUserOnly() throws Exception {
		SptPostData minute = new SptPostData();
		minute.setUserid("u1");
		minute.setStep("120");
		minute.setCalories("5");
		minute.setDistance("80");
		minute.setDatetime("2015-03-10 08:01:00");
		// Posts carry JSON arrays built with the Dao layer's shared mapper: one sport minute and
		// one sleep record, both for u1.
		String sport = BaseDao.mObjectMapper.writeValueAsString(Arrays.asList(minute));
		assertTrue(Urls.isResultSuccess(new SptPostDao(context).mapperJson("1", "u1", sport).getRetcode()));
		SleepPostData night = new SleepPostData();
		night.setUserid("u1");
		night.setcount("3");
		night.settimebegin("2015-03-10 00:00:00");
		night.settimeend("2015-03-10 06:00:00");
		night.setoccurtime("2015-03-10 00:00:00");
		String sleep = BaseDao.mObjectMapper.writeValueAsString(Arrays.asList(night));
		assertTrue(Urls.isResultSuccess(new SleepPostDao(context).mapperJson("1", "u1", sleep).getRetcode()));
		// An empty location array is still accepted as a successful upload.
		assertTrue(Urls.isResultSuccess(new LocPostDao(context).mapperJson("2", "u1", "[]").getRetcode()));

		assertEquals("120", new SptGetDao(context).mapperJson("1", "u1", FROM, TO, "1").getDataset().get(0).getStep());
		assertEquals("3", new SleepGetDao(context).mapperJson("1", "u1", FROM, TO, "1").getDataset().get(0).getcount());
		// the client asks again from one minute after the last record; an empty dataset ends its loop
		assertEquals(0, new SptGetDao(context).mapperJson("1", "u1", "2015-03-10+08:02:00", TO, "1").getDataset().size());
		// Records are kept per user: u2 gets nothing over the same full span.
		assertEquals(0, new SptGetDao(context).mapperJson("1", "u2", FROM, TO, "1").getDataset().size());
		assertEquals(0, new SleepGetDao(context).mapperJson("1", "u2", FROM, TO, "1").getDataset().size());
	}

	@Test
	public void targetsComeBackByDate() throws Exception {
		TargetPostData day = new TargetPostData();
		day.setsleep("480");
		day.setstep("9000");
		day.settimesetting("2015-03-10");
		String data = BaseDao.mObjectMapper.writeValueAsString(Arrays.asList(day));
		assertTrue(Urls.isResultSuccess(new TargetPostDao(context).mapperJson("3", "u1", data).getRetcode()));
		// A second post for the same date must replace the first, leaving one entry with 12000
		// steps.
		day.setstep("12000");
		new TargetPostDao(context).mapperJson("3", "u1", BaseDao.mObjectMapper.writeValueAsString(Arrays.asList(day)));
		assertEquals(1, new TargetGetDao(context).mapperJson("3", "u1").getDataset().size());
		assertEquals("12000", new TargetGetDao(context).mapperJson("3", "u1").getDataset().get(0).getstep());
	}

	@Test
	public void aBandBoundByOneUserIsRefusedToAnother() throws Exception {
		// 5 and 7 are the codes that ScanBleDeviceActivity names BOND_SUCCESS and
		// BOND_FAIL_BY_OTHER_USER; 10 answers u1's unbond, after which u2 may bond the same band.
		assertEquals(5, bond("u1", true));
		assertEquals(7, bond("u2", true));
		assertEquals(10, bond("u1", false));
		assertEquals(5, bond("u2", true));
	}

	/** Bonds or unbonds the band for the signed-in user; returns the message BleDeviceBondToNet sends its handler. */
	private int bond(String userid, boolean bond) throws InterruptedException {
		// The signed-in user is switched through the "userid" preference before the request is
		// made.
		SharedPreferencesUtils.setSharedStringData(context, "userid", userid);
		List<Integer> got = new ArrayList<>();
		// Collects each message code on the main looper; only the first one is returned.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		BleDeviceBondToNet net = new BleDeviceBondToNet(context, "C0:11:22:33:44:55", "AF500", handler);
		if (bond) {
			net.bondBracelet();
		} else {
			net.unbondBracelet();
		}
		// Sleeping between idles gives the request time to post its answer; after 500 rounds of 10
		// ms, about five seconds, an empty list makes get(0) throw, and the test fails.
		for (int i = 0; i < 500 && got.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got.get(0);
	}

	@Test
	public void aFollowShowsInTheFollowersFansList() {
		login("u1");
		login("u2");
		commitProfile("u2", "小红");
		// u1 follows u2 with options=4 and action=1; u1's list, read with options=0 and select=2,
		// must then hold u2 with the name committed for u2 and flag "1".
		assertTrue(Urls.isResultSuccess(new SocialDao(context).mapperJson("options=4&userid=u1&friendid=u2&action=1").getRetcode()));
		SocialUserInfo fan = new SocialDao(context).mapperJson("options=0&userid=u1&select=2").getDataset().get(0);
		assertEquals("u2", fan.getUserid());
		assertEquals("小红", fan.getUsername());
		assertEquals("1", fan.getFlag());
	}

	@Test
	public void momentsShowTheDayTotalsOfFollowedUsersWithComments() throws Exception {
		login("u1");
		login("u2");
		commitProfile("u2", "小红");
		new SocialDao(context).mapperJson("options=4&userid=u1&friendid=u2&action=1");
		SportDayPostData day = new SportDayPostData();
		// Dated today by the test machine's clock and posted as u2's day totals.
		day.setDatetime(LocalDate.now().toString());
		day.setStep("6000");
		day.setCalories("90");
		day.setDistance("4000");
		new SportDayPostDao(context).mapperJson("2", "u2", BaseDao.mObjectMapper.writeValueAsString(Arrays.asList(day)));
		// The first feed entry for u1 carries the share key that the comment must refer to.
		String key = new SocialListDao(context).mapperJson("options=5&userid=u1&specifyid=&page=1&select=2").getDataset().get(0).getSharekey();
		// The comment is sent percent-encoded in UTF-8 and must come back decoded as 加油.
		assertEquals("加油", new SocialDao(context).mapperJson("options=6&userid=u1&recordid=" + key + "&shareuserid=u2&commentid=u1"
				+ "&symbol=0&comment=%E5%8A%A0%E6%B2%B9&comefrom=0&replayid=0").getComment().get(0).getComment());
		SocialListJson feed = new SocialListDao(context).mapperJson("options=5&userid=u1&specifyid=&page=1&select=2");
		// The feed shows u2's step total as the record, the comment under the same share key and
		// u2 in the friend ranking; options=9 ranks u2 first.
		assertEquals("6000", feed.getDataset().get(0).getRecord());
		assertEquals(key, feed.getComment().get(0).getSharekey());
		assertEquals("u2", feed.getFriendrank().get(0).getUserid());
		assertEquals(1, new SocialRankDao(context).mapperJson("options=9&userid=u1&select=2").getDataset().get(0).getRank());
	}

	@Test
	public void anUploadedHeadImageIsServedAtItsUrl() throws Exception {
		// A three-byte file is enough, since the bytes served at the URL the upload returned must
		// match that length; the temp file is removed when the JVM exits.
		File png = File.createTempFile("head", ".png");
		png.deleteOnExit();
		Files.write(png.toPath(), new byte[] { 1, 2, 3 });
		CommitJson up = new CmtFaceImgDao(context).mapperJson("1", "u1", "head.png", png.getPath());
		assertTrue(Urls.isResultSuccess(up.getRetcode()));
		assertEquals(3, HttpUtils.getFileByHttpClient(context, up.getUrl()).readAllBytes().length);
	}

	@Test
	public void versionCheckAnswersFromTheVersionsFile() {
		// The backend's versions file holds four entries, and the first is for "android".
		VersionJson all = new VersionDao(context).mapperJson("1", "version", "3", "u1");
		assertEquals(4, all.getVersion().size());
		assertEquals("android", all.getVersion().get(0).getWearversion());
		String app = all.getVersion().get(0).getVersion();
		// Given the android entry's own version the answer is VERSION_NOT_UPDATE; given "0.1" it
		// is VERSION_UPDATE.
		assertEquals(Urls.VERSION_NOT_UPDATE, new VersionDao(context).mapperJson("1", app, "1", "u1").getRetcode());
		assertEquals(Urls.VERSION_UPDATE, new VersionDao(context).mapperJson("1", "0.1", "1", "u1").getRetcode());
	}
}
