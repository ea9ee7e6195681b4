/*
 * Record for one day's targets as returned by the server, with every value kept as text. The sync
 * code reads the sleep and step strings as integers and the date as yyyy-MM-dd.
 */
package com.huawei.colorband.af500.db.target;

public class TargetGetData {
    private String sleepTarget;
    private String sportTarget;
    /**
     * The sync code reads characters 0-3 of this text as the year, 5-6 as the month and 8-9 as the
     * day.
     */
    private String date_time;
    private String userid;

    /**
     *@return String
     */
    public String getsleep() {
        return sleepTarget;
    }

    /**
     *@param sleepTarget sleepTarget
     */
    public void setsleep(String sleepTarget) {
        this.sleepTarget = sleepTarget;
    }

    /**
     *@return String
     */
    public String getstep() {
        return sportTarget;
    }

    /**
     *@param sportTarget sportTarget
     */
    public void setstep(String sportTarget) {
        this.sportTarget = sportTarget;
    }

    /**
     *@return String
     */
    public String gettimesetting() {
        return date_time;
    }

    /**
     *@param date_time date_time
     */
    public void settimesetting(String date_time) {
        this.date_time = date_time;
    }
    
    /**
     *@return String
     */
    public String getUserid() {
        // No setter exists for userid, and the sync code does not read it.
        return userid;
    }

}
