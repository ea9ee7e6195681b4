/*
 * Verifies that FindPhoneActivity rings and vibrates as soon as it is set up. Pressing its button
 * must stop the vibration and finish the activity. Once the lifecycle is driven through destroy,
 * the static isStarting flag must read false. tearDown closes the database and finishes every
 * tracked activity.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * FindPhoneActivity (opened by the band's FIND_PHONE) rings and vibrates until "found" is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {

	@After
	public void tearDown() {
		DBManager.getInStance().closeDB();
		ActManger.getInstance().finishAllAct();
	}

	@Test
	public void ringsUntilStopped() {
		XUserManage.saveUserId("10049");
		// the ring tone is a placeholder: the shadow player takes any source as a 30 s sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// setup() runs create, start and resume, so vibration must already be on at the first
		// assertion. The media info provider is registered before this so the player has a
		// duration to prepare with.
		ActivityController<FindPhoneActivity> controller = Robolectric.buildActivity(FindPhoneActivity.class).setup();
		Activity a = controller.get();
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		a.findViewById(R.id.find_phone_button).performClick();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(a.isFinishing());
		// finish() only marks the activity as finishing; the pause, stop and destroy callbacks run
		// only when driven here, so isStarting is checked after them.
		controller.pause().stop().destroy();
		assertFalse(FindPhoneActivity.isStarting());
	}
}
