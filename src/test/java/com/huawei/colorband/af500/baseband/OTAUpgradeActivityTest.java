/*
 * Starts OTAUpgradeActivity through the full Robolectric lifecycle. It checks that the title view
 * shows the baseband-upgrade string and the reminder view shows the upgrade reminder text, then
 * tears the activity down.
 */
package com.huawei.colorband.af500.baseband;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.huawei.colorband.af500.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OTAUpgradeActivityTest {

	@Test
	public void reusesTheDfuUpgradeLayoutUnderItsOwnTitle() {
		ActivityController<OTAUpgradeActivity> controller = Robolectric.buildActivity(OTAUpgradeActivity.class).setup();
		OTAUpgradeActivity act = controller.get();
		assertEquals(act.getString(R.string.act_baseband_upgrade),
				((TextView) act.findViewById(R.id.title)).getText().toString());
		assertEquals(act.getString(R.string.st_upgrade_reminder),
				((TextView) act.findViewById(R.id.upgrade_reminder)).getText().toString());
		// Driving pause, stop and destroy also runs the activity's teardown, so an exception there
		// fails the test too.
		controller.pause().stop().destroy();
	}
}
