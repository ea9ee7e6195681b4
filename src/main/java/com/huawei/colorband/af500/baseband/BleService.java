/*
 * Runs a bound Android service that owns one BLE GATT client connection to the band, serialises
 * GATT reads, writes and notification setups through a request queue, and drives a firmware
 * upgrade over that link. Callers bind and call connect, then wait for MESSAGE_CONNECTED, which is
 * posted after service discovery. They then call enableNordicTxNotification so that the band's
 * replies reach handleData. Each request* call runs at once when currentRequest is null and is
 * queued otherwise; each GATT callback finishes the current request and calls processNextRequest.
 * The band's replies drive the upgrade state held in curTimes, curPackage, FILE_LENGTH and the
 * OTADataUtils position, and results go back as Message objects to mClientDeviceHandler or to the
 * handler given with a request.
 */
package com.huawei.colorband.af500.baseband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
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
import android.util.Log;
import android.widget.Toast;

import com.huawei.colorband.af500.ble.BleRequest;
import com.huawei.colorband.af500.ble.CharacteristicHandlersContainer;
import com.huawei.colorband.af500.ble.gattattributes.GattCharacteristic;
import com.huawei.colorband.af500.ble.gattattributes.GattDescriptor;
import com.huawei.colorband.af500.ble.gattattributes.GattService;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.UUID;

/**
 * 定义手环连接和手环数据接收服务
 */
public class BleService extends Service
{
    private static final String TAG = BleService.class.getSimpleName();
    
    /** ST升级文件路径 */
    private static final String FILE_NAME = CommonUtil.getFolderPath() + "st.s19";
    
    /**
     * Bundle keys for data attached to handler Messages; of those used here,
     * EXTRA_CLIENT_REQUEST_ID carries the request id in failure messages, EXTRA_VALUE raw bytes,
     * the UUID keys ParcelUuid values and EXTRA_RSSI the signal strength.
     */
    public static final String EXTRA_REQUEST_ID = "REQUESTID";
    
    public static final String EXTRA_CLIENT_REQUEST_ID = "CLIENTREQUESTID";
    
    public static final String EXTRA_VALUE = "VALUE";
    
    public static final String EXTRA_SERVICE_UUID = "SERVUUID";
    
    public static final String EXTRA_CHARACTERISTIC_UUID = "CHARUUID";
    
    public static final String EXTRA_DESCRIPTOR_UUID = "DESCUUID";
    
    public static final String EXTRA_RSSI = "RSSI";
    
    public static final String EXTRA_SCAN_RECORD = "SCANRECORD";
    
    public static final String EXTRA_APPEARANCE_KEY = "APPEARKEY";
    
    public static final String EXTRA_APPEARANCE_ICON = "APPEARICON";
    
    public static final String EXTRA_APPEARANCE_NAME = "APPEARNAME";
    
    public static final int APPEARANCE_UNKNOWN = 0;
    
    /**
     * Message.what code sent with EXTRA_CLIENT_REQUEST_ID when a queued GATT operation could not
     * start or its callback reported a non-success status.
     */
    public static final int MESSAGE_REQUEST_FAILED = 5;
    
    public static final int MESSAGE_CONNECTING = 0;
    
    public static final int MESSAGE_SCAN_RESULT = 1;
    
    /**
     * Posted only after service discovery succeeds, not on the raw link-up, so GATT requests can
     * be issued once it arrives.
     */
    public static final int MESSAGE_CONNECTED = 2;
    
    /**
     * Posted both for a real disconnect and for a connect attempt whose callback reported a
     * non-success status.
     */
    public static final int MESSAGE_DISCONNECTED = 4;
    
    /**
     * Posted by onCharacteristicRead with the read bytes and the service and characteristic UUIDs.
     */
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 3;
    
    public static final int MESSAGE_CHARACTERSITIC_READ = 6;
    
    /**
     * Posted by onCharacteristicWrite after every write callback, carrying the written bytes but
     * no status.
     */
    public static final int MESSAGE_CHARACTERISTIC_WRITE = 7;
    
    public static final int MESSAGE_DESCRIPTOR_READ = 8;
    
    public static final int MESSAGE_DESCRIPTOR_WRITE = 9;
    
    /**
     * Posted by onDescriptorRead with the descriptor bytes and all three UUIDs.
     */
    public static final int MESSAGE_DESCRIPTOR_VALUE = 10;
    
    /**
     * Posted by onReadRemoteRssi with the value under EXTRA_RSSI.
     */
    public static final int MESSAGE_RSSI_VALUE = 11;
    
    /**
     * 读取文件失败信息***
     */
    public static final int MESSAGE_READ_FILE_FAIL = 12;
    
    /***
     * 升级进度
     */
    public static final int MESSAGE_ST_PROGRESS = 13;
    
    /***
     * 升级失败消息
     */
    public static final int MESSAGE_ST_UPGRADE_FAIL = 14;
    
    /***
     * ST升级成功
     */
    public static final int MESSAGE_ST_UPGRADE_SUCCESS = 15;
    
    /***
     * 开始ST升级
     */
    public static final int MESSAGE_START_ST = 16;
    
    /***
     * ST升级进度标识
     */
    public static final String ST_UPGRADE_PROGRESS = "ST_PROGRESS";
    
    /**
     * Shared by all instances; sendMessage(XbMessage) takes and increments it for every outgoing
     * message, so each write gets its own id, wrapping to negative past Integer.MAX_VALUE.
     */
    private static int sRequestId = 0;
    
