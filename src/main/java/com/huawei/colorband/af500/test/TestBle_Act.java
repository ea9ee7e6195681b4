/*
 * Manual test console for a BLE bracelet link. It binds to BluetoothLeService, lets the user pick
 * a device through DeviceListActivity, connects, and sends protocol messages either chosen from a
 * spinner of XbMessageType names or typed as free text. Each sent and received frame is logged in
 * hex, with a timestamp, to a scrolling list. Connection events and data come back through
 * mHandler. On connect it enables TX notifications and starts a thread that polls RSSI until the
 * disconnect case stops it. The connect button's label also serves as the connection state that
 * onClick reads.
 */
package com.huawei.colorband.af500.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.ble.BluetoothLeService;
import com.huawei.colorband.af500.ble.gattattributes.GattCharacteristic;
import com.huawei.colorband.af500.ble.gattattributes.GattService;
import com.huawei.colorband.af500.ble.message.XbMessage;
import com.huawei.colorband.af500.ble.message.XbMessageFactory;
import com.huawei.colorband.af500.ble.message.XbMessageType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TestBle_Act extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Request codes let onActivityResult tell the device-picker result apart from the
	 * Bluetooth-enable result.
	 */
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static  final String TAG = "TestBle_Act";

	/**
	 * Set by onServiceConnected and cleared on service disconnect and in onDestroy, so code that
	 * runs outside the connected flow checks it for null first.
	 */
	private BluetoothLeService mService = null;
	private BluetoothDevice device = null;
	private BluetoothAdapter mAdapter = null;
	private ListView messageListView = null;
	/**
	 * Shared between the UI thread and the RSSI polling thread; startRssiMonitor clears it and the
	 * disconnect case sets it to end the loop.
	 */
	private boolean isStopMonitor = false;

	private ArrayAdapter<String> listAdapter;
	private Button btnConnect, btnSpinnerSend, btnEditSend;
	private Spinner spinnerMessage;
	private EditText editMessage;

	/**
	 * One entry per XbMessageType constant, in declaration order; the spinner shows these and
	 * onClick turns the selected text back into the enum with valueOf.
	 */
	private List<String> mMessageTypeNames;

	/**
	 * Filled in once the bind from bindService() completes, which is asynchronous, so mService
	 * stays null for a short time after onCreate.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((BluetoothLeService.LocalBinder) rawBinder).getService();
			Log.d(TAG, "onServiceConnected mService= " + mService);
			// Without an initialized service nothing can be connected or sent, so the activity
			// closes.
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**
	 * Created on the UI thread, so the service's callbacks run here, where views can be touched;
	 * what = 2 connected, 4 disconnected, 3 data, 11 RSSI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		// Handler events that received from UART service
		public void handleMessage(Message msg) {
			String time = new SimpleDateFormat("HH::mm::ss").format(new Date());
			switch (msg.what) {
			case 2: // device connected
				Log.d(TAG, "UART_CONNECT_MSG");
				btnConnect.setText("Disconnect");
				btnSpinnerSend.setEnabled(true);
				btnEditSend.setEnabled(true);
				editMessage.setEnabled(true);
				spinnerMessage.setEnabled(true);
				((TextView) findViewById(R.id.device_name)).setText(device.getName() + " - Connected");
				listAdapter.add("[" + time + "] Connected to: " + device.getName());
				messageListView.smoothScrollToPosition(listAdapter.getCount() - 1);
				// Passes this same handler so incoming TX notifications arrive as what = 3.
				mService.enableNordicTxNotification(mHandler);
				startRssiMonitor();
				break;
			case 4: // device disconnected
				Log.d(TAG, "UART_DISCONNECT_MSG");
				btnConnect.setText("Connect");
				btnSpinnerSend.setEnabled(false);
				btnEditSend.setEnabled(false);
				editMessage.setEnabled(false);
				spinnerMessage.setEnabled(false);
				((TextView) findViewById(R.id.device_name)).setText("Not Connected");
				listAdapter.add("[" + time + "] Disconnected to: " + device.getName());
				messageListView.smoothScrollToPosition(listAdapter.getCount() - 1);
				if (mService != null) {
					mService.disconnect();
				}
				// The polling thread only sees this after its current 10-second sleep, so one more
				// readRssi may still be issued.
				isStopMonitor = true;
				break;
			case 3: // data available
				Bundle bundle = msg.getData();
				// The service packs the service UUID, characteristic UUID and raw value under
				// these three keys; only notifications from the Nordic RX service's TX data
				// characteristic are logged, others are dropped.
				UUID servUUID = ((ParcelUuid) bundle.getParcelable("SERVUUID")).getUuid();
				UUID charUUID = ((ParcelUuid) bundle.getParcelable("CHARUUID")).getUuid();
				byte[] value = bundle.getByteArray("CVALUE");
				if (servUUID.equals(GattService.NORDIC_RX_SERVICE)
						&& charUUID.equals(GattCharacteristic.NORDIC_TX_DATA)) {
					String text = byteArrayToHexString(value);
					listAdapter.add("[" + time + "] RX: " + text);
					messageListView.smoothScrollToPosition(listAdapter.getCount() - 1);
				}
				break;
			case 11: // RSSI read result
				bundle = msg.getData();
				if(null != bundle){
					// 1000 is the fallback when the RSSI key is missing and is treated as a failed
					// read; any other value is shown as read.
					int rssi = bundle.getInt("RSSI", 1000);
					if(rssi == 1000)
					{
						 ((TextView) findViewById(R.id.test_device_Rssi)).setText("Rssi读取失败");
					}
					else
				   	   ((TextView) findViewById(R.id.test_device_Rssi)).setText("Rssi = " + rssi);
				}
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ble);
        
        // A null adapter means the device has no Bluetooth; returning right after finish() leaves
        // the views unwired and the service unbound.
        final BluetoothManager bManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = bManager.getAdapter();
        
        if (mAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
    
        // Each log line is rendered with the ble_test_message_detail row layout; the list grows
        // for the life of the activity.
        listAdapter = new ArrayAdapter<String>(this, R.layout.ble_test_message_detail);
        messageListView = (ListView) findViewById(R.id.test_messageList);
        messageListView.setAdapter(listAdapter);
        messageListView.setDivider(null);
        btnConnect = (Button) findViewById(R.id.test_scan);
        btnSpinnerSend = (Button) findViewById(R.id.spinner_send);
        btnEditSend = (Button) findViewById(R.id.edit_send);
        editMessage = (EditText) findViewById(R.id.test_edit);
        
        // Bound early so the service is usually ready by the time the user has picked a device.
        bindService();
        
        spinnerMessage = (Spinner)findViewById(R.id.test_spinner);
        mMessageTypeNames = new ArrayList<String>();
        for(XbMessageType type : XbMessageType.values()){
        	mMessageTypeNames.add(type.name());
        }
        
        ArrayAdapter<String> commandListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMessageTypeNames);
        commandListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMessage.setAdapter(commandListAdapter);
        spinnerMessage.setOnItemSelectedListener(this);
        
//btnConnect的按键响应函数
        btnConnect.setOnClickListener(this);
        btnSpinnerSend.setOnClickListener(this);
        btnEditSend.setOnClickListener(this);
        // Set initial UI state
        btnConnect.setText("Connect");
        // Sending stays disabled until the handler receives the connected message (what = 2).
        btnSpinnerSend.setEnabled(false);
        btnEditSend.setEnabled(false);
        editMessage.setEnabled(false);
        spinnerMessage.setEnabled(false);
        
        
        int year = 2014;
        String yearTime = Integer.toString(year);
		byte[] cmdByte = yearTime.getBytes();
		Log.i(TAG,"byte[0]:"+cmdByte[0]+", byte[1]: "+cmdByte[1]+"byte[2]:"+cmdByte[2]+", byte[3]: "+cmdByte[3]);
        
        byte[] C_Band_dateTime={0x08, 0x32, 0x07, (byte) 0xde,0x03,0x15};
        byte[] Afun = {0x30, (byte)0xc0, (byte)0xbc, 0x30, (byte)0xf3, (byte)0xd0, (byte)0xb1, (byte)0x80, 0x29, (byte)0xa9, (byte)0x80, 0x1a};
    }
    
    /**
     * BIND_AUTO_CREATE starts the service if it is not already running; the matching unbindService
     * is in onDestroy.
     */
    private void bindService()
    {
    	Intent bindIntent = new Intent(this, BluetoothLeService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_scan:
			// The label drives the branch: "Connect" opens the device picker, "Connecting..."
			// cancels the attempt and resets the label at once, and any other label ("Disconnect")
			// only disconnects, leaving the UI reset to the what = 4 case.
			if (btnConnect.getText().equals("Connect")) {
				Intent newIntent = new Intent(TestBle_Act.this, DeviceListActivity.class);
				startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
			} else {
				if (btnConnect.getText().equals("Connecting...")) {
					if (mService != null) {
						mService.disconnect();
						btnConnect.setText("Connect");
					}
				} else {
					if (mService != null) {
						mService.disconnect();
					}
				}
			}
			break;
		case R.id.spinner_send:
		{
			// valueOf cannot fail here, because the spinner entries were built from
			// XbMessageType.values().
			XbMessageType type = XbMessageType.valueOf(spinnerMessage.getSelectedItem().toString());
			XbMessage message = null;
			// Each case builds one message with a fixed sample payload; types without a case leave
			// message null, so nothing is sent or logged.
			switch (type) {
			case ALERT_CALL_IDLE:
				message = XbMessageFactory.getCallStateMessage(XbMessageType.ALERT_CALL_IDLE, "unkown");
				break;
			case ALERT_CALL_RINGING:
				message = XbMessageFactory.getCallStateMessage(XbMessageType.ALERT_CALL_RINGING, "13000000000");
				break;
			case ALERT_CALL_OFFHOOK:
				message = XbMessageFactory.getCallStateMessage(XbMessageType.ALERT_CALL_OFFHOOK, "unkown");
				break;
			case ALERT_SMS:
				message = XbMessageFactory.getSmsMessage("13000000000");
				break;
			case ALERT_EMAIL:
				message = XbMessageFactory.getEmailMessage("user@mail.example");
				break;
			case ALERT_ALARM:
				message = new XbMessage(XbMessageType.ALERT_ALARM);
				break;
			case ALERT_SCHEDULE:
				message = XbMessageFactory.getScheduleMessage();
				break;
			case DATE_TIME:
				message = XbMessageFactory.getDateTimeMessage();
				break;
			case CAMERA_OPEN:
				message = XbMessageFactory.getCameraStateMessage(XbMessageType.CAMERA_OPEN);
				break;
			case CAMERA_CLOSE:
				message = XbMessageFactory.getCameraStateMessage(XbMessageType.CAMERA_CLOSE);
				break;
			case FIND_BRACELET:
				message = XbMessageFactory.getFindBraceletMessage();
				break;
			case SPORT_DISPLAY_LOW_SPEED:
				message = XbMessageFactory.getPedometerTrasmitSpeedMessage(XbMessageType.SPORT_DISPLAY_LOW_SPEED);
				break;
			case SPORT_STORT_APP:
				message = XbMessageFactory.getPedometerOpenMessage();
				break;
			case SPORT_STORT_NRF:
				message = XbMessageFactory.getPedometerCloseMessage();
				break;
			default:
				break;
			}
			if (message != null) {
				mService.sendMessage(message);
				String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
				listAdapter.add("[" + time + "] Send:" + message.toHexString());
				messageListView.smoothScrollToPosition(listAdapter.getCount() - 1);
			}
		}
			break;
		case R.id.edit_send:
		{

			String editMsg = editMessage.getText().toString();
			// Blank input is ignored; otherwise the text is wrapped by getTestStringMessage and
			// its encoded bytes are logged in hex.
			if (editMsg != null && !editMsg.equals("")) {
				if(mService !=null){
					XbMessage message = XbMessageFactory.getTestStringMessage(editMsg);
					mService.sendMessage(message);
					String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
					listAdapter.add("[" + time + "] Send: " + message.toHexString());
					messageListView.smoothScrollToPosition(listAdapter.getCount() - 1);
				}
			}
			break;
		}
		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so switching Bluetooth off while away brings the enable prompt
		// back; the answer arrives as REQUEST_ENABLE_BT.
		if (!mAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAdapter is null only when onCreate returned before bindService(), so this skips
		// unbinding exactly when no bind was made.
		if (mAdapter != null) {
			unbindService(serviceConnection);
		}
		mService = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			// When the DeviceListActivity return, with the selected device
			// address
			if (resultCode == Activity.RESULT_OK && data != null) {
				// DeviceListActivity returns the chosen device's address string under the
				// EXTRA_DEVICE key.
				String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);

				if (deviceAddress != null) {
					// Kept in the field so the handler can show the device name on later connect
					// and disconnect events.
					device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
					((TextView) findViewById(R.id.device_name)).setText(device.getName() + "---connecting");
					btnConnect.setText("Connecting...");
					// Attempts to connect to the device
					mService.connect(deviceAddress, mHandler);
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();

			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, "Bluetooth has not enabled.", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			Log.i(TAG, "wrong request code.");
			break;
		}
	}
	
	/**
	 * Each call starts a new thread that calls readRssi, then sleeps 10000 ms, repeating until
	 * isStopMonitor is set or mService becomes null. Results come back to mHandler as what = 11.
	 */
	private void startRssiMonitor(){
		isStopMonitor = false;
    	new Thread(new Runnable() {
			@Override
			public void run() {
				while(!isStopMonitor && mService != null){
					mService.readRssi();
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Encodes each byte as two lowercase hex digits with no separators; b & 0xFF maps negative
	 * bytes to 0–255, and values below 0x10 get a leading zero. Example: {0x0A, (byte) 0xFF} gives
	 * "0a" then "ff", so the result is "0aff"; an empty array gives "".
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			if ((b & 0xFF) < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(b & 0xFF));
		}
		return sb.toString().toLowerCase();
	}
}
