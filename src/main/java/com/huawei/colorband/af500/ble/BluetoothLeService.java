/*
 * A local bound service that owns one GATT connection to the band. A client binds, calls
 * initialize(), then calls connect(address, handler). The GATT callback discovers services and
 * only then posts MESSAGE_CONNECTED, after which enableNordicTxNotification and sendMessage can
 * find their characteristics. Outgoing frames go through one FIFO queue guarded by mBusy:
 * sendMessage appends a frame, writeNext pops and writes one, and each write or descriptor-write
 * callback calls writeNext again. A disconnect, a failed status or an unbind all go through
 * close(), which drops the queue and the GATT object.
 */
package com.huawei.colorband.af500.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;

import com.huawei.colorband.af500.ble.gattattributes.GattCharacteristic;
import com.huawei.colorband.af500.ble.gattattributes.GattDescriptor;
import com.huawei.colorband.af500.ble.gattattributes.GattService;
import com.huawei.colorband.af500.ble.message.XbMessage;
import com.huawei.colorband.af500.utils.BT_LogUtils;

import java.util.LinkedList;

/**
 * 蓝牙测试页（TestBle_Act）用的手环连接服务：连接、打开TX通知、发送 ble.message.XbMessage、读RSSI。
 * 结果发给客户端Handler：2 已连接，4 已断开，3 收到数据（SERVUUID、CHARUUID、CVALUE），11 RSSI（RSSI）。
 * baseband.BleService 是为OTA改过的同一服务（发 message.XbMessage，收到的数据交给升级流程），所以这里单独实现。
 */
public class BluetoothLeService extends Service {
	private static final String TAG = BluetoothLeService.class.getSimpleName();

	public static final int MESSAGE_CONNECTED = 2;
	public static final int MESSAGE_CHARACTERISTIC_VALUE = 3;
	public static final int MESSAGE_DISCONNECTED = 4;
	public static final int MESSAGE_RSSI_VALUE = 11;

	private final IBinder mIBinder = new LocalBinder();
	private BluetoothAdapter mAdapter;
	/**
	 * Null whenever there is no connection; connect() replaces it and close() clears it.
	 */
	private BluetoothGatt mGattClient;
	/**
	 * Set by both connect() and enableNordicTxNotification(); whichever ran last receives every
	 * later post().
	 */
	private Handler mClientHandler;

