/*
 * Sends messages to the band through the XbService singleton only when an instance exists and has
 * an active connection. Otherwise it shows a short not-connected toast and drops the message.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.service.XbService;

public class XbMessageHelper {

    /**
     * The context argument is unused here; the result depends only on the singleton and its
     * connection state.
     */
    public static boolean isXbServiceAlive(Context context) {
        XbService xbService = XbService.getInstance();
        if ((xbService != null) && (xbService.hasActiveConnection())) {
            return true;
        } else {
            return false;
        }
    }

    public static void sendMessage(Context context, XbMessage message) {
        if (isXbServiceAlive(context)) {
            XbService.getInstance().sendMessage(message);
        } else {
            Toast.makeText(context, R.string.not_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
