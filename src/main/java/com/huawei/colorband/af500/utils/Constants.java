/*
 * Holds the string constants that components share: keys for values kept in SharedPreferences,
 * action strings for broadcast intents, names of stored or downloaded files, and an enum of
 * notification sources. The class has no state or behaviour, so only the string values matter.
 * Code that writes a value and code that reads it must use the same constant.
 */
package com.huawei.colorband.af500.utils;

/**
 * @Description: 常量
 */
public final class Constants {

    /**
     * The private constructor, together with the final class, prevents instances, so members are
     * used statically.
     */
    private Constants() {
    }
    /**
     * 保存在SharedPreferences的key值
     */

    public static final String XW_SCAN_TIME = "scan_time";
    /**
     * Stored preference data is looked up by these literal values, so changing a value, even its
     * spelling, detaches whatever was saved under the old key.
     */
    public static final String XW_ADDRESS = "xw_address";
    public static final String XW_CONNECTION_STATE = "xw_connection_state";

    // 第一次启动标记
    public static final String APP_FIRST_START = "app_first_start";
    /**
     * The value here is camelCase while most neighbouring values are lower-case with underscores,
     * so refer to the constant rather than retyping the literal.
     */
    public static final String IS_UPDATE_PLACE = "isUpdatePlace";

    public static final String ISLBS = "islbs";

    // APP
    public static final String CALENDAR_SETTING = "calendar_setting";
    public static final String EMAIL_INFO = "email_info";
    public static final String EMAIL_FLAG = "email_flag";
    public static final String SETTING_MUSIC = "setting_music";
    public static final String PMSTART = "pm_start";
    public static final String PMEND = "pm_end";
    public static final String SMS_MESSAGES_FLAG = "sms_messages_flag";
    public static final String INCOMING_CALL_FLAG = "incoming_calls_flag";
    public static final String AWAYS_SEND_NOTIFICATIONS_FLAG = "aways_send_notifications_flag";
    public static final String SOS_SMS_INFO = "sos_sms_info";
    public static final String SOS_SEND_TIMES = "sos_send_times";
    public static final String EMAIL_PASSWORD = "email_password";
    public static final String EMAIL_HOST = "email_host";
    public static final String EMAIL_NOT_FIRST_SET = "email_not_first_set";
    /**
     * WEIGHT_INFO and HEIGHT_INFO ("weight_info", "height_info") are different keys from WEIGHT
     * and HEIGHT ("weight", "height") further down. They address separate preference entries and
     * are not aliases.
     */
    public static final String WEIGHT_INFO = "weight_info";
    public static final String HEIGHT_INFO = "height_info";
    public static final String SEX = "sex_info";
    /**
     * The two map flags are independent keys, so both can hold a value at the same time, and
     * nothing here links them.
     */
    public static final String BAIDU_MAP_FLAG = "BaiduMapFlag";
    public static final String GOOGLE_MAP_FLAG = "GoogelMapFlag";

    /**
     * These are action strings for broadcast intents. A sender and its receivers match only on
     * identical text, so both sides must use the same constant.
     */
    public static final String BT_ALARM_SYN_SUCCESS = "com.fenda.hwbracelet.ALARM_SET_SUCCESS";// 设置闹钟成功
    public static final String BT_ALARM_SYN_FAIL = "com.fenda.hwbracelet.ALARM_SET_FAIL";
    public static final String BT_TOTAL_STEPS = "com.fenda.hwbracelet.BT_TOTAL_STEPS";
    public static final String BT_TOTAL_CALORIE = "com.fenda.hwbracelet.BT_TOTAL_CALORIE";
    public static final String BT_SET_SPORT_SYN_FAIL = "com.fenda.hwbracelet.SPORT_REMIND_SET_FAIL";// 设置运动提醒失败
    public static final String BT_SET_SPORT_SYN_SUCCESS = "com.fenda.hwbracelet.SPORT_REMIND_SET_SUCCESS";
    public static final String BT_SET_SLEEP_SYN_FAIL = "com.fenda.hwbracelet.SLEEP_REMIND_SET_FAIL";
    public static final String BT_SET_SLEEP_SYN_SUCCESS = "com.fenda.hwbracelet.SLEEP_REMIND_SET_SUCCESS";