    /**
     * Returned from onBind so that clients in the same process can reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder mIBinder = new LocalBinder();
    
    /**
     * Single target for connection, upgrade and write events; each connect overload and
     * enableNordicTxNotification replace it, and disconnect sets it to null, after which those
     * events are dropped.
     */
    private Handler mClientDeviceHandler = null;
    
    private BluetoothManager mManager = null;
    
    private BluetoothAdapter mAdapter = null;
    
    /**
     * The one active GATT connection; every perform method dereferences it, so requests may only
     * be made while it is non-null. close() clears it after a disconnect.
     */
    private BluetoothGatt mGattClient = null;
    
    private BluetoothGattServer mGattServer = null;
    
    /**
     * Set only by the address overload of connect; it lets a repeat call for the same address
     * reconnect through the existing mGattClient instead of opening a new one.
     */
    private String mBluetoothDeviceAddress;
    
    private BluetoothDevice mConnectedDevice = null;
    
    /***
     * 当前发送的包数
     */
    private int curPackage = 0;
    
    /***
     * 进入升级模式的重试次数
     */
    private int curTimes = 0;
    
    /** 分发原始数据 */
    private CharacteristicHandlersContainer mNotificationHandlers = new CharacteristicHandlersContainer();
    
    /**
     * Characteristic of the latest notification request; onDescriptorRead compares incoming
     * descriptors' characteristics against it.
     */
    private BluetoothGattCharacteristic mPendingCharacteristic = null;
    
    /**
     * 请求队列
     */
    Queue<BleRequest> requestQueue = new LinkedList<BleRequest>();
    
    /**
     * 当前的请求
     */
    BleRequest currentRequest = null;
    
    /***
     * 文件总共的行数
     */
    private int FILE_LENGTH = 0;
    
    @Override
    public IBinder onBind(Intent arg0)
    {
        return mIBinder;
    }
    
