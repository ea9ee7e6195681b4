/*
 * Tracks three update flags, for user, setting and device info, as ints meant to hold UPDATEED or
 * N_UPDATE.
 */
package com.huawei.colorband.af500.mode;

/**
 * <p>更新信息Model层</p>
 */
public class UpdateInfo {

    /**
     * 用户信息
     */
    private int userInfoFlag;


    /**
     * 设置信息
     */
    private int setInfoFlag;

    /**
     * 手环信息
     */
    private int devInfoFlag;
    //更新成功
    public static int UPDATEED = 1;
    //未更新
    public static int N_UPDATE = 0;

    public int getUserInfoFlag() {
        return userInfoFlag;
    }

    /**
     * Any int is stored. New instances start at 0, which equals N_UPDATE, so an unset flag reads
     * as not updated.
     */
    public void setUserInfoFlag(int userInfoFlag) {
        this.userInfoFlag = userInfoFlag;
    }

    public int getSetInfoFlag() {
        return setInfoFlag;
    }

    public void setSetInfoFlag(int setInfoFlag) {
        this.setInfoFlag = setInfoFlag;
    }

    public int getDevInfoFlag() {
        return devInfoFlag;
    }

    public void setDevInfoFlag(int devInfoFlag) {
        this.devInfoFlag = devInfoFlag;
    }


}
