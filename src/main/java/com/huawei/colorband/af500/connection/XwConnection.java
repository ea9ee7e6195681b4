/*
 * Process-wide connection state held in static fields with no locking. Only state 3 counts as
 * connected, so connecting (2) still makes isConnected() return false.
 */
package com.huawei.colorband.af500.connection;

import android.bluetooth.BluetoothDevice;

/**
 * 手环连接状态（全局）：0 断开，2 连接中，3 已连接
 */
public class XwConnection {

    private static int sConnectionState = 0;

    private static BluetoothDevice sConnectedDevice = null;

    public static int getConnectionState() {
        return sConnectionState;
    }

    /**
     * Stores any int unchecked; values other than 3 all read as not connected.
     */
    public static void setconnectionState(int state) {
        sConnectionState = state;
    }

    public static boolean isConnected() {
        return sConnectionState == 3;
    }

    public static void setConnectedDevice(BluetoothDevice device) {
        sConnectedDevice = device;
    }
}