	/** GATT同一时间只能进行一个写操作：正在写时后来的数据排队，写完的回调里发下一条 */
	private final LinkedList<byte[]> mPending = new LinkedList<byte[]>();
	/**
	 * True while a characteristic or descriptor write is in flight. It is cleared by writeNext(),
	 * by close(), or by a descriptor write that was refused.
	 */
	private boolean mBusy = false;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mIBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Dropping the binding closes the connection, so a client that binds again must call
		// connect() again.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		// Returns false when there is no Bluetooth manager or adapter; connect() then refuses
		// every address.
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mAdapter = manager == null ? null : manager.getAdapter();
		return mAdapter != null;
	}

	@SuppressLint("MissingPermission")
	public boolean connect(String address, Handler handler) {
		if (mAdapter == null || address == null) {
			BT_LogUtils.w(TAG, "BluetoothAdapter not initialize or unspecified address");
			return false;
		}
		mClientHandler = handler;
		// Any earlier connection is closed first, which also empties the write queue, so frames
		// queued for the old link are never sent.
		close();
		BluetoothDevice device = mAdapter.getRemoteDevice(address);
		// autoConnect is false, so this is a direct attempt. A non-null return only means the
		// attempt started; the outcome arrives in onConnectionStateChange.
		mGattClient = device.connectGatt(this, false, mGattCallback);
		return mGattClient != null;
	}

	@SuppressLint("MissingPermission")
	public void disconnect() {
		if (mGattClient != null) {
			// This only asks the link to drop. Cleanup happens when onConnectionStateChange
			// reports the disconnect and calls close().
			mGattClient.disconnect();
		}
	}

	@SuppressLint("MissingPermission")
	private synchronized void close() {
		mPending.clear();
		mBusy = false;
		if (mGattClient != null) {
			mGattClient.close();
			mGattClient = null;
		}
	}

	@SuppressLint("MissingPermission")
	public void readRssi() {
		// The field is read once, so a concurrent close() cannot null it between the check and the
		// call. The result arrives in onReadRemoteRssi.
		BluetoothGatt gatt = mGattClient;
		if (gatt != null) {
			gatt.readRemoteRssi();
		}
	}

	/**
	 * 打开手环TX的通知（本地通知加写CCCD），之后收到的数据发给handler
	 */
	@SuppressLint("MissingPermission")
	public synchronized void enableNordicTxNotification(Handler handler) {
		mClientHandler = handler;
		BluetoothGattCharacteristic tx = getCharacteristic(GattCharacteristic.NORDIC_TX_DATA);
		// If there is no connection or no service, tx is null and the method returns before it
		// touches mGattClient.
		if (tx == null || !mGattClient.setCharacteristicNotification(tx, true)) {
			BT_LogUtils.e(TAG, "enable TX notification failed");
			return;
		}
		BluetoothGattDescriptor config = tx.getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION);
		if (config != null) {
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// Marking the service busy makes sendMessage queue frames until onDescriptorWrite
			// calls writeNext, so no frame is written while the CCCD write is pending.
			mBusy = true;
			if (!mGattClient.writeDescriptor(config)) {
				mBusy = false;
			}
		}
	}

	/**
	 * Returns true once the frame is queued, not once it is written; a later write failure is only
	 * logged. Frames go out in call order, and when the service is idle the first write starts on
	 * the caller's thread.
	 */
	public synchronized boolean sendMessage(XbMessage message) {
		if (mGattClient == null) {
			BT_LogUtils.e(TAG, "send message to bracelet failed with null gatt client");
			return false;
		}
		mPending.add(message.getBytes());
		if (!mBusy) {
			writeNext();
		}
		return true;
	}

	@SuppressLint("MissingPermission")
	private synchronized void writeNext() {
		// Busy is cleared first, so when rx is missing or the queue is empty the service ends idle
		// and the next sendMessage starts writing again.
		mBusy = false;
		BluetoothGattCharacteristic rx = getCharacteristic(GattCharacteristic.NORDIC_RX_DATA);
		if (rx != null && !mPending.isEmpty()) {
			rx.setValue(mPending.removeFirst());
			// 写完成的回调可能在writeCharacteristic返回前就到（它会再调writeNext），所以先置忙
			mBusy = true;
			if (!mGattClient.writeCharacteristic(rx)) {
				BT_LogUtils.e(TAG, "writeCharacteristic failed");
				// The frame that failed is dropped and the next one is tried. The recursion is at
				// most as deep as the queue is long, because each call removes one item.
				writeNext();
			}
		}
	}

	private BluetoothGattCharacteristic getCharacteristic(java.util.UUID uuid) {
		// RX and TX are both looked up under this one service. The result is null with no
		// connection, with undiscovered services or with a missing characteristic.
		BluetoothGattService service = mGattClient == null ? null : mGattClient.getService(GattService.NORDIC_RX_SERVICE);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	private void post(int what, Bundle data) {
		// With no client handler, results are dropped silently.
		Handler handler = mClientHandler;
		if (handler != null) {
			Message msg = Message.obtain(handler, what);
			if (data != null) {
				msg.setData(data);
			}
			msg.sendToTarget();
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@SuppressLint("MissingPermission")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothGatt.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
				gatt.discoverServices();
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
				close();
				post(MESSAGE_DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				post(MESSAGE_CONNECTED, null);
			} else {
				BT_LogUtils.e(TAG, "discover services failed: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Bundle data = new Bundle();
			data.putParcelable("SERVUUID", new ParcelUuid(characteristic.getService().getUuid()));
			data.putParcelable("CHARUUID", new ParcelUuid(characteristic.getUuid()));
			data.putByteArray("CVALUE", characteristic.getValue());
			post(MESSAGE_CHARACTERISTIC_VALUE, data);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// This completes the CCCD write from enableNordicTxNotification. The status is ignored
			// and queued frames start flowing.
			writeNext();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The status is ignored: a frame the band rejected is not retried, and the next one is
			// written.
			writeNext();
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Bundle data = new Bundle();
			// On failure the bundle has no RSSI key, so a client that reads it with getInt gets 0.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				data.putInt("RSSI", rssi);
			}
			post(MESSAGE_RSSI_VALUE, data);
		}
	};
}
