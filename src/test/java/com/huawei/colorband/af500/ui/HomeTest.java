/*
 * Drives the home screen and the sport chart against a StandInBand installed for a fixed MAC, and
 * in one test against BackendServer. setUp stores a user with height, weight, step and sleep
 * targets and the bound MAC. homeWithSyncedBand gives the band a step record, starts XbService
 * with the BLE connect action so the band syncs, then opens MainActivity. Screens built through
 * open() are remembered so tearDown can destroy them. tearDown also stops the home timer and the
 * service, resets the connection state, closes the database and stops the server. Network sync
 * runs on background threads, so idleUntil polls with real sleeps.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.adapter.MainTimeOutHelp;
import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.ui.sportdetail.SportChartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/**
 * 主页与图表：手环同步来的步数显示在今天的头部，下拉同步读手环总步数再传服务器；
 * 点步数圆环打开当天的图表，点睡眠圆环打开的那一页滚到睡眠部分；没有网络时下拉同步只提示网络断开。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The same MAC goes into SettingInfo and StandInBand.install and is passed as the connect
	 * extra, so the service reaches the installed band.
	 */
	private static final String MAC = "C0:11:22:33:44:08";

	private Application app;
	private StandInBand band;
	private ServiceController<XbService> service;
	/**
	 * Every controller built by open(), in the order opened; tearDown destroys them in that order.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		XUserManage.saveUserId("80001");
		UserInfo user = new UserInfo();
		user.setHeight("170");
		user.setWeight("60");
		DBManager.getInStance().insertUserInfo(user);
		SettingInfo setting = new SettingInfo();
		setting.setTargetstep(8000);
		setting.setTargetsleep(480);
		setting.setMac(MAC);
		DBManager.getInStance().insertSettingInfo(setting);
		band = StandInBand.install(app, MAC, "ColorBand");
	}

	/**
	 * Builds the activity through setup() (create, start, resume) with the given intent, which may
	 * be null. It records the controller so tearDown can destroy it.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> screen : screens) {
			screen.pause().stop().destroy();
		}
		// Stopped after the screens are destroyed, so no home timer task keeps running into the
		// next test.
		MainTimeOutHelp.stopTimeTask();
		if (service != null) {
			service.destroy();
		}
		// Resetting the connection state to 0 keeps a connection made by XbService from carrying
		// into the next test.
		XwConnection.setconnectionState(0);
		DBManager.getInStance().closeDB();
		BackendServer.stop();
	}

	interface Check {
		boolean ok();
	}

	/** 跑主线程直到 check 成立（最多约 30 秒）：网络同步在后台线程上，要等真实时间 */
	private static void idleUntil(Check check) {
		// Each round advances the looper clock 100 ms and sleeps 20 ms of real time. So 250 rounds
		// make 25 s of looper time and 5 s of wall time. A timeout or an interrupt ends the loop
		// without failing, which leaves the following assertion to report it.
		for (int i = 0; i < 250 && !check.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Depth-first search for a TextView whose id and exact text both match. Returning null while
	 * the text differs lets the wait loops use null to mean the value has not been updated yet.
	 */
	private static TextView find(View root, int id, String text) {
		if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** ViewPager 正在显示的那一页（今天） */
	private static View shownPage(ViewPager pager) {
		// A ViewPager lays its pages side by side and scrolls to the current one, so the visible
		// page is the child whose left edge equals scrollX. For example, with no page margin,
		// width 480 and item 2 shown, scrollX is 960 and the child at left 960 is returned. The
		// result is null when no child lines up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		return null;
	}

	private static void pullDown(View view) {
		// One gesture from y=100 to y=600, all sharing the down time t. The short first move
		// starts the drag, the long move gives 500 px of downward travel, and the up releases it.
		// The tests rely on this counting as a completed pull.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	private MainActivity homeWithSyncedBand(int minuteSteps) {
		// A single record two hours in the past carrying minuteSteps steps; it is the value the
		// home header later shows.
		band.addStepRecord(System.currentTimeMillis() - 2 * 3600000L, minuteSteps);
		service = Robolectric.buildService(XbService.class,
				new Intent("com.fenda.hwbracelet.BLE_CONNECT").putExtra("xw_address", MAC)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return open(MainActivity.class, null);
	}

	@Test
	public void homeShowsTheStepsTheBandSyncedAndPullDownSyncsWithTheServer() {
		// Only this test needs the server, so it starts the server itself; tearDown stops it in
		// every case.
		BackendServer.start();
		MainActivity home = homeWithSyncedBand(120);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		idleUntil(new Check() {
			public boolean ok() {
				return find(shownPage(pager), R.id.step, "120") != null;
			}
		});
		assertTrue("今天的头部显示手环同步来的步数", find(shownPage(pager), R.id.step, "120") != null);
		// The last sync time must fall within the last minute. The syn_time label must show it
		// through last_syn_time, formatted as MM-dd HH:mm by convertUTCToUser.
		long synced = XUserManage.getLastSynTime(app);
		assertTrue("上次同步是刚才的手环同步", System.currentTimeMillis() - synced < 60000);
		assertEquals(app.getString(R.string.last_syn_time, DataSyncUtil.convertUTCToUser(synced, "MM-dd HH:mm")),
				((TextView) home.findViewById(R.id.syn_time)).getText().toString());

		// 下拉：读手环当天总步数，再把数据传到服务器，页面刷新成手环的总步数
		band.setTotalSteps(300);
		// Clearing the band's received list makes GET_TOTAL_STEPS the first message recorded after
		// the pull, which the get(0) assertion below relies on.
		band.clearReceived();
		pullDown(shownPage(pager));
		// Waits for both effects of the pull. The page shows the band's total of 300, while the
		// server's sport record for user 80001 holds 120 from the synced minute record.
		idleUntil(new Check() {
			public boolean ok() {
				String stored = BackendServer.get("sport_health.fcgi", "options=1&userid=80001");
				return find(shownPage(pager), R.id.step, "300") != null && stored != null && stored.contains("\"step\":\"120\"");
			}
		});
		assertEquals(XbMessageType.GET_TOTAL_STEPS, band.getReceivedTypes().get(0));
		assertTrue(find(shownPage(pager), R.id.step, "300") != null);
		assertTrue(BackendServer.get("sport_health.fcgi", "options=1&userid=80001").contains("\"step\":\"120\""));
		// netSyn is expected to be hidden once the sync has ended with a network available.
		assertEquals(View.GONE, home.findViewById(R.id.netSyn).getVisibility());
	}

	@Test
	public void tappingTheWheelsOpensTheChartOnThatDay() {
		// Today at 00:30 with seconds and millis zeroed, so the two records land at 00:30 and
		// 00:31 and the loop leaves c at 00:32.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		ArrayList<SportDataMin> minutes = new ArrayList<SportDataMin>();
		for (int steps : new int[] { 500, 700 }) {
			SportDataMin m = new SportDataMin();
			m.mTime = c.getTimeInMillis();
			m.mStep = steps;
			minutes.add(m);
			c.add(Calendar.MINUTE, 1);
		}
		// 两天前也有数据：图表有三页，今天不是第 0 页
		SportDataMin early = new SportDataMin();
		early.mTime = minutes.get(0).mTime - 2 * 86400000L;
		minutes.add(early);
		// Stores all three records with arguments 0, the first minute's time and c, which by now
		// is 00:32 of today.
		DBManager.getInStance().InsertSportDateFromNetOrDevice(0, minutes.get(0).mTime, c.getTimeInMillis(), minutes);

		MainActivity home = open(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		View page = shownPage((ViewPager) home.findViewById(R.id.viewpager));
		// 500 + 700 = 1200 is the total the visible page shows for today.
		assertTrue(find(page, R.id.step, "1200") != null);
		page.findViewById(R.id.wheel_step).performClick();

		// The click only records the intent on the application shadow. The chart is then built
		// from that intent so it receives the same extras.
		Intent chart = shadowOf(app).getNextStartedActivity();
		assertEquals(SportChartActivity.class.getName(), chart.getComponent().getClassName());
		Activity chartScreen = open(SportChartActivity.class, chart);
		shadowOf(Looper.getMainLooper()).idle();
		// The total reads 1200 with its unit, which confirms the chart opened on today and not on
		// the earlier day's page.
		assertTrue("图表打开在有数据的那一天", find(chartScreen.getWindow().getDecorView(), R.id.sport_total, "1200 步") != null);

		// The sleep wheel on the same home page opens a second chart instance from its own intent;
		// open() tracks it for tearDown too.
		page.findViewById(R.id.wheel_sleep).performClick();
		chartScreen = open(SportChartActivity.class, shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		View shown = shownPage((ViewPager) chartScreen.findViewById(R.id.viewpager));
		// A positive scrollY on the shown page's detail scroll view is how the test detects that
		// the page was scrolled down to the sleep section.
		assertTrue("显示的那一页滚向睡眠部分", shown.findViewById(R.id.detail_scroll).getScrollY() > 0);
	}

	@Test
	public void pullDownWithNoNetworkOnlyShowsTheNetworkBanner() {
		// 服务器没开，手机也没有网络
		MainActivity home = homeWithSyncedBand(120);
		// A null active network makes the connectivity manager report no connection for the rest
		// of the test.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		shadowOf(Looper.getMainLooper()).idle();

		// The band still reports a total of 300, so the test can confirm the band read happens
		// even without a network.
		band.setTotalSteps(300);
		pullDown(shownPage(pager));
		final View banner = home.findViewById(R.id.netDisconnect);
		idleUntil(new Check() {
			public boolean ok() {
				return banner.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, banner.getVisibility());
		// 手环的总步数照样显示，同步结束可以再次下拉
		assertTrue(find(shownPage(pager), R.id.step, "300") != null);
		assertTrue(XUserManage.isSynFinish());
	}
}
