/*
 * Runs the band settings, reminder, alarm, unbind, reset, logout, privacy and camera screens
 * against StandInBand and BackendServer. The server starts once per class and is reset before each
 * test. setUp makes the application check that started activities are declared and stores a
 * SettingInfo and bracelet MAC for a fixed user. It then installs the band, creates the
 * WearableDeviceManager device, starts XbService with the BLE connect action and idles so it
 * connects. Finally it clears the band's received frames. Tests read the band's last frame by
 * message type, the local settings row and the server's personal settings JSON.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.connect_ble.ConnectSettingActivity;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.maps.mapservice.BaiduMapService;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The band settings and reminder screens, against the stand-in band (connected through XbService) and the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	private static final String MAC = "C0:11:22:33:44:57";
	private static final String USER = "10029";

	private Application app;
	private StandInBand band;
	private ServiceController<XbService> service;
	/**
	 * Set by openFromSetting and left paused and stopped, so a test can bring SettingActivity back
	 * with restart().resume() once the child screen finishes.
	 */
	private ActivityController<SettingActivity> setting;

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
		BackendServer.reset();
		app = RuntimeEnvironment.getApplication();
		// With checkActivities on, starting an activity missing from the manifest throws, so each
		// navigation also checks that the target is declared.
		shadowOf(app).checkActivities(true);
		XUserManage.saveUserId(USER);
		SettingInfo setting = new SettingInfo();
		setting.setMac(MAC);
		DBManager.getInStance().insertSettingInfo(setting);
		DBManager.getInStance().saveBraceletMac(MAC);
		band = StandInBand.install(app, MAC, "ColorBand");
		// Created after the MAC is saved and the band installed, and before XbService starts.
		WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo());
		service = Robolectric.buildService(XbService.class,
				new Intent("com.fenda.hwbracelet.BLE_CONNECT").putExtra("xw_address", MAC)).create().startCommand(0, 1);
		idle();
		// Frames sent while connecting are dropped, so lastFrame in a test only finds frames that
		// test caused.
		band.clearReceived();
	}

	@After
	public void tearDown() {
		// setUp always creates the service, so it is destroyed here without a null check.
		service.destroy();
		XwConnection.setconnectionState(0);
		DBManager.getInStance().closeDB();
		ActManger.getInstance().finishAllAct();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (server replies come from AsyncTask threads). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 250 rounds of a main looper idle plus a 20 ms sleep, about 5 s of wall time. The
		// final assertion turns a timeout into a failure at this point.
		for (int i = 0; i < 250 && !done.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** Taps a row of SettingActivity and builds the screen it opens (declared in the manifest, or it throws). */
	@SuppressWarnings("unchecked")
	private ActivityController<Activity> openFromSetting(int row) throws Exception {
		// The row's click is captured as the next started intent. Settings is then paused and
		// stopped as it would be under the new screen. The class named in the intent is built from
		// that same intent through setup(). The unchecked cast is needed because the class is only
		// known by name at run time.
		setting = Robolectric.buildActivity(SettingActivity.class).setup();
		setting.get().findViewById(row).performClick();
		Intent open = shadowOf(setting.get()).getNextStartedActivity();
		setting.pause().stop();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(open.getComponent().getClassName()), open).setup();
	}

	private static String serverSettings() {
		// Reads the user's personal settings from the server with options=2; the tests look for
		// single fields in the returned JSON text.
		return BackendServer.get("personal_info.fcgi", "options=2&userid=" + USER);
	}

	@Test
	public void aBandSwitchReachesTheBandAndShowsItsConfirm() {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The highlight switch must send a DISPLAY_HIGHTLIGHT frame, store the state in
		// XUserManage and stay checked after the looper runs.
		setting.findViewById(R.id.cb_remote_light).performClick();
		idle();
		assertNotNull(band.lastFrame(XbMessageType.DISPLAY_HIGHTLIGHT));
		assertTrue(XUserManage.getHightLightState(setting));
		assertTrue(((CheckBox) setting.findViewById(R.id.cb_remote_light)).isChecked());
	}

	@Test
	public void unbindForgetsTheBandOnTheServerAndHere() throws Exception {
		final Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_disconncet).performClick();
		// The confirm button in the dialog starts the unbind. The screen finishes only after
		// asynchronous work, so the test waits for isFinishing before checking the cleared MAC and
		// the toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(setting::isFinishing);
		assertEquals("", DBManager.getInStance().getBraceletMac());
		assertEquals(app.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sportReminderIsSavedSentAndCommitted() throws Exception {
		final Activity a = openFromSetting(R.id.sport_remind).get();
		((CheckBox) a.findViewById(R.id.cb_switch)).setChecked(true);
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		// The sport reminder frame must be 11 bytes long; its contents are not checked here.
		assertEquals(11, band.lastFrame(XbMessageType.ALERT_SPORT_REMINDER).length);
		assertEquals(1, DBManager.getInStance().querySettingInformation().getSportremindstatus());
		assertTrue(serverSettings().contains("\"sportremindstatus\":\"1\""));
		// back on Settings, its row shows the new state at once
		setting.restart().resume();
		assertEquals(app.getString(R.string.switch_on), ((TextView) setting.get().findViewById(R.id.cb_sport)).getText().toString());
	}

	@Test
	public void sleepReminderIsSavedSentAndCommitted() throws Exception {
		final Activity a = openFromSetting(R.id.sleep_remind).get();
		((CheckBox) a.findViewById(R.id.cb_switch)).setChecked(false);
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		// 21:30 to 08:00, the stored times the wheels start from
		assertArrayEquals(new byte[] { XbMessageType.AUTO_SLEEP_TIME.getType(), 21, 30, 8, 0 },
				band.lastFrame(XbMessageType.AUTO_SLEEP_TIME));
		assertEquals(0, DBManager.getInStance().querySettingInformation().getSleepremindstatus());
		assertTrue(serverSettings().contains("\"sleepremindstatus\":\"0\""));
	}

	@Test
	public void incomingCallReminderIsSavedAndCommitted() throws Exception {
		final Activity a = openFromSetting(R.id.incoming_remind).get();
		((CheckBox) a.findViewById(R.id.cb_switch)).setChecked(true);
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		assertEquals(1, DBManager.getInStance().querySettingInformation().getCallstatus());
		assertTrue(serverSettings().contains("\"callstatus\":\"1\""));
	}

	@Test
	public void anAddedAlarmShowsInTheAlarmListAndReachesTheBand() throws Exception {
		ActivityController<Activity> controller = openFromSetting(R.id.alarm);
		final Activity remind = controller.get();
		// The alarm flow spans three screens. The reminder screen's edit button opens
		// AlarmEditListActivity, whose add button opens AlarmAddActivity. Each screen is built
		// from the intent the previous click recorded.
		remind.findViewById(R.id.btn_edit).performClick();
		Intent list = shadowOf(remind).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(AlarmEditListActivity.class, list).setup().get();
		edit.findViewById(R.id.btn_add_alarm).performClick();
		Activity add = Robolectric.buildActivity(AlarmAddActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		((CheckBox) add.findViewById(R.id.cb_week_1)).setChecked(true);
		add.findViewById(R.id.btn_ok).performClick();
		edit.findViewById(R.id.btn_ok).performClick();
		// Saving the alarm and then the list hands control back to the reminder screen.
		// pause().resume() makes it reload, so its list shows the one new alarm.
		controller.pause().resume();
		assertEquals(1, ((android.widget.ListView) remind.findViewById(R.id.listView)).getAdapter().getCount());

		((CheckBox) remind.findViewById(R.id.cb_switch)).setChecked(true);
		remind.findViewById(R.id.btn_ok).performClick();
		waitFor(remind::isFinishing);
		// The alarm frame must be 5 bytes, and byte 4 must be 1 when only cb_week_1 was checked.
		byte[] frame = band.lastFrame(XbMessageType.ALERT_ALARM);
		assertEquals(5, frame.length);
		assertEquals(1, frame[4]); // Monday only
		assertEquals(1, DBManager.getInStance().queryListAlarm().size());
		assertTrue(serverSettings().contains("\"alarmstatus\":\"1\""));
	}

	@Test
	public void helpOpensFromSetting() throws Exception {
		assertTrue(openFromSetting(R.id.help).get() instanceof HelpActivity);
	}

	@Test
	public void factoryResetSendsItsFrameAndForgetsTheBand() throws Exception {
		final Activity a = Robolectric.buildActivity(RestBraceletActivity.class).setup().get();
		// Confirming the reset must send FACTORY_RESET, clear the saved MAC and start
		// MainActivity. The wait covers the asynchronous work that ends with the screen finishing.
		a.findViewById(R.id.btn_reset).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(a::isFinishing);
		assertNotNull(band.lastFrame(XbMessageType.FACTORY_RESET));
		assertEquals("", DBManager.getInStance().getBraceletMac());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheUserAndReturnsToSignIn() {
		Activity a = Robolectric.buildActivity(ConnectSettingActivity.class).setup().get();
		// Logging out needs only one looper idle and no server wait before the user is logged out
		// and SigninActivity is started.
		a.findViewById(R.id.exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		idle();
		assertFalse(XUserManage.isLogin());
		assertEquals(SigninActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anIncomingCallReachesTheBandWithItsNumber() {
		// A ringing phone-state broadcast carrying an incoming number; the receiver must forward
		// it to the band as ALERT_CALL_NUMBER.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
		idle();
		// The expected frame is the type byte followed by one byte per digit of the number, eleven
		// digits in all.
		assertArrayEquals(new byte[] { XbMessageType.ALERT_CALL_NUMBER.getType(), 1, 3, 8, 0, 0, 1, 3, 8, 0, 0, 0 },
				band.lastFrame(XbMessageType.ALERT_CALL_NUMBER));
	}

	@Test
	public void bluetoothComingOnReconnectsTheBoundBand() {
		// The connection is forced to disconnected and the started services are cleared. So the
		// only service start seen afterwards is the reconnect the Bluetooth-on broadcast triggers,
		// carrying the bound MAC.
		XwConnection.setconnectionState(0);
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		Intent connect = shadowOf(app).getNextStartedService();
		assertEquals("com.fenda.hwbracelet.BLE_CONNECT", connect.getAction());
		assertEquals(MAC, connect.getStringExtra("xw_address"));
	}

	@Test
	public void privacySwitchesReachTheServerAndTheMapService() throws Exception {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.privacy_layout).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
		privacy.findViewById(R.id.cb_privacy_myself).performClick();
		// Tapping the own-privacy box must set stealth to 0 both locally and on the server. The
		// local value is polled because it arrives through asynchronous work.
		waitFor(() -> DBManager.getInStance().querySettingInformation().getStealth() == 0);
		assertTrue(serverSettings().contains("\"stealth\":\"0\""));

		shadowOf(app).clearStartedServices();
		// Starting from false makes checking cb_path a real change that starts BaiduMapService.
		// Unchecking it must clear the flag and start no service.
		XUserManage.setNeedMapPath(false);
		((CheckBox) privacy.findViewById(R.id.cb_path)).setChecked(true);
		assertTrue(XUserManage.isNeedMapPath(privacy));
		assertEquals(BaiduMapService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(app).clearStartedServices();
		((CheckBox) privacy.findViewById(R.id.cb_path)).setChecked(false);
		assertFalse(XUserManage.isNeedMapPath(privacy));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	/** A camera whose picture is a full-size frame (the stock shadow hands back an empty one). */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			if (shutter != null) {
				shutter.onShutter();
			}
			Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			// The fixed seed of 1 gives the same pixels on every run. Index i maps to x = i % 160
			// and y = i / 160, so i = 161 is (1, 1), and each pixel is opaque black ORed with a
			// random 24-bit colour.
			java.util.Random noise = new java.util.Random(1);
			for (int i = 0; i < 160 * 120; i++) {
				frame.setPixel(i % 160, i / 160, 0xff000000 | noise.nextInt(0xffffff));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBandShutterTakesAPhotoInCameraActivity() throws Exception {
		// A camera info entry for id 0 lets CameraActivity find a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Brightness starts at 100, so the test can see the screen raise it to 255 while open and
		// restore 100 after destroy.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
		assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// The pause, stop and restart steps replay a return from the background, and CAMERA_OPEN
		// is checked only after them.
		camera.pause().stop().restart(); // back from the background
		idle();
		assertNotNull(band.lastFrame(XbMessageType.CAMERA_OPEN));
		// The band's shutter message must lead to exactly one file in XBRACELET_PHOTO_PATH. The
		// directory is polled because the photo is saved asynchronously.
		band.cameraShutter();
		final File photos = new File(CommonUtil.XBRACELET_PHOTO_PATH);
		waitFor(() -> photos.list() != null && photos.list().length == 1);
		camera.pause().stop().destroy();
		assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}
}
