/*
 * Decides whether newer app, band Bluetooth firmware or band UI versions are available. It turns
 * dotted version strings into numbers and compares the local value with the latest one from
 * XUserManage. Each check stores the strings it read in the static fields, so those fields hold
 * whatever the last call saw. Parse failures map to sentinel values, 0 for app and UI and 1 for
 * Bluetooth, and the checks treat these as not newer.
 */
package com.huawei.colorband.af500.ui.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.LogUtils;

/**
 * <p>
 * (版本管理)
 */
public class VersionPaireManager {
    /**
     * These fields are shared by all callers and rewritten by each check, so they are meaningful
     * only after the matching isNew call.
     */
    static String locAPPVersion; // 本地app版本
    static String locBTVersion; // 本地蓝牙版本
    static String locBTUIVersion; // 本地蓝牙UI版本
    static String newAPPVersion; // 最新APPVsion
    static String newBTVersion; // 最新蓝牙版本
    static String newBTUIVersion; // 最新UI版本
    private static String TAG = "VersionPaireManager";
    /**
     * Upper bound for offered firmware: it converts to 1203080000, so a remote Bluetooth version
     * above that is never reported as new.
     */
    private static String bt_max_version = "V12.03.08.00.00";

    public static int getCRCFactoryNumber(String url) {

        return 0;
    }

    public static int getCRCUpdateNumber(String url) {

        return 0;
    }

