/*
 * Lists nearby BLE bands from a BleDeviceScan and, when one is tapped, registers it with the
 * server through BleDeviceBondToNet, then saves it, connects it and leaves the screen. Scan
 * results and bond results both arrive as messages on mHandler, which moves the screen between the
 * scanning, scan-finished and binding states. isScanning decides whether found devices are
 * accepted and whether a new scan may start. mPicked marks that a bond is in progress, so scan-end
 * messages stop changing the screen. Scanning starts at once if Bluetooth is already on, or else
 * when the STATE_ON broadcast arrives.
 */
package com.huawei.colorband.af500.connect_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索并绑定手环
 * 搜索附近的手环并列出，点击一个后先到服务器绑定(BleDeviceBondToNet)，成功后保存到本地并连接。
 * 启动时带 extra "guide"=true(首次引导)时，绑定后进入主界面；否则回到打开它的页面。
 */
public class ScanBleDeviceActivity extends BaseActivity {
	private static final String TAG = "ScanBleDeviceActivity";

	// BleDeviceBondToNet 的结果码
	private static final int BOND_SUCCESS = 5;
	private static final int BOND_FAIL_OTHER_DEVICE = 6;
	private static final int BOND_FAIL_BY_OTHER_USER = 7;
	private static final int BOND_ALREADY_BONDED = 8;
	private static final int BOND_FAIL = 9;

