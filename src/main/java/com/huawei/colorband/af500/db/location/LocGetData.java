/*
 * Plain holder for one location point received from the server, with latitude, longitude, flag,
 * time, address and user id all kept as strings. LocServicerSync parses these strings into numbers
 * when copying them into PathRouter rows.
 */
package com.huawei.colorband.af500.db.location;

public class LocGetData {
    private String latitude;

    private String flag;

    private String longitude;

    /**
     * Read and written through getdate/setdate; holds the server-format time string that
     * LocServicerSync converts to milliseconds.
     */
    private String addTime;

    private String address;

    private String userid;

    public String getlatitude() {
        return latitude;
    }

    public void setlatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getflag() {
        return flag;
    }

    public void setflag(String flag) {
        this.flag = flag;
    }

    public String getlongitude() {
        return longitude;
    }

    public void setlongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getdate() {
        return addTime;
    }

    public void setdate(String addTime) {
        this.addTime = addTime;
    }

    public String getaddress() {
        return address;
    }

    public void setaddress(String address) {
        this.address = address;
    }

    public String getuserid() {
        return userid;
    }

    /**
     * Sets the userid field that getuserid returns.
     */
    public void setInt_userid(String userid) {
        this.userid = userid;
    }

}
