/*
 * Checks under Robolectric that the app runs with its own WearableApplication class and that the
 * manifest declares exactly one launcher activity, WelcomeActivity. This is the same launcher
 * query StartApp uses to pick its first screen.
 */
package com.huawei.colorband.af500;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartWiringTest {

	@Test
	public void launcherIsWelcomeAndApplicationIsTheApps() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof WearableApplication);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// Exactly one match is required, so a second launcher entry in the manifest fails this
		// test.
		assertEquals(1, found.size());
		assertEquals("com.huawei.colorband.af500.ui.WelcomeActivity", found.get(0).activityInfo.name);
	}
}
