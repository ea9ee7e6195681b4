/*
 * A two-level map from service UUID to characteristic UUID to the Handler for that
 * characteristic's notifications. All three methods lock on the instance.
 */
package com.huawei.colorband.af500.ble;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * 按服务UUID和特征UUID保存通知的Handler
 */
public class CharacteristicHandlersContainer {

    private final HashMap<UUID, HashMap<UUID, Handler>> mHandlers = new HashMap<UUID, HashMap<UUID, Handler>>();

    public synchronized void addHandler(UUID service, UUID characteristic, Handler handler) {
        // The inner map is created the first time a service is used. Adding the same pair a second
        // time replaces the earlier handler.
        HashMap<UUID, Handler> characteristics = mHandlers.get(service);
        if (characteristics == null) {
            characteristics = new HashMap<UUID, Handler>();
            mHandlers.put(service, characteristics);
        }
        characteristics.put(characteristic, handler);
    }

    public synchronized void removeHandler(UUID service, UUID characteristic) {
        // Inner maps are kept even after they become empty.
        HashMap<UUID, Handler> characteristics = mHandlers.get(service);
        if (characteristics != null) {
            characteristics.remove(characteristic);
        }
    }

    public synchronized Handler getHandler(UUID service, UUID characteristic) {
        HashMap<UUID, Handler> characteristics = mHandlers.get(service);
        // Null when the service or the characteristic was never registered, or was removed.
        return characteristics == null ? null : characteristics.get(characteristic);
    }
}
