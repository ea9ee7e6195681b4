/*
 * Drives the baseband upgrade end to end with Robolectric and StandInBand. XbService links the
 * band and BleService is bound for the screens. The test walks AboutActivity, the upgrade screen,
 * the DFU dialog and DfuService, then the ST upgrade screen, which must send the whole st.s19 that
 * writeS19 wrote; the band's received image is compared byte for byte with what writeS19 returns.
 * A second test checks that ST_DfuDialogActivity starts DfuService only once across a recreate.
 * next() builds each screen from the intent the previous one started, and tearDown resets the
 * static connection state, database and open activities that the tests share.
 */
package com.huawei.colorband.af500.baseband;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.band.StandInBand;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.ui.AboutActivity;
import com.huawei.colorband.af500.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

/**
 * The baseband upgrade from the about screen with the stand-in band alone: the restart, the DFU scan that finds
 * its bootloader, the Nordic step through the DFU stand-in, then ST_UpgradeActivity with BleService sends st.s19.
 */
@RunWith(RobolectricTestRunner.class)
public class StUpgradeTest {
	/**
	 * Saved as the bracelet MAC and given to XbService; the DFU start is expected at a different
	 * address.
	 */
	private static final String MAC = "C0:11:22:33:44:56";

	@After
	public void tearDown() {
		// Connection state, the DB singleton and ActManger's activities are static, so each test
		// leaves them reset for the next one.
		XwConnection.setconnectionState(0);
		DBManager.getInStance().closeDB();
		ActManger.getInstance().finishAllAct();
	}

	/** 4*packets S1 lines of 32 data bytes, then S9; returns the 130-byte packets the band must receive. */
	private static byte[] writeS19(int packets) throws Exception {
		StringBuilder file = new StringBuilder();
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		for (int line = 0; line < packets * 4; line++) {
			int address = line * 32;
			// S-record body: the byte count, two address bytes and 32 data bytes; the checksum is
			// appended separately.
			byte[] rec = new byte[35];
			// 0x23 is 35, which counts two address bytes, 32 data bytes and the checksum, as an S1
			// count must.
			rec[0] = 0x23;
			rec[1] = (byte) (address >> 8);
			rec[2] = (byte) address;
			for (int i = 0; i < 32; i++) {
				// Data bytes wrap modulo 256, which gives each line its own pattern.
				rec[3 + i] = (byte) (line * 7 + i);
			}
			int sum = 0;
			for (byte b : rec) {
				sum += b & 0xff;
			}
			file.append("S1");
			for (byte b : rec) {
				file.append(String.format("%02X", b & 0xff));
			}
			// The S1 checksum is the ones' complement of the low byte of the sum of the count,
			// address and data bytes.
			file.append(String.format("%02X\r\n", ~sum & 0xff));
			// the first line of a packet keeps its address, the other three give their data only
			image.write(rec, line % 4 == 0 ? 1 : 3, line % 4 == 0 ? 34 : 32);
		}
		// S9 terminator: count 3, address 0000, and checksum 0xFC, the complement of 3.
		file.append("S9030000FC\r\n");
		// Written in the folder that CommonUtil.getFolderPath() returns, under the name the
		// upgrade sends from.
		FileOutputStream out = new FileOutputStream(CommonUtil.getFolderPath() + "st.s19");
		out.write(file.toString().getBytes("US-ASCII"));
		out.close();
		return image.toByteArray();
	}

	@Test
	public void fromAboutThroughTheBootloaderToTheWholeStFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XUserManage.saveUserId("10009");
		DBManager.getInStance().saveBraceletMac(MAC);
		StandInBand band = StandInBand.install(app, MAC, "ColorBand");
		// Storage reports as mounted before any file is written under the app folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With 52 packets the file has 208 lines, and each packet is 34 + 3 * 32 = 130 bytes, so
		// the band must end with 6760 bytes.
		byte[] image = writeS19(52);
		// Only the presence of these hex files is set up; they stay empty.
		new FileOutputStream(CommonUtil.getFolderPath() + "bt_factory.hex").close();
		new FileOutputStream(CommonUtil.getFolderPath() + "bt.hex").close();
		// Starting XbService with the connect action and the MAC brings up the band link before
		// any screen opens.
		Robolectric.buildService(XbService.class, new Intent("com.fenda.hwbracelet.BLE_CONNECT").putExtra("xw_address", MAC))
				.create().startCommand(0, 1);
		BleService service = Robolectric.setupService(BleService.class);
		// Every bindService to BleService now gets this instance's binder, so the screens share
		// one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
				service.onBind(null));

		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.dev_ui_item).performClick();
		Activity upgrade = next(about);
		upgrade.findViewById(R.id.btn_dfu_next).performClick();
		// The idle delivers the DFU scan result, but the next screen must not start until three
		// seconds have passed on the looper clock.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("发现DFU设备后等3秒，不阻塞主线程", shadowOf(upgrade).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity dfu = next(upgrade);
		dfu.onBackPressed(); // 传输进行中，返回键不关闭对话框
		assertFalse(dfu.isFinishing());
		// Started services queue in order; the loop skips the others until the DfuService start,
		// and a null here means none was started.
		Intent start = shadowOf(app).getNextStartedService();
		while (!DfuService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
		}
		assertEquals("CF:11:22:33:44:56", start.getStringExtra(DfuService.EXTRA_DEVICE_ADDRESS));
		// Running DfuService with the captured intent performs the Nordic transfer against the
		// band; one second of looper time lets it run.
		Robolectric.buildService(DfuService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dfu.findViewById(R.id.btn_dfu_cancel).performClick();
		Activity activity = next(dfu);
		// btn_st_cancel is the button this flow uses to go forward; pressed here and followed by
		// the band advertising, it leads to st.s19 being sent.
		activity.findViewById(R.id.btn_st_cancel).performClick();
		band.advertise();
		// Each idle moves the transfer on, for up to 200 rounds until the band holds as many bytes
		// as expected; one more idle then lets the final status text be set.
		for (int i = 0; i < 200 && band.getOtaImage().length < image.length; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(image, band.getOtaImage());
		assertEquals(app.getString(R.string.dfu_status_completed),
				((TextView) activity.findViewById(R.id.st_progress_text)).getText().toString());

		// 下一步: the band restarts into its bootloader again, and the DFU dialog opens three seconds after it is found
		activity.findViewById(R.id.btn_st_cancel).performClick();
		// The confirm button of the dialog opened by that press.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ST_DfuDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theNordicStepDialogSurvivesARotation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XUserManage.saveUserId("10010");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new FileOutputStream(CommonUtil.getFolderPath() + "bt_factory.hex").close();
		ActivityController<ST_DfuDialogActivity> dialog = Robolectric.buildActivity(ST_DfuDialogActivity.class).setup();

		// recreate destroys the activity and builds a new one from its saved state, as a rotation
		// does.
		dialog.recreate();

		assertFalse(dialog.get().isFinishing());
		int dfuStarts = 0;
		// Drains every started service intent and counts those aimed at DfuService over both
		// lifecycles.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
			if (DfuService.class.getName().equals(s.getComponent().getClassName())) dfuStarts++;
		}
		assertEquals("传输只在第一次打开时开始", 1, dfuStarts);
	}

	/** The screen that this one started. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		// A missing start intent makes this throw a NullPointerException; setup runs create, start
		// and resume on the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}
