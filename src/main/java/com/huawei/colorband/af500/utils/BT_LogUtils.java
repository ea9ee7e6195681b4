/*
 * Each of the eight methods (v, d, i, w and e, with and without a Throwable) writes to the Android
 * logcat through the matching android.util.Log call. It then passes
 * CommonUtil.writeTOfileAndActiveClear the file name HW_Config.BT_LOG_FILENAME and one formatted
 * line made of a local timestamp, a level marker, the tag and the message. No state is kept
 * between calls.
 */
package com.huawei.colorband.af500.utils;

import android.text.format.DateFormat;
import android.util.Log;

import com.huawei.colorband.af500.HW_Config;

/**
 * 日志生成类
 */
public class BT_LogUtils {

    /**
     * Line format example: tag "BLE" and message "ok" give a yyyy-MM-dd HH:mm:ss (24-hour)
     * timestamp followed directly, with no space, by "V<BLE>---ok".
     */
    public static void v(String tag, String msg) {
        // Logcat is written first, so the console entry already exists even if the file write that
        // follows throws.
        Log.v(tag, msg);
        // 写日志到SD卡内
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "V<" + tag + ">---" + msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        // The Throwable reaches only logcat. The file line carries just the message, with a "t"
        // after the level letter (here "Vt") to show that a throwable was passed.
        Log.v(tag, msg, tr);
        // 写日志到SD卡内
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "Vt<" + tag + ">---" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        // The file write runs on every call, whether or not logcat shows debug output.
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "D<" + tag + ">---" + msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "Dt<" + tag + ">---" + msg);

    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        // Info level uses the marker "I", and the Throwable overload below uses "It".
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "I<" + tag + ">---" + msg);

    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "It<" + tag + ">---" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);

        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "W<" + tag + ">---" + msg);

    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "Wt<" + tag + ">---" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "E<" + tag + ">---" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // As in every Throwable overload, the stack trace goes to logcat only, and the file
        // records "Et<tag>---msg".
        Log.e(tag, msg, tr);
        CommonUtil.writeTOfileAndActiveClear(HW_Config.BT_LOG_FILENAME,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "Et<" + tag + ">---" + msg);
    }

}
