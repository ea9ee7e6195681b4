package com.huawei.colorband.af500.mode;

/**
 * 注册/找回密码的返回（PrivacyDao 把它当作 PrivacyJson 使用）
 */
public class RegJson extends PrivacyJson {

}
