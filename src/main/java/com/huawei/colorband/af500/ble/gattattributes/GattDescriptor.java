/*
 * The standard Client Characteristic Configuration descriptor UUID, which BluetoothLeService
 * writes to turn on TX notifications.
 */
package com.huawei.colorband.af500.ble.gattattributes;

import java.util.UUID;

/**
 * GATT描述符UUID
 */
public class GattDescriptor {

    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
