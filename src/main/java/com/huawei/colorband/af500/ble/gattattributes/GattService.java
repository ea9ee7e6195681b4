/*
 * Holds the UUID of the service that contains RX and TX, plus a UUID-to-name table that lookup()
 * reads for log text.
 */
package com.huawei.colorband.af500.ble.gattattributes;

import java.util.HashMap;
import java.util.UUID;

/**
 * 手环的GATT服务UUID（Nordic UART 服务）
 */
public class GattService {

    public static final UUID NORDIC_RX_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Only the one service is registered, so every other UUID falls back to defaultName.
     */
    private static HashMap<UUID, String> attributes = new HashMap<UUID, String>();

    static {
        attributes.put(NORDIC_RX_SERVICE, "NORDIC_RX_SERVICE");
    }

    /**
     * 返回服务名（用于日志），未知的UUID返回defaultName
     */
    public static String lookup(UUID uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
