/*
 * Plain data holder for one location point: longitude, latitude, address, user id, a UTC time as a
 * long, a date string, a flag and an update marker, each reached through a getter and setter pair.
 * The two extra coordinate fields are public and have no accessors. Nothing in the class checks or
 * converts any value.
 */
package com.huawei.colorband.af500.db.location;

public class PathRouter {
    /**
     * These category codes run from UNKNOW = 0 to TRAFFIC = 3. The class never reads them itself,
     * and flag is a separate int that holds whatever the caller sets.
     */
    public static int STAY = 1;
    public static int WALK = 2;
    public static int TRAFFIC = 3;
    public static int UNKNOW = 0;

    private double longitude;
    private double latitude;
    private String address;
    private String userid;
    private long utctime;
    public double baiduLat;
    public double baiduLng;
    public double getlatitude() {
        return this.latitude;
    }

    public void setlatitude(double iinfo) {
        this.latitude = iinfo;
    }

    public double getlongitude() {
        return longitude;
    }

    public void setlongitude(double longitude) {
        this.longitude = longitude;
    }

    private int flag;

    public int getflag() {
        return flag;
    }

    public void setflag(int flag) {
        this.flag = flag;
    }

    /**
     * The date is the addTime string. It is separate from utctime, and neither one is derived from
     * the other.
     */
    public String getdate() {
        return addTime;
    }

    public void setdate(String addTime) {
        this.addTime = addTime;
    }

    private String addTime;

    public String getaddress() {
        return address;
    }

    public void setaddress(String iinfo) {
        this.address = iinfo;
    }

    private int update;

    public String getuserid() {
        return userid;
    }

    public void setInt_userid(String iinfo) {
        this.userid = iinfo;

    }

    public long getUtctime() {
        return utctime;
    }

    public void setUtctime(long time) {
        this.utctime = time;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

}
