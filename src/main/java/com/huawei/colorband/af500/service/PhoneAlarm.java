/*
 * Holds one static mutable flag that any code in the process can read and write.
 */
package com.huawei.colorband.af500.service;

/**
 * 防丢报警是否正在响
 */
public class PhoneAlarm {
    public static boolean START_FLAG = false;
}