    /**
     * Sleep, sport and target updates each keep their own timestamp key, so recording one leaves
     * the others unchanged.
     */
    public static final String SLEEP_LAST_UPDATE_TIME = "sleepLastUpdateTime";
    public static final String SPORT_LAST_UPDATE_TIME = "sportLastUpdateTime";
    public static final String ALARM_TIME = "alarm_time";
    public static final String ALARM_REPEAT_TIME = "alarm_repeat_time";
    public static final String TARGET_LAST_UPDATE_TIME = "targetLastUpdateTime";
    public static final String STEPS = "steps";
    public static final String ALTER_ALARM = "alter_alarm";

    /**
     * There are two emergency contact slots, each stored as three keys (a flag, a name and a
     * number), and the first and second slots never share a key.
     */
    public static final String FIRST_SOS_SERVER_FLAG = "first_sos_server_flag";
    public static final String FIRST_SOS_SERVER_NAME = "first_sos_server_name";
    public static final String FIRST_SOS_SERVER_NUMBER = "first_sos_server_number";

    public static final String SECOND_SOS_SERVER_FLAG = "second_sos_server_flag";
    public static final String SECOND_SOS_SERVER_NAME = "second_sos_server_name";
    public static final String SECOND_SOS_SERVER_NUMBER = "second_sos_server_number";
    public static final String ADDRESS = "address";

    // Version information
    public static final String DOWN_VERSION = "Down_version";
    /**
     * These downloaded-version keys are distinct from the FIRMWAREVERSION, APPVERSION, UIVERSION
     * and FACTORYVERSION keys below, so storing one never overwrites the other.
     */
    public static final String DOWN_BT_VERSION = "down_bt_version";
    public static final String DOWN_FACTORY_VERSION = "dowm_factory_version";
    public static final String DOWN_ST_VERSION = "down_st_version";

    public static final String FIRMWAREVERSION = "firmwareversion";
    public static final String APPVERSION = "appversion";
    public static final String UIVERSION = "uiversion";
    public static final String FACTORYVERSION = "factoryverison";

    // CRC
    public static final String CRC_FACTORY = "dfu.factory.crc";
    /**
     * Unlike most keys here, these two CRC keys contain dots. Preferences accept any string, so
     * the dots carry no special meaning.
     */
    public static final String CRC_UPDATE = "dfu.new.version.crc";

    public static final String APPURL = "appurl";
    public static final String USERIMG_URL = "userimg_url";

    public static final String SET_GESTURE_STATE = "gestre_state";
    public static final String SET_LOWER_POWER_STATE = "low_power";
    public static final String SET_HIGHT_LIGHT_STATE = "hight_light_state";

    public static final String BTURL = "bturl";

    // 工厂版本
    public static final String FACTORYURL = "factoryurl";

    // ST固件版本
    public static final String STURL = "sturl";

    public static final String LAST_SYN_TIME = "last_syn_time";

    public static final String USERID = "userid";
    public static final String USERNAME = "username";

    /**
     * These three actions use a different prefix from the neighbouring INTENT_* actions. Intent
     * matching compares the full string, so the prefix matters only in that it must be copied
     * exactly.
     */
    public static final String LOST_STATE = "com.colorband.lost";
    public static final String WRONG_TIME_DATA = "com.colorband.wrong_time";
    public static final String LOW_POWER_STATE = "com.colorband.low_power";
    public static final String INTENT_CONNECTION_STATE = "com.fenda.hwbracelet.CONNECTION_STATE";
    public static final String INTENT_BLE_CONNECT = "com.fenda.hwbracelet.BLE_CONNECT";
    public static final String INTENT_BLE_CONNECT_FAILED = "com.fenda.hwbracelet.BLE_CONNECT_FAILED";
    public static final String INTENT_BLE_DISCONNECT = "com.fenda.hwbracelet.BLE_DISCONNECT";
    public static final String INTENT_TOTAL_STEPS = "com.fenda.hwbracelet.INTENT_TOTAL_STEPS";

    public static final String PHONE_CALL_MUTE = "com.huawei.colorband.af500.PHONE_CALL_MUTE";
    public static final String PHONE_CALL_REJECT = "com.huawei.colorband.af500.PHONE_CALL_REJECT";

