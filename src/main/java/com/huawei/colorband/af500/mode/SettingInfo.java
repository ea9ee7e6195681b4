/*
 * Carries one user's band settings as a mutable bean. They cover a sedentary reminder with
 * separate morning and afternoon windows and a per-day bitmask, a sleep reminder window, call
 * reminder hours, alarm, anti-loss and phone switches, daily goals, and the bound device's
 * address, name and last sync time. Each setter stores its value as given, with no range or format
 * check. Several fields start with non-zero defaults, so a new instance already holds a usable
 * configuration before any setter runs.
 */
package com.huawei.colorband.af500.mode;

/**
 * 我的-我
 *
 */
public class SettingInfo {
    //--------------------------设备设置与同步----------------------------------
    private String userid;
    /**
     * Starts at 1 instead of the int default 0, and the setter stores any int without checking it.
     */
    private int stealth = 1;
    /**
     * The alarm list is held as one raw JSON string and is null until set. Nothing in this class
     * parses it.
     */
    private String alarmListJson;

    public String getAlarmListJson() {
        return this.alarmListJson;
    }

    public void setAlarmListJson(String alarmListJson) {
        this.alarmListJson = alarmListJson;
    }

    public int getStealth() {
        return stealth;
    }

    public void setStealth(int stealth) {
        this.stealth = stealth;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    //--------------------------设备设置与同步----------------------------------
    //久坐--1开启
    private int sportremindstatus;

    //-----久坐---------------------
    //静坐时间
    private int sptremindtime = 30;
    /**
     * Times are plain "HH:mm" text, and the setters store any string. Nothing here checks the
     * format or that a start comes before its end.
     */
    private String sptremindstarttime = "08:00";
    private String sptremindendtime = "11:59";

    /**
     * The afternoon window's default start is one minute after the morning window's default end,
     * 11:59 then 12:00. The two pairs are stored independently and may overlap once changed.
     */
    private String sptremindpmstarttime = "12:00";
    private String sptremindpmendtime = "18:00";


    //久坐提醒日期，按位表示
    private int sptremindday = 0b111110;
    //-----睡眠---------------------
    //睡眠提醒--1开启
    private int sleepremindstatus = 1;
    //睡眠时间-----
    private String sleepremindstarttime = "21:30";
    /**
     * The default sleep window crosses midnight, 21:30 to 08:00, so code comparing these strings
     * cannot assume the end falls later on the same day.
     */
    private String sleepremindendtime = "08:00";

    /**
     * The bitmask is stored unmasked. The default 0b111110 is 62, with bits 1 to 5 set and bit 0
     * clear, so one day is toggled with a bit operation such as value ^ (1 << n).
     */
    public void setSptremindday(int sptremindday) {
        this.sptremindday = sptremindday;
    }

    public int getSptremindday() {
        return sptremindday;
    }

    //--------闹钟来电提醒 拿手机提醒 防丢--------------------------------
    private int alarmstatus;

    /**
     * Starts at 0, as do callstatus, findphonestatus and synstatus.
     */
    public int getAlarmstatus() {
        return alarmstatus;
    }

    public void setAlarmstatus(int alarmstatus) {
        this.alarmstatus = alarmstatus;
    }

    //-----来电提醒---------------------
    private int callstatus;

    //来电提醒时间-----
    private String callremindstarttime = "08:00";
    private String callremindendtime = "22:00";

    public String getCallremindstarttime() {
        return callremindstarttime;
    }

    public void setCallremindstarttime(String callremindstarttime) {
        this.callremindstarttime = callremindstarttime;
    }

    public String getCallremindendtime() {
        return callremindendtime;
    }

    public void setCallremindendtime(String callremindendtime) {
        this.callremindendtime = callremindendtime;
    }

    public void setCallstatus(int callstatus) {
        this.callstatus = callstatus;
    }

    public int getCallstatus() {
        return callstatus;
    }


    //-----防丢---------------------
    //防丢
    private int antiloststatus = 1;

    //防丢距离
    private int lostdistance = 5;


    //-----拿手机禁用---------------------
    //拿手机禁用
    private int takephonestatus = 1;


    //-----找手机---------------------
    //找手机
    private int findphonestatus;


    //-----连接手机---------------------
    //自动同步
    private int synstatus;


    //-----目标设置---------------------
    //目标步数
    private int targetstep = 10000;

    //目标热量
    private int targetcalorie = 500;

    //目标睡眠
    private int targetsleep = 480;
    //---------------------------


    public int getSportremindstatus() {
        // Starts at 0, so the sedentary reminder is off until it is set to 1.
        return sportremindstatus;
    }

    public void setSportremindstatus(int sportremindstatus) {
        this.sportremindstatus = sportremindstatus;
    }

    public int getSptremindtime() {
        return sptremindtime;
    }

    public void setSptremindtime(int sptremindtime) {
        this.sptremindtime = sptremindtime;
    }

    public String getSptremindstarttime() {
        return sptremindstarttime;
    }

    public void setSptremindstarttime(String sptremindstarttime) {
        this.sptremindstarttime = sptremindstarttime;
    }

    public String getSptRemindendtime() {
        return sptremindendtime;
    }

    public void setSptremindendtime(String sptremindendtime) {
        this.sptremindendtime = sptremindendtime;
    }

    public String getSptremindpmstarttime() {
        return sptremindpmstarttime;
    }

    public void setSptremindpmstarttime(String sptremindpmstarttime) {
        this.sptremindpmstarttime = sptremindpmstarttime;
    }

    public String getSptRemindpmendtime() {
        return sptremindpmendtime;
    }

    public void setSptremindpmendtime(String sptremindpmendtime) {
        this.sptremindpmendtime = sptremindpmendtime;
    }


    /**
     * Starts at 1, unlike sportremindstatus, so the sleep reminder is on by default.
     */
    public int getSleepremindstatus() {
        return sleepremindstatus;
    }

    public void setSleepremindstatus(int sleepremindstatus) {
        this.sleepremindstatus = sleepremindstatus;
    }

    public String getSleepremindstarttime() {
        return sleepremindstarttime;
    }

    public void setSleepremindstarttime(String sleepremindstarttime) {
        this.sleepremindstarttime = sleepremindstarttime;
    }

    public String getSleepremindendtime() {
        return sleepremindendtime;
    }

    public void setSleepremindendtime(String sleepremindendtime) {
        this.sleepremindendtime = sleepremindendtime;
    }

    /**
     * Starts at 1, as does takephonestatus.
     */
    public int getAntiloststatus() {
        return antiloststatus;
    }

    public void setAntiloststatus(int antiloststatus) {
        this.antiloststatus = antiloststatus;
    }

    /**
     * Defaults to 5, and the setter accepts zero, negative or any other int.
     */
    public int getLostdistance() {
        return lostdistance;
    }

    public void setLostdistance(int lostdistance) {
        this.lostdistance = lostdistance;
    }

    public int getTakephonestatus() {
        return takephonestatus;
    }

    public void setTakephonestatus(int takephonestatus) {
        this.takephonestatus = takephonestatus;
    }

    public int getFindphonestatus() {
        return findphonestatus;
    }

    public void setFindphonestatus(int findphonestatus) {
        this.findphonestatus = findphonestatus;
    }

    public int getSynstatus() {
        return synstatus;
    }

    public void setSynstatus(int synstatus) {
        this.synstatus = synstatus;
    }

    /**
     * Goal defaults are 10000 steps, 500 calories and 480 for sleep. No goal setter rejects zero
     * or negative values.
     */
    public int getTargetstep() {
        return targetstep;
    }

    public void setTargetstep(int targetstep) {
        this.targetstep = targetstep;
    }

    public int getTargetcalorie() {
        return targetcalorie;
    }

    public void setTargetcalorie(int targetcalorie) {
        this.targetcalorie = targetcalorie;
    }

    public int getTargetsleep() {
        return targetsleep;
    }

    public void setTargetsleep(int targetsleep) {
        this.targetsleep = targetsleep;
    }


    // 设备地址
    private String mac;
    // 设备名
    private String devname;
    // 上次同步时间
    private String lastsyntime = "2014-17-24 08:00:00";


    /**
     * The address and name here are separate from the same-named fields in DevInfo, so setting one
     * class does not update the other.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    /**
     * Unlike DevInfo, which holds its last sync time as a long, this value is a formatted string
     * returned exactly as stored.
     */
    public String getLastsyntime() {
        return lastsyntime;
    }

    public void setLastsyntime(String lastsyntime) {
        this.lastsyntime = lastsyntime;
    }
}
