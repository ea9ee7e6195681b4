package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.CommonUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * The about screen asks the stand-in server for a newer app and downloads the file it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
	/**
	 * Known bytes to compare with the downloaded file.
	 */
	private static final byte[] APK = "stand-in apk 2.0".getBytes(StandardCharsets.UTF_8);

	/** A server whose versions file offers app 2.0 with a file beside it. */
	@BeforeClass
	public static void startServer() throws Exception {
		File dir = Files.createTempDirectory("versions").toFile();
		new File(dir, "files").mkdirs();
		Files.write(new File(dir, "files/color_band.apk").toPath(), APK);
		// One line lists the platform, version 2.0 and the APK path relative to the temp
		// directory.
		Files.write(new File(dir, "versions.txt").toPath(),
				"android 2.0 files/color_band.apk\n".getBytes(StandardCharsets.UTF_8));
		// Stopping, setting the property and starting again makes the server run with this
		// versions file even if another class left one running.
		BackendServer.stop();
		System.setProperty("backend.versions", new File(dir, "versions.txt").getPath());
		BackendServer.start();
	}

	@AfterClass
	public static void stopServer() {
		BackendServer.stop();
		System.clearProperty("backend.versions");
	}

	@After
	public void tearDown() {
		DBManager.getInStance().closeDB();
		ActManger.getInstance().finishAllAct();
	}

	@Test
	public void findsANewerAppAndDownloadsIt() throws Exception {
		XUserManage.saveUserId("10039");
		XUserManage.saveAPPVersion("V2.0");
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.app_item).performClick();
		final File apk = new File(CommonUtil.getFolderPath(), "color_band.apk");
		Intent install = null;
		// Polls up to 250 times, 20 ms apart, about five seconds. Each round idles the main
		// looper, confirms the update dialog when it shows, and stops once an activity start (the
		// install intent) is recorded.
		for (int i = 0; i < 250 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The dialog is matched by its version_number view, so other dialogs are never
			// confirmed.
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_number) != null
					&& ShadowDialog.getLatestDialog().isShowing()) {
				ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
			}
			install = shadowOf(about).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertTrue(apk.exists());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// The install intent must carry the APK MIME type so the platform installer handles it.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
