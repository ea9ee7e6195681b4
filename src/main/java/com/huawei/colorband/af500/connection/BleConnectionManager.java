/*
 * Manages one BLE GATT client link to a remote device: it connects by MAC address, discovers
 * services, subscribes to notifications, and runs reads and writes one at a time. Public request
 * methods either start a GATT operation at once or queue a BleRequest. The GATT callbacks finish
 * the current request and call processNextRequest, so currentRequest and requestQueue are shared
 * between callers and callbacks. Link progress is stored in XwConnection as state 0, 2 or 3,
 * broadcast as an intent, and reported to the ConnectionStateListener. Two AlarmManager alarms
 * drive recovery: a 30-second connect timeout that forces a disconnect, and a back-off reconnect
 * alarm armed from close() while auto-reconnect is on. RSSI readings are kept in a small window
 * and reduced to a median that is posted to the client handler.
 */
package com.huawei.colorband.af500.connection;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.util.Log;

import com.huawei.colorband.af500.ble.BleRequest;
import com.huawei.colorband.af500.ble.CharacteristicHandlersContainer;
import com.huawei.colorband.af500.ble.gattattributes.GattCharacteristic;
import com.huawei.colorband.af500.ble.gattattributes.GattDescriptor;
import com.huawei.colorband.af500.ble.gattattributes.GattService;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.message.XMessage;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.Utils;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 连接管理
 */
@SuppressLint("ShowToast")
public class BleConnectionManager implements ConnectionManager {
    private static final String TAG = "BleConnectionManager";

    private Context mContext;

    // Client request Identifier
    private static int sRequestId = 0x00;

    // Intent Extra keys
    public static final String EXTRA_VALUE = "CVALUE";
    public static final String EXTRA_SERVICE_UUID = "SERVUUID";
    public static final String EXTRA_CHARACTERISTIC_UUID = "CHARUUID";
    public static final String EXTRA_REQUEST_ID = "REQUESTID";
    public static final String EXTRA_APPEARANCE_KEY = "APPEARKEY";
    public static final String EXTRA_CLIENT_REQUEST_ID = "CLIENTREQUESTID";
    public static final String EXTRA_DESCRIPTOR_UUID = "DESCUUID";
    public static final String EXTRA_APPEARANCE_NAME = "APPEARNAME";
    public static final String EXTRA_APPEARANCE_ICON = "APPEARICON";
    public static final String EXTRA_SCAN_RECORD = "SCANRECORD";
    /**
     * Key for the RSSI integer in both the raw reading posted with what 1000 by saveRssi and the
     * median posted as MESSAGE_RSSI by calculateRssi.
     */
    public static final String EXTRA_RSSI="RSSI";
    
    // Message identifiers
    public static final int MESSAGE_SCAN_RESULT = 0x01;
    public static final int MESSAGE_CONNECTED = 0x02;
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 0x03;
    public static final int MESSAGE_DISCONNECTED = 0x04;
    /**
     * Posted with the caller's request id under EXTRA_CLIENT_REQUEST_ID when a request cannot be
     * started or its read completes with a non-success status.
     */
    public static final int MESSAGE_REQUEST_FAILED = 0x05;
    public static final int MESSAGE_CHARACTERISTIC_READ = 0x06;
    public static final int MESSAGE_CHARACTERISTIC_WRITE = 0x07;
    public static final int MESSAGE_DESCRIPTOR_READ = 0x08;
    public static final int MESSAGE_DESCRIPTOR_WRITE = 0x09;
    public static final int MESSAGE_DESCRIPTOR_VALUE = 0x0a;
    /**
     * Carries the median RSSI from calculateRssi, not a single reading.
     */
    public static final int MESSAGE_RSSI = 0x0b;

    private static final int RECONNECT_TIME = 5000;
    private static final int HIGH_ALERT = 0x02;
    // 断开连接后，尝试重连的最大时长
    private static final int RECONNECT_TIME_INTERVAL = 300000;

    /**
     * Counts reconnect alarms armed since the last successful service discovery.
     * sendReconnectAlarmBroadcast uses it as the exponent of the back-off delay, and
     * onServicesDiscovered resets it to 0.
     */
    private int reconnect_times = 0;
    private static final int DOUBLE_TIME = 2;

    /**
     * Set by enableNordicTxNotification. It also receives the RSSI messages, and onReadRemoteRssi
     * ignores readings while it is null.
     */
    private Handler mClientDeviceHandler = null;
    private BluetoothGattServer mBluetoothGattServer;

    // Bluetooth specific members.
    private BluetoothManager mBtManager = null;
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Non-null from Connect until close(). The perform* methods and enableNotification dereference
     * it, so requests must only be issued while a client exists.
     */
    private BluetoothGatt mGattClient = null;
    private BluetoothDevice mConnectedDevice = null;
    private String mBluetoothDeviceAddress;

    // Registered notification handlers.
    private CharacteristicHandlersContainer mNotificationHandlers = new CharacteristicHandlersContainer();

    // Temporary characteristic holder for notification requests.
    private BluetoothGattCharacteristic mPendingCharacteristic = null;

    // Watches all requests to Gatt Server.
    Queue<BleRequest> requestQueue = new LinkedList<BleRequest>();
    /**
     * The GATT request in flight, or null when idle. The request* methods queue behind it, and
     * each completion callback replaces or clears it through processNextRequest.
     */
    BleRequest currentRequest = null;

    // Listener for connection established
    private ConnectionStateListener mStateListener;

    /**
     * Address of the latest Connect attempt, reused by the reconnect alarm. close and disconnect
     * do not clear it.
     */
    private String lastAddress = "";

