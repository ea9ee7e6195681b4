/*
 * Base for a connected wearable: holds the scan record and Android context given at construction,
 * and leaves connecting, disconnecting, teardown and sending to subclasses. The scan record's type
 * field drives both getDeviceType and which message factory getMessageFactory hands out.
 */
package com.huawei.colorband.af500.wearabledevice;

import android.content.Context;

import com.huawei.colorband.af500.message.XMessage;
import com.huawei.colorband.af500.message.XMessageFactory;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.mode.DeviceScanInfo;
import com.huawei.colorband.af500.utils.Constants;

public abstract class WearableDevice {
    @SuppressWarnings("unused")
    private static final String TAG = "WearableDevice";

    protected DeviceScanInfo mDeviceInfo;
    protected Context mContext;

    public WearableDevice(Context context, DeviceScanInfo info) {
        mDeviceInfo = info;
        mContext = context;
    }

    public abstract boolean connect();

    public abstract void disconnect();

    public abstract void tearDown();

    public abstract boolean sendMessage(XMessage message);

    public abstract boolean sendNotification(
            com.huawei.colorband.af500.utils.Constants.NotificationType callIn, String str);

    /**
     * Picks the factory from the scan record's type: only type 2 yields the XbMessageFactory
     * singleton, while type 3 or any other value returns null, so callers must check the result.
     */
    public XMessageFactory getMessageFactory() {
        XMessageFactory factory = null;
        switch (mDeviceInfo.type) {
        case 2:
            factory = XbMessageFactory.instance();
            break;
        case 3:
            factory = null;
            break;
        default:
            break;
        }
        return factory;
    }

    public DeviceScanInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public int getDeviceType() {
        return mDeviceInfo.type;
    }
}
