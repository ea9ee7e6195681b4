/*
 * Guides the band into firmware update mode and then opens the Nordic DFU screen. When the next
 * button is pressed while getConnectionState returns 3, the band is sent the DFU restart command,
 * the device link is torn down and Bluetooth is toggled. The state receiver registered in onCreate
 * turns the adapter back on when it goes off; once it is on, the receiver waits three seconds and
 * starts a DFU scan that reports to the shared handler. A found device arrives as message 101,
 * after which the handler waits five seconds and starts DfuActivity.
 */
package com.huawei.colorband.af500.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connect_ble.BleScanner;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import no.nordicsemi.android.nrftoolbox.dfu.DfuActivity;

public class DFUGuideActivity extends BaseActivity {

	protected static final String TAG = "DFUGuideActivity";
	private BluetoothAdapter mAdapter;
	/**
	 * Receives results from BleScanner: 101 means a DFU device was found, while 102 only creates a
	 * scanner and does not start its scan.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:	//扫描上DFU设备了
				Toast.makeText(DFUGuideActivity.this, "扫描DFU设备成功", Toast.LENGTH_SHORT).show();
				// The next step waits five seconds without blocking the main thread.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						//进入DFU升级页面
						startActivity(new Intent(DFUGuideActivity.this, DfuActivity.class));
					}
				}, 5000);
				break;
			
			case 102:
				LogUtils.i(TAG,"BT-Has-ON");
				new BleScanner(DFUGuideActivity.this, handler, BleScanner.Scan_Type.DFU_SCAN);
				break;

			default:
				break;
			}
		}
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "State_Change");
			// Reads the new adapter state from the ACTION_STATE_CHANGED extras; states not listed
			// fall through with no action.
			int blueState = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
			switch (blueState){
			case BluetoothAdapter.STATE_ON:
				// The scan waits three seconds without blocking the main thread.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtils.i(TAG,"BT-Has-ON");
						BleScanner scanner =  new BleScanner(DFUGuideActivity.this, handler, BleScanner.Scan_Type.DFU_SCAN);
						scanner.startLeScan();
						Toast.makeText(DFUGuideActivity.this,"请等待...", Toast.LENGTH_SHORT).show();
					}
				}, 3000);
				break;
				
			case BluetoothAdapter.STATE_TURNING_ON:
				LogUtils.i(TAG,"BT-Turning-ON");
				break;
			
			case BluetoothAdapter.STATE_OFF:
				LogUtils.i(TAG,"BLE-Enable-ON");
				// Turning the adapter on again completes the off-then-on cycle started by the next
				// button, and also undoes any other switch-off while the receiver is registered.
				mAdapter.enable();
				break;
				
			case BluetoothAdapter.STATE_TURNING_OFF:
				LogUtils.i(TAG,"BT-Turning-OFF");
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dfu_guide);
		setBarTitle(R.string.dfu_title);
		//检查设备是否支持ble
    	final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Without a BluetoothManager or an adapter, the screen finishes before the receiver is
		// registered.
		if (bluetoothManager == null) {
    	    Log.e(TAG, "Device can't support ble.");
    	    finish();
        } else {
            // Checks if Bluetooth is supported on the device.
        	mAdapter =  bluetoothManager.getAdapter();
            if (mAdapter == null) {
        	    Log.e(TAG, "Device can't support ble.");
        	    finish();
            } else {
        		// Registered for the activity's whole life and removed in onDestroy, so adapter
        		// changes are seen even while the screen is paused.
        		IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        		registerReceiver(mReceiver, filter);           
			}
			
		}
		
	}


	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		if(v.getId() == R.id.btn_dfu_next){
			// The restart command is sent only when getConnectionState returns 3; otherwise a
			// toast asks the user to connect the band first.
			if(XwConnection.getConnectionState() == 3){
				XCommand.sendDfuUpgradeRestartMessage();
				WearableDeviceManager.getDevice().tearDown();
			    // An adapter that is on is switched off, and the receiver then turns it on again,
			    // so both branches end in a STATE_ON broadcast that starts the scan.
			    if(mAdapter.isEnabled()){
                    mAdapter.disable();
                }else {
                    mAdapter.enable();
                }
			}else {
				Toast.makeText(this, "请先连接Color Band", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		switch (v.getId()) {
		case R.id.btn_dfu_test:
			// Opens the DFU screen directly, skipping the restart and scan steps.
			startActivity(new Intent(this, DfuActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "enter onBackPressed");
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);
		
	}


	@Override
	protected void onResume() {
		super.onResume();	
        
	}
	
}
