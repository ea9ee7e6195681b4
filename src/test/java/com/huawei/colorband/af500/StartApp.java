package com.huawei.colorband.af500;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import com.huawei.colorband.af500.band.StandInBand;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start in its host, Robolectric: resolves the launcher through the manifest, starts it with the
 * real Application, follows each Activity the app itself starts, prints each screen's texts and saves a PNG
 * of it under target/screens/. The stand-in backend (stubs/server) runs meanwhile, and the stand-in band
 * (stubs/band) is in reach: it answers scans, and once paired the app's XbService connects to it. Not a
 * test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final int MAX_SCREENS = 12;

	private StandInBand band;
	private ServiceController<?> xbService;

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
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		band = StandInBand.install(app, "C0:FF:EE:00:05:01", "ColorBand");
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
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(launcher).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("the launcher class is missing from the build: " + launcher);
			return;
		}
		Intent intent = new Intent(main).setClassName(app, launcher);
		new File("target/screens").mkdirs();
		for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			runBand(app);
			show(n, activity);
			intent = shadowOf(app).getNextStartedActivity();
			if (intent == null || intent.getComponent() == null) {
				break;
			}
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	/** The band answers running scans; XbService, once started by the app, is run and connects to it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void runBand(Application app) throws Exception {
		band.advertise();
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
			if (s.getComponent() == null || !s.getComponent().getClassName().endsWith(".service.XbService")) {
				continue;
			}
			if (xbService == null) {
				xbService = Robolectric.buildService((Class) Class.forName(s.getComponent().getClassName()), s).create();
			}
			xbService.withIntent(s).startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		if (band.isConnected() && !band.getReceivedFrames().isEmpty()) {
			System.out.println("band connected; it received: " + band.getReceivedTypes());
			band.clearReceived();
		}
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
