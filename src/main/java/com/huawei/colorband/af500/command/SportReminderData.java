/*
 * Holds the eleven single-byte sport-reminder settings as public fields, set once by the
 * constructor in parameter order: an enable flag, a time interval, a days byte, and two start/end
 * hour-minute pairs, the second pair prefixed pm.
 */
package com.huawei.colorband.af500.command;

public class SportReminderData {
    public byte enable;
    public byte timeInterval;
    public byte startHour;
    public byte startMinute;
    public byte days;
    public byte endHour;
    public byte endMinute;
    public byte pmStartHour;
    public byte pmStartMinute;
    public byte pmEndHour;
    public byte pmEndMinute;
    
    public SportReminderData(byte enable,byte timeInterval,byte startHour,byte startMinute,byte days,byte endHour,byte endMinute,byte pmStartHour,byte pmStartMinute,byte pmEndHour,byte pmEndMinute){
        this.enable = enable;
        this.timeInterval = timeInterval;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.days = days;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.pmStartHour = pmStartHour;
        this.pmStartMinute = pmStartMinute;
        this.pmEndHour = pmEndHour;
        this.pmEndMinute = pmEndMinute;
    }
}
