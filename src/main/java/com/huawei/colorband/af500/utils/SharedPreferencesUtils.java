package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.colorband.af500.WearableApplication;

/**
 * 配置保存工具类，所有数据存在同一个 SharedPreferences 文件中
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "hwbracelet_config";

    // 调用者有时传入当前 Activity（可能为空），此时用 Application 的 Context
    private static SharedPreferences getSp(Context context) {
        if (context == null) {
            context = WearableApplication.getContext();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static int getSharedIntData(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setSharedIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static long getSharedlongData(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void setSharedlongData(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static void setSharedLongData(Context context, String key, long value) {
        setSharedlongData(context, key, value);
    }

}
