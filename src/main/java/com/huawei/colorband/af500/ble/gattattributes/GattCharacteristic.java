/*
 * Holds the band's two data characteristic UUIDs and a reverse table from UUID to constant name,
 * which is used for log text.
 */
package com.huawei.colorband.af500.ble.gattattributes;

import java.util.HashMap;
import java.util.UUID;

/**
 * 手环的GATT特征UUID：RX写入手环，TX由手环通知
 */
public class GattCharacteristic {

    public static final UUID NORDIC_RX_DATA = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID NORDIC_TX_DATA = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Filled once in the static block; lookup() only reads it, so any UUID other than RX or TX
     * gets defaultName.
     */
    private static HashMap<UUID, String> attributes = new HashMap<UUID, String>();

    static {
        attributes.put(NORDIC_RX_DATA, "NORDIC_RX_DATA");
        attributes.put(NORDIC_TX_DATA, "NORDIC_TX_DATA");
    }

    /**
     * 返回特征名（用于日志），未知的UUID返回defaultName
     */
    public static String lookup(UUID uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
