package com.huawei.colorband.af500;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.connect_ble.ScanBleDeviceActivity;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.ui.AfterGuideActivity;
import com.huawei.colorband.af500.ui.GuideActivity;
import com.huawei.colorband.af500.ui.WelcomeActivity;
import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.ui.user.UserInforActivity;
import com.huawei.colorband.af500.ui.user.UserTargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's start in its host, Robolectric: resolves the launcher through the manifest, starts it with the
 * real Application and walks the app as a new user would: sign in with the stand-in account (system property
 * hwid.userID, default "af500-user"), fill the profile and the targets, pass the guide, pair the stand-in band,
 * reach home with the band's synced steps. Each screen's class and visible texts are printed and a PNG of it is
 * saved under target/screens/. The stand-in backend (stubs/server) runs meanwhile, and the stand-in band
 * (stubs/band) is in reach: it answers scans, and once paired the app's XbService connects to it and syncs.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final int MAX_SCREENS = 12;
	private static final String BAND_MAC = "C0:FF:EE:00:05:01";

	private Application app;
	private StandInBand band;
	private ServiceController<XbService> xbService;

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + BackendServer.start());
		try {
			run();
		} finally {
			BackendServer.stop();
		}
	}

	private void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// 没有 SIM 卡的手机：运营商等读出来是空串
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setSimOperatorName("");
		tm.setSimCountryIso("");
		tm.setNetworkOperatorName("");
		if (System.getProperty("hwid.userID") == null) {
			System.setProperty("hwid.userID", "af500-user");
		}
		// 替身手环：在手边，存着一段睡眠和两分钟的步数
		band = StandInBand.install(app, BAND_MAC, "ColorBand");
		long now = System.currentTimeMillis();
		band.addSleepRecord(now - 6 * 3600000L, 2);
		band.addStepRecord(now - 2 * 3600000L, 96);
		band.addStepRecord(now - 3600000L, 64);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			System.out.println("no launcher in the manifest");
			return;
		}
		String launcher = found.get(0).activityInfo.name;
		System.out.println("launcher: " + launcher);
		Intent intent = new Intent(main).setClassName(app, launcher);
		new File("target/screens").mkdirs();
		for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			intent = walk(n, activity);
		}
	}

	/** Does on the screen what a new user does, saves it, and returns the next screen the app opens. */
	private Intent walk(int n, Activity a) throws Exception {
		if (a instanceof WelcomeActivity) {
			show(n, a);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		} else if (a instanceof SigninActivity) {
			show(n, a);
			a.findViewById(R.id.btn_start).performClick();
		} else if (a instanceof UserInforActivity) {
			a.findViewById(R.id.nick_name).performClick();
			Dialog nick = ShadowDialog.getLatestDialog();
			((EditText) nick.findViewById(R.id.edit_content)).setText("小彩");
			nick.findViewById(R.id.btn_sure).performClick();
			a.findViewById(R.id.male).performClick();
			show(n, a);
			a.findViewById(R.id.next_Btn).performClick();
		} else if (a instanceof UserTargeActivity) {
			((SeekBar) a.findViewById(R.id.step_seek)).setProgress(19);
			show(n, a);
			a.findViewById(R.id.next_Btn).performClick();
		} else if (a instanceof GuideActivity) {
			show(n, a);
			((ViewPager) a.findViewById(R.id.guideviewpager)).setCurrentItem(4);
			shadowOf(Looper.getMainLooper()).idle();
			a.findViewById(R.id.guide_jump).performClick();
		} else if (a instanceof AfterGuideActivity) {
			show(n, a);
			a.findViewById(R.id.pair).performClick();
		} else if (a instanceof ScanBleDeviceActivity) {
			band.advertise();
			shadowOf(Looper.getMainLooper()).idle();
			show(n, a);
			ListView list = (ListView) a.findViewById(R.id.device_list);
			if (list.getCount() > 0) {
				list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
				Intent next = nextScreen();
				runBand();
				return next;
			}
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			runBand();
			show(n, a);
			return null;
		}
		return nextScreen();
	}

	/** XbService, once started by the app, is run and connects to the stand-in band, which then syncs. */
	private void runBand() {
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
			if (s.getComponent() == null || !XbService.class.getName().equals(s.getComponent().getClassName())) {
				continue;
			}
			if (xbService == null) {
				xbService = Robolectric.buildService(XbService.class, s).create();
			}
			xbService.withIntent(s).startCommand(0, 1);
		}
		waitFor(() -> XwConnection.getConnectionState() == 3, 5000);
		// 连上后手环对时、同步记录、报总步数
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		if (band.isConnected()) {
			System.out.println("band connected; it received: " + band.getReceivedTypes());
			band.clearReceived();
		}
	}

	private Intent nextScreen() {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs the main looper while background tasks (server calls, timers) work, until done or the time is up. */
	private static void waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(int n, Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + n + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens", n + "-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
