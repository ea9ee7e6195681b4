/*
 * JSON carrier for one alarm that packs the seven per-day flags of Alarm into the single int
 * repeat. clone fills it from an Alarm, and changeToAlarm builds a new Alarm by unpacking the bits
 * again. A round trip keeps every day flag as long as each one is 0 or 1.
 */
package com.huawei.colorband.af500.mode.decodeJson;

import com.huawei.colorband.af500.mode.Alarm;

/**
 * 闹钟实体类
 */
public class AlarmJson {


    private int id;
    private String name;
    private String time;//小时：分钟
    private int onoff;

    /**
     * Bit 6 holds getSun, bit 5 Mon, bit 4 Tue, bit 3 Wed, bit 2 Thu, bit 1 Fri and bit 0 getSta.
     */
    private int repeat;//星期日星期六都放在一个数据字段里面

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * Despite its name, this does not copy this object; it overwrites every field of this from
     * obj.
     */
    public void clone(Alarm obj) {
        this.id = obj.getId();
        this.name = obj.getName();
        this.time = obj.getTime();
        this.onoff = obj.getOnOff();
        // Each day getter is expected to return 0 or 1 so that the bits stay apart; for example,
        // Sun=1, Mon=1 and the rest 0 give 64|32 = 96.
        this.repeat = (obj.getSun() << 6) | (obj.getMon() << 5) | (obj.getTue() << 4) | (obj.getWed() << 3)
                | (obj.getThu() << 2) | (obj.getFri() << 1) | (obj.getSta() << 0);
    }

    public Alarm changeToAlarm() {
        Alarm alarm = new Alarm();
        alarm.setId(this.id);
        alarm.setName(this.name);
        alarm.setTime(this.time);
        alarm.setOnOff(this.onoff);
        // Each day is recovered by shifting its bit to position 0 and masking with 1, so 96 gives
        // Sun 1, Mon 1 and all other days 0; any bits above bit 6 are ignored.
        alarm.setSun((this.repeat >> 6) & 0x01);
        alarm.setMon((this.repeat >> 5) & 0x01);
        alarm.setTue((this.repeat >> 4) & 0x01);
        alarm.setWed((this.repeat >> 3) & 0x01);
        alarm.setThu((this.repeat >> 2) & 0x01);
        alarm.setFri((this.repeat >> 1) & 0x01);
        alarm.setSta((this.repeat >> 0) & 0x01);
        return alarm;
    }
}