    // 获取app本地
    public static String getAPPVersion(Context context) {
        // Returns null when the package manager is missing or the package lookup fails, and
        // isNewAPPVersion treats null as no local version.
        String APPVersion = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        // 获取手机本地的软件包信息.
        if (pm != null) {
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
        if (packageInfo != null) {
            APPVersion = packageInfo.versionName;
        }
        return APPVersion;
    }

    /**
     * APPVersion转换为int
     * 
     * @param APPVersion
     *            app版本
     * @return
     */
    public static long APPVersionStringToInt(String APPVersion) {
        // A 14-character string only loses its dots. Any other length also drops everything up to
        // the first V; with no V, indexOf gives -1 and the whole string is kept. Example: "V1.0.2"
        // becomes "V102", then "102", giving 102.
        if (APPVersion != null && APPVersion.length() == 14) {
            APPVersion = APPVersion.replace(".", "").trim();
        } else {
            if (APPVersion == null) {
                return 0;
            }
            APPVersion = APPVersion.replace(".", "").trim();
            APPVersion = APPVersion.substring(APPVersion.indexOf("V") + 1);
        }
        int version = 0;
        try {
            // The value is parsed as an int, so digit strings above 2147483647 or strings with
            // letters fail and the method returns 0.
            version = Integer.valueOf(APPVersion);
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
        LogUtils.d(TAG, "app版本为：" + version);
        return version;
    }

    /**
     * BT_Version_String_To_Int蓝牙版本字符转int
     * 
     * @param beVersion
     * @return
     */
    public static long BTVersionStringToInt(String beVersion) {

        // Empty input returns 1, the same value a parse failure yields, so 1 means unusable here.
        if (beVersion == null || "".equals(beVersion)) {
            return 1;
        }
        if (beVersion.contains("V")) {
            // Example: bt_max_version "V12.03.08.00.00" becomes "12.03.08.00.00", then
            // "1203080000" once the dots are removed, which still fits an int.
            beVersion = beVersion.substring(beVersion.indexOf("V") + 1);
        }
        beVersion = beVersion.replace(".", "").trim();
        if (beVersion == null) {
            return 0;
        }
        int version = 1;
        try {
            version = Integer.valueOf(beVersion);
        } catch (Exception e) {
        }
        LogUtils.d(TAG, "蓝牙版本为=" + version);
        return version;
    }

    /**
     * UI字符转int
     * 
     * @param uiVersion
     * @return
     */
    public static int UIVersionStringToInt(String uiVersion) {
        if (uiVersion == null || "".equals(uiVersion)) {
            return 0;
        }
        // Only the text after the first V is parsed and dots are kept, so "V25" gives 25 while
        // "V2.5" fails and returns 0.
        String versionNumber = uiVersion.substring(uiVersion.indexOf("V") + 1);
        LogUtils.d(TAG, "-----" + uiVersion.indexOf("V") + "----" + versionNumber);
        int version = 0;
        try {
            version = Integer.valueOf(versionNumber);
        } catch (Exception e) {
        }
        LogUtils.d(TAG, "ST蓝牙版本为======" + version);
        return version;
    }
    /**
     * 检测APP有没有最新版本
     * 
     * @param context
     * @return
     */
    public static boolean isNewAPPVersion(Context context) {
        boolean isNew = false;
        long locapp;
        long netapp;
        // 本地
        locAPPVersion = getAPPVersion(context);
        // 网络
        newAPPVersion = XUserManage.getAPPVersion();
        // 2获取成功
        LogUtils.e("UpdateVersion", "locAPPVersion+newAPPVersion" + locAPPVersion + "--" + newAPPVersion);
        // Only a remote string that is non-empty, not the text "null" and different from the local
        // one goes on to be converted.
        if (newAPPVersion != null && !newAPPVersion.equals("null") && !newAPPVersion.equals("")
                && locAPPVersion != null && !locAPPVersion.equals(newAPPVersion)) {
            locapp = APPVersionStringToInt(locAPPVersion);
            netapp = APPVersionStringToInt(newAPPVersion);
            // A 17-character remote version is never reported as new. Otherwise the converted
            // numbers only screen out unparsable strings, so any differing, parsable version
            // returns true without a size comparison.
            if (newAPPVersion.length() == 17) {
                isNew = false;
            } else {
                if (locapp == 0 || netapp == 0) {
                    isNew = false;
                } else {
                    isNew = true;
                }
            }
        } else {
            isNew = false;
        }
        return isNew;
    }

    /**
     * 检测手环蓝牙有没有最新版本
     * 
     * @return
     */
    public static boolean isNewBTVersion() {
        boolean isNew = false;
        long locbt;
        long netbt;
        long maxbt;
        // The local firmware string comes from the stored device info record.
        locBTVersion = DBManager.getInStance().queryDeviceInfo().getSoftversion();
        if (locBTVersion == null || locBTVersion.equals("") || locBTVersion.equals("null")) {
            // 1没获取到
        	isNew = false;
        } else {
            newBTVersion = XUserManage.getBtVersion();
            LogUtils.e("isNewBTVersion", "newBTVersion+locBTVersion" + newBTVersion + "--" + locBTVersion);
            // 2获取成功
            if (newBTVersion != null && !newBTVersion.equals("null") && !newBTVersion.equals("") && locBTVersion != null && !locBTVersion.equals(newBTVersion)) {
                locbt = BTVersionStringToInt(locBTVersion);
                netbt = BTVersionStringToInt(newBTVersion);
                maxbt = BTVersionStringToInt(bt_max_version);
                // The result is true only when both strings parsed and local < remote <= maxbt.
                // For example, local 1203070000 with remote 1203080000 qualifies, but remote
                // 1203090000 does not.
                if (locbt == 1 || netbt == 1) {
                    isNew = false;
                } else {
                    if (locbt < netbt) {
                        if (netbt <= maxbt) {
                            isNew = true;
                        }
                    }
                }
            } else {
                isNew = false;
            }
        }

        return isNew;
    }

    /**
     * 检测手环ST UI有没有最新版本
     * 
     * @param locationVersion
     * @return
     */
    public static boolean isNewDevUIVersion(String locationVersion) {
        // Starts as true so that the branch for a missing local UI version can keep it.
        boolean isNew = true;
        int locbt;
        int netbt;
        long maxbt;
        long nodic_version;
        locBTUIVersion = locationVersion;
        if (locBTUIVersion != null && !locBTUIVersion.equals("") && !locBTUIVersion.equals("null") && !locationVersion.equals("V0")) {
            // 获取UI版本
            newBTUIVersion = XUserManage.getUIVersion();
            LogUtils.e("isNewDevUIVersion", "newBTUIVersion+locBTUIVersion" + newBTUIVersion + "--" + locBTUIVersion);
            if (newBTUIVersion != null && !newBTUIVersion.equals("null") && !newBTUIVersion.equals("") && locBTUIVersion != null && !locBTUIVersion.equals(newBTUIVersion)) {
                locbt = UIVersionStringToInt(locBTUIVersion);
                netbt = UIVersionStringToInt(newBTUIVersion);
                // 版本控制版本号
                nodic_version = BTVersionStringToInt(XUserManage.getBtVersion());
                maxbt = BTVersionStringToInt(bt_max_version);
                if (locbt == 0 || netbt == 0) {
                    isNew = false;
                } else {
                    if (locbt < netbt) {
                        if (nodic_version <= maxbt) {
                            isNew = true;
                        } else {
                            isNew = false;
                        }
                    } else {
                        isNew = false;
                    }
                }
            } else {
                isNew = false;
            }
        } else {
            // 判断bt打开是否打开
            if (XwConnection.getConnectionState() != 3) {
                isNew = false;
            }
        }
        return isNew;
    }

    public static boolean isNewFactoryVerison() {
        return false;
    }
}