	private boolean guide = false;
	private BluetoothAdapter mAdapter;
	private BleDeviceScan mScan;
	/**
	 * True from startScan until stopScan, or until a SCAN_END handled while no band is picked;
	 * while it is false, SCAN_FOUND_A_DEVICE messages are dropped and startScan may run again.
	 */
	private boolean isScanning = false;
	/**
	 * Set when a band is tapped and cleared only by bondFail; while it is set, SCAN_END leaves the
	 * screen alone.
	 */
	private BluetoothDevice mPicked;
	private TextView scanState;
	private View scanAgain;
	/**
	 * Backs the list view; row positions index straight into it, so it is cleared only when a new
	 * scan starts.
	 */
	private List<BleDeviceInfo> mDevices = new ArrayList<BleDeviceInfo>();
	private DeviceAdapter mListAdapter = new DeviceAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scan_device);
		setBarTitle(R.string.act_scan_title);
		guide = getIntent().getBooleanExtra("guide", false);
		scanState = (TextView) findViewById(R.id.scan_state);
		scanAgain = findViewById(R.id.scan_again);
		ListView listView = (ListView) findViewById(R.id.device_list);
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bond(mDevices.get(position));
			}
		});
		// Without a Bluetooth adapter the screen only shows a message: no receiver is registered
		// and mScan stays null, and startScan and onDestroy both check for that.
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mAdapter == null) {
			scanState.setText(R.string.scan_no_ble);
			return;
		}
		// Registered before enable() so that the STATE_ON broadcast it triggers is not missed.
		registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		if (!mAdapter.isEnabled()) {
			mAdapter.enable();
		}
		mScan = new BleDeviceScan(mAdapter, mHandler);
		// enable() only starts turning Bluetooth on; until it is on, the scan waits for STATE_ON
		if (mAdapter.isEnabled()) {
			startScan();
		}
	}

	private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other states, such as turning on or off, are ignored; the -1 default never equals
			// STATE_ON.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
				startScan();
			}
		}
	};

	private void startScan() {
		// The isScanning check keeps onCreate, a STATE_ON broadcast and the scan-again button from
		// starting a second scan over a running one.
		if (mScan == null || isScanning) {
			return;
		}
		// Old results are dropped before the new scan, so list positions match only the new
		// devices.
		mDevices.clear();
		mListAdapter.notifyDataSetChanged();
		// Set before scanning so that the first SCAN_FOUND_A_DEVICE message is accepted.
		isScanning = true;
		mScan.scanLeDevice(true);
	}

	private void stopScan() {
		if (mScan != null && isScanning) {
			isScanning = false;
			mScan.scanLeDevice(false);
		}
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		if (v.getId() == R.id.scan_again) {
			startScan();
		}
	}

	/**
	 * 点击一个手环：停止搜索，到服务器绑定
	 */
	private void bond(BleDeviceInfo info) {
		// Without a network the tap is ignored and the scan keeps running.
		if (!MapServiceUtil.NetworkisAvailable(this)) {
			Toast.makeText(this, R.string.scan_no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		// The device is looked up before stopScan; stopping sets isScanning to false, so devices
		// found afterwards are no longer added to the list.
		mPicked = mAdapter.getRemoteDevice(info.address);
		stopScan();
		String name = info.deviceName;
		// A band with no advertised name is bound under DEVICE_DEFAULT_NAME, the same fallback the
		// list rows show.
		if (name == null || name.equals("")) {
			name = WearableDeviceManager.DEVICE_DEFAULT_NAME;
		}
		LogUtils.i(TAG, "bond " + info.address + " " + name);
		scanState.setText(R.string.scan_binding);
		showProgressDialog();
		// The result comes back on mHandler as one of the BOND_ codes.
		new BleDeviceBondToNet(this, info.address, name, mHandler).bondBracelet();
	}

	/**
	 * 服务器绑定成功：保存手环，连接，然后按 guide 继续
	 */
	private void bondSuccess() {
		// mPicked was set in bond() and is not cleared here, because the screen finishes.
		WearableDeviceManager.bondedDevice(mPicked);
		XUserManage.saveBind(true);
		// Connects only when a device object can be created from the stored info; otherwise the
		// bind is still saved and the screen still closes.
		if (WearableDeviceManager.create(WearableDeviceManager.getLastDeviceInfo())) {
			WearableDeviceManager.getDevice().connect();
		}
		Toast.makeText(this, R.string.scan_bind_success, Toast.LENGTH_SHORT).show();
		if (guide) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BleDeviceScan.SCAN_START:
				scanState.setText(R.string.scan_scanning);
				scanAgain.setVisibility(View.GONE);
				break;
			case BleDeviceScan.SCAN_FOUND_A_DEVICE:
				if (isScanning) {
					mDevices.add((BleDeviceInfo) msg.obj);
					mListAdapter.notifyDataSetChanged();
				}
				break;
			case BleDeviceScan.SCAN_END:
				// 超时结束时会连发两次 SCAN_END，手动停止时也会收到
				if (mPicked == null) {
					isScanning = false;
					scanState.setText(mDevices.isEmpty() ? R.string.scan_none : R.string.scan_end);
					scanAgain.setVisibility(View.VISIBLE);
				}
				break;
			case BOND_SUCCESS:
			// A band that is already bonded is handled like a new bond: it is saved and connected,
			// and the screen closes.
			case BOND_ALREADY_BONDED:
				closeProgressDialog();
				bondSuccess();
				break;
			case BOND_FAIL_OTHER_DEVICE:
				bondFail(R.string.scan_bind_other_device);
				break;
			case BOND_FAIL_BY_OTHER_USER:
				bondFail(R.string.scan_bind_by_other_user);
				break;
			case BOND_FAIL:
				bondFail(R.string.scan_bind_fail);
				break;
			default:
				break;
			}
		}
	};

	private void bondFail(int resId) {
		closeProgressDialog();
		// Clearing mPicked lets later SCAN_END messages update the screen again; the scan itself
		// stays stopped until scan again is tapped.
		mPicked = null;
		scanState.setText(resId);
		scanAgain.setVisibility(View.VISIBLE);
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			// Matches onCreate, which registers the receiver only when an adapter exists.
			unregisterReceiver(mStateReceiver);
		}
		stopScan();
		// Drops scan and bond messages that are already queued, so none of them reaches the views
		// of a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions because mDevices has no stable key and is rebuilt for each scan.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused through convertView.
				convertView = getLayoutInflater().inflate(R.layout.scan_device_item, parent, false);
			}
			BleDeviceInfo info = mDevices.get(position);
			String name = info.deviceName;
			((TextView) convertView.findViewById(R.id.device_name)).setText(
					name == null || name.equals("") ? WearableDeviceManager.DEVICE_DEFAULT_NAME : name);
			((TextView) convertView.findViewById(R.id.device_address)).setText(info.address);
			((TextView) convertView.findViewById(R.id.device_rssi)).setText(info.rssi + "dBm");
			return convertView;
		}
	}
}