    /**
     * Lets a bound client in the same process call the service's public methods directly, with no
     * IPC.
     */
    public class LocalBinder extends Binder
    {
        public BleService getService()
        {
            return BleService.this;
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onCreate()
    {
        BT_LogUtils.i(TAG, "onCreate");
        // The return value is ignored; if setup fails, mAdapter stays null and connect(String,
        // Handler) returns false.
        initialize();
    }
    
    /**
     * Initialize an instance of {@link BluetoothManager}, and obtains an instance of {@link BluetoothAdapter}
     * 
     * @return {@code true} if operation was success, otherwise {@code false}
     */
    @SuppressLint("NewApi")
    public boolean initialize()
    {
        // The manager is fetched once and cached, while the adapter below is read again on every
        // call.
        if (mManager == null)
        {
            mManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            if (mManager == null)
            {
                BT_LogUtils.e(TAG, "Unalbe to initialize BluetoothManager.");
                return false;
            }
        }
        
        mAdapter = mManager.getAdapter();
        if (mAdapter == null)
        {
            BT_LogUtils.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
    
    /**
     * Opens a new connection without autoConnect and without checking for an existing mGattClient;
     * it does not record mBluetoothDeviceAddress.
     */
    @SuppressLint("NewApi")
    public void connect(BluetoothDevice device, Handler deviceHandler)
    {
        mClientDeviceHandler = deviceHandler;
        // The result arrives in mGattCallback.onConnectionStateChange; the handler is stored first
        // so that callback can report to it.
        mGattClient = device.connectGatt(this, false, mGattCallback);
        mConnectedDevice = device;
    }
    
    /**
     * <p>
     * 
     * Connects to the GATT server hosted on the Bluetooth LE device. The connection operates asychronously, any
     * connection events are returned through {@link #mGattCallback}.
     * 
     * @param address
     */
    @SuppressLint("NewApi")
    public boolean connect(String address, Handler deviceHandler)
    {
        if (mAdapter == null || address == null)
        {
            BT_LogUtils.w(TAG, "BluetoothAdapter not initialize or unspecified address");
            return false;
        }
        
        // previously connected device.
        // it will be reconnected.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mGattClient != null)
        {
            BT_LogUtils.i(TAG, "Trying to use an existing BluetoothGatt for connection.");
            // Reuse path: a failed reconnect keeps the previous handler and returns false without
            // trying a fresh connectGatt.
            if (mGattClient.connect())
            {
                mClientDeviceHandler = deviceHandler;
                return true;
            }
            else
            {
                return false;
            }
        }
        
        // getRemoteDevice builds a device object from the address string; for an address it cannot
        // parse, the platform throws IllegalArgumentException rather than returning null.
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        if (device == null)
        {
            BT_LogUtils.e(TAG, "Device not found, Unable to connect.");
            return false;
        }
        
        mGattClient = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        mClientDeviceHandler = deviceHandler;
        // true here only means the attempt started; the outcome arrives later as MESSAGE_CONNECTED
        // or MESSAGE_DISCONNECTED.
        return true;
    }
    
    /**
     * <p>
     * 
     * Disconnects an existing connection or cancel a pending connection. The disconnection result will asynchronously
     * return through {@link #mGattCallback}
     * 
     */
    @SuppressLint("NewApi")
    public void disconnect()
    {
        if (mGattClient != null)
        {
            mGattClient.disconnect();
        }
        
        // The handler is cleared at once, so the MESSAGE_DISCONNECTED that onConnectionStateChange
        // posts after this call does not reach this caller.
        mClientDeviceHandler = null;
    }
    
    /**
     * <p>
     * 
     * After using a given BLE device, the app must call this method to ensure resources are released properly.
     * 
     */
    private void close()
    {
        // Called from onConnectionStateChange on a disconnect or a failed connect; releasing the
        // client also forgets the address, so the next connect(String, Handler) builds a fresh
        // connection.
        if (mGattClient != null)
        {
            mGattClient.close();
            mGattClient = null;
            mBluetoothDeviceAddress = null;
        }
    }
    
    /**
     * Drops the in-flight request and every queued one, so the next request* call runs at once;
     * used after service discovery and when the band asks for a batch to be resent.
     */
    public void clearCurrentMessage()
    {
        currentRequest = null;
        if (requestQueue != null)
        {
            requestQueue.clear();
        }
    }
    
    /**
     * Asynchronous; the value is delivered by onReadRemoteRssi as MESSAGE_RSSI_VALUE. Does nothing
     * without a GATT client.
     */
    @SuppressLint("NewApi")
    public void readRssi()
    {
        if (mGattClient != null)
        {
            mGattClient.readRemoteRssi();
        }
    }
    
    /**
     * Serialises the message with getBytes and queues it as a write to NORDIC_RX_DATA. true means
     * only that a client existed and the write was started or queued. No handler is attached, so a
     * write that fails to start produces no MESSAGE_REQUEST_FAILED; completed writes show up as
     * MESSAGE_CHARACTERISTIC_WRITE on mClientDeviceHandler.
     */
    public boolean sendMessage(XbMessage message)
    {
        if (mGattClient != null)
        {
            BT_LogUtils.i(TAG, "send message: " + message.toString());
            requestCharacteristicWrite(sRequestId++,
                GattService.NORDIC_RX_SERVICE,
                GattCharacteristic.NORDIC_RX_DATA,
                message.getBytes(),
                null);
            return true;
        }
        else
        {
            BT_LogUtils.e(TAG, "send message to bracelet failed with null gatt client");
            return false;
        }
    }
    
    /**
     * Subscribes to NORDIC_TX_DATA in the same service used for writes, with request id 0. Once
     * the handler is registered in mNotificationHandlers, incoming values reach handleData, and
     * the handler also becomes mClientDeviceHandler.
     */
    public void enableNordicTxNotification(Handler handler)
    {
        mClientDeviceHandler = handler;
        requestCharacteristicNotification(0,
            GattService.NORDIC_RX_SERVICE,
            GattCharacteristic.NORDIC_TX_DATA,
            handler);
    }
    
    /**
     * Queue gate shared by the request* methods: a null currentRequest means no GATT operation is
     * pending, so the request runs now; otherwise it waits in requestQueue until a callback calls
     * processNextRequest.
     */
    public void requestCharacteristicNotification(int requestId, UUID serviceUuid, UUID characteristicUuid,
        Handler notifyHandler)
    {
        if (currentRequest == null)
        {
            performNotificationRequest(requestId, serviceUuid, characteristicUuid, notifyHandler);
        }
        else
        {
            requestQueue.add(new BleRequest(BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION,
                requestId,
                serviceUuid,
                characteristicUuid,
                null,
                null,
                notifyHandler));
        }
    }
    
    /**
     * Reads one characteristic; the answer comes to valueHandler as MESSAGE_CHARACTERISTIC_VALUE
     * or as MESSAGE_REQUEST_FAILED with requestId.
     */
    public void requestCharacteristicValue(int requestId, UUID service, UUID characteristic, Handler valueHandler)
    {
        if (currentRequest == null)
        {
            performCharacValueRequest(requestId, service, characteristic, valueHandler);
        }
        else
        {
            requestQueue.add(new BleRequest(BleRequest.RequestType.READ_CHARACTERISTIC, requestId, service,
                characteristic, null, null, valueHandler));
        }
    }
    
    /**
     * Reads one descriptor; the answer comes to valueHandler as MESSAGE_DESCRIPTOR_VALUE or as
     * MESSAGE_REQUEST_FAILED.
     */
    public void requestDescriptorValue(
        int requestId, UUID service, UUID characteristic, UUID descriptor, Handler valueHandler)
    {
        if (currentRequest == null)
        {
            performDescValueRequest(requestId, service, characteristic, descriptor, valueHandler);
        }
        else
        {
            requestQueue.add(new BleRequest(BleRequest.RequestType.READ_DESCRIPTOR, requestId, service,
                characteristic, descriptor, null, valueHandler));
        }
    }
    
    public void requestCharacteristicWrite(
        int requestId, UUID service, UUID characteristic, byte[] data, Handler valueHandler)
    {
        // The check and the enqueue run under the requestQueue lock, the same lock
        // processNextRequest holds when it clears currentRequest on an empty queue, so a write
        // cannot slip in between the emptiness test and that reset.
        synchronized (requestQueue)
        {
            if (currentRequest == null)
            {
                BT_LogUtils.e(TAG, "队列长度为0 ");
                performCharWriteRequest(requestId, service, characteristic, data, valueHandler);
            }
            else
            {
                requestQueue.add(new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC,
                    requestId,
                    service,
                    characteristic,
                    null,
                    data,
                    valueHandler));
                BT_LogUtils.e(TAG, "队列长度： " + requestQueue.size());
            }
        }
    }
    
    public void requestDescriptorWrite(
        int requestId, UUID service, UUID characteristic, UUID descriptor, Handler valueHandler)
    {}
    
    /**
     * 发送Handler消息
     * 
     * @param clientHanlder
     * @param message
     */
    private void sendMessage(Handler clientHanlder, int message)
    {
        // Posts a bare what code; a null handler drops it silently.
        if (clientHanlder != null)
        {
            Message newMessage = Message.obtain(clientHanlder, message);
            newMessage.sendToTarget();
        }
    }
    
    /**
     * Adds the caller's request id under EXTRA_CLIENT_REQUEST_ID so the receiver can match a
     * failure to its request.
     */
    private void sendMessage(Handler clientHanlder, int requestId, int message)
    {
        if (clientHanlder != null)
        {
            Bundle messageBundle = new Bundle();
            Message newMessage = Message.obtain(clientHanlder, message);
            messageBundle.putInt(EXTRA_CLIENT_REQUEST_ID, requestId);
            newMessage.setData(messageBundle);
            newMessage.sendToTarget();
        }
    }
    
    /**
     * 读取Hex文件
     */
    public void readST_File()
    {
        /*** 解析文件获取原始数据数组 **/
        byte[][] fileData = HexInputStreamUtils.readFileFromSD(FILE_NAME);
        
        // Each row of fileData is one parsed line of the file; a parse failure, or 50 rows or
        // fewer, aborts before anything is sent to the band.
        if (fileData == null || fileData.length <= 50)
        {
            BT_LogUtils.e(TAG, "文件解析错误，文件为NULL，或总行数小于50");
            sendHandlerMessage(MESSAGE_READ_FILE_FAIL);
            Toast.makeText(this, "文件解析错误", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Hands the rows to the OTADataUtils singleton, which tracks the send position; the
            // counters are reset so a repeated upgrade starts from zero.
            OTADataUtils.getInstance().setOTAData(fileData);
            curPackage = 0;
            curTimes = 0;
            FILE_LENGTH = fileData.length;
            // ENTER_BOOTLOAD goes out through the write queue; the band's CMD_ACK notification,
            // handled in handleData, then starts the data transfer or triggers a retry.
            sendMessage(new XbMessage(XbMessageType.ENTER_BOOTLOAD));
            sendHandlerMessage(MESSAGE_START_ST);
        }
    }
    
    /**
     * 发送Handler消息
     * 
     * @param msg
     */
    private void sendHandlerMessage(int msg)
    {
        BT_LogUtils.e(TAG, "Send Handler st message: " + "?");
        if (mClientDeviceHandler != null)
        {
            BT_LogUtils.e(TAG, "Send Handler st message: " + msg);
            // Unlike sendMessage(Handler, int), this always targets mClientDeviceHandler, so
            // upgrade and connect events go to whichever handler was set last.
            Message.obtain(mClientDeviceHandler, msg).sendToTarget();
        }
    }
    
    /**
     * 发送Handler进度消息
     * 
     * @param msg
     */
    private void sendProgressHandler(int msg)
    {
        BT_LogUtils.e(TAG, "Send Handler st progress: " + "?");
        if (mClientDeviceHandler != null)
        {
            BT_LogUtils.e(TAG, "Send Handler st progress: " + msg);
            // The progress value is a percentage computed by the caller and carried under
            // ST_UPGRADE_PROGRESS; see the ST_DATA_ACK case in handleData.
            Message newMessage = Message.obtain(mClientDeviceHandler, MESSAGE_ST_PROGRESS);
            Bundle messageBundle = new Bundle();
            messageBundle.putInt(ST_UPGRADE_PROGRESS, msg);
            newMessage.setData(messageBundle);
            newMessage.sendToTarget();
        }
    }
    
    /**
     * 运行当前队列下一个请求
     */
    private void processNextRequest()
    {
        BT_LogUtils.e(TAG, "processNextRequest...");
        BleRequest remove;
        // Only the dequeue is locked; the chosen request runs outside the lock, and its perform
        // method sets currentRequest again before making the GATT call.
        synchronized (requestQueue)
        {
            if (requestQueue.isEmpty())
            {
                BT_LogUtils.e(TAG, "requestQueue.isEmpty()");
                // An empty queue marks the service idle, so the next request* call runs at once
                // instead of waiting for a callback that will not come.
                currentRequest = null;
                return;
            }
            
            try
            {
                BT_LogUtils.e(TAG, "requestQueue != empty");
                remove = requestQueue.remove();
            }
            catch (NoSuchElementException e)
            {
                BT_LogUtils.e(TAG, "什么情况：" + e);
                return;
            }
        }
        // Replays the request with its stored fields. A perform method that fails at once calls
        // back into processNextRequest, so a run of failing requests is drained by recursion, one
        // stack frame per failure.
        switch (remove.type)
        {
            case CHARACTERISTIC_NOTIFICATION:
                performNotificationRequest(
                    remove.requestId, remove.serviceUuid, remove.characteristicUuid, remove.notifyHandler);
                break;
            case READ_CHARACTERISTIC:
                performCharacValueRequest(
                    remove.requestId, remove.serviceUuid, remove.characteristicUuid, remove.notifyHandler);
                break;
            case READ_DESCRIPTOR:
                performDescValueRequest(remove.requestId,
                    remove.serviceUuid,
                    remove.characteristicUuid,
                    remove.descriptorUuid,
                    remove.notifyHandler);
                break;
            case WRITE_CHARACTERISTIC:
                performCharWriteRequest(
                    remove.requestId, remove.serviceUuid, remove.characteristicUuid, remove.data, remove.notifyHandler);
            default:
                break;
        }
    }
    
    @SuppressLint("NewApi")
    private void performNotificationRequest(
        int requestId, UUID serviceUuid, UUID characteristicUuid, Handler notifyHandler)
    {
        BT_LogUtils.e(TAG, "performNotificationRequest...");
        // currentRequest is set before any lookup, so concurrent request* calls queue behind this
        // one even if it fails.
        currentRequest = new BleRequest(BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION, requestId, serviceUuid,
            characteristicUuid, null, null, notifyHandler);
        BluetoothGattService gattService = mGattClient.getService(serviceUuid);
        if (gattService == null)
        {
            BT_LogUtils.e(TAG, "gattService not found.");
            // A missing service or characteristic drops the link instead of reporting
            // MESSAGE_REQUEST_FAILED, and the queue is not advanced here.
            disconnect();
        }
        else
        {
            mPendingCharacteristic = gattService.getCharacteristic(characteristicUuid);
            if (mPendingCharacteristic == null)
            {
                BT_LogUtils.e(TAG, "pendingCharacteristic not found.");
                disconnect();
            }
            else
            {
                BluetoothGattCharacteristic tmpCharacteristic = mPendingCharacteristic;
                // The handler is registered before the subscription is written, so a notification
                // that arrives right after the descriptor write is already routed to handleData.
                mNotificationHandlers.addHandler(tmpCharacteristic.getService().getUuid(),
                    tmpCharacteristic.getUuid(),
                    currentRequest.notifyHandler);
                
                BT_LogUtils.e(TAG, "mGattClient enable");
                // When enabling starts, the request stays current until onDescriptorWrite reports
                // the configuration descriptor write and advances the queue.
                if (!enableNotification(true, tmpCharacteristic))
                {
                    BT_LogUtils.e(TAG, "mGattClient.enable fail.");
                    sendMessage(notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    processNextRequest();
                }
            }
        }
    }
    
    @SuppressLint("NewApi")
    private void performCharacValueRequest(int requestId, UUID service, UUID characteristic, Handler notifyHandler)
    {
        currentRequest = new BleRequest(BleRequest.RequestType.READ_CHARACTERISTIC, requestId, service, characteristic,
            null, null, notifyHandler);
        BluetoothGattService gattService = mGattClient.getService(service);
        // If the service or characteristic is not found, no callback will come, so the request
        // fails here and the queue moves on.
        if (gattService != null)
        {
            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);
            if (gattCharacteristic != null)
            {
                // When the read starts, completion waits for onCharacteristicRead, which posts the
                // value and advances the queue.
                if (!mGattClient.readCharacteristic(gattCharacteristic))
                {
                    sendMessage(notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    processNextRequest();
                }
                return;
            }
        }
        sendMessage(notifyHandler, requestId, MESSAGE_REQUEST_FAILED);
        processNextRequest();
    }
    
    @SuppressLint("NewApi")
    private void performDescValueRequest(
        int requestId, UUID service, UUID characteristic, UUID descriptor, Handler notifyHandler)
    {
        currentRequest = new BleRequest(BleRequest.RequestType.READ_DESCRIPTOR, requestId, service, characteristic,
            descriptor, null, notifyHandler);
        BluetoothGattService gattService = mGattClient.getService(service);
        if (gattService != null)
        {
            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);
            if (gattCharacteristic != null)
            {
                // When the read starts, completion comes through the READ_DESCRIPTOR branch of
                // onDescriptorRead.
                BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descriptor);
                if (gattDescriptor != null)
                {
                    if (!mGattClient.readDescriptor(gattDescriptor))
                    {
                        sendMessage(notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                        processNextRequest();
                    }
                    return;
                }
            }
        }
        sendMessage(notifyHandler, requestId, MESSAGE_REQUEST_FAILED);
        processNextRequest();
    }
    
    @SuppressLint("NewApi")
    private void performCharWriteRequest(
        int requestId, UUID service, UUID characteristic, byte[] data, Handler notifyHandler)
    {
        // The service is looked up before currentRequest is set; both happen before any GATT call,
        // so the queue treats this write as pending either way.
        BluetoothGattService gattService = mGattClient.getService(service);
        currentRequest = new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC, requestId, service, characteristic,
            null, data, notifyHandler);
        if (gattService == null)
        {
            BT_LogUtils.e(TAG, "gattService == null.");
            // A missing service or characteristic drops the whole connection rather than failing
            // only this request.
            disconnect();
        }
        else
        {
            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);
            if (gattCharacteristic == null)
            {
                BT_LogUtils.e(TAG, "gattCharacteristic == null.");
                disconnect();
            }
            else
            {
                BT_LogUtils.i(TAG, "mGattClient.writeCharacteristic?");
                // The payload is staged on the characteristic object and sent with that
                // characteristic's write type; onCharacteristicWrite then echoes it and starts the
                // next request.
                gattCharacteristic.setValue(data);
                if (!mGattClient.writeCharacteristic(gattCharacteristic))
                {
                    BT_LogUtils.e(TAG, "mGattClient.writeCharacteristic fail");
                    sendMessage(notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    processNextRequest();
                }
            }
        }
    }
    
    /**
     * <p>
     * 
     * Function for setting the notification of a characteristic on the remote device. Set Enable to {@code true} for
     * enabling notification and Enable {@code false} for disabling notification. The operation was successful if this
     * function returns true. The remote device will respond to the notification starting from this point.
     * 
     * @param characteristic
     * @return {@code true} if operation was successful, otherwise {@code false}
     */
    @SuppressLint("NewApi")
    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic)
    {
        // checking for mGattClient if it has been initialized
        if (mGattClient == null)
        {
            // Thrown rather than returned as false, so a call made without a connection surfaces
            // as an exception in the calling request path.
            throw new NullPointerException("GATT client not started.");
        }
        
        // This step only tells the local stack to deliver notifications; the band starts sending
        // them after the descriptor write below.
        if (!mGattClient.setCharacteristicNotification(characteristic, enable))
        {
            BT_LogUtils.e(TAG, "setCharacteristic fail");
            disconnect();
            return false;
        }
        
        BluetoothGattDescriptor clientConfig =
            characteristic.getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION);
        // A characteristic without this configuration descriptor cannot be subscribed, so the
        // connection is dropped and false is returned.
        if (clientConfig == null)
        {
            BT_LogUtils.e(TAG, "clientConfig == null");
            disconnect();
            return false;
        }
        
        if (enable)
        {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        else
        {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        
        // Returns whether the descriptor write started; its outcome arrives through
        // onDescriptorWrite.
        return mGattClient.writeDescriptor(clientConfig);
    }
    
    @SuppressLint("NewApi")
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        
        @SuppressLint("NewApi")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // Connected events are ignored once mGattClient has been closed and cleared.
            if (newState == BluetoothGatt.STATE_CONNECTED && mGattClient != null)
            {
                BT_LogUtils.i(TAG, "status == BluetoothGatt");
                if (status == BluetoothGatt.GATT_SUCCESS && mGattClient != null)
                {
                    BT_LogUtils.i(TAG, "status == BluetoothGatt");
                    // getService returns nothing useful until discovery finishes, so the client
                    // hears about the connection only from onServicesDiscovered.
                    mGattClient.discoverServices();
                }
                else
                {
                    // A connected state with a failing status is treated as a disconnect: the
                    // handler gets MESSAGE_DISCONNECTED and the client is closed.
                    BT_LogUtils.e(TAG, "连接有错误");
                    sendMessage(mClientDeviceHandler, MESSAGE_DISCONNECTED);
                    close();
                }
            }
            else if (newState == BluetoothGatt.STATE_DISCONNECTED)
            {
                // Other states, such as connecting or disconnecting, fall through with no action.
                BT_LogUtils.e(TAG, "STATE_DISCONNECTED...");
                sendMessage(mClientDeviceHandler, MESSAGE_DISCONNECTED);
                close();
            }
        }
        
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            BT_LogUtils.i(TAG, "onServicesDisconvered");
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                BT_LogUtils.i(TAG, "discovered success.");
                // Requests left over from an earlier connection are discarded before the client is
                // told it may start issuing new ones.
                clearCurrentMessage();
                List<BluetoothGattService> servies = gatt.getServices();
                BT_LogUtils.i(TAG, "length: " + servies.size());
                
                servies = mGattClient.getServices();
                BT_LogUtils.i(TAG, "length: " + servies.size());
                for (int i = 0; i < servies.size(); i++)
                {
                    BluetoothGattService service = servies.get(i);
                    UUID uuid = service.getUuid();
                    BT_LogUtils.i(TAG, "UUID: " + uuid);
                }
                
                BT_LogUtils.i(TAG, "GATT_SUCCESS");
                sendHandlerMessage(MESSAGE_CONNECTED);
            }
            else
            {
                // A failed discovery is only logged, so the client receives neither
                // MESSAGE_CONNECTED nor MESSAGE_DISCONNECTED.
                BT_LogUtils.i(TAG, "discovered fail.");
                BT_LogUtils.i(TAG, "status: " + status);
            }
        }
        
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // The handler lookup acts only as a gate: values from characteristics with no
            // registered handler are logged and dropped, and every registered one goes to
            // handleData, not to the handler itself.
            Handler handler = mNotificationHandlers.getHandler(characteristic.getService().getUuid(),
                characteristic.getUuid());
            BT_LogUtils.e(TAG, "onCharacteristicChanged...");
            BT_LogUtils.e(TAG, "Received message: " + Utils.byteArrayTohexString(characteristic.getValue()));
            if (handler != null)
            {
                handleData(characteristic.getValue());
            }
        }
        
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            BT_LogUtils.i(TAG, "onDescriptorRead...");
            // Callbacks that arrive with no current request, such as after clearCurrentMessage,
            // are ignored.
            if (currentRequest != null)
            {
                BluetoothGattCharacteristic tmpCharacteristic = descriptor.getCharacteristic();
                // For a notification request, a failed read reports MESSAGE_REQUEST_FAILED and
                // unregisters the handler; this branch never advances the queue.
                if (currentRequest.type == BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION)
                {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                    {
                        sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                        mNotificationHandlers.removeHandler(tmpCharacteristic.getService().getUuid(),
                            tmpCharacteristic.getUuid());
                    }
                    
                    // When the descriptor's characteristic passes this comparison with
                    // mPendingCharacteristic, the handler is registered again and notification is
                    // enabled again, with a second failure report if that fails.
                    if (tmpCharacteristic.getService().getUuid() == mPendingCharacteristic.getService().getUuid()
                        && tmpCharacteristic.getUuid() == mPendingCharacteristic.getUuid())
                    {
                        mNotificationHandlers.addHandler(tmpCharacteristic.getService().getUuid(),
                            tmpCharacteristic.getUuid(),
                            currentRequest.notifyHandler);
                        if (!enableNotification(true, tmpCharacteristic))
                        {
                            sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                            mNotificationHandlers.removeHandler(tmpCharacteristic.getService().getUuid(),
                                tmpCharacteristic.getUuid());
                        }
                    }
                }
                else if (currentRequest.type == BleRequest.RequestType.READ_DESCRIPTOR)
                {
                    // The value message carries the bytes and the service, characteristic and
                    // descriptor UUIDs but no request id; the queue advances whether or not the
                    // read succeeded.
                    if (status == BluetoothGatt.GATT_SUCCESS)
                    {
                        Bundle messageBundle = new Bundle();
                        Message newMessage = Message.obtain(currentRequest.notifyHandler, MESSAGE_DESCRIPTOR_VALUE);
                        messageBundle.putByteArray(EXTRA_VALUE, descriptor.getValue());
                        messageBundle.putParcelable(EXTRA_SERVICE_UUID,
                            new ParcelUuid(tmpCharacteristic.getService().getUuid()));
                        messageBundle.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(tmpCharacteristic.getUuid()));
                        messageBundle.putParcelable(EXTRA_DESCRIPTOR_UUID, new ParcelUuid(descriptor.getUuid()));
                        newMessage.setData(messageBundle);
                        newMessage.sendToTarget();
                    }
                    else
                    {
                        sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                    }
                    processNextRequest();
                }
            }
        }
        
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            BT_LogUtils.i(TAG, "onDescriptorWrite...");
            if (currentRequest != null)
            {
                BluetoothGattCharacteristic tmpCharacteristic = descriptor.getCharacteristic();
                // Only a notification request's outcome is checked: a failure reports
                // MESSAGE_REQUEST_FAILED and removes the handler, so later values are dropped;
                // success sends no message.
                if (currentRequest.type == BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION)
                {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                    {
                        sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                        mNotificationHandlers.removeHandler(tmpCharacteristic.getService().getUuid(),
                            tmpCharacteristic.getUuid());
                    }
                }
            }
            // Advances the queue after every descriptor write, even with no current request, so a
            // subscription always releases the requests queued behind it.
            processNextRequest();
        }
        
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            BT_LogUtils.e(TAG, "onCharacteristicRead...");
            if (currentRequest != null)
            {
                // Other request types are ignored here, and the queue is not advanced for them.
                if (currentRequest.type == BleRequest.RequestType.READ_CHARACTERISTIC)
                {
                    // Without a handler the value is dropped, but processNextRequest still runs.
                    if (currentRequest.notifyHandler != null)
                    {
                        if (status == BluetoothGatt.GATT_SUCCESS)
                        {
                            Bundle messageBundle = new Bundle();
                            Message newMessage = Message.obtain(currentRequest.notifyHandler, MESSAGE_CHARACTERISTIC_VALUE);
                            messageBundle.putByteArray(EXTRA_VALUE, characteristic.getValue());
                            messageBundle.putParcelable(EXTRA_SERVICE_UUID,
                                new ParcelUuid(characteristic.getService().getUuid()));
                            messageBundle.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(characteristic.getUuid()));
                            newMessage.setData(messageBundle);
                            newMessage.sendToTarget();
                        }
                        else
                        {
                            sendMessage(currentRequest.notifyHandler, currentRequest.requestId, MESSAGE_REQUEST_FAILED);
                        }
                    }
                    processNextRequest();
                }
            }
        }
        
        /**
         * 发送数据后回调
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            Handler handler = mNotificationHandlers.getHandler(characteristic.getService().getUuid(),
                characteristic.getUuid());
            BT_LogUtils.e(TAG, "Already Send message: " + Utils.byteArrayTohexString(characteristic.getValue()));
            // Every finished write, including each upgrade batch message sent through
            // sendMessage(XbMessage), is echoed to mClientDeviceHandler with its bytes; the status
            // is neither checked nor forwarded.
            if (mClientDeviceHandler != null)
            {
                BT_LogUtils.e(TAG, "Send Handler: ");
                Bundle messageBundle = new Bundle();
                Message newMessage = Message.obtain(mClientDeviceHandler, MESSAGE_CHARACTERISTIC_WRITE);
                messageBundle.putByteArray(EXTRA_VALUE, characteristic.getValue());
                
                newMessage.setData(messageBundle);
                newMessage.sendToTarget();
            }
            
            // Advances the queue whatever the status, so the next queued XbMessage is written only
            // after the previous write's callback.
            processNextRequest();
            
        }
        
        /**
         * The reading of the remote device's RSSI performed by {@link BluetoothGatt#readRemoteRssi} has completed. 
         * @param gatt 
         * @param rssi The current RSSI value
         * @param status {@link BluetoothGatt#GATT_SUCCESS} if the RSSI was read successfully
         */
        @SuppressLint("NewApi")
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // mClientDeviceHandler may be null after disconnect(); the value is then dropped.
                Handler handler = mClientDeviceHandler;
                if (handler == null)
                {
                    return;
                }
                Message msg = Message.obtain(handler, MESSAGE_RSSI_VALUE);
                Bundle msgData = new Bundle();
                msgData.putInt(EXTRA_RSSI, rssi);
                msg.setData(msgData);
                msg.sendToTarget();
            }
            else
            {
                BT_LogUtils.i(TAG, "Read Rssi failure.");
            }
        }
    };
    
    private void handleData(byte[] data)
    {
        // Empty data is logged and ignored; for the reply types handled below, data[1] holds the
        // band's result byte.
        if (data == null || data.length == 0)
        {
            Log.e(TAG, "data == null");
        }
        else
        {
            BT_LogUtils.e(TAG, "handleData: " + data[0]);
            // The first byte selects the reply type through XbMessageType.fromByte; types not
            // listed fall to default and are ignored.
            switch (XbMessageType.fromByte(data[0]))
            {
                case RETRY_FIN_SUCCESS:
                {
                    BT_LogUtils.e(TAG, "RETRY_FIN_SUCCESS_RESULT: " + data[1]);
                    // A result byte of 1 ends the upgrade as successful; any other value ends it
                    // as failed.
                    if (data[1] == 1)
                    {
                        BT_LogUtils.e(TAG, "基带升级成功");
                        sendHandlerMessage(MESSAGE_ST_UPGRADE_SUCCESS);
                    }
                    else
                    {
                        BT_LogUtils.e(TAG, "基带升级失败");
                        sendHandlerMessage(MESSAGE_ST_UPGRADE_FAIL);
                    }
                    break;
                }
                case CMD_ACK:
                {
                    Log.i(TAG, "CMD_ACK");
                    // CMD_ACK answers ENTER_BOOTLOAD: 0x01 starts the transfer with the first
                    // batch, and any other value resends ENTER_BOOTLOAD.
                    if (data[1] == 0x01)
                    {
                        
                        // Each batch is eight messages, indexes 0 to 7, built by OTADataUtils for
                        // the current position; they pass through the write queue in order.
                        for (int i = 0; i <= 7; i++)
                        {
                            sendMessage(OTADataUtils.getInstance().setOTAMessage(i));
                        }
                        
                        sendProgressHandler(0);
                    }
                    else
                    {
                        // Example: readST_File leaves curTimes at 0, so refusals raise it to 1, 2,
                        // 3 and 4 with a resend each time; the fifth refusal, found at 4, reports
                        // MESSAGE_ST_UPGRADE_FAIL.
                        if (curTimes < 4)
                        {
                            curTimes++;
                            sendMessage(new XbMessage(XbMessageType.ENTER_BOOTLOAD));
                        }
                        else
                        {
                            Log.e(TAG, "手环未准备好，升级失败");
                            sendHandlerMessage(MESSAGE_ST_UPGRADE_FAIL);
                        }
                        
                    }
                    break;
                }
                case ST_DATA_ACK:
                {
                    Log.i(TAG, "ST_DATA_ACK: " + data[1]);
                    // Only an acknowledgement byte of 0x07 advances the position; other values
                    // leave it unchanged, and nothing is resent.
                    if (data[1] == 0x07)
                    {
                        OTADataUtils.getInstance().addCurrentPosition();
                        curPackage = OTADataUtils.getInstance().getCurrentPosition();
                        // A position of -100 from OTADataUtils is taken as the end of the data, so
                        // the final message goes out instead of another batch; the band then
                        // answers with RETRY_FIN_SUCCESS.
                        if (curPackage == -100)
                        {
                            sendMessage(OTADataUtils.getInstance().setOTAFinalMessage());
                            BT_LogUtils.e(TAG, "发送ST升级结束数据");
                        }
                        else
                        {
                            String hex = "正在发送第" + curPackage + "包数据";
                            BT_LogUtils.e(TAG, "hex: " + hex);
                            
                            for (int i = 0; i <= 7; i++)
                            {
                                sendMessage(OTADataUtils.getInstance().setOTAMessage(i));
                            }
                            
                            // Integer percentage of curPackage against FILE_LENGTH; for example,
                            // curPackage 30 with FILE_LENGTH 120 gives 3000 / 120 = 25.
                            sendProgressHandler(curPackage * 100 / FILE_LENGTH);
                        }
                        
                    }
                    break;
                }
                case RETRY_TX_REQ:
                {
                    Log.i(TAG, "RETRY_TX_REQ: " + data[1]);
                    // A retry count above 3 from the band ends the upgrade as failed; otherwise
                    // the current batch is resent.
                    if (data[1] > 3)
                    {
                        clearCurrentMessage();
                        sendHandlerMessage(MESSAGE_ST_UPGRADE_FAIL);
                    }
                    else
                    {
                        // Clearing first drops writes still waiting from the previous batch, so
                        // the resend does not queue behind them.
                        clearCurrentMessage();
                        
                        for (int i = 0; i <= 7; i++)
                        {
                            sendMessage(OTADataUtils.getInstance().setOTAMessage(i));
                        }
                    }
                    break;
                }
                default:
                {
                    
                    break;
                }
            }
        }
    }
    
    /**
     * Produces two lowercase hex digits per byte, with & 0xFF avoiding sign extension; for
     * example, {0x0A, (byte) 0xFF} gives "0aff". Null or empty input returns null, not an empty
     * string.
     */
    public String bytesToHexString(byte[] src)
    {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0)
        {
            return null;
        }
        for (int i = 0; i < src.length; i++)
        {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2)
            {
                // Single-digit values get a leading zero, so every byte takes exactly two
                // characters.
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
