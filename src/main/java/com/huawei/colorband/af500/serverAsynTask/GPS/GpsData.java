/*
 * Carries one GPS record as received from the server: start and end times as server-format
 * strings, plus a user id. GpsServicerSync converts both times to milliseconds before storing
 * them.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

/**
 * GPS的单条记录
 */
public class GpsData {
    private String offbegin;// 汇报时间

    private String offend;// 汇报时间

    private String userid;

    public void setOffbegin(String offbegin) {
        this.offbegin = offbegin;
    }

    public String getOffbegin() {
        return offbegin;
    }

    public void setOffend(String offend) {
        this.offend = offend;
    }

    public String getOffend() {
        return offend;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

}
