/*
 * Tests the band link as the app runs it. Each test saves a user and the band MAC, installs
 * StandInBand, and registers a BltConnStateReceiver whose handler records each UI message code in
 * uiMessages. connect() then starts XbService with the connect action and idles the main looper,
 * so the connection, the time check and any sync finish before the assertions read the frames the
 * band received, the database and uiMessages. tearDown destroys the service and resets the static
 * connection state and database for the next test.
 */
package com.huawei.colorband.af500.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.media.AudioManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.receiver.BltConnStateReceiver;
import com.huawei.colorband.af500.ui.FindPhoneActivity;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The band link through the app's own XbService and BleConnectionManager against the stand-in band.
 */
@RunWith(RobolectricTestRunner.class)
public class XbServiceBandTest {

	private static final String MAC = "C0:11:22:33:44:55";
	private static final long HOUR = 3600000L;

	private Application app;
	private StandInBand band;
	private ServiceController<XbService> service;
	/**
	 * Message codes in arrival order; tests that only care about later events clear it after
	 * connecting.
	 */
	private final List<Integer> uiMessages = new ArrayList<Integer>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		XUserManage.saveUserId("10001");
		DBManager.getInStance().saveBraceletMac(MAC);
		band = StandInBand.install(app, MAC, "ColorBand");
		// The receiver sees only the actions listed here.
		IntentFilter filter = new IntentFilter("com.fenda.hwbracelet.CONNECTION_STATE");
		filter.addAction("com.fenda.hwbracelet.INTENT_TOTAL_STEPS");
		filter.addAction("com.colorband.dispaly_state");
		filter.addAction("com.colorband.lost");
		filter.addAction("com.colorband.wrong_time");
		app.registerReceiver(new BltConnStateReceiver(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				uiMessages.add(msg.what);
			}
		}), filter);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		XwConnection.setconnectionState(0);
		DBManager.getInStance().closeDB();
	}

	private void connect() {
		service = Robolectric.buildService(XbService.class,
				new Intent("com.fenda.hwbracelet.BLE_CONNECT").putExtra("xw_address", MAC)).create().startCommand(0, 1);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(long millis) {
		// Date key in the default time zone, in the form the DB day queries take: year, month and
		// day digits with no separators.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
	}

	@Test
	public void connectEnablesNotificationsAndSendsTheAppKey() {
		connect();

		assertEquals(3, XwConnection.getConnectionState());
		assertTrue(band.isNotifying());
		List<XbMessageType> sent = band.getReceivedTypes();
		assertEquals(XbMessageType.APP_KEY, sent.get(0));
		// Bytes 1 to 9 of the APP_KEY frame hold the key text.
		assertEquals("samplekey", new String(band.lastFrame(XbMessageType.APP_KEY), 1, 9));
		// the stored MAC is a full one, so the band time is asked for at once
		assertEquals(XbMessageType.GET_DEVICE_TIME, sent.get(1));
		// Codes 2 and then 3 arrive, in that order, as the link comes up.
		assertEquals(2, (int) uiMessages.get(0));
		assertEquals(3, (int) uiMessages.get(1));
	}

	@Test
	public void bandTimeThenSyncStoresSportMinutesAndSleepOneRecordAtATime() {
		long now = System.currentTimeMillis();
		long sleep = now - 5 * HOUR, walk = now - 2 * HOUR;
		// Two records, one sleep and one step, are queued on the band before it connects.
		band.addSleepRecord(sleep, 3);
		band.addStepRecord(walk, 120);

		connect();

		List<XbMessageType> sent = band.getReceivedTypes();
		assertTrue(sent.contains(XbMessageType.ONE_CLICK_SYNC));
		// One acknowledgement per record: two records give two ACK_RECEIVE_MIN_DATA frames, and
		// the band ends with none left.
		assertEquals(2, countOf(sent, XbMessageType.ACK_RECEIVE_MIN_DATA));
		assertEquals(0, band.getRecordCount());
		// the end of the sync pushes the profile to the band
		assertTrue(sent.contains(XbMessageType.PERSONAL_PROFILE));
		assertSportMinute(walk, 120);
		assertSleepRecord(sleep, 3);
	}

	@Test
	public void batchSyncStoresTheRecordsAtTheEnd() {
		long now = System.currentTimeMillis();
		long sleep = now - 5 * HOUR, walk = now - 2 * HOUR;
		// In batch mode the records are stored at the end of the transfer, so no per-record
		// acknowledgement is sent.
		band.setBatchMode(true);
		band.addSleepRecord(sleep, 2);
		band.addStepRecord(walk, 75);
		band.addStepRecord(walk + 60000, 1500); // over 999: not a minute of walking

		connect();

		assertEquals(0, countOf(band.getReceivedTypes(), XbMessageType.ACK_RECEIVE_MIN_DATA));
		assertSportMinute(walk, 75);
		// Only the 75-step minute is stored for that day; the 1500-step one is dropped.
		assertEquals(1, DBManager.getInStance().querySportbyDate(day(walk)).size());
		assertSleepRecord(sleep, 2);
	}

	@Test
	public void syncTitleWithItsRecordCountIsConfirmed() {
		connect();

		// A title frame from the band; the app must answer with UPDATE_CONFIRM naming that frame's
		// type in byte 1.
		band.send(XbMessageType.UPDATE_TOTAL_DATA_NUMBER.getType(), (byte) 0, (byte) 0, (byte) 1, (byte) 0x2C);
		idle();

		assertEquals(XbMessageType.UPDATE_TOTAL_DATA_NUMBER.getType(), band.lastFrame(XbMessageType.UPDATE_CONFIRM)[1]);
	}

	@Test
	public void bandClockMoreThanFiveDaysBehindIsReportedAndNotSynced() {
		// Six days behind is over the five-day limit, so the app reports code 39, sends no sync,
		// and the band keeps its one record.
		band.setClock(System.currentTimeMillis() - 6 * 24 * HOUR);
		band.addStepRecord(System.currentTimeMillis() - HOUR, 50);

		connect();

		assertTrue(uiMessages.contains(39));
		assertFalse(band.getReceivedTypes().contains(XbMessageType.ONE_CLICK_SYNC));
		assertEquals(1, band.getRecordCount());
	}

	@Test
	public void totalStepsReachTheStepStore() {
		connect();
		band.setTotalSteps(4321);

		// The total must reach the shared preference, the DB's current step and UI code 29.
		XCommand.sendGetDeviceTotalSteps();
		idle();

		assertEquals(4321, SharedPreferencesUtils.getSharedIntData(app, "com.fenda.hwbracelet.BT_TOTAL_STEPS"));
		assertEquals(4321, DBManager.getInStance().getCurStepsFromDatabase().mUIStep);
		assertTrue(uiMessages.contains(29));
	}

	@Test
	public void rssiPollingGoesOnWhenRestartedRightAfterAStop() throws Exception {
		connect();
		band.setRssi(-100);

		// A stop followed at once by a start must leave polling running; the sleeps are real time,
		// not looper time.
		XCommand.startRssiListener();
		Thread.sleep(500);
		XCommand.stopRssiListener();
		XCommand.startRssiListener();
		// a median of five readings under the threshold sends the lost-phone alert
		Thread.sleep(5500);
		idle();

		assertTrue(band.getReceivedTypes().contains(XbMessageType.ALERT_LOST_PHONE));
	}

	@Test
	public void settingsFramesAreConfirmedAndBroadcast() {
		connect();
		uiMessages.clear();

		XCommand.sendDisplayStateMessage(XbMessageType.DISPLAY_HIGHTLIGHT);
		XCommand.sendLostStateMessage(true);
		idle();

		List<XbMessageType> sent = band.getReceivedTypes();
		assertTrue(sent.contains(XbMessageType.DISPLAY_HIGHTLIGHT));
		assertTrue(sent.contains(XbMessageType.LOST_ON));
		// Codes arrive in call order: 33 after the display frame, then 40 after the lost setting.
		assertEquals(33, (int) uiMessages.get(0));
		assertEquals(40, (int) uiMessages.get(1));
	}

	@Test
	public void lostLinkIsBroadcastAndAReconnectIsScheduled() {
		connect();
		uiMessages.clear();

		// When the band drops the link, the state must become 0, code 0 must come first, and an
		// alarm with the reconnect action must be scheduled.
		band.goAway();
		idle();

		assertEquals(0, XwConnection.getConnectionState());
		assertEquals(0, (int) uiMessages.get(0));
		boolean reconnect = false;
		// The check passes if any scheduled alarm's PendingIntent carries the reconnect action.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			reconnect |= "com.fenda.ble_reconnect_action".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertTrue(reconnect);
	}

	@Test
	public void findPhoneFromTheBandStartsFindPhoneActivity() {
		connect();

		band.findPhone();
		idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(FindPhoneActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void muteFromTheBandSilencesTheRinger() {
		connect();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The ringer starts in normal mode, so silent mode afterwards can only come from the
		// band's mute.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		band.muteCall();
		idle();

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	/**
	 * Counts by identity, which is enough for enum constants.
	 */
	private static int countOf(List<XbMessageType> types, XbMessageType type) {
		int n = 0;
		for (XbMessageType t : types) {
			if (t == type) {
				n++;
			}
		}
		return n;
	}

	private static void assertSportMinute(long time, int steps) {
		boolean found = false;
		for (SportDataMin m : DBManager.getInStance().querySportbyDate(day(time))) {
			// Stored times are whole minutes: a time of 125,000 ms matches a row at 120,000 ms.
			found |= m.mTime == time / 60000 * 60000 && m.mStep == steps;
		}
		assertTrue("sport minute stored", found);
	}

	private static void assertSleepRecord(long time, int value) {
		boolean found = false;
		// Both halves of the day are searched, so the record is found whichever half holds it.
		for (boolean morning : new boolean[] { true, false }) {
			for (SleepSourceData s : DBManager.getInStance().querySleepbyDate(day(time), morning)) {
				// A sleep record is matched by its value and by its end time, truncated to the
				// minute as for sport.
				found |= s.mEndTime == time / 60000 * 60000 && s.mData == value;
			}
		}
		assertTrue("sleep record stored", found);
	}
}