    /**
     * Set true only after services are discovered, and cleared by disconnect and preventReconnect.
     * close() arms a reconnect alarm only while it is true, and the receiver checks it again when
     * the alarm fires.
     */
    private boolean AUTO_RECONNECT = false;

    /**
     * Both alarm PendingIntents use request code 0 but differ in action, so they are separate
     * alarms, and re-arming one replaces only its own pending alarm.
     */
    private static final String BLE_RECONNECT_ACTION = "com.fenda.ble_reconnect_action";
    // 闹钟广播连接超时30s
    private static final String BLE_CONNECT_TIMEOUT_ACTIOIN = "com.fenda.ble_connect_timeout_action";
    /**
     * 30 000 ms after Connect the timeout alarm fires, and a link still in state 2 at that point
     * is torn down.
     */
    private static final int CONNECT_TIMEOUT_TIME = 30 * 1000;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private AlarmManager mAlarmManager;
    int isSleep = 0;
    int timeCount = 0;

    /**
     * Handles both alarms armed by this class: the timeout aborts a connect that is still pending,
     * and the reconnect alarm calls Connect again with the last address.
     */
    private BroadcastReceiver alarmBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A fully connected link (state 3) ignores both actions. This keeps a timeout alarm
            // left over from a Connect that succeeded from tearing the link down.
            if (XwConnection.getConnectionState() == 3){
                    BT_LogUtils.i(TAG, "ble has connected, so don't need to reconnect.");
                    return;
            }

