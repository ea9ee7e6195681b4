/*
 * One GPS record to upload, with start and end times as server-format strings. GpsServicerSync
 * builds these from stored Gps timestamps before JSON serialization.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

/**
 * 上传的GPS单条记录
 */
public class GpsPostData {

    private String offbegin;// 汇报时间

    private String offend;// 汇报时间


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

}
