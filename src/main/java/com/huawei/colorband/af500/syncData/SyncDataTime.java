/*
 * Plain record of a band timestamp in separate fields, set by one constructor with no range
 * checks; SyncDataParser converts the month to Calendar's zero-based month.
 */
package com.huawei.colorband.af500.syncData;

/**
 * 手环记录的时间（UTC，月份从1开始）
 */
public class SyncDataTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public SyncDataTime(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