    public static final String INTENT_BRACELET_VERSION = "com.fenda.hwbracelet.INTENT_BRACELET_VERSION";
    public static final String INTENT_FACTORY_RESET = "com.fenda.hwbracelet.INTENT_FACTORY_RESET";

    /**
     * These display and gesture broadcast actions are separate from the SET_GESTURE_STATE and
     * SET_HIGHT_LIGHT_STATE preference keys above, which only name stored values.
     */
    public static final String BC_DISPLAY_STATE = "com.colorband.dispaly_state";
    public static final String BC_GESTURE_STATE = "com.colorband.gesture_state";

    // 纬度
    public static final String LATITUDE = "latitude";
    // 经度
    public static final String LONGITUDE = "longitude";

    public static final String GPS_LAST_UPDATE_TIME = "gpsLastUpdateTime";
    public static final String LOCATION_LAST_UPDATE_TIME = "locationLastUpdateTime";
    public static final String CITYNAME = "city_name";
    public static final String DISTRICTNAME = "district_name";
    public static final String DBVERSION = "db_version";

    public static final String MOBILE_IMEI = "mobil_imei";
    public static final String MOBILE_OS = "mobil_os";
    public static final String ACCOUNT = "account";
    public static final String LOAD_PAGE = "LoadPage";
    public static final String USERPASSWORD = "userpassword";
    public static final String LOGINID = "loginid";
    /**
     * These are file names rather than keys, and the extension in each value is part of the stored
     * name.
     */
    public static final String SHARED_MAP_BITMAP = "shared_map_bitmap.jpg";
    public static final String SHARED_BITMAP = "shared_bitmap.jpg";

    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";

    public static final String GPS_ON = "gps_on";
    public static final String GPS_OFF = "gps_off";

    public static final String NEXT_MUSIC = "com.fenda.xwearable.NEXT_MUSIC";
    public static final String PREV_MUSIC = "com.fenda.xwearable.PREV_MUSIC";
    public static final String PLAY_MUSIC = "com.fenda.xwearable.PLAY_MUSIC";

    // BT CLASSIC SDK
    public static final String INTENT_CLASSIC_CONNECT = "com.fenda.xwearable.CLASSIC_CONNECT";
    /**
     * These classic Bluetooth connection actions are distinct from the INTENT_BLE_* actions, so a
     * receiver filtering on one link type does not get the other.
     */
    public static final String INTENT_CLASSIC_CONNECT_FAILED = "com.fenda.xwearable.CLASSIC_CONNECT_FAILED";
    public static final String INTENT_CLASSIC_DISCONNECT = "com.fenda.xwearable.CLASSIC_DISCONNECT";

    public static final String ISREGISTER = "isRegister";
    public static final String ISBIND = "isBind";
    public static final String ISHAVEGUIDE = "isHaveGuide";
    public static final String ISINCH = "inch";
    public static final String STOP_MUSIC_SERVICE = "com.fenda.xwearable.STOP_MUSIC_SERVICE";
    /**
     * 是否支持谷歌地图
     */
    public static final String ISSUPPORGOOGLE = "isSupportGoogleMap";

    // APK文件名
    public static final String APK_NAME = "color_band.apk";

    public static final String USER_BITMAP = "user_bitmap.png";
    public static final String ISNEEDMAPPATH = "isNeedMapPath";

    public static final String ST_UPGRADE_STATE = "com.fenda.hwbracelet.ST_UPGRADE_STATE";
    public static final String SYN_FINISH = "sysFinish";
    /**
     * These are firmware image file names: two .hex names (regular and factory) and one .s19 name
     * for the ST upgrade.
     */
    public static final String ST_NORDIC_FILE_NAME = "bt.hex";
    public static final String ST_NORDIC_FACTORY_FILE_NAME = "bt_factory.hex";
    public static final String ST_UPGRADE_FILE_NAME = "st.s19";

    /**
     * ordinal() and values() follow declaration order, so inserting a constant in the middle
     * shifts the ordinal of every later one, while adding at the end keeps existing ordinals.
     */
    public enum NotificationType {
        ACC_SVC, APP, CALENDAR, FACEBOOK, GENERIC, GMAIL, INTENT, MAIL, PHONE, PING, RING, SMS, TWITTER
    }
}
