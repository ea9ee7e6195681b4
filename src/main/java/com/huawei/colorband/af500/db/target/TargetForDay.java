/*
 * Holds one day's sleep and step targets, keyed by a numeric mTime.
 */
package com.huawei.colorband.af500.db.target;

public class TargetForDay {
    public long mTime;
    public int mTargetSleep;
    public int mTargetStep;
    public int mUpdate;
}
