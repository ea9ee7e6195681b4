/*
 * Extends BaseJson with a user id plus lists of UserInfo and SettingInfo records. The lists are
 * kept as given and are null until set.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 用户
 *
 */
public class UserJson extends BaseJson {

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    //个人详情
    private List<UserInfo> personal;
    //个人配置
    private List<SettingInfo> setting;

    /**
     * The list may hold several records or none, and nothing here picks one of them.
     */
    public List<UserInfo> getPersonal() {
        return personal;
    }

    public void setPersonal(List<UserInfo> personal) {
        this.personal = personal;
    }

    public List<SettingInfo> getSetting() {
        return setting;
    }

    public void setSetting(List<SettingInfo> setting) {
        this.setting = setting;
    }
}
