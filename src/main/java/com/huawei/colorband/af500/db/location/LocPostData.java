/*
 * Plain bean for one uploaded track point, with every value held as a string. Getter names are
 * lower case after "get" while setters are camel case, and getdate() returns the value set by
 * setAddTime().
 */
package com.huawei.colorband.af500.db.location;

/**
 * 上传的位置轨迹点，字段名与下载的 LocGetData 相同（latitude, longitude, flag, date, address）
 */
public class LocPostData {
    private String latitude;

    private String flag;

    private String longitude;

    private String addTime;

    private String address;

    public String getlatitude() {
        return latitude;
    }

    public void setlatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getflag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getlongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getdate() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getaddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
