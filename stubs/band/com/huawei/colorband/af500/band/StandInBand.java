package com.huawei.colorband.af500.band;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.colorband.af500.ble.gattattributes.GattCharacteristic;
import com.huawei.colorband.af500.ble.gattattributes.GattDescriptor;
import com.huawei.colorband.af500.ble.gattattributes.GattService;
import com.huawei.colorband.af500.ble.message.XbMessageType;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

/**
 * Stand-in for the wristband (a device can't be had here). Under Robolectric it plays the band over
 * the shadow Bluetooth stack: a BluetoothDevice that answers LE scans and connects (the GATT service
 * NORDIC_RX_SERVICE with RX for writes and TX for notifications + CCCD), records every frame the app
 * writes, and answers as the band would: MESSAGE_CONFIRM for settings, its own
 * clock for band time, its stored step and sleep records on sync (single-record or batch mode), its
 * running total for total steps, and frames it sends on its own (find phone, camera shutter, ...).
 * On DFU_UPGRADE_RESTART it drops the link and restarts into its bootloader, which advertises at the
 * band's address with first byte CF and the DFU service UUID; when the DFU stand-in reports a completed
 * flash (it talks no GATT), the band restarts as itself.
 * All its state is set by the run or test that uses it.
 * <p>
 * Answers are posted to the main looper; run it with shadowOf(Looper.getMainLooper()).idle().
 */
public class StandInBand {

	private final BluetoothDevice device;
	private final String address;
	private final Handler main = new Handler(Looper.getMainLooper());

	private BluetoothGatt gatt;
	private BluetoothGattCallback appCallback;
	private BluetoothGattCharacteristic rx;
	private BluetoothGattCharacteristic tx;

	private final List<byte[]> received = new ArrayList<byte[]>();
	private final List<byte[]> records = new ArrayList<byte[]>();
	private long clockOffset = 0;
	private int totalSteps = 0;
	private boolean batchMode = false;
	private boolean syncing = false;
	private int rssi = -50;
	// ST baseband OTA: the packet being received, the packets taken, the retries asked
	private final java.io.ByteArrayOutputStream otaPacket = new java.io.ByteArrayOutputStream();
	private final java.io.ByteArrayOutputStream otaImage = new java.io.ByteArrayOutputStream();
	private int otaRetries = 0;
	private BluetoothDevice bootloader;

	private StandInBand(BluetoothDevice device) {
		this.device = device;
		this.address = device.getAddress();
	}

