/*
 * Drives the app's opening screens under Robolectric: the welcome page, sign-in, the first profile
 * and target pages, and pairing a band, all against the local BackendServer and a StandInBand.
 * setUp and tearDown keep the shared state in line between tests. That state is the server's data,
 * a system property that feeds the sign-in account lookup, the activity stack and the open
 * database. The helpers signin, launchLoggedIn and newUserProfile each put the app into one
 * starting state. waitFor pumps the main looper until background work has produced the next
 * activity. assertNext consumes and checks that started activity.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.biz.GetUserPersonalDao;
import com.huawei.colorband.af500.command.BtTimeoutCheckCommon;
import com.huawei.colorband.af500.command.TimeOutCommand;
import com.huawei.colorband.af500.connect_ble.ScanBleDeviceActivity;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBHelper;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.ui.user.UserInforActivity;
import com.huawei.colorband.af500.ui.user.UserTargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * 启动、登录、首次填写资料与目标、配对手环：点击真实页面，对着替身服务器与替身手环。
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Address the StandInBand advertises; after pairing it must turn up in the local database and
	 * in the server's personal info.
	 */
	private static final String MAC = "C0:11:22:33:44:08";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Grants the phone-state permission, so app code that checks for it finds it granted
		// before it reads the telephony values set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// 没有 SIM 卡的手机：运营商等读出来是空串（Robolectric 默认给 null）
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setSimOperatorName("");
		tm.setSimCountryIso("");
		tm.setNetworkOperatorName("");
		// reset runs on every test, so accounts and profiles posted by one test are not seen by
		// the next.
		BackendServer.start();
		BackendServer.reset();
	}

	@After
	public void tearDown() {
		// Undoes the property set in signin, so a later test's sign-in does not answer with an old
		// user id.
		System.clearProperty("hwid.userID");
		// The activity stack and the database are app-wide singletons that outlive a test, so both
		// are emptied here.
		ActManger.getInstance().finishAllAct();
		DBManager.getInStance().closeDB();
	}

	@Test
	public void launchLoggedOutGoesToSigninAndLoggedInToMain() {
		// With no saved user the welcome page moves on by itself after a delay; idleFor advances
		// the main looper's clock 1100 ms to run that delayed step.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNext(SigninActivity.class);

		// 服务器上没有资料、本地也没有设置：只去登录页，不再叠上主页
		BackendServer.post("login.fcgi", "options=1&userid=u8n");
		launchLoggedIn("u8n");
		assertNext(SigninActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Closes the database used by u8n before the saved user id changes to u8a for the next
		// launch.
		DBManager.getInStance().closeDB();

		BackendServer.post("login.fcgi", "options=1&userid=u8a");
		// A server-side profile is what sends this launch to MainActivity instead of sign-in; the
		// nickname check below shows it was also copied into the local database.
		BackendServer.post("personal_info.fcgi", "options=1&userid=u8a&username=老王&gender=0&birthday=1990-01-01&height=170&weight=60&step_length=0");
		launchLoggedIn("u8a");
		assertNext(MainActivity.class);
		assertEquals("老王", DBManager.getInStance().queryPersonalInformation().getUsername());
	}

	@Test
	public void signinNewAccountGoesToProfileAndKnownAccountToGuide() {
		// The account has no profile on the server, so sign-in treats it as new: the profile page
		// opens and the register flag is set.
		signin("u8new");
		assertNext(UserInforActivity.class);
		assertTrue(XUserManage.isRegister());
		// Closed so the second sign-in reads the database afresh under the new user id.
		DBManager.getInStance().closeDB();

		BackendServer.post("login.fcgi", "options=1&userid=u8old");
		BackendServer.post("personal_info.fcgi", "options=1&userid=u8old&username=老李&gender=1&birthday=1985-05-05&height=160&weight=50&step_length=1");
		signin("u8old");
		// 每次点登录都置 isHaveGuide，所以老帐号也先看引导页
		assertNext(GuideActivity.class);
		assertEquals("老李", XUserManage.getUserName());
	}

	@Test
	public void savedProfileIsStoredLocallyAndOnTheServer() {
		// newUserProfile has already stored default user and setting rows, which the profile page
		// expects of a freshly registered account.
		UserInforActivity act = newUserProfile("u8p");
		act.findViewById(R.id.nick_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_content)).setText("小八");
		dialog.findViewById(R.id.btn_sure).performClick();
		act.findViewById(R.id.female).performClick();
		act.findViewById(R.id.next_Btn).performClick();
		// Saving posts to the server in the background; peek leaves the intent in place so
		// assertNext can still consume it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		assertNext(UserTargeActivity.class);
		assertEquals("小八", DBManager.getInStance().queryPersonalInformation().getUsername());
		// The female choice is stored as gender "1".
		assertEquals("1", DBManager.getInStance().queryPersonalInformation().getGender());
		// Reads back the server's copy, proving the profile went out and was not only saved
		// locally.
		String server = BackendServer.get("personal_info.fcgi", "options=1&userid=u8p");
		assertTrue(server, server.contains("小八"));
	}

	@Test
	public void profileWithNothingOnTheServerShowsDefaultsAndGoesOn() {
		// A user who is not freshly registered and has no local user row, so the page has to ask
		// the server and finds nothing there.
		XUserManage.saveUserId("u8d");
		XUserManage.saveRegister(false);
		BackendServer.post("login.fcgi", "options=1&userid=u8d");
		DBManager.getInStance().insertSettingInfo(new com.huawei.colorband.af500.mode.SettingInfo());
		UserInforActivity act = Robolectric.buildActivity(UserInforActivity.class).setup().get();
		// Waits for the page's loading dialog to close; only then are the default values in the
		// fields.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("170", ((TextView) act.findViewById(R.id.height)).getText().toString());
		act.findViewById(R.id.next_Btn).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertNext(UserTargeActivity.class);
	}

	@Test
	public void emptyNicknameIsRefused() {
		UserInforActivity act = newUserProfile("u8e");
		act.findViewById(R.id.nick_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_content)).setText("  ");
		dialog.findViewById(R.id.btn_sure).performClick();

		assertEquals("抱歉！昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("点击修改昵称", ((TextView) act.findViewById(R.id.nick_name)).getText().toString());
	}

	@Test
	public void pairingBindsTheBandAndConnectsIt() {
		StandInBand band = StandInBand.install(app, MAC, "ColorBand");
		XUserManage.saveUserId("u8b");
		BackendServer.post("login.fcgi", "options=1&userid=u8b");
		// The pair button must start the scan page with the extra guide=true; that same intent is
		// then used to build the scan page.
		Activity after = Robolectric.buildActivity(AfterGuideActivity.class).setup().get();
		after.findViewById(R.id.pair).performClick();
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertTrue(scan.getBooleanExtra("guide", false));
		ScanBleDeviceActivity act = Robolectric.buildActivity(ScanBleDeviceActivity.class, scan).setup().get();

		band.advertise();
		// Idling delivers the advertisement to the scan page, whose list must then hold exactly
		// the one band.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) act.findViewById(R.id.device_list);
		assertEquals(1, list.getCount());
		// The row view passed to the click is built fresh from the adapter, because nothing has
		// laid the list out on screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		assertNext(MainActivity.class);
		assertEquals(MAC, DBManager.getInStance().getBraceletMac());
		// Query options=2 returns the bound band, so the server must now carry the MAC.
		assertTrue(BackendServer.get("personal_info.fcgi", "options=2&userid=u8b").contains(MAC));
		Intent connect = shadowOf(app).getNextStartedService();
		assertEquals("com.fenda.hwbracelet.BLE_CONNECT", connect.getAction());
		// Robolectric only records started services, so XbService is built and given the connect
		// intent by hand.
		Robolectric.buildService(XbService.class, connect).create().startCommand(0, 1);
		// Waits until XwConnection reports state 3; the band itself is then asked whether it sees
		// the link.
		waitFor(() -> XwConnection.getConnectionState() == 3);
		assertTrue(band.isConnected());
	}

	// ---- helpers

	/** 登录页点登录，替身帐号 SDK 回答 userId，然后等服务器登录与 4 秒的跳转 */
	private void signin(String userId) {
		// The sign-in page's account call answers with this id; tearDown removes it again.
		System.setProperty("hwid.userID", userId);
		SigninActivity act = Robolectric.buildActivity(SigninActivity.class).setup().get();
		act.findViewById(R.id.btn_start).performClick();
		// A one-element array lets the lambda keep the flag across polls, so the count is skipped
		// only once.
		final boolean[] skipped = { false };
		waitFor(() -> {
			// 跳转前的倒计时每秒数一次、数 4 次；一开始计时就替它数掉前三次
			BtTimeoutCheckCommon timeout = BtTimeoutCheckCommon.getInstance();
			// The check call in the condition is itself one count; only when it returns false are
			// two more made. That is three counts in all, and the last one is left to the page's
			// own timer.
			if (!skipped[0] && !timeout.BtTimeoutCheckStop(TimeOutCommand.START_ACTIVITY)) {
				timeout.BtTimeoutCheckStop(TimeOutCommand.START_ACTIVITY);
				timeout.BtTimeoutCheckStop(TimeOutCommand.START_ACTIVITY);
				skipped[0] = true;
			}
			return shadowOf(app).peekNextStartedActivity() != null;
		});
	}

	/** 新注册用户刚登录后的个人信息页（登录页已建好本地默认资料） */
	private UserInforActivity newUserProfile(String userId) {
		// saveRegister(true) together with the default user and setting rows copies what the
		// sign-in page leaves behind for a new account.
		XUserManage.saveUserId(userId);
		XUserManage.saveRegister(true);
		BackendServer.post("login.fcgi", "options=1&userid=" + userId);
		DBManager.getInStance().insertUserInfo(new com.huawei.colorband.af500.mode.UserInfo());
		DBManager.getInStance().insertSettingInfo(new com.huawei.colorband.af500.mode.SettingInfo());
		return Robolectric.buildActivity(UserInforActivity.class).setup().get();
	}

	/** 已登录用户打开应用，等欢迎页向服务器登录后跳转 */
	private void launchLoggedIn(String userId) {
		XUserManage.saveUserId(userId);
		XUserManage.saveDBVersion(DBHelper.VERSION);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	private void assertNext(Class<? extends Activity> cls) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// started activities in order; on null, the message names the wanted class.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started, wanted " + cls.getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/** 让后台任务跑完并处理主线程消息，最多 30 秒（机器忙时服务器来回也慢） */
	private static void waitFor(BooleanSupplier done) {
		// A 30 s deadline; each round idles the looper and then sleeps 20 ms, so background
		// threads can post their results.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle runs any messages posted in the same round that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
