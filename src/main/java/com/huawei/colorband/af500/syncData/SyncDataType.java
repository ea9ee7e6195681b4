/*
 * Pairs a timestamp and a value with a type tag, which SyncDataParser uses to split records into
 * sport and sleep lists.
 */
package com.huawei.colorband.af500.syncData;

/**
 * 一条同步记录：时间、数值（步数或睡眠值）和类型
 */
public class SyncDataType {

    public enum Type {
        SLEEP_DATA,
        SPORT_DATA
    }

    public SyncDataTime time;
    public int value;
    public Type type;

    public SyncDataType(SyncDataTime time, int value, Type type) {
        this.time = time;
        this.value = value;
        this.type = type;
    }
}