	/**
	 * Turns the phone's Bluetooth on, grants the Bluetooth permissions and makes the band with this
	 * address reachable: the app's getRemoteDevice(address) then finds it and connectGatt reaches it.
	 */
	public static StandInBand install(Application app, String address, String name) {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		final StandInBand band = new StandInBand(device);
		shadowOf(device).setGattConnectionInterceptor(band::onNewGattConnection);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra(DfuService.EXTRA_DATA, 0) == DfuService.PROGRESS_COMPLETED) {
					band.bootloader = null;
				}
			}
		}, new IntentFilter(DfuService.BROADCAST_PROGRESS));
		return band;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	// ---------------------------------------------------------------- state set by the run or test

	/** Sets the band's clock to the given time (it then runs on with the phone's). */
	public void setClock(long millis) {
		clockOffset = millis - System.currentTimeMillis();
	}

	public long getClock() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Sets the running total that RESPOND_TOTAL_STEPS reports. */
	public void setTotalSteps(int steps) {
		totalSteps = steps;
	}

	/** Stores a minute of steps (1..999) at a UTC time; steps of the band's today add to its total. */
	public void addStepRecord(long utcMillis, int steps) {
		records.add(record(utcMillis, steps & 0x7fff));
		if (sameLocalDay(utcMillis, getClock())) {
			totalSteps += steps;
		}
	}

	/** Stores a sleep record (15-bit value) at a UTC time. */
	public void addSleepRecord(long utcMillis, int value) {
		records.add(record(utcMillis, 0x8000 | (value & 0x7fff)));
	}

	public int getRecordCount() {
		return records.size();
	}

	/** true: answers a sync with UPDATE_DATA frames of two records; false: one UPDATE_SINGLE_DATA per ack. */
	public void setBatchMode(boolean batch) {
		batchMode = batch;
	}

	/** The RSSI the phone reads from the band. */
	public void setRssi(int value) {
		rssi = value;
		if (gatt != null) {
			ShadowBluetoothGatt sg = shadowOf(gatt);
			sg.setRssi(value);
		}
	}

	// ---------------------------------------------------------------- what the band received

	/** The type of every frame the app wrote, in order. */
	public List<XbMessageType> getReceivedTypes() {
		List<XbMessageType> types = new ArrayList<XbMessageType>();
		for (byte[] f : received) {
			types.add(XbMessageType.fromByte(f[0]));
		}
		return types;
	}

	/** The last frame of that type the app wrote, or null. */
	public byte[] lastFrame(XbMessageType type) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i)[0] == type.getType()) {
				return received.get(i);
			}
		}
		return null;
	}

	/** The bytes of every 130-byte packet the ST OTA delivered with a good CRC, in order. */
	public byte[] getOtaImage() {
		return otaImage.toByteArray();
	}

	public void clearReceived() {
		received.clear();
	}

	/** true once the app has enabled TX notifications (CCCD 01 00). */
	public boolean isNotifying() {
		BluetoothGattDescriptor cccd = tx == null ? null : tx.getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION);
		return cccd != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	// ---------------------------------------------------------------- frames the band sends on its own

	/** Delivers the band's advertisement (or its bootloader's, with the DFU service UUID) to every running LE scan. */
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		byte[] record = new byte[0];
		if (bootloader != null) {
			int uuid16 = (int) (DfuService.DFU_SERVICE_UUID.getMostSignificantBits() >>> 32);
			record = new byte[] { 3, 3, (byte) uuid16, (byte) (uuid16 >> 8), 0 };
		}
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(bootloader != null ? bootloader : device, rssi, record);
		}
	}

	public void findPhone() {
		send(XbMessageType.FIND_PHONE.getType());
	}

	public void cameraShutter() {
		send(XbMessageType.CAMERA_SHUTTER.getType());
	}

	public void muteCall() {
		send(XbMessageType.ALERT_CALL_MUTE.getType());
	}

	/** Drops the link from the band's side. */
	public void goAway() {
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	/** Notifies one frame on TX (posted to the main looper). */
	public void send(final byte... frame) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (appCallback == null || tx == null || !isConnected()) {
					return;
				}
				tx.setValue(frame);
				appCallback.onCharacteristicChanged(gatt, tx);
			}
		});
	}

	// ---------------------------------------------------------------- GATT

	private void onNewGattConnection(BluetoothGatt newGatt) {
		gatt = newGatt;
		final ShadowBluetoothGatt sg = shadowOf(newGatt);
		BluetoothGattService service = new BluetoothGattService(GattService.NORDIC_RX_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		rx = new BluetoothGattCharacteristic(GattCharacteristic.NORDIC_RX_DATA,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		tx = new BluetoothGattCharacteristic(GattCharacteristic.NORDIC_TX_DATA,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		tx.addDescriptor(new BluetoothGattDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		service.addCharacteristic(tx);
		sg.addDiscoverableService(service);
		sg.allowCharacteristicNotification(tx);
		sg.setRssi(rssi);
		appCallback = sg.getGattCallback();
		sg.setGattCallback(new Recorder(appCallback));
		// connectGatt has not returned yet: the app ignores CONNECTED until it holds the gatt
		main.post(new Runnable() {
			@Override
			public void run() {
				sg.notifyConnection(address);
			}
		});
	}

	/** Forwards every callback to the app's and records the frames written to RX. */
	private class Recorder extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Recorder(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] frame = c.getValue();
			if (c.getUuid().equals(GattCharacteristic.NORDIC_RX_DATA) && frame != null && frame.length > 0) {
				received.add(frame.clone());
				answer(frame.clone());
			}
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorRead(g, d, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			app.onCharacteristicChanged(g, c);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
			app.onReadRemoteRssi(g, value, status);
		}
	}

	// ---------------------------------------------------------------- the band's answers

	private void answer(byte[] frame) {
		XbMessageType type = XbMessageType.fromByte(frame[0]);
		switch (type) {
		case GET_DEVICE_TIME:
			send(concat(new byte[] { XbMessageType.RESPOND_DEVICE_TIME.getType() },
					time(getClock(), TimeZone.getDefault()), time(getClock(), TimeZone.getTimeZone("UTC"))));
			break;
		case GET_TOTAL_STEPS:
			send(XbMessageType.RESPOND_TOTAL_STEPS.getType(), (byte) (totalSteps >> 24), (byte) (totalSteps >> 16),
					(byte) (totalSteps >> 8), (byte) totalSteps);
			break;
		case ONE_CLICK_SYNC:
			syncing = true;
			if (batchMode) {
				for (int i = 0; i < records.size(); i += 2) {
					byte[] f = new byte[] { XbMessageType.UPDATE_DATA.getType() };
					f = concat(f, records.get(i));
					if (i + 1 < records.size()) {
						f = concat(f, records.get(i + 1));
					}
					send(f);
				}
				records.clear();
				endSync();
			} else {
				sendNextRecord();
			}
			break;
		case ACK_RECEIVE_MIN_DATA:
			if (syncing && !batchMode) {
				if (!records.isEmpty() && frame.length == 9
						&& Arrays.equals(Arrays.copyOfRange(frame, 1, 9), records.get(0))) {
					records.remove(0);
				}
				sendNextRecord();
			}
			break;
		case DATE_TIME:
			if (frame.length >= 8) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(((frame[1] & 0xff) << 8) | (frame[2] & 0xff), frame[3] - 1, frame[4], frame[5], frame[6], frame[7]);
				setClock(c.getTimeInMillis());
			}
			confirm(type);
			break;
		case CLEAR_BRACELET_RECORD:
			records.clear();
			totalSteps = 0;
			confirm(type);
			break;
		case FACTORY_RESET:
			records.clear();
			totalSteps = 0;
			confirm(type);
			break;
		case APP_SEND_HISTORE_DATA:
			if (frame.length == 5) {
				totalSteps = ((frame[1] & 0xff) << 24) | ((frame[2] & 0xff) << 16) | ((frame[3] & 0xff) << 8) | (frame[4] & 0xff);
			}
			break;
		case ENTER_BOOTLOAD:
			otaPacket.reset();
			otaImage.reset();
			otaRetries = 0;
			send(XbMessageType.CMD_ACK.getType(), (byte) 1);
			break;
		case APP_OTA_DATA:
			otaData(frame);
			break;
		case DFU_UPGRADE_RESTART:
			bootloader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("CF" + address.substring(2));
			main.post(new Runnable() {
				@Override
				public void run() {
					goAway();
					advertise();
				}
			});
			break;
		case APP_OTA_FINAL:
			send(XbMessageType.RETRY_FIN_SUCCESS.getType(), (byte) (otaImage.size() > 0 && otaImage.size() % 130 == 0 ? 1 : 0));
			break;
		case APP_KEY:
		case PERSONAL_PROFILE:
		case PERSONAL_GOAL:
		case LOST_ON:
		case LOST_OFF:
		case DISPLAY_HIGHTLIGHT:
		case DISPLAY_NORMAL:
		case GESTURE_ACTIVE:
		case GESTURE_OFF:
		case LOW_POWER:
		case CAMERA_OPEN:
		case CAMERA_CLOSE:
		case ALERT_ALARM:
		case ALERT_SPORT_REMINDER:
		case AUTO_SLEEP_TIME:
		case ALERT_CALL_IDLE:
		case ALERT_CALL_RINGING:
		case ALERT_CALL_OFFHOOK:
		case ALERT_CALL_NUMBER:
			confirm(type);
			break;
		default:
			// APP_TOTAL_CALORIE, CUT_FROM_APP, CLOSE_BAND, ALERT_LOST_PHONE, UPDATE_CONFIRM, ...: no answer
			break;
		}
	}

	/**
	 * [APP_OTA_DATA, i, 18 bytes] for i 0..6, then [APP_OTA_DATA, 7, 4 bytes, crc_hi, crc_lo]: a packet of 130
	 * bytes; a good CRC is taken and acked with [ST_DATA_ACK, 7], a bad one asks for the batch again.
	 */
	private void otaData(byte[] frame) {
		if (frame.length < 2) {
			return;
		}
		int index = frame[1];
		if (index == 0) {
			otaPacket.reset();
		}
		if (index < 7) {
			otaPacket.write(frame, 2, frame.length - 2);
			return;
		}
		otaPacket.write(frame, 2, frame.length - 4);
		byte[] packet = otaPacket.toByteArray();
		int crc = ((frame[frame.length - 2] & 0xff) << 8) | (frame[frame.length - 1] & 0xff);
		otaPacket.reset();
		if (packet.length == 130 && crc16(packet) == crc) {
			otaImage.write(packet, 0, packet.length);
			otaRetries = 0;
			send(XbMessageType.ST_DATA_ACK.getType(), (byte) 7);
		} else {
			send(XbMessageType.RETRY_TX_REQ.getType(), (byte) ++otaRetries);
		}
	}

	/** The bootloader's 16-bit check sum over a packet (initial 0xFFFF), as the band computes it. */
	private static int crc16(byte[] data) {
		int crc = 0xffff;
		for (byte b : data) {
			crc = ((crc >>> 8) | (crc << 8)) & 0xffff;
			crc ^= b & 0xff;
			crc ^= (crc & 0xff) >> 4;
			crc ^= ((crc & 0xff) << 8) & 0xf000;
			crc ^= ((crc & 0xff) << 5) & 0xffe0;
		}
		return crc;
	}

	private void sendNextRecord() {
		if (records.isEmpty()) {
			endSync();
		} else {
			send(concat(new byte[] { XbMessageType.UPDATE_SINGLE_DATA.getType() }, records.get(0)));
		}
	}

	private void endSync() {
		syncing = false;
		send(XbMessageType.UPDATE_END.getType());
	}

	private void confirm(XbMessageType type) {
		send(XbMessageType.MESSAGE_CONFIRM.getType(), type.getType());
	}

	/** [Y_hi Y_lo M D h m F|V_hi V_lo], UTC, month 1..12 */
	private static byte[] record(long utcMillis, int flagAndValue) {
		byte[] t = time(utcMillis, TimeZone.getTimeZone("UTC"));
		return new byte[] { t[0], t[1], t[2], t[3], t[4], t[5], (byte) (flagAndValue >> 8), (byte) flagAndValue };
	}

	/** [Y_hi Y_lo M D h m s], month 1..12 */
	private static byte[] time(long millis, TimeZone zone) {
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(millis);
		int y = c.get(Calendar.YEAR);
		return new byte[] { (byte) (y >> 8), (byte) y, (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
	}

	private static boolean sameLocalDay(long a, long b) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(a);
		Calendar cb = Calendar.getInstance();
		cb.setTimeInMillis(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	private static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] out = new byte[n];
		int i = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, i, p.length);
			i += p.length;
		}
		return out;
	}
}
