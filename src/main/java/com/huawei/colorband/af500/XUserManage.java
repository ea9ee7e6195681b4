/*
 * Static accessors store the signed-in user's profile, device flags, versions, download links and
 * sync timestamps through SharedPreferencesUtils. Each getter and setter of a pair shares one
 * string key. Most calls take their Context from ActManger.getInstance().getCurAct(); getUserId
 * uses WearableApplication.getContext(), and several others use the Context passed in. isLogin and
 * isLogined work out sign-in state from the stored user id, or from the stored account and
 * password. clearUserInfo closes the database, deletes cached files and resets many keys, and
 * clearWhenUnbindColorBand resets a smaller set.
 */
package com.huawei.colorband.af500;

import android.content.Context;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.utils.Utils;

import java.io.File;
import java.security.MessageDigest;

public class XUserManage {

    /**
     * Private so the class is never instantiated; every member is static, and all state lives in
     * the preference store or CacheMap, not in fields.
     */
    private XUserManage() {
    }

    /**
     * get login state
     */
    public static boolean isLogin() {
        // Each getUserId call below reads the preference again rather than keeping one local copy.
        // A stored id of "12345" passes all three tests, sets true and logs the id under tag
        // "TAG". A null id, "" (what clearUserInfo writes) or "0" leaves the result false.
        boolean isLogin = false;
        // The test short-circuits left to right, so the null check runs first; the equals calls
        // are made on the literals, so they would not throw on null anyway.
        if (getUserId() != null && !"".equals(getUserId()) &&  !"0".equals(getUserId())) {
            isLogin = true;
            LogUtils.d("TAG",getUserId() );
        }
        return isLogin;
    }



    public static boolean isLogined(Context mContext) {
        // Here sign-in means the "account" and "userpassword" preferences are both non-null and
        // non-empty, so account "a" with password "" gives false. clearUserInfo blanks
        // "userpassword" but leaves "account". After that call this returns false, while
        // getUserAccount still returns the old account.
        boolean isLogin = false;
        if (getUserAccount(mContext) != null && !"".equals(getUserAccount(mContext)) && getUserPassword(mContext) != null
                && !"".equals(getUserPassword(mContext))) {
            isLogin = true;
        }
        return isLogin;
    }

    public static boolean isNeedMapPath(Context mContext) {
        // Reads with the caller's Context, while setNeedMapPath writes through ActManger's current
        // activity. Both use the key "isNeedMapPath", which clearWhenUnbindColorBand sets to false
        // and clearUserInfo leaves as it is.
        return SharedPreferencesUtils.getSharedBooleanData(mContext, "isNeedMapPath");
    }



