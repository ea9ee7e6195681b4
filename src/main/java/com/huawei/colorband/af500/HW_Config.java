/*
 * Build-time switches read as static constants. Each flag written as DEBUG | true is always true,
 * whatever the value of DEBUG.
 */
package com.huawei.colorband.af500;

public class HW_Config {
    public final static boolean DEBUG = BuildConfig.DEBUG;

    public final static boolean ADD_GOOGLE_MAP = false;

    /**
     * The non-short-circuit | still evaluates DEBUG, but OR with true makes the result true.
     */
    public final static boolean BAIDU_PRINT = DEBUG | true;

    // 是否写入到sd卡中 以供调试
    public final static boolean DEBUG_WRITE_FILE = false;
    /**
     * Declared as a boxed Boolean, unlike the other flags, so reading it unboxes the value.
     */
    public final static Boolean IS_NEED_UP_LOAD_PATH = false;

    // 桌面是否更新的广播
    public final static boolean BROAD_UPDATE = DEBUG | true;
    // 是否需要去更新UI文件
    public final static boolean downUIFile = DEBUG | true;

    public final static boolean BT_LOG = DEBUG | true;

    public final static boolean GPSSYN = DEBUG | true;
    // 手机闹钟打开或关闭
    public final static boolean PHONE_ALARM = false;

    public final static boolean TEST_FOR_SLEEP = DEBUG | true;

    /**
     * Calling toString on a String returns the same string, so the value is just bt_log.txt.
     */
    public final static String BT_LOG_FILENAME = "bt_log.txt".toString();
    public final static String FILENAME = "log.txt";

    public final static boolean PULL_BT_SYN = false;//短按同步,处理数据蓝牙同步

    public final static boolean TOAST = false;

    public final static boolean DISABLE_NET_SUPPORT = false;

}
