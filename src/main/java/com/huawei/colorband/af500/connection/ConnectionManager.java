/*
 * The contract for one band connection: connect by address, send messages, disconnect or stop, and
 * report state through one listener. The listener receives the manager itself in each callback.
 */
package com.huawei.colorband.af500.connection;

import com.huawei.colorband.af500.message.XMessage;

/**
 * 与手环的连接
 */
public interface ConnectionManager {

    boolean isConnected();

    void setConnectionStateListener(ConnectionStateListener listener);

    boolean connect(String address);

    void disconnect();

    boolean sendMessage(XMessage message);

    void stopConnectionManager();

    interface ConnectionStateListener {

        void onConnectionEstablished(ConnectionManager connectionManager);

        void onConnectionLost(ConnectionManager connectionManager);

        void onConnecting(ConnectionManager connectionManager);
    }
}
