/*
 * Runs as an Android service that owns the band's BLE connection manager and registers itself as
 * that manager's connection-state listener. Start intents carry an action that either connects to
 * an address or tears the connection down. Connection callbacks show or drop a foreground
 * notification and send the opening messages. Data the manager posts to mHandler is parsed and
 * passed on to HandleNordicDataUtils. A background thread polls RSSI once a second, and readings
 * below RSSI raise an alert. The static instance and the manager exist only between onCreate and
 * onDestroy, and the stop and disconnect flags are shared between that thread and the service's
 * callers.
 */
package com.huawei.colorband.af500.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.PowerManager;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.ble.gattattributes.GattCharacteristic;
import com.huawei.colorband.af500.ble.gattattributes.GattService;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connection.BleConnectionManager;
import com.huawei.colorband.af500.connection.ConnectionManager;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.message.XbResponse;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.utils.Utils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class XbService extends Service implements ConnectionManager.ConnectionStateListener

{
	private static final String TAG = "***XbService***";

	/**
	 * Created in onCreate and set to null in onDestroy; connectToDevice, preventReconnect and
	 * hasActiveConnection use it without a null check, so they must only be called between those
	 * two.
	 */
	private BleConnectionManager mConnectionManager;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static XbService instance = null;

	public XbService()
	{
	}

	/**
	 * rssi值低于此阈值时发送rssi告警
	 */
	public static int RSSI = -95;
	/**
	 * Read by the polling thread before each RSSI read, so a stop takes effect within about one
	 * sleep interval.
	 */
	private boolean STOP_LISTENER = false;

	/**
	 * Set by the polling thread after each read and cleared when it exits; startRssiListener
	 * starts a new thread only while this is false.
	 */
	private boolean isListenering = false;
	/**
	 * True when the app itself ends the link: set by stopRssiListener, stopRssiLostAlert and
	 * onDestroy, and cleared on each established connection.
	 */
	private boolean Active_Disconnect = false;
	
	private DataState dataState = DataState.IDLE;

	public static XbService getInstance()
	{
		return instance;
	}

	/**
	 * The distance argument is not read. Only one polling thread runs at a time; a second call
	 * while one is running refreshes the high-RSSI setting and clears a stop asked for since, so
	 * that thread goes on polling.
	 */
	public void startRssiListener(int distance)
	{
		if (mConnectionManager != null)
			mConnectionManager.setHighRssiLength();
		BT_LogUtils.i(TAG, "RSSI: " + RSSI);

		STOP_LISTENER = false;
		if (!isListenering)
		{

			if (mConnectionManager != null)
				mConnectionManager.resetRssiArray();

			new Thread(new Runnable()
			{

				public void run()
				{
					// The loop also ends when onDestroy has nulled the manager, or when
					// XwConnection no longer reports state 3.
					while ((!STOP_LISTENER) && (mConnectionManager != null) && (XwConnection.getConnectionState() == 3))
					{
						mConnectionManager.readRemoteRssi();
						isListenering = true;
						try
						{
							// Gives at most one readRemoteRssi call per second.
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					isListenering = false;
				}
			}).start();
		}
	}

	public void stopRssiListener()
	{
		STOP_LISTENER = true;
		Active_Disconnect = true;
	}

	enum DataState
	{
		IDLE,
		SYNC_DATA_STATE,
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so the service cannot be bound and is driven only through start intents.
		return null;
	}

	@Override
	public void onConnectionEstablished(ConnectionManager connectionManager)
	{
		BT_LogUtils.d(TAG, "xwservice connection established");

		dataState = DataState.IDLE;
		Active_Disconnect = false;
		// Each new connection puts the service in the foreground; the loss, disconnect and
		// connect-failed paths call stopForeground(true) to undo it.
		showNotification(getString(R.string.connected_notify),R.drawable.ic_launcher);

		// Notifications are enabled with mHandler before the key message is sent, so data later
		// arriving on the TX characteristic is posted to mHandler.
		mConnectionManager.enableNordicTxNotification(mHandler);
		mConnectionManager.sendMessage(XbMessageFactory.instance().getAppKeyMessage());

		
		// The band-time request goes out only if the stored MAC has 17 characters, the length of a
		// colon-separated address such as AA:BB:CC:DD:EE:FF.
		if(DBManager.getInStance().getBraceletMac()!=null && DBManager.getInStance().getBraceletMac().length()==17){
			XCommand.sendGetBandTimeMessage();
		}
	}

	@Override
	public void onConnectionLost(ConnectionManager manager)
	{
		BT_LogUtils.d(TAG, "xbservice connection lost");
		stopForeground(true);
		stopRssiListener();
		if(Active_Disconnect == false){
			DBManager db = DBManager.getInStance();
			SettingInfo settingInfo = db.querySettingInformation();
			if (settingInfo!=null){
				int status = settingInfo.getAntiloststatus();
				if (status>0){
					if(PhoneAlarm.START_FLAG){
					}
				}
			}
		}
	}

	@Override
	public void onConnecting(ConnectionManager manager)
	{
	}

	@Override
	public void onCreate()
	{
		BT_LogUtils.d(TAG, "xbservice onCreate");
		
		instance = this;

		PackageManager pm = getPackageManager();
		try
		{
			PackageInfo xwipackageInfo = pm.getPackageInfo(getPackageName(), 0);
			int versionCode = xwipackageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		mConnectionManager = new BleConnectionManager(this);

		mConnectionManager.setConnectionStateListener(this);
		// Without a live connection, the shared device and state are reset to disconnected, so
		// values left from an earlier run don't carry over.
		if (!XwConnection.isConnected())
		{
			XwConnection.setConnectedDevice(null);
			XwConnection.setconnectionState(BluetoothProfile.STATE_DISCONNECTED);
		}
		
		//注册关闭通知栏广播接收器
		IntentFilter ift = new IntentFilter("com.fenda.hwbracelet.BLE_CONNECT_FAILED");
		// Unregistered in onDestroy; the receiver only drops the foreground notification.
		registerReceiver(mReceiver, ift);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent, which Android passes when it restarts a sticky service, falls through to
		// START_NOT_STICKY.
		if (intent != null && intent.getAction() != null)
		{
			if (intent.getAction().equals("com.fenda.hwbracelet.BLE_CONNECT"))
			{
				String address = null;
				// The target address is read from the "xw_address" extra; if it is missing,
				// nothing is connected and the service is not kept sticky.
				if (intent.getExtras() != null)
					address = intent.getExtras().getString("xw_address");
				if (address != null)
					connectToDevice(address);
				else
				{
					BT_LogUtils.e(TAG, "received a connect intent with a null target");
					return START_NOT_STICKY;
				}
			}

			else if (intent.getAction().equals("com.fenda.hwbracelet.BLE_CONNECT_FAILED"))
			{
				// This action does no work here; the registered receiver handles the broadcast of
				// the same name.
				return START_NOT_STICKY;
			}

			else if (intent.getAction().equals("com.fenda.xwearable.CLASSIC_DISCONNECT"))
			{
				teardownConnection();
				return START_NOT_STICKY;
			}

			else if (intent.getAction().equals("com.fenda.hwbracelet.BLE_DISCONNECT"))
			{
				BT_LogUtils.i(TAG,"receive a broadcast of INTENT_BLE_DISCONNECT");
				teardownConnection();
			}
			
			// The connect action with an address, the BLE disconnect action and any unrecognised
			// action all end up here.
			return START_STICKY;
		}

		BT_LogUtils.d(TAG, "xbservice start with a null intent or a intent with a null action");
		return START_NOT_STICKY;

	}

	public void connectToDevice(String address)
	{
		BT_LogUtils.d(TAG, "connect t0 device at address: " + address);
		mConnectionManager.connect(address);
	}

	public void teardownConnection()
	{
		if (mConnectionManager != null)
			mConnectionManager.autoDisconnect();
		stopForeground(true);
	}

	/**
	 * True whenever the stored preference is set; otherwise it is true only while the screen is
	 * off.
	 */
	private boolean shouldSendNotification()
	{
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if(SharedPreferencesUtils.getSharedBooleanData(this, "aways_send_notifications_flag"))
			return true;
		else
			return !pm.isScreenOn();
	}

	public void sendMessage(XbMessage message)
	{
		// A null message and a null manager both take the else branch and log the same text.
		if (message != null && mConnectionManager != null)
		{
			if (!mConnectionManager.sendMessage(message))
			{
				BT_LogUtils.e(TAG, "failed to send message ");
			}

		}
		else
			BT_LogUtils.e(TAG, "failed to send null message");
	}

	public void preventReconnect()
	{
		mConnectionManager.preventReconnect();
	}

	@Override
	public void onDestroy()
	{
		BT_LogUtils.e(TAG, "Xbservice onDestroy");

		// Unregistering here matches the registration in onCreate.
		unregisterReceiver(mReceiver);
		Active_Disconnect = true;
		stopRssiListener();
		
		if (mConnectionManager != null)
		{
			mConnectionManager.disconnect();
			mConnectionManager.closeBleConnectionManager();
			// Nulling the manager also ends the polling loop, whose condition checks it.
			mConnectionManager = null;
		}
		instance = null;
	}
	
	public void stopRssiLostAlert()
	{
		Active_Disconnect = true;
	}

	public boolean hasActiveConnection()
	{
		return mConnectionManager.isConnected();
	}

	/**
	 * Static, so it outlives a service instance; when set, it receives each forwarded RSSI as what
	 * 12345 with the value boxed as an Integer.
	 */
	static Handler Xbhandler = null;

	public static void setHandler(Handler handler)
	{
		Xbhandler = handler;
	}

	/**
	 * The callback returns false for every message, so the Handler's own handleMessage also runs
	 * afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message message)
		{
			switch (message.what)
			{
			case 1000:
				Bundle b = message.getData();
				int rssi = b.getInt("RSSI");
				if (Xbhandler != null)
					Xbhandler.obtainMessage(12345, Integer.valueOf(rssi)).sendToTarget();
				break;
			case BleConnectionManager.MESSAGE_CHARACTERISTIC_VALUE:
				Bundle bundle = message.getData();
				ParcelUuid svUuid = bundle.getParcelable("SERVUUID");
				ParcelUuid caUuid = bundle.getParcelable("CHARUUID");
				byte[] value = bundle.getByteArray("CVALUE");

				UUID serviceUUID = svUuid.getUuid();
				UUID characteristicUUID = caUuid.getUuid();

				BT_LogUtils.i(TAG, "receivced data @service: " + GattService.lookup(serviceUUID, "unkown")
						+ " @characteristic: " + GattCharacteristic.lookup(characteristicUUID, "unkown") + " and data: "
						+ Utils.byteArrayTohexString(value));
				// Only data from the Nordic RX service's TX characteristic is parsed; other
				// characteristics are just logged.
				if (serviceUUID.equals(GattService.NORDIC_RX_SERVICE) && characteristicUUID.equals(GattCharacteristic.NORDIC_TX_DATA))
				{
					// An empty value is skipped. Otherwise the first byte goes to XbResponse
					// separately and the rest as a slice, e.g. {0x05,0x01,0x02} gives 0x05 and a
					// buffer over {0x01,0x02}.
					if (value.length >= 1)
					{
						ByteBuffer bb = ByteBuffer.wrap(value);
						XbResponse msg = new XbResponse(bb.get(), bb.slice());
						HandleNordicDataUtils.getInstance(XbService.this).handleNordicMessage(msg);

					}

				}
				break;
			case BleConnectionManager.MESSAGE_RSSI:
				int currentRssi = message.getData().getInt("RSSI");
				// The check is strict against RSSI (-95): -100 triggers an alert and -95 does not.
				// With one-second polling, a weak link sends one alert per reading.
				if (currentRssi < RSSI)
				{
					BT_LogUtils.i(TAG, "当前rssi: " + currentRssi);
					XCommand.sendRssiAlertMessage();
					if (PhoneAlarm.START_FLAG)
					{
					}
				}
				break;
			}
			return false;
		}
	});

	private void handleNordicTxData(XbResponse msg)
	{
	}

	private void updateData(XbResponse incomingMessage)
	{
	}
	private void showNotification(String notificationText, int icon)
	{
		// 在通知栏显示一个常驻通知
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent, 4194304);

		final Notification notification = new Notification.Builder(getApplicationContext()).setContentTitle(getString(R.string.app_name))
				.setContentText(notificationText).setOngoing(true).setOnlyAlertOnce(true).setContentIntent(pIntent).setSmallIcon(icon).getNotification();

		// Every connection reuses the same id, so a repeated call replaces the notification rather
		// than adding another.
		startForeground(31338, notification);
	}
	/**
	 * Drops the first byte: {a,b,c} gives {b,c}, a one-byte array gives an empty array, and an
	 * empty array gives null.
	 */
	private byte[] parseBytes(byte[] message)
	{
		if (message.length >= 1)
		{
			return Arrays.copyOfRange(message, 1, message.length);
		}
		else
			return null;
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fenda.hwbracelet.BLE_CONNECT_FAILED")) {
                stopForeground(true);
            }
        }
    };
}
