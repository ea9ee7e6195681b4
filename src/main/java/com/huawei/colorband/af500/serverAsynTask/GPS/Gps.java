/*
 * Holds one locally stored GPS record: start and end times as millisecond timestamps, plus an
 * update flag.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

public class Gps {
    private long offstart;// 时间戳
    private long offend;// 时间戳

    /**
     * Set to 1 for records built from server data in GpsServicerSync.insertGpsDataFromHttp.
     * getGpsDatasFromDB passes 0 to queryGpsByUpdate when choosing records to upload.
     */
    private int update;

    public void setOffstart(long offstart) {
        this.offstart = offstart;
    }

    public long getOffstart() {
        return offstart;
    }

    public void setOffend(long offend) {
        this.offend = offend;
    }

    public long getOffend() {
        return offend;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getUpdate() {
        return update;
    }

}
