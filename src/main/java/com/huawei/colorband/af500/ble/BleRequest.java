/*
 * Plain holder for one queued GATT operation. Every field is public and mutable and is stored by
 * the constructor as given, without checks, so any UUID, the data array or the handler may be
 * null.
 */
package com.huawei.colorband.af500.ble;

import android.os.Handler;

import java.util.UUID;

/**
 * 一次排队的GATT操作
 */
public class BleRequest {

    public enum RequestType {
        CHARACTERISTIC_NOTIFICATION,
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    public RequestType type;
    public int requestId;
    public UUID serviceUuid;
    public UUID characteristicUuid;
    public UUID descriptorUuid;
    /**
     * The array is kept by reference, not copied, so later changes made by the caller show
     * through.
     */
    public byte[] data;
    public Handler notifyHandler;

    public BleRequest(RequestType type, int requestId, UUID serviceUuid, UUID characteristicUuid,
            UUID descriptorUuid, byte[] data, Handler notifyHandler) {
        this.type = type;
        this.requestId = requestId;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
        this.data = data;
        this.notifyHandler = notifyHandler;
    }
}
