/*
 * Runs TestBle_Act end to end against StandInBand, a simulated band, and a real BluetoothLeService
 * instance that bindService hands to the activity. The test picks the band through
 * DeviceListActivity and feeds the chosen address back as an activity result, so the screen
 * connects. It then sends a DATE_TIME frame chosen in the spinner and checks that the band got it
 * and that the confirmation shows in the message list. Finally it waits for the RSSI text, which a
 * background read produces.
 */
package com.huawei.colorband.af500.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.ble.BluetoothLeService;
import com.huawei.colorband.af500.ble.message.XbMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TestBleActTest {

	private static final String MAC = "C0:11:22:33:44:55";

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void picksTheBandConnectsAndATestFrameArrivesThere() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInBand band = StandInBand.install(app, MAC, "AF500");
		// The BLE feature flag is set so the package manager reports BLE support to the app.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// The service is built directly, and its binder is registered for its component name. Any
		// bindService for BluetoothLeService therefore receives this instance.
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(null));

		ActivityController<TestBle_Act> controller = Robolectric.buildActivity(TestBle_Act.class).setup();
		TestBle_Act act = controller.get();
		idle();

		// Connect 打开设备列表，扫到的手环点一下就带着地址回来
		act.findViewById(R.id.test_scan).performClick();
		// Pressing test_scan must start DeviceListActivity for a result; the recorded request is
		// reused below to deliver the answer.
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		// The band advertises only after the list screen is set up; idling lets the scan result
		// reach the adapter.
		band.advertise();
		idle();
		ListView devices = (ListView) list.findViewById(R.id.test_ble_device_list);
		assertEquals(1, devices.getAdapter().getCount());
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		// Tapping the row must finish the list with RESULT_OK and the band's address in
		// EXTRA_DEVICE.
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(MAC, result.getStringExtra(BluetoothDevice.EXTRA_DEVICE));

		// The result is replayed under the original request, which makes TestBle_Act connect.
		// After idling, the band reports a connection with notifications on, and the header shows
		// the name followed by " - Connected".
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, result);
		idle();
		assertTrue(band.isConnected());
		assertTrue(band.isNotifying());
		assertEquals("AF500 - Connected", ((TextView) act.findViewById(R.id.device_name)).getText().toString());

		// 选 DATE_TIME 发出去：手环收到这一帧并回 MESSAGE_CONFIRM，页面列出收到的数据
		Spinner spinner = (Spinner) act.findViewById(R.id.test_spinner);
		// The entry is found by name rather than position, so reordering the spinner does not
		// break the test.
		for (int i = 0; i < spinner.getCount(); i++) {
			if ("DATE_TIME".equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		act.findViewById(R.id.spinner_send).performClick();
		idle();
		assertNotNull(band.lastFrame(XbMessageType.DATE_TIME));
		ListView messages = (ListView) act.findViewById(R.id.test_messageList);
		String last = (String) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
		// The newest entry must end with "RX: " and two hex bytes: the confirm type followed by
		// the DATE_TIME type it confirms.
		assertTrue(last, last.endsWith("RX: " + String.format("%02x%02x", XbMessageType.MESSAGE_CONFIRM.getType(),
				XbMessageType.DATE_TIME.getType())));

		// RSSI 由后台线程读，结果回到主线程
		TextView rssi = (TextView) act.findViewById(R.id.test_device_Rssi);
		// Up to 100 rounds of a 10 ms sleep plus an idle, about one second, let the background
		// RSSI read post its text.
		for (int i = 0; i < 100 && rssi.getText().length() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("Rssi = -50", rssi.getText().toString());
		controller.pause().stop().destroy();
	}
}
