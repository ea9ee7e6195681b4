/*
 * Drives one band by sending intents to XbService rather than talking to the radio itself: connect
 * and disconnect start the service with an action and the band's address, and sendMessage hands
 * messages to XbMessageHelper. tearDown stops the running service instance; when the connection
 * reports state 3 it first sends a cut command and stops the service after a delay, otherwise at
 * once.
 */
package com.huawei.colorband.af500.wearabledevice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.message.XMessage;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.mode.DeviceScanInfo;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.Constants;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.XbMessageHelper;

public class XbDevice extends WearableDevice {
    private String TAG = "XbDevice";

    public XbDevice(Context context, DeviceScanInfo deviceInfo) {
        super(context, deviceInfo);
    }

    /**
     * Returns false only when mContext is null; true means the connect intent was handed to
     * startService, not that the link is up.
     */
    @Override
    public boolean connect() {
        LogUtils.d(TAG, "connect...");
        boolean result = false;
        Intent intent = new Intent(mContext, XbService.class);
        intent.setAction("com.fenda.hwbracelet.BLE_CONNECT");
        intent.putExtra("xw_address", mDeviceInfo.address);
        if (null == mContext) {
            LogUtils.d(TAG, "mContext == null");
            return result;
        }
        result = true;
        mContext.startService(intent);
        return result;
    }
    
    /**
     * Takes the address from the deviceInfo argument instead of the stored record and adds a
     * scan_time extra; nothing is returned.
     */
    public void connect(Context context, DeviceScanInfo deviceInfo, int scanTime) {

        Intent intent = new Intent(mContext, XbService.class);
        intent.setAction("com.fenda.hwbracelet.BLE_CONNECT");
        intent.putExtra("xw_address", deviceInfo.address);
        intent.putExtra("scan_time", scanTime);
        if (null == context) {
            LogUtils.d(TAG, "mContext == null");
            return;
        }
        mContext.startService(intent);

    }

    @Override
    public void disconnect() {
        BT_LogUtils.i(TAG, "disconnect");
        Intent intent = new Intent(mContext, XbService.class);
        intent.setAction("com.fenda.hwbracelet.BLE_DISCONNECT");
        intent.putExtra("xw_address", mDeviceInfo.address);
        if (null == mContext) {
            LogUtils.d(TAG, "mContext == null");
            return;
        }
        mContext.startService(intent);
    }

    @Override
    public void tearDown() {
        // state 3: connected; tell the band before stopping the service
        if (3 == XwConnection.getConnectionState()) {
            XCommand.sendCutFromApp();
            // new Handler() binds to the calling thread's Looper, so tearDown must run on a thread
            // that has one, such as the main thread; the stop runs 1000 ms after the cut command
            // is issued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != XbService.getInstance()) {
                        XbService.getInstance().stopSelf();
                    }
                }
            }, 1000);
        } else {
            if (null != XbService.getInstance()) {
                XbService.getInstance().stopSelf();
            }
        }
    }

    @Override
    public boolean sendMessage(XMessage message) {
        // The cast means only XbMessage instances may be passed, since any other XMessage throws
        // ClassCastException; the result is true whatever the helper does.
        XbMessageHelper.sendMessage(mContext, (XbMessage) message);
        return true;
    }

    @Override
    public boolean sendNotification(Constants.NotificationType callIn,
            String callingNumber) {
        return false;
    }

}