            if (intent.getAction().equals(BLE_CONNECT_TIMEOUT_ACTIOIN)) {
                // Only a connect still in progress (state 2) with a known device is aborted. On a
                // first connection AUTO_RECONNECT is still false, so autoDisconnect's close() arms
                // no retry.
                if (XwConnection.getConnectionState() == 2 && WearableDeviceManager.getDevice() != null){
                    BT_LogUtils.e(TAG, "闹钟广播，超时完成，调用 disconnecty");
                    autoDisconnect();
                }
            } else if (intent.getAction().equals(BLE_RECONNECT_ACTION)) {
                BT_LogUtils.e(TAG, "那种广播，BLE)RECONNECT_ACITON_reconnect");
                // 判断自动重连开关,开启:重连,关闭:什么也不做
                if (AUTO_RECONNECT
                        && XwConnection.getConnectionState() == 0
                        ){
                     BT_LogUtils.e(TAG, "那种广播，BLE)RECONNECT_ACITON_reconnect1");
                     Connect(lastAddress);
                }
            }
        }
    };

    /**
     * GATT client callbacks
     * 蓝牙GATT回调.
     */
    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {

        // A successful connect moves on to service discovery, and the link counts as established
        // only there. A failed connect and a disconnect both end in close(), which releases the
        // client and may arm a reconnect alarm.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every state change, success or failure, ends the connect timeout check kept by
            // XCommand.
            XCommand.stopBtConnectTimeoutCheck();
            if (newState == BluetoothProfile.STATE_CONNECTED && mGattClient != null) {
                if (status == BluetoothGatt.GATT_SUCCESS && mGattClient != null) {
                    BT_LogUtils.i(TAG, "status == BluetoothGatt");
					// State 3 and onConnectionEstablished wait for onServicesDiscovered, so until
					// then the state stays 2.
					mGattClient.discoverServices();
				}else{
                    BT_LogUtils.i(TAG, "有点小问题");
                    // sendConnectionFailedBroadcast already stores state 0, and the state
                    // broadcast then tells listeners of the drop.
                    sendConnectionFailedBroadcast();
                    sendConnectionStateBroadcast(0);
                    mGattClient.disconnect();
                    synchronized (this) {
                        close();
                    }

                    return;
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                BT_LogUtils.i(TAG, "STATE_DISCONNECTED...");

                // 在这边只是发送了一个消息给外部服务，外部服务处理BLE
                XwConnection.setconnectionState(0);
                // mStateListener is used here and in Connect without a null check, so
                // setConnectionStateListener must be called before connecting.
                mStateListener.onConnectionLost(BleConnectionManager.this);
                sendConnectionStateBroadcast(0);

                synchronized (this) {
                    // Releases the client and, when auto-reconnect is on, arms the back-off
                    // reconnect alarm.
                    close();
                }
            }
        }

        // Only a successful discovery completes the connection. On any other status nothing
        // changes, the state stays 2, and the 30-second timeout alarm later tears the link down.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // 将暂时连接，过渡到实际查询获取
            BT_LogUtils.i(TAG, "onServicesDisconvered");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> service = gatt.getServices();
                BT_LogUtils.i(TAG,"length: "+service.size());

                service = mGattClient.getServices();
                BT_LogUtils.i(TAG, "length: " + service.size());


                for(int i = 0; i< service.size(); i++){
                      BluetoothGattService bService = service.get(i);
                        UUID uuid =  bService.getUuid();
                        BT_LogUtils.i(TAG,"UUID: " +uuid);
                          }
                BT_LogUtils.i(TAG, "GATT_SUCCESS");

                // Requests left from an earlier link are dropped, so the new link starts with an
                // empty queue and no request in flight.
                clearCurrentMessage();
                XwConnection.setconnectionState(3);
                sendConnectionStateBroadcast(3);
                // A successful link resets the back-off, so the next drop retries after 2 ms
                // again, and it turns auto-reconnect on.
                reconnect_times = 0;
                AUTO_RECONNECT = true;
                mStateListener.onConnectionEstablished(BleConnectionManager.this);
            }
        }

        // Handles unsolicited notifications, routed by service and characteristic UUID to the
        // handler registered by a notification request. The request queue is not touched, and
        // values with no registered handler are only logged.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            // Get handler for the specific characteristic.
            Handler notificationHandler = mNotificationHandlers.getHandler(
                    characteristic.getService().getUuid(), characteristic.getUuid());
            byte[] temp  = characteristic.getValue();
            BT_LogUtils.e(TAG,"Receive a Ble message: " + Utils.byteArrayTohexString(temp));
            // Send the information to the handler if there is one.
            if (notificationHandler != null) {
                Bundle messageBundle = new Bundle();
                // The bundle carries the raw bytes under EXTRA_VALUE and both UUIDs as ParcelUuid,
                // the same layout that onCharacteristicRead uses for read results.
                Message msg = Message.obtain(notificationHandler, MESSAGE_CHARACTERISTIC_VALUE);
                messageBundle.putByteArray(EXTRA_VALUE, characteristic.getValue());
                messageBundle.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(
                        characteristic.getService().getUuid()));
                messageBundle.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(
                        characteristic.getUuid()));
                msg.setData(messageBundle);
                msg.sendToTarget();
            }
            return;
        }

        // Relies on currentRequest being the request that issued this read. For a notification
        // request it reports a failed status and, for the pending characteristic, registers the
        // handler and writes the configuration descriptor. For a descriptor read it posts the
        // value or a failure.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();

            if (currentRequest.type == BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    mNotificationHandlers.removeHandler(
                            characteristic.getService().getUuid(),
                            characteristic.getUuid());
                }
                if(characteristic.getService().getUuid() == mPendingCharacteristic.getService().getUuid() &&
                        characteristic.getUuid() == mPendingCharacteristic.getUuid()){
                    mNotificationHandlers.addHandler(characteristic.getService().getUuid(),
                            characteristic.getUuid(), currentRequest.notifyHandler);
                    // This branch does not advance the queue. The descriptor write started by
                    // enableNotification completes in onDescriptorWrite, which calls
                    // processNextRequest.
                    if (!enableNotification(true,characteristic)) {
                        sendMessage(currentRequest.notifyHandler,
                                currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                        mNotificationHandlers.removeHandler(
                                characteristic.getService().getUuid(),
                                characteristic.getUuid());
                    }
                }
            } else if (currentRequest.type == BleRequest.RequestType.READ_DESCRIPTOR) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Bundle messageBundle = new Bundle();
                    Message msg = Message.obtain(currentRequest.notifyHandler, MESSAGE_DESCRIPTOR_VALUE);
                    messageBundle.putByteArray(EXTRA_VALUE, descriptor.getValue());
                    messageBundle.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(characteristic
                            .getService().getUuid()));
                    messageBundle.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(
                            characteristic.getUuid()));
                    messageBundle.putParcelable(EXTRA_DESCRIPTOR_UUID, new ParcelUuid(descriptor
                            .getUuid()));
                    msg.setData(messageBundle);
                    msg.sendToTarget();
                } else {
                    sendMessage(currentRequest.notifyHandler, currentRequest.requestId,
                            MESSAGE_REQUEST_FAILED);
                }
                // Only the descriptor-read branch moves on to the next request here.
                processNextRequest();
            }   

        }

        // Completes the subscription started by enableNotification. A non-success status reports
        // failure and unregisters the handler, so no further values are routed to it. On success
        // the handler added by performNotificationRequest stays registered, and the queue advances
        // for every request type.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();

            if (currentRequest.type == BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                       sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                       mNotificationHandlers.removeHandler(
                            characteristic.getService().getUuid(),
                            characteristic.getUuid());
                      }
                }
            else if(currentRequest.type == BleRequest.RequestType.WRITE_DESCRIPTOR){

                }
            processNextRequest();
        }


        // Answers only READ_CHARACTERISTIC requests. With a null handler the result is dropped,
        // but the queue still advances.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            if (currentRequest.type == BleRequest.RequestType.READ_CHARACTERISTIC) {
                if (currentRequest.notifyHandler != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Bundle messageBundle = new Bundle();
                        Message msg = Message.obtain(currentRequest.notifyHandler,
                                MESSAGE_CHARACTERISTIC_VALUE);
                        messageBundle.putByteArray(EXTRA_VALUE, characteristic.getValue());
                        messageBundle.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(
                                characteristic.getService().getUuid()));
                        messageBundle.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(
                                characteristic.getUuid()));
                        msg.setData(messageBundle);
                        msg.sendToTarget();
                    } else {
                        sendMessage(currentRequest.notifyHandler, currentRequest.requestId,
                            MESSAGE_REQUEST_FAILED);
                    }
                }
                processNextRequest();
            }
        }

        // Write completion advances the queue whatever the status. Writes from sendMessage carry
        // no handler, so their outcome is only logged.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {

        	byte[] data = characteristic.getValue();
            BT_LogUtils.e(TAG,"Send Ble message: " + Utils.byteArrayTohexString(data));

            String defaultName = "unkown";
            String service = GattService.lookup(characteristic.getService().getUuid(), defaultName);
            String characterString = GattCharacteristic.lookup(characteristic.getUuid(),defaultName);
            String hexDataString = Utils.byteArrayTohexString(characterString.getBytes());
            BT_LogUtils.d(TAG,"onCharacteristicWrite: service@" + service + " characteristic@" + characterString +
                    " hexDataString@" + hexDataString + " status@" + status);

            processNextRequest();
        }

        // Reply to readRemoteRssi. A successful reading reaches saveRssi only once a client
        // handler exists, because saveRssi posts to it.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mClientDeviceHandler != null) {
                    saveRssi(rssi);
                }
                
            }
        }
    };

    /**
     * GATT server callbacks
     * 作为一个服务端，暂时左，不做任何的处理
     */
    private BluetoothGattServerCallback mGattServerCallbacks = new BluetoothGattServerCallback() {

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                BluetoothGattCharacteristic characteristic) {
            BT_LogUtils.e(TAG,"onCharacteristicReadRequest");
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                boolean responseNeeded, int offset, byte[] value) {
            BT_LogUtils.e(TAG,"onCharacteristicWriteRequest");
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            BT_LogUtils.e(TAG,"onConnectionStateChange");
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                BluetoothGattDescriptor descriptor) {
            BT_LogUtils.e(TAG,"onDescriptorReadRequest");
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
                int offset, byte[] value) {
            BT_LogUtils.e(TAG,"onDescriptorWriteRequest");
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            BT_LogUtils.e(TAG,"onExecuteWrite");
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            BT_LogUtils.e(TAG,"onServiceAdded");
        }

    };

    /**
     * Looks up the Bluetooth adapter and the alarm and power services, and registers
     * alarmBroadcastReceiver for both alarm actions. A missing manager or adapter is only logged
     * and leaves mBtAdapter null, so Connect later returns false. closeBleConnectionManager undoes
     * the registration.
     */
    @SuppressLint("NewApi")
    public BleConnectionManager(Context context) {
        mContext = context;
        mBtManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBtManager == null) {
            BT_LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
        } else {
            mBtAdapter = mBtManager.getAdapter();
            if (mBtAdapter == null) {
                BT_LogUtils.e(TAG, "Unable to obtain a BluetoothAdapter.");
            }
        }
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        // 注册重连和连接超时的闹钟广播
        IntentFilter filter = new IntentFilter(BLE_RECONNECT_ACTION);
        filter.addAction(BLE_CONNECT_TIMEOUT_ACTIOIN);
        mContext.registerReceiver(alarmBroadcastReceiver, filter);
    }

    @Override
    public boolean isConnected() {
        // Reads the shared XwConnection state, not the GATT client, so it follows the values this
        // class stores with setconnectionState.
        return XwConnection.isConnected();
    }

    @Override
    public void setConnectionStateListener(ConnectionStateListener listener) {
        mStateListener = listener;
    }

    /**
     * 连接到已配对的设备
     * @param address 连接设备的MAC地址
     * @return 连接成功或失败
     */
    @SuppressLint("NewApi")
	private boolean Connect(String address) {
        // Starts a direct connection (autoConnect false). With no adapter, a null address or
        // Bluetooth off, it returns false without touching the state. Otherwise it sets state 2,
        // notifies listeners and arms the timeout alarm. true means only that the attempt began;
        // the outcome arrives in onConnectionStateChange.
        if (mBtAdapter == null || address == null) {
            BT_LogUtils.w(TAG,"BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

            if (!mBtAdapter.isEnabled()) {
                BT_LogUtils.e(TAG, "蓝牙未打开");
                return false;
            }

            XwConnection.setconnectionState(2);
            sendConnectionStateBroadcast(2);
            mStateListener.onConnecting(this);
            // Stored before the attempt, so the reconnect alarm retries this address even if this
            // attempt fails.
            lastAddress = address;
            final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
            if (device == null) {
                BT_LogUtils.w(TAG,"Device not found.  Unable to connect.");
                return false;
            }

            // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
            mGattClient = device.connectGatt(mContext, false, mGattCallbacks);
            BT_LogUtils.d(TAG,"Trying to create a new connection.");
            mBluetoothDeviceAddress = address;

            // 开始闹钟广播计时判断是否超时
            sendTimeoutAlarmBroadcast();

            return true;
    }

    /**
     * Stops all the BLE message monitoring, and release all GATT client resources.
     */
    public void close() {
        // Does nothing when no client exists, so the repeated calls from the callbacks and
        // autoDisconnect have no further effect. Otherwise it stops XCommand's version and connect
        // timeout checks, closes and forgets the client, and may arm a reconnect alarm.
        if (mGattClient != null) {
            BT_LogUtils.e(TAG, "gatt close");
            // 将现有连接相关全部断开，包括"握手"状态
            XCommand.stopVersionTimeOutCheck();
            XCommand.stopBtConnectTimeoutCheck();
            try{
                mGattClient.close();
            }catch(NullPointerException e){
                Log.e(TAG, e.getMessage(), e);
            }
            mGattClient = null;
            mBluetoothDeviceAddress = null;
            synchronized (this) {
                // disconnect clears AUTO_RECONNECT before the link drops, so a user disconnect
                // reaches this point with the flag false and schedules no retry.
                if (AUTO_RECONNECT) {
                    sendReconnectAlarmBroadcast();
                }
            }
        }
    }

    /**
     * Unregisters the receiver that the constructor registered; the GATT client is left as it is.
     */
    public void closeBleConnectionManager() {
        if (mContext != null) {
            mContext.unregisterReceiver(alarmBroadcastReceiver);
        }
    }

    /**
     * clear communication message
     */
    public void clearCurrentMessage() {
        // Drops the in-flight request and everything queued without notifying their handlers, so
        // the next request* call is performed at once.
        currentRequest = null;
        if (requestQueue != null) {
            requestQueue.clear();
        }
    }

    /**
     * 描述：连接蓝牙手环
     */
    @Override
    @SuppressLint("NewApi")
    public boolean connect(String address) {
        // Always returns true. A false from Connect is not passed on, so callers learn the outcome
        // from the listener and the state broadcasts.
        Connect(address);
        return true;
    }

    /** 
     * 描述：断开蓝牙
     */
    @Override
    @SuppressLint("NewApi")
	public void disconnect() {
        // Turning auto-reconnect off first means the close() run from the disconnect callback arms
        // no reconnect alarm. The state becomes 0 at once, but the client is closed later in
        // onConnectionStateChange.
        AUTO_RECONNECT = false;
        if (mGattClient != null) {
            BT_LogUtils.e(TAG, "disconnect");
            mGattClient.disconnect();

        }
        XwConnection.setconnectionState(0);
    }
    
    /**
     * Called by the timeout alarm. Unlike disconnect it leaves AUTO_RECONNECT as it is and closes
     * the client immediately, so a back-off reconnect alarm follows when auto-reconnect is on.
     */
    public void autoDisconnect(){
    	if (mGattClient != null) {
            BT_LogUtils.e(TAG, "auto_disconnect");
            mGattClient.disconnect();

        }
        sendConnectionStateBroadcast(0);
        XwConnection.setconnectionState(0);

    	synchronized (this) {
            close();
        }
    }

    /**
     * Leaves the link as it is. A reconnect alarm that is already armed still fires, but the
     * receiver then does nothing.
     */
    public void preventReconnect() {
        AUTO_RECONNECT = false;
    }

    /**
     * 发送数据到手环端.
     * @param message 数据内容
     * @return 发送成功或发送失败
     */
    @Override
    public boolean sendMessage(XMessage message) {
        // Queues the bytes as a write to the RX data characteristic of the RX service, using the
        // next value of the static sRequestId counter and no handler. true means the write was
        // started or queued, not that it arrived. false is returned only when not connected or
        // when there is no client.
        boolean result = false;
        if (isConnected() && mGattClient != null) {
            requestCharacteristicWrite(sRequestId ++, GattService.NORDIC_RX_SERVICE,
                    GattCharacteristic.NORDIC_RX_DATA,
                    message.getBytes(), null);
            result = true;
            BT_LogUtils.w(TAG, "send ble message: " + message.toString());
        } else {
            BT_LogUtils.e(TAG, "send message to bracelet failed with null gatt client");
        }
        return result;
    }
    
    /**
     * Requests one RSSI reading outside the request queue. The value arrives in onReadRemoteRssi,
     * and any exception is only logged.
     */
    @SuppressLint("NewApi")
	public void readRemoteRssi() {
        if (mGattClient != null) {
            try{
                mGattClient.readRemoteRssi();
            }catch (Exception e){
                BT_LogUtils.e(TAG, "readRssiException" + ": "  + e);
            }
        }
    }
    
    /**
     * Broadcasts the state code in the "xw_connection_state" extra. Callers pair it with the
     * matching XwConnection.setconnectionState so receivers and readers agree.
     */
    private void sendConnectionStateBroadcast(int state){
        BT_LogUtils.i(TAG, "发送广播:" + " " +state);

        Intent intent = new Intent("com.fenda.hwbracelet.CONNECTION_STATE");
        intent.putExtra("xw_connection_state", state);
        mContext.sendBroadcast(intent);
    }

    /**
     * The stored handler receives both the notification values and the RSSI messages. The
     * subscription to the TX data characteristic is made with request id 0.
     */
    public void enableNordicTxNotification(Handler handler){
    	mClientDeviceHandler = handler;
        requestCharacteristicNotification(0, GattService.NORDIC_RX_SERVICE,
                GattCharacteristic.NORDIC_TX_DATA, handler);
    }

    /**
     * Handles characteristic notification/indication subscription requests.
     */
    public void requestCharacteristicNotification(int requestId, UUID serviceUuid, UUID characteristicUuid, Handler notifyHandler) {
        // All request* methods follow this pattern. With no request in flight the operation starts
        // now; otherwise a BleRequest joins requestQueue and is started in FIFO order by
        // processNextRequest. This keeps at most one GATT operation outstanding, as the Android
        // GATT client handles one at a time.
        BT_LogUtils.i(TAG,"requestCharacteristicNotification");
        if (currentRequest == null) {
            performNotificationRequest(requestId, serviceUuid, characteristicUuid, notifyHandler);
        } else {
            requestQueue.add(new BleRequest(BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION
                    , requestId, serviceUuid, characteristicUuid, null, null, notifyHandler));
        }
    }

    /**
     * The value, or MESSAGE_REQUEST_FAILED, reaches valueHandler from onCharacteristicRead or from
     * performCharacValueRequest.
     */
    public void requestCharacteristicValue(int requestId, UUID service, UUID characteristic, Handler valueHandler) {
        if (currentRequest == null) {
            performCharacValueRequest(requestId, service, characteristic, valueHandler);
        } else {
            requestQueue.add(new BleRequest(BleRequest.RequestType.READ_CHARACTERISTIC, requestId, service, characteristic, null, null, valueHandler));
        }
    }

    /**
     * The value arrives as MESSAGE_DESCRIPTOR_VALUE from onDescriptorRead.
     */
    public void requestDescriptorValue(int requestId, UUID service, UUID characteristic, UUID descriptor, Handler valueHandler) {
        if (currentRequest == null) {
            performDescValueRequest(requestId, service, characteristic, descriptor, valueHandler);
        } else {
            requestQueue.add(new BleRequest(BleRequest.RequestType.READ_DESCRIPTOR, requestId, service, characteristic, descriptor, null, valueHandler));
        }
    }

    /**
     * Completion advances the queue in onCharacteristicWrite, and only failures to start the write
     * are posted to valueHandler.
     */
    public void requestCharacteristicWrite(int requestId, UUID service, UUID characteristic,
            byte[] data, Handler valueHandler) {
        if (currentRequest == null) {
            performCharWriteRequest(requestId, service, characteristic, data, valueHandler);
        } else {
            requestQueue.add(new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC,
                    requestId, service, characteristic, null, data, valueHandler));
        }
    }

    public void requestDescriptorWrite(int requestId, UUID service, UUID characteristic, UUID descriptor, Handler handler) {
    }

    /**
     * Send message without request ID.
     */
    private void sendMessage(Handler h, int messageId) {
        // Posts a bare what code; a null handler makes it a no-op.
        if (h != null) {
            Message.obtain(h, messageId).sendToTarget();
        }
    }

    /**
     * Sends message with request ID.
     */
    private void sendMessage(Handler h, int requestId, int messageId) {
        // Failure reports carry the caller's request id so a handler can match them to its
        // request, and a null handler drops the report.
        if (h != null) {
            Bundle messageBundle = new Bundle();
            Message msg = Message.obtain(h, messageId);
            messageBundle.putInt(EXTRA_CLIENT_REQUEST_ID, requestId);
            msg.setData(messageBundle);
            msg.sendToTarget();
        }
    }

    /**
     * Stores state 0 before broadcasting the failure, so receivers that read XwConnection already
     * see the link as down.
     */
    private void sendConnectionFailedBroadcast(){
        XwConnection.setconnectionState(0);
        Intent intent = new Intent("com.fenda.hwbracelet.BLE_CONNECT_FAILED");
        mContext.sendBroadcast(intent);
    }

    @SuppressLint("NewApi")
	private void reconnect1() {
        BluetoothManager bManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mAdapter = bManager.getAdapter();
        if (mAdapter.isEnabled()) {
        	sendReconnectAlarmBroadcast();
        } 
    }

    /**
     * Arms the reconnect alarm with exponential back-off: the delay in ms is 2 to the power of
     * reconnect_times, capped at RECONNECT_TIME_INTERVAL. The first call waits 2 ms, the tenth
     * 1024 ms and the eighteenth 262144 ms. On the nineteenth, 524288 exceeds the cap, so the
     * delay is 300000 ms, and it stays there for later calls.
     */
    private void sendReconnectAlarmBroadcast() {
    	if(null != mContext && null != mAlarmManager){
    		reconnect_times += 1;
    		int sum = 1;
    		for (int i = 0; i < reconnect_times; i++) {
				sum = DOUBLE_TIME * sum;
				// Clamping inside the loop keeps sum from overflowing int however many retries
				// pile up: above the cap it resets to cap + 1, doubles to 600002 and is clamped
				// again, and Math.min then yields the cap.
				if (sum > RECONNECT_TIME_INTERVAL) {
					sum = RECONNECT_TIME_INTERVAL + 1;
				}
			}
    		int time = Math.min(sum, RECONNECT_TIME_INTERVAL);
    		Intent intent = new Intent(BLE_RECONNECT_ACTION);
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
    		BT_LogUtils.i(TAG, "sendReconnectAlarmBroadcast");
    		// Setting an alarm with an equal PendingIntent replaces any reconnect alarm still
    		// pending, so at most one retry is waiting at a time.
    		mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
    	}else{
    		BT_LogUtils.i(TAG, "null == mContext || null == mAlarmManager");
    	}
    }

    // 发送蓝牙连接超时闹钟广播
	private void sendTimeoutAlarmBroadcast() {
        // Arms one alarm CONNECT_TIMEOUT_TIME (30 000 ms) ahead, and a later Connect replaces it.
        // A successful connect needs no cancel, because the receiver ignores the alarm in state 3.
        if(null != mContext && null != mAlarmManager){
            Intent intent = new Intent(BLE_CONNECT_TIMEOUT_ACTIOIN);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            BT_LogUtils.i(TAG, "sendTimeoutAlarmBroadcast");
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CONNECT_TIMEOUT_TIME, pendingIntent);
        }else{
            BT_LogUtils.i(TAG, "null == mContext || null == mAlarmManager");
        }
	}

    /**
     * Called by each completion callback, and by the perform* methods when an operation cannot
     * start. An empty queue marks the manager idle; otherwise the head request is performed, and
     * that perform* method sets currentRequest itself. When queued requests keep failing to start,
     * the calls chain recursively through the queue.
     */
    private void processNextRequest() {
        if (requestQueue.isEmpty()) {
            currentRequest = null;
        } else {
            BleRequest request = requestQueue.remove();
            switch (request.type) {
                case CHARACTERISTIC_NOTIFICATION:
                    performNotificationRequest(request.requestId, request.serviceUuid, request.characteristicUuid, request.notifyHandler);
                    break;
                case READ_CHARACTERISTIC:
                    performCharacValueRequest(request.requestId, request.serviceUuid, request.characteristicUuid, request.notifyHandler);
                    break;
                case READ_DESCRIPTOR:
                    performDescValueRequest(request.requestId, request.serviceUuid, request.characteristicUuid, request.descriptorUuid, request.notifyHandler);
                    break;
                case WRITE_CHARACTERISTIC:
                    performCharWriteRequest(request.requestId, request.serviceUuid, request.characteristicUuid, request.data, request.notifyHandler);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Makes a notification request current, registers notifyHandler, and starts the subscription
     * through enableNotification, whose descriptor write completes in onDescriptorWrite. A missing
     * service or characteristic, or a false from enableNotification, posts MESSAGE_REQUEST_FAILED
     * and moves on.
     */
    @SuppressLint("NewApi")
	private void performNotificationRequest(int requestId, UUID service, UUID characteristic, Handler notifyHandler) {
        BluetoothGattCharacteristic characteristicObject = null;
        currentRequest = new BleRequest(BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION
                , requestId, service, characteristic, null, null, notifyHandler);
        BluetoothGattService serviceObject = mGattClient.getService(service);

        BT_LogUtils.i(TAG,"serviceObject ?= null");
        if (serviceObject != null) {
            BT_LogUtils.i(TAG,"serviceObject != null");
            characteristicObject = serviceObject.getCharacteristic(characteristic);
            // Kept for onDescriptorRead, which checks incoming descriptors against this
            // characteristic before registering a handler.
            mPendingCharacteristic = characteristicObject;
            if (characteristicObject != null) {
                // The handler is registered before the subscription completes, so early
                // notifications are already routed. onDescriptorWrite removes it again on a failed
                // status.
                mNotificationHandlers.addHandler(characteristicObject.getService().getUuid(),
                        characteristicObject.getUuid(), currentRequest.notifyHandler);
                BT_LogUtils.e(TAG,"mGattClient enable");
                if (!enableNotification(true,characteristicObject)) {
                	BT_LogUtils.e(TAG,"mGattClient.enable fail.");
                    sendMessage(notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    processNextRequest();
                }
            }
        }
        // characteristicObject stays null for both a missing service and a missing characteristic,
        // so this single check covers both.
        if (characteristicObject == null) {
            sendMessage(notifyHandler, requestId, MESSAGE_REQUEST_FAILED);
            processNextRequest();
        }
    }

    /**
     * A missing service or characteristic, or a false from readCharacteristic, posts
     * MESSAGE_REQUEST_FAILED and advances the queue. Otherwise the result arrives in
     * onCharacteristicRead.
     */
    @SuppressLint("NewApi")
	private void performCharacValueRequest(int requestId, UUID service, UUID characteristic, Handler valueHandler) {
        BluetoothGattCharacteristic characteristicObject = null;
        currentRequest = new BleRequest(BleRequest.RequestType.READ_CHARACTERISTIC, requestId, service, characteristic, null, null, valueHandler);
        BluetoothGattService serviceObject = mGattClient.getService(service);
        if (serviceObject != null) {
            characteristicObject = serviceObject.getCharacteristic(characteristic);
            if (characteristicObject != null) {
                if (! mGattClient.readCharacteristic(characteristicObject)) {
                    sendMessage(valueHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    processNextRequest();
                }
            }
        }
        if (characteristicObject == null) {
            sendMessage(valueHandler, requestId, MESSAGE_REQUEST_FAILED);
            processNextRequest();
        }
    }

    /**
     * The success path returns right after issuing readDescriptor, so the failure post at the end
     * covers a missing service, characteristic or descriptor alike.
     */
    @SuppressLint("NewApi")
    private void performDescValueRequest(int requestId, UUID service, UUID characteristic, UUID descriptor, Handler valueHandler) {
        BluetoothGattCharacteristic characteristicObject = null;
        currentRequest = new BleRequest(BleRequest.RequestType.READ_DESCRIPTOR, requestId, service, characteristic, descriptor, null, valueHandler);
        BluetoothGattService serviceObject = mGattClient.getService(service);
        if (serviceObject != null) {
            characteristicObject = serviceObject.getCharacteristic(characteristic);
            if (characteristicObject != null) {
                BluetoothGattDescriptor descriptorObject = characteristicObject.getDescriptor(descriptor);
                if (descriptorObject != null) {
                    if (! mGattClient.readDescriptor(descriptorObject)) {
                        sendMessage(valueHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                        processNextRequest();
                    }
                    return;
                }
            }
        }
        sendMessage(valueHandler, requestId, MESSAGE_REQUEST_FAILED);
        processNextRequest();
    }

    /**
     * The data is stored into the characteristic with setValue before writeCharacteristic sends
     * it. If either returns false, the failure is posted and the queue advances.
     */
    @SuppressLint("NewApi")
    private void performCharWriteRequest(int requestId, UUID service, UUID characteristic, byte[] data, Handler handler) {
        BluetoothGattService gattService = mGattClient.getService(service);
        BluetoothGattCharacteristic gattCharacteristic = null;
        currentRequest = new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC, requestId, service, characteristic, null, data, handler);
        if (gattService != null) {
            gattCharacteristic = gattService.getCharacteristic(characteristic);
            if ((gattCharacteristic != null)) {
                if (!(gattCharacteristic.setValue(data) && mGattClient.writeCharacteristic(gattCharacteristic))) {
                   sendMessage(handler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                   processNextRequest();
                }
            }
        }
        if (gattCharacteristic == null) {
            sendMessage(handler, requestId, MESSAGE_REQUEST_FAILED);
            processNextRequest();
        }
    }
    
    /**
     * Notifications need two steps: setCharacteristicNotification turns on local delivery, and
     * writing the client characteristic configuration descriptor turns them on at the remote
     * device. Returns true only when that descriptor write was started. Throws if no client
     * exists.
     */
    @SuppressLint("NewApi")
    private boolean enableNotification(boolean enable,BluetoothGattCharacteristic characteristic) {
        boolean result = false;
        if (mGattClient == null)
            throw new NullPointerException("GATT client not started.");
        
        // Subscribe via notification
        if (!mGattClient.setCharacteristicNotification(characteristic, enable)) {
        	BT_LogUtils.e(TAG,"setNotification failed.");
        } else {
            
            BluetoothGattDescriptor clientConfig = characteristic
                    .getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION);
            if (clientConfig == null) {
            	BT_LogUtils.e(TAG,"clientConfig == null.");
            }else{
            	if (enable){
            		clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            	}else {
				    clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			    }
            	 result = mGattClient.writeDescriptor(clientConfig);
            }
        }
        return result;
    }


	 @Override
	 public void stopConnectionManager() {
	 }

    @SuppressLint("NewApi")
	private void openGattServer(Context context, BluetoothManager manager) {
	    mBluetoothGattServer = manager.openGattServer(context, mGattServerCallbacks);
    }

	 /**
	  * Window of recent RSSI samples, sized from RSSI_ARRAY_LENGTH when the manager is built. The
	  * setters below only change how much of it is used.
	  */
	 private int[] rssi = new int[RSSI_ARRAY_LENGTH];
	 private int curRssiNum = 0;
	 /**
	  * True while the median RSSI is at or below -95; calculateRssi then reports -96.
	  */
	 public boolean isAlarm = false;

	 /**
	  * RSSI_ARRAY_LENGTH is static, so this changes the window for every instance. It sets where
	  * saveRssi wraps, how many samples calculateRssi sorts, and which index is the median.
	  */
	 public void setHighRssiLength(){
		RSSI_ARRAY_LENGTH = 6;
	 }
	
	 public void setLightRssiLength(){
		RSSI_ARRAY_LENGTH = 5;
	 }
	
	 /**
	  * Restarts writing at slot 0 and zeroes the slots in use. The zeros count as samples in later
	  * medians until they are overwritten.
	  */
	 public void resetRssiArray(){
		  curRssiNum = 0;
		for (int i = 0; i < RSSI_ARRAY_LENGTH; i++) {
		  	rssi[i] = 0;
		 }
    	}

    /**
     * Each reading is posted at once with what 1000, then stored at curRssiNum. With length 7,
     * slots 0 to 6 are written in turn. After an even slot below 6 (0, 2, 4) calculateRssi runs,
     * and writing slot 6 wraps back to 0 without a calculation.
     */
    private void saveRssi(int rssi){
       this.rssi[curRssiNum] = rssi;
       Message required = Message.obtain(mClientDeviceHandler, 1000);
       Bundle bundle = new Bundle();
       bundle.putInt(EXTRA_RSSI, rssi);
       required.setData(bundle);
       required.sendToTarget();

        // 数组已写满时从头开始
        if (curRssiNum >= RSSI_ARRAY_LENGTH-1) {
            curRssiNum = 0;
        } else {
            // 偶数位置时计算一次信号强度
            if (curRssiNum % 2 == 0) {
               // calculateRssi sorts the array in place, so slot order no longer matches arrival
               // order, and later writes replace whatever value the sort left in that slot.
               calculateRssi();
            }
            curRssiNum++;
        }

    }

    /**
     * Bubble-sorts the first RSSI_ARRAY_LENGTH samples ascending and takes the middle one as a
     * median, which ignores single outliers. With length 7 and samples -60, -62, -58, -90, -61,
     * -59, -63, the sorted order is -90, -63, -62, -61, -60, -59, -58, and index 3 gives -61.
     */
    private void calculateRssi(){
        int temp;
        for (int i = 0; i < RSSI_ARRAY_LENGTH - 1; i ++) {
            for (int j = 0; j < RSSI_ARRAY_LENGTH - 1 - i; j++) {
                if (rssi[j] > rssi[j + 1]) {
                    temp = rssi[j];
                    rssi[j] = rssi[j + 1];
                    rssi[j + 1] = temp;
                }
            }
        }

        // 中间数据求和
        int totalValue = 0;
        for (int i = 1; i < RSSI_ARRAY_LENGTH - 1; i++) {
            totalValue += rssi[i];
        }
        int value = rssi[RSSI_ARRAY_LENGTH / 2];


        // A median at or below -95 sets isAlarm and is reported as -96, so both -95 and -98 become
        // -96. Once the median rises above -95, isAlarm clears and the real value is reported.
        if (value <= -95 && !isAlarm) {
            isAlarm = true;
        }
        if (isAlarm) {
            if (value <= -95) {
                value = -96;
            } else {
                isAlarm = false;
            }
        }
        // The median goes to the same handler as the raw readings; the handler tells them apart by
        // MESSAGE_RSSI versus 1000.
        Message required = Message.obtain(mClientDeviceHandler, MESSAGE_RSSI);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RSSI, value);
        required.setData(bundle);
        required.sendToTarget();
    }

    @SuppressLint("NewApi")
	private void addImmediateAlertService() {
        // 设置低能耗特性UUID和服务UUID
        BluetoothGattCharacteristic alertLevel = new BluetoothGattCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        alertLevel.setValue(HIGH_ALERT, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        BluetoothGattService immediateAlertService = new BluetoothGattService(IMMEIDIATE_ALERT_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        immediateAlertService.addCharacteristic(alertLevel);
        mBluetoothGattServer.addService(immediateAlertService);
    }

    /**
     * Size of the RSSI window. It is static and mutable, and it is read by the rssi array
     * initializer, saveRssi, calculateRssi and resetRssiArray.
     */
    private static int RSSI_ARRAY_LENGTH = 7;



    private static final UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID
            .fromString("69D1D8F3-45E1-49A8-9821-9BBDFDAAD9D9");
    
    public static final UUID IMMEIDIATE_ALERT_SERVICE_UUID = UUID
            .fromString("7905F431-B5CE-4E99-A40F-4B1E122D00D0");
}
