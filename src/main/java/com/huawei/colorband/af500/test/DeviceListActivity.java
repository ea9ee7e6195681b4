/*
 * Shows nearby Bluetooth LE devices in a list and returns the one the user taps to the calling
 * activity. onCreate checks for BLE support and an adapter, wires the button, and initList starts
 * the first scan. BleDeviceScan then posts messages to the handler field, which updates the button
 * label and appends each found device to mDevices through addDevice. isScanning records whether a
 * scan is running, so the button, item taps and the pause, stop and destroy callbacks stop the
 * scan only once. A tap sets RESULT_OK with the device address and finishes.
 */
package com.huawei.colorband.af500.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.connect_ble.BleDeviceInfo;
import com.huawei.colorband.af500.connect_ble.BleDeviceScan;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends Activity {

    private static final String TAG = "DeviceListActivity";

    private TextView mEmptyText;
    private BluetoothAdapter mAdapter;
    private BleDeviceScan deviceScan;
    private DeviceAdapter deviceAdapter;
    private Button scanButton;
    /**
     * The activity's own list of found devices. DeviceAdapter holds it by reference, so
     * notifyDataSetChanged shows whatever is added here.
     */
    private List<BleDeviceInfo> mDevices;

    private boolean isScanning;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ble_test_title_bar);
        setContentView(R.layout.test_ble_device_list);

        /* Checking BLE device */
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            // finish() only schedules the close. The else branch keeps the rest of onCreate from
            // running, so no scanner or list is set up.
            finish();
        } else {
            // Obtain the adapter instance from the BluetoothManager.
            BluetoothManager bManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mAdapter = bManager.getAdapter();
            if (mAdapter == null) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The handler field is built when the activity instance is created, before
                // onCreate runs, so it is non-null here.
                deviceScan = new BleDeviceScan(mAdapter, handler);
                /* Components on screen. */
                mEmptyText = (TextView) findViewById(R.id.test_empty_device);
                scanButton = (Button) findViewById(R.id.test_cancel);
                scanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a scan runs, the button acts as cancel and closes the activity.
                        // Otherwise it starts a fresh scan.
                        if (isScanning) {
                            finish();
                        } else {
                            // Clears the list and notifies the adapter so old rows are removed.
                            mDevices.clear();
                            deviceAdapter.notifyDataSetChanged();
                            deviceScan.scanLeDevice(true);
                            isScanning = true;
                        }
                    }
                });
                initList();
            }
        }
    }

    private void initList() {
        mDevices = new ArrayList<BleDeviceInfo>();
        deviceAdapter = new DeviceAdapter(this, mDevices);

        ListView deviceList = (ListView) findViewById(R.id.test_ble_device_list);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(mDeviceClickListener);

        // The first scan starts as soon as the list is ready, without waiting for a button press.
        deviceScan.scanLeDevice(true);
        isScanning = true;
    }

    private void addDevice(BleDeviceInfo device) {
        // The empty-list text is hidden when the first device is found, and this class never shows
        // it again.
        mEmptyText.setVisibility(View.GONE);
        mDevices.add(device);
        deviceAdapter.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name;
        TextView address;
        TextView rssi;
    }

    private class DeviceAdapter extends BaseAdapter {
        List<BleDeviceInfo> devices;
        LayoutInflater inflater;

        public DeviceAdapter(Context context, List<BleDeviceInfo> devices) {
            this.devices = devices;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return devices.size();
        }

        public Object getItem(int position) {
            return devices.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void clear() {
            devices.clear();
        }

        /**
         * Reuses the row view and its ViewHolder when the list hands one back, so findViewById
         * runs only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.test_device_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.test_device_name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.test_device_address);
                viewHolder.rssi = (TextView) convertView.findViewById(R.id.test_device_rssi);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BleDeviceInfo device = devices.get(position);
            viewHolder.name.setText(device.deviceName);
            viewHolder.address.setText(device.address);
            viewHolder.rssi.setText("Rssi = " + device.rssi);
            return convertView;
        }
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the activity. The case values 0, 1 and 3 match BleDeviceScan's SCAN_START,
     * SCAN_END and SCAN_FOUND_A_DEVICE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: // scan started
                    scanButton.setText(R.string.cancel_scan);
                    break;
                case 1: // scan ended
                    // Clearing the flag here lets the button restart a timed-out scan instead of
                    // finishing the activity.
                    isScanning = false;
                    scanButton.setText(R.string.scan);
                    break;
                case 3: // a device was found
                    BleDeviceInfo device = (BleDeviceInfo) msg.obj;
                    addDevice(device);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long Id) {

            // position indexes mDevices directly because the adapter draws its rows from that same
            // list, in order.
            BleDeviceInfo device = mDevices.get(position);

            // finish scan
            if (isScanning) {
                // Stops the scan before leaving, so the adapter does not keep scanning after the
                // result is returned.
                deviceScan.scanLeDevice(false);
                isScanning = false;
            }

            // Return result
            Bundle b = new Bundle();
            // The caller reads the chosen address from the result extras under
            // BluetoothDevice.EXTRA_DEVICE.
            b.putString(BluetoothDevice.EXTRA_DEVICE, device.address);

            Intent result = new Intent();
            result.putExtras(b);

            setResult(Activity.RESULT_OK, result);
            finish();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops an active scan whenever the activity leaves the foreground. Once isScanning is
        // false, the same check in onStop and onDestroy is skipped.
        if (isScanning) {
            deviceScan.scanLeDevice(false);
            isScanning = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isScanning) {
            deviceScan.scanLeDevice(false);
            isScanning = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isScanning) {
            deviceScan.scanLeDevice(false);
            isScanning = false;
        }
    }
}
