/*
 * Plain holder for one alarm: public byte fields plus a DaysOfWeek that only wraps the raw repeat
 * mask.
 */
package com.huawei.colorband.af500.command;

/**
 * 发送给手环的一个闹钟：编号、时、分和重复的星期
 */
public class AlarmData {
    public byte id;
    public byte hour;
    public byte minute;
    public DaysOfWeek daysOfWeek;

    /**
     * 星期重复位：bit0 为周一 ... bit6 为周日
     */
    public static class DaysOfWeek {
        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        /**
         * Returns the mask unchanged; for example 0x41 has bits 0 and 6 set, which means Monday
         * and Sunday.
         */
        public int getCoded() {
            return mDays;
        }
    }
}
