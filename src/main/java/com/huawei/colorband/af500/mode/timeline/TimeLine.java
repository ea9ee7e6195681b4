/*
 * Entity for one timeline entry: a flag picked from the constants below, start and end values, a
 * time, coordinates, an address text, a counter and an update marker. It carries no logic beyond
 * its two constructors and plain accessors, and no value range is enforced, so flag may hold any
 * int.
 */
package com.huawei.colorband.af500.mode.timeline;

/**
 * 时间轴实体类
 */
public class TimeLine {
    /**
     * Declared for logging but not read anywhere in this class.
     */
    private static final String TAG = "TimeLine";

    /* 未知(二次确认) */
    public static final int UNKNOW = 0;
    /* 前台(运动，走动) */
    public static final int FRONT = 6;
    /* 固定位置(静止) */
    public static final int STAY = 1;
    /* 步行类型 */
    public static final int WALK_TYPE = 2;
    /* 交通类型 */
    public static final int TRAFFIC_TYPE = 3;
    /* GPS关闭 */
    public static final int GPS_OFF = 4;
    /*app关闭*/
    public static final int APP_OFF = 5;
    /*睡眠*/
    public static final int SLEEP = 7;
    /* 计算步数的情况,类似固定位置 */
    public static final int STEP = 8;
    /*轨迹图*/
    public static final int PATH = 9;


    /*0表示未知；1 表示静止； 2表示步行状态；3，表示交通状态*/
    private int flag;//运动状态
    private long utcstart; //开始时间
    private long utcend;//结束时间
    private int ischange;//运动状态是否改变
    private long time; //时间轴上的时间

    private double lat;
    private double lng;

    /**
     * Public fields read and written directly, with no accessors; both default to 0.0 and neither
     * constructor sets them.
     */
    public double baiduLat;
    public double baiduLng;

    /**
     * Starts at 0 under both constructors and changes only through setNumber.
     */
    private int number = 0;
    /**
     * The no-arg constructor keeps this default text, while the five-argument constructor replaces
     * it with whatever is passed, even null.
     */
    private String info = "未定位到具体地址";//地址信息
    private int update;

    public TimeLine() {

    }

    /**
     * Only flag, utcstart, lat, lng and info are set here; the time argument goes into utcstart,
     * not into the time field, so utcend, ischange, time and update stay 0.
     */
    public TimeLine(long time, int flag, String info, double lat, double lng) {
        this.flag = flag;
        this.utcstart = time;
        this.lat = lat;
        this.lng = lng;
        this.info = info;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setUtcstart(long utcstart) {
        this.utcstart = utcstart;
    }

    public long getUtcstart() {
        return this.utcstart;
    }

    public void setUtcend(long utcend) {
        this.utcend = utcend;
    }

    public long getUtcend() {
        return this.utcend;
    }

    public void setIschange(int ischange) {
        this.ischange = ischange;
    }

    public int getIschange() {
        return this.ischange;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return this.lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLng() {
        return this.lng;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return this.info;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return this.number;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getUpdate() {
        return this.update;
    }
}