    public static void setNeedMapPath(Boolean isNeedMapPath) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "isNeedMapPath", isNeedMapPath);
    }

    public static boolean getHightLightState(Context mContext) {
        return SharedPreferencesUtils.getSharedBooleanData(mContext, "hight_light_state");
    }

    public static void setHightLightState(Boolean hightLigheState) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "hight_light_state", hightLigheState);
    }

    public static boolean getLowPowerState(Context mContext) {
        return SharedPreferencesUtils.getSharedBooleanData(mContext, "low_power");
    }

    public static void setLowPowerState(boolean lowPowerState) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "low_power", lowPowerState);
    }

    /**
     * The key is spelled "gestre_state". Any other code reading this flag must use that exact
     * spelling to see what setGestureState wrote.
     */
    public static boolean getGestureState(Context mContext) {
        return SharedPreferencesUtils.getSharedBooleanData(mContext, "gestre_state");
    }

    public static void setGestureState(Boolean gestureState) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "gestre_state", gestureState);
    }

    /**
     * Factory and update CRC values live under the separate keys "dfu.factory.crc" and
     * "dfu.new.version.crc". Neither clear method writes to them.
     */
    public static void saveCRCFactory(int factory) {
        SharedPreferencesUtils.setSharedIntData(ActManger.getInstance().getCurAct(), "dfu.factory.crc", factory);
    }

    public static int getCRCFactory() {
        return SharedPreferencesUtils.getSharedIntData(ActManger.getInstance().getCurAct(), "dfu.factory.crc");
    }

    public static void saveCRCUpdate(int update) {
        SharedPreferencesUtils.setSharedIntData(ActManger.getInstance().getCurAct(), "dfu.new.version.crc", update);
    }

    public static int getCRCUpdate() {
        return SharedPreferencesUtils.getSharedIntData(ActManger.getInstance().getCurAct(), "dfu.new.version.crc");
    }

    /**
     * clearUserInfo writes 0 to "db_version", so getDBVersion returns 0 after that call until
     * saveDBVersion runs again.
     */
    public static void saveDBVersion(int db_version) {
        SharedPreferencesUtils.setSharedIntData(ActManger.getInstance().getCurAct(), "db_version", db_version);
    }

    public static int getDBVersion() {
        return SharedPreferencesUtils.getSharedIntData(ActManger.getInstance().getCurAct(), "db_version");
    }



    /**
     * The key is spelled "GoogelMapFlag". clearUserInfo writes false to it, to "BaiduMapFlag" and
     * to "isSupportGoogleMap".
     */
    public static boolean isGoogleMapLastTime() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "GoogelMapFlag");
    }


    public static void saveGoogleMapLastTime(Boolean GoogleMapFlag) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "GoogelMapFlag", GoogleMapFlag);
    }


    public static boolean isBaiduMapLastTime() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "BaiduMapFlag");
    }

    public static void saveBaiduMapLastTime(Boolean BaiduMapFlag) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "BaiduMapFlag", BaiduMapFlag);
    }


    public static boolean isSupportGoogleMap() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "isSupportGoogleMap");
    }

    public static void saveSupportGoogleMap(Boolean isSupportGoogleMap) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "isSupportGoogleMap", isSupportGoogleMap);
    }

    public static boolean isHaveGuide() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "isHaveGuide");
    }

    public static void saveHaveGuide(Boolean isHaveGuide) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "isHaveGuide", isHaveGuide);
    }

    /**
     * clearUserInfo writes false to "isBind", "isRegister" and "isHaveGuide".
     * clearWhenUnbindColorBand does not touch "isBind".
     */
    public static boolean isBind() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "isBind");
    }

    public static void saveBind(Boolean isBind) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "isBind", isBind);
    }

    public static boolean isRegister() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "isRegister");
    }

    public static void saveRegister(Boolean isRegister) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "isRegister", isRegister);
    }

    /**
     * Neither clear method writes the "inch" or "islbs" keys, so these settings outlive
     * clearUserInfo.
     */
    public static void setIsInch(boolean isInch) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "inch", isInch);
    }

    public static boolean isInch() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "inch");
    }

    public static void setIsBls(boolean isBls) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "islbs", isBls);
    }

    public static boolean isBls() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "islbs");
    }

    /**
     * The key "sysFinish" differs from the method names. Like "isUpdatePlace", it is not reset by
     * clearUserInfo.
     */
    public static boolean isSynFinish() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "sysFinish");
    }

    public static void saveSynFinish(Boolean isSynFinish) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "sysFinish", isSynFinish);
    }

    public static boolean isUpdatePlace() {
        return SharedPreferencesUtils.getSharedBooleanData(ActManger.getInstance().getCurAct(), "isUpdatePlace");
    }

    public static void saveIsUpdatePlace(Boolean isUpdatePlace) {
        SharedPreferencesUtils.setSharedBooleanData(ActManger.getInstance().getCurAct(), "isUpdatePlace", isUpdatePlace);
    }


    /**
     * Getter and saver share "loginid", which clearUserInfo blanks to an empty string.
     */
    public static String getLoginId() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "loginid");
    }

    public static void saveLoginId(String loginId) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "loginid", loginId);
    }

    /**
     * Unlike most accessors here, this reads through WearableApplication.getContext(), while
     * saveUserId writes through ActManger's current activity. isLogin depends on this value.
     */
    public static String getUserId() {
        return SharedPreferencesUtils.getSharedStringData(WearableApplication.getContext(), "userid");
    }

    public static void saveUserId(String userId) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "userid", userId);
    }

    public static String getUserName() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "username");
    }

    public static void saveUserName(String username) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "username", username);
    }

    public static String getAPPVersion() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "appversion");
    }

    public static void saveAPPVersion(String appversion) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "appversion", appversion);
    }

    /**
     * Getter and saver both use the key "firmwareversion", though they carry different names.
     * clearUserInfo blanks it, together with "appversion" and "uiversion".
     */
    public static String getBtVersion() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "firmwareversion");
    }

    public static void saveBteVersion(String bteVersion) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "firmwareversion", bteVersion);
    }

    public static String getUIVersion() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "uiversion");
    }

    public static void saveUIVersion(String uiversion) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "uiversion", uiversion);
    }

    /**
     * The "pm_start" and "pm_end" strings are stored exactly as given, with no parsing or checks.
     * Neither clear method resets them.
     */
    public static String getSptpmStart() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "pm_start");
    }

    public static void saveSptpmStart(String pm_start) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "pm_start", pm_start);
    }

    public static String getSptpmEnd() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "pm_end");
    }

    public static void saveSptpmEnd(String pm_end) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "pm_end", pm_end);
    }

    /**
     * The key is spelled "factoryverison". clearUserInfo blanks it along with the four URL keys
     * "sturl", "appurl", "bturl" and "factoryurl".
     */
    public static String getFactoryVersion() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "factoryverison");
    }

    public static void saveFactoryVersion(String factoryverison) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "factoryverison", factoryverison);
    }

    public static String getStUrl() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "sturl");
    }

    public static void saveSturl(String stUrl) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "sturl", stUrl);
    }

    public static String getAppurl() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "appurl");
    }

    public static void saveAppurl(String appurl) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "appurl", appurl);
    }

    public static String getBturl() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "bturl");
    }

    public static void saveBturl(String bturl) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "bturl", bturl);
    }

    public static String getFactoryurl() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "factoryurl");
    }

    public static void saveFactoryurl(String factoryurl) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "factoryurl", factoryurl);
    }

    /**
     * Height and weight are ints under "height" and "weight". clearUserInfo writes 0 to both, so a
     * 0 here can mean either a reset or a stored 0.
     */
    public static int getUserHeight() {
        return SharedPreferencesUtils.getSharedIntData(ActManger.getInstance().getCurAct(), "height");
    }

    public static void saveUserHeight(int height) {
        SharedPreferencesUtils.setSharedIntData(ActManger.getInstance().getCurAct(), "height", height);
    }

    public static int getUserWeight() {
        return SharedPreferencesUtils.getSharedIntData(ActManger.getInstance().getCurAct(), "weight");
    }

    public static void saveUserWeight(int weight) {
        SharedPreferencesUtils.setSharedIntData(ActManger.getInstance().getCurAct(), "weight", weight);
    }

    /**
     * Steps go under "com.fenda.hwbracelet.BT_TOTAL_STEPS", which is a different key from the
     * "steps" that clearUserInfo zeroes. That reset therefore does not change what getTodaySteps
     * reads.
     */
    public static void saveTodaySteps(int steps) {
        SharedPreferencesUtils.setSharedIntData(ActManger.getInstance().getCurAct(), "com.fenda.hwbracelet.BT_TOTAL_STEPS", steps);
    }

    public static int getTodaySteps(Context mContext) {
        return SharedPreferencesUtils.getSharedIntData(mContext, "com.fenda.hwbracelet.BT_TOTAL_STEPS");
    }

    /**
     * Both methods take the Context from the caller and use "last_syn_time". clearUserInfo writes
     * 0 to the same key.
     */
    public static void saveLastSynTime(long lastDate, Context mContext) {
        SharedPreferencesUtils.setSharedLongData(mContext, "last_syn_time", lastDate);
    }

    public static long getLastSynTime(Context mContext) {
        return SharedPreferencesUtils.getSharedlongData(mContext, "last_syn_time");
    }

    /**
     * GPS off and on times are longs under "gps_off" and "gps_on"; clearUserInfo writes 0 to both.
     */
    public static void saveGPSOFFTime(long time) {
        SharedPreferencesUtils.setSharedLongData(ActManger.getInstance().getCurAct(), "gps_off", time);
    }

    public static long getGPSOffTime() {
        return SharedPreferencesUtils.getSharedlongData(ActManger.getInstance().getCurAct(), "gps_off");
    }

    public static void saveGPSONTime(long time) {
        SharedPreferencesUtils.setSharedLongData(ActManger.getInstance().getCurAct(), "gps_on", time);
    }

    public static long getGPSONTime() {
        return SharedPreferencesUtils.getSharedlongData(ActManger.getInstance().getCurAct(), "gps_on");
    }

    /**
     * clearUserInfo blanks "userimg_url" and also deletes the folder returned by
     * FileUtils.getImgFolderPath().
     */
    public static String getUserImgUrl() {
        return SharedPreferencesUtils.getSharedStringData(ActManger.getInstance().getCurAct(), "userimg_url");
    }

    public static void saveUserImgUrl(String userimg_url) {
        SharedPreferencesUtils.setSharedStringData(ActManger.getInstance().getCurAct(), "userimg_url", userimg_url);
    }


    /**
     * Steps run in a fixed order: close the database through DBManager, delete the image folder
     * and whatever FileUtils.deleteAllDownVersion() removes, then overwrite preferences with "", 0
     * or false. Keys are overwritten, not removed. "account", "inch", "islbs", "isNeedMapPath",
     * the CRC keys and every CacheMap entry are left untouched. Every write uses the caller's
     * Context rather than ActManger's current activity.
     */
    public static void clearUserInfo(Context mContext) {
        DBManager.getInStance().closeDB();
        FileUtils.deleteDir(new File(FileUtils.getImgFolderPath()));
        FileUtils.deleteAllDownVersion();
        // Blanking "userid" makes isLogin return false, and blanking "userpassword" below makes
        // isLogined return false.
        SharedPreferencesUtils.setSharedStringData(mContext, "userid", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "userimg_url", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "username", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "userpassword", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "loginid", "");
        SharedPreferencesUtils.setSharedIntData(mContext, "weight", 0);
        SharedPreferencesUtils.setSharedIntData(mContext, "height", 0);
        // These four update-time keys and "steps" are reset here but have no accessor in this
        // class.
        SharedPreferencesUtils.setSharedlongData(mContext, "sportLastUpdateTime", 0);
        SharedPreferencesUtils.setSharedlongData(mContext, "sleepLastUpdateTime", 0);
        SharedPreferencesUtils.setSharedlongData(mContext, "locationLastUpdateTime", 0);
        SharedPreferencesUtils.setSharedlongData(mContext, "gpsLastUpdateTime", 0);
        SharedPreferencesUtils.setSharedlongData(mContext, "last_syn_time", 0);
        SharedPreferencesUtils.setSharedIntData(mContext, "steps", 0);
        // clearWhenUnbindColorBand also writes 0 to this upgrade-state key.
        SharedPreferencesUtils.setSharedIntData(mContext, "com.fenda.hwbracelet.ST_UPGRADE_STATE", 0);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "isSupportGoogleMap", false);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "GoogelMapFlag", false);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "BaiduMapFlag", false);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "isBind", false);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "isRegister", false);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "isHaveGuide", false);
        SharedPreferencesUtils.setSharedlongData(mContext, "gps_off", 0);
        SharedPreferencesUtils.setSharedlongData(mContext, "gps_on", 0);
        SharedPreferencesUtils.setSharedStringData(mContext, "uiversion", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "firmwareversion", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "appversion", "");
        SharedPreferencesUtils.setSharedIntData(mContext, "db_version", 0);
        SharedPreferencesUtils.setSharedStringData(mContext, "appversion", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "firmwareversion", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "uiversion", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "factoryverison", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "appurl", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "factoryurl", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "bturl", "");
        SharedPreferencesUtils.setSharedStringData(mContext, "sturl", "");
    }


    /**
     * Clears only band-related state: DBManager stores an empty string via saveBraceletSTVersion,
     * the upgrade state goes to 0, "isNeedMapPath" goes to false and downloaded versions are
     * deleted. User id, account, password and profile keys stay, so isLogin and isLogined give the
     * same answer before and after.
     */
    public static void clearWhenUnbindColorBand(Context mContext) {
        DBManager.getInStance().saveBraceletSTVersion("");
        SharedPreferencesUtils.setSharedIntData(mContext, "com.fenda.hwbracelet.ST_UPGRADE_STATE", 0);
        SharedPreferencesUtils.setSharedBooleanData(mContext, "isNeedMapPath", false);
        FileUtils.deleteAllDownVersion();
    }


    /**
     * The account is read and written only with the caller's Context, and no method in this class
     * clears it.
     */
    public static String getUserAccount(Context mContext) {
        return SharedPreferencesUtils.getSharedStringData(mContext, "account");
    }

    public static void saveUserAccount(Context mContext, String account) {
        SharedPreferencesUtils.setSharedStringData(mContext, "account", account);
    }

    public static String getUserPassword(Context mContext) {
        return SharedPreferencesUtils.getSharedStringData(mContext, "userpassword");
    }

    /**
     * Keeps only the SHA-256 digest of the password, in hex, never the password itself.
     */
    public static void saveUserPassword(Context mContext, String userpassword) {
        // Any exception is printed and swallowed, including the NullPointerException from a null
        // userpassword or a failure from getInstance or getBytes. In that case nothing is written
        // and the previous "userpassword" value stays.
        try {
            SharedPreferencesUtils.setSharedStringData(mContext, "userpassword", Utils.byteArrayTohexString(
                    MessageDigest.getInstance("SHA-256").digest(userpassword.getBytes("UTF-8"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Latitude and longitude are kept as strings under "latitude" and "longitude", using the
     * caller's Context. Neither clear method resets them.
     */
    public static String getLatitude(Context mContext) {
        return SharedPreferencesUtils.getSharedStringData(mContext, "latitude");
    }

    public static void saveLatitude(Context mContext, String latitude) {
        SharedPreferencesUtils.setSharedStringData(mContext, "latitude", latitude);
    }

    public static String getLongitude(Context mContext) {
        return SharedPreferencesUtils.getSharedStringData(mContext, "longitude");
    }

    public static void saveLongitude(Context mContext, String longitude) {
        SharedPreferencesUtils.setSharedStringData(mContext, "longitude", longitude);
    }


    /**
     * These values go to CacheMap under keys such as "mobil_imei" and "mobil_os", not to the
     * preference store, so neither clear method resets them.
     */
    public static String getMobileImei() {
        return CacheMap.getInstance().get("mobil_imei");
    }

    public static void saveMobileImei(String mobile_imei) {
        CacheMap.getInstance().set("mobil_imei", mobile_imei);
    }

    public static String getMobileOs() {
        return CacheMap.getInstance().get("mobil_os");
    }

    public static void saveMobileOs(String mobile_os) {
        CacheMap.getInstance().set("mobil_os", mobile_os);
    }

    public static String getDistrictName() {
        return CacheMap.getInstance().get("district_name");
    }

    public static void saveDistrictName(String district_name) {
        CacheMap.getInstance().set("district_name", district_name);
    }

    /**
     * City, district and address follow the same CacheMap pattern, with each saver overwriting
     * whatever the key held.
     */
    public static String getCityName() {
        return CacheMap.getInstance().get("city_name");
    }

    public static void saveCityName(String city_name) {
        CacheMap.getInstance().set("city_name", city_name);
    }

    public static String getAddress() {
        return CacheMap.getInstance().get("address");
    }

    public static void saveAddress(String address) {
        CacheMap.getInstance().set("address", address);
    }


}
