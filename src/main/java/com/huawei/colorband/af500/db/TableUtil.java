/*
 * Defines the app's local SQLite schema. Public string fields hold table and column names, and
 * CreatTables joins them into sixteen CREATE TABLE IF NOT EXISTS statements that run one after
 * another on the database passed in. DropAllTable removes each of those sixteen tables, probing
 * each with a SELECT first so that a missing table is skipped rather than stopping the rest.
 * Access goes through one lazily built instance, so every caller reads the same name fields. Both
 * methods need an open, writable SQLiteDatabase owned by the caller; neither method closes it.
 */
package com.huawei.colorband.af500.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.utils.LogUtils;

public class TableUtil {
    /**
     * Holds the single shared instance; it stays null until the first getInstance call.
     */
    private static TableUtil tableUtil;
    /**
     * Static but not final, so it can be read as TableUtil.TABLE_NAME_SETTING without an instance;
     * CreatTables and DropAllTable read it unqualified at call time.
     */
    public static String TABLE_NAME_SETTING = "setting";
    /**
     * Most names are instance fields that are not final, read each time CreatTables or
     * DropAllTable runs. A value changed on the shared instance therefore changes the SQL for
     * every later caller.
     */
    public String TABLE_NAME_PATH = "pathrouter";
    public String TABLE_NAME_SPORT_MIN = "sportmin";
    public String TABLE_NAME_SLEEP = "sleep";
    public String TABLE_NAME_PERSONAL_INFORMATION = "information";
    public String TABLE_NAME_ALARM = "alarm";
    public String TABLE_NAME_ALARM_TEMP = "alarm_temp";
    public String TABLE_NAME_TIME_LINE = "timeline";
    /**
     * Unlike the other table names, this one starts with an underscore; the table in the database
     * is literally "_phoneline".
     */
    public String TABLE_NAME_PHONE_LINE = "_phoneline";
    public String TABLE_NAME_DEV_INFO = "devinfo";
    public String TABLE_NAME_GPSOFF_INFO = "gps_off_info";
    public String TABLE_NAME_TEMP_GPS_TIME = "temp_gps";
    public String TABLE_NAME_UPDATE = "update_flag";
    public String tABLE_NAME_MOMENTDATA = "moment_data";
    /**
     * Compile-time constants, so other classes can use them without an instance; both tables are
     * created and dropped like the rest.
     */
    public static final String TABLE_NAME_SPORT_DAY = "sportday";
    public static final String TABLE_NAME_SLEEP_STATE = "sleepstate";

    /**
     * Column names of the moment_data table; CreatTables declares each as TEXT, in an order that
     * differs from these fields, which does not matter for access by name.
     */
    public  String MOMENT_NEAR_FREIND_DATA = "_near_freind";
    public  String MOMENT_WEEK_RANK_DATA = "_week_rank";
    public  String MOMENT_FANS_DATA = "_fans";
    public  String MOMENT_MY_FREIND = "_my_freinds";
    public  String MOMENT_3_RANK = "_3_rank";

    /**
     * Columns of the timeline table. "_lat", "_lng" and "_type" have the same values as the LINE_
     * fields, but the two sets are used in different tables, so each field can be changed without
     * touching the other table.
     */
    public String FILETER_UTC_TIME = "_utctime";
    public String FILETER_TIME = "_time";
    public String FILETER_ADDRS = "_addrs";
    public String FILETER_TYPE = "_type";
    public String FILETER_LAT = "_lat";
    public String FILETER_LNG = "_lng";
    public String FILETER_NUMBER = "_number";
    public String FILETER_IS_CHANGE = "_ischange";

    /**
     * Columns of the _phoneline table, built in this same order in CreatTables.
     */
    public String LINE_START_TIME = "_starttime";
    public String LINE_END_TIME = "_endtime";
    public String LINE_LAT = "_lat";
    public String LINE_LNG = "_lng";
    public String LINE_INFO = "_info";
    public String LINE_TYPE = "_type";
    public String LINE_UPDATE = "_update";

    /**
     * Columns of the pathrouter table; CreatTables writes them in the order time, latitude,
     * longitude, update, flag, addr.
     */
    public String PATH_TIME = "_time";
    public String PATH_LONGITUDE = "_longitude";
    public String PATH_LATITUDE = "_latitude";

    public String PATH_UPDATE = "_update";
    public String PATH_ADDR = "_addr";
    public String PATH_FLAG = "_flag";

    /**
     * FILTER_TIME names "_time" in both sportmin and sleep, and FILTER_TIME_DAY holds the same
     * value for sportday. Step, cal and distance have no underscore prefix and are shared by
     * sportmin and sportday.
     */
    public String FILTER_TIME = "_time";
    public String FILTER_UPDATE = "_update";
    public String FILTER_TIME_DAY = "_time";
    public String FILTER_STEP = "step";
    public String FILTER_CAL = "cal";
    public String FILTER_DISTANCE = "distance";
    public String FILTER_LAST_TIME = "lasttime";
    public String FILTER_TIME_ZONE = "timezone";
    public String FILTER_CHANGE = "change";

    public String FILTER_STARTTIME = "_starttime";
    public String FILTER_ENDTIME = "_endtime";
    public String FILTER_SLEEPDATA = "_sleepdata";
    /**
     * Used only in sportday, where it is declared with default 0.
     */
    public String fILTER_SPROT_TOTAL_UPDATE = "_update_sport_day";
    public String FILTER_SLEEP_DATA_CHANGE = "sleepdatachange";
    public String FILTER_LIGHT_SLEEP_TIME = "lightsleep";
    public String FILTER_DEEP_SLEEP_TIME = "deepsleep";
    public String FILTER_ACT_SLEEP_TIME = "actsleep";
    public String FILTER_TOTAL_SLEEP_TIME = "totalsleep";
    /**
     * Holds the same string as SET_TARGET_STEP ("_usertargetstep"), but this one names a sportday
     * column and the other a setting column.
     */
    public String FILTER_DAY_TARGET_STEP = "_usertargetstep";
    public String FILTER_DAY_TARGET_SLEEP = "_usertargetsleep";
    public String FILTER_DAY_UI_STEP = "_uisteps";
    /**
     * Static final and used in two tables, so both sportday and sleepstate get a "_sleeptypeui"
     * column; renaming it changes both.
     */
    public static final String FILTER_SLEEP_TYPE = "_sleeptypeui";
    /**
     * Columns of the information table, which stores the username and birthday as VARCHAR(20) and
     * the image URL as VARCHAR(40).
     */
    public String FILTER_USERNAME = "_username";
    public String FILTER_HEIGHT = "_userheight";
    public String FILTER_WEIGHT = "_userweight";
    public String FILTER_GENDER = "_usergender";
    public String FILTER_SPTYPE = "_sptype";
    public String FILTER_BIRTHDAY = "_userbirthday";
    public String FILTER_UPDATEFLAG = "_updateflag";
    public String FILTER_URL = "_imageurl";


    /**
     * Columns of the setting table. The remind start and end times are strings, while the status
     * flags are INT.
     */
    public String SET_SPORT_REMIND_STATUS = "_sportremindstatus";
    public String SET_SPORT_REMIND_TIME = "_remindtime";
    public String SET_SPORT_REMIND_START_TIME = "_sportremindstarttime";
    public String SET_SPORT_REMIND_END_TIME = "_sportremindendtime";
    public String SET_SPORT_REMIND_DAY = "_sportremindday";

    public String SET_SLEEP_REMIND_STATUS = "_sleepremindstatus";
    public String SET_SLEEP_REMIND_START_TIME = "_sleepremindstarttime";
    public String SET_SLEEP_REMIND_END_TIME = "_sleepremindendtime";

    public String SET_ALARM_STATUS = "_alarmstatus";

    public String SET_COMMING_CALL_STATUS = "_commingcallstatus";
    public String SET_CALL_REMIND_START_TIME = "_callremindstarttime";
    public String SET_CALL_REMIND_END_TIME = "_callremindendtime";

    public String SET_ANTI_LOST_STATUS = "_antiloststatus";
    public String SET_LOST_DISTANCE = "_lostdistance";
    public String SET_TAKE_PHONE_STATUS = "_takephonestatus";
    public String SET_FIND_PHONE_STATUS = "_findphonestatus";
    public String SET_BACKGROUND_SYN_STATUS = "_backgroundsynstatus";
    public String SET_TARGET_STEP = "_usertargetstep";
    public String SET_TARGET_CALORIE = "_usertargetcalorie";
    public String SET_TARGET_SLEEP = "_usertargetsleep";

    public String SET_LALTELY_SYN_TIME = "_synchrontime";
    /**
     * Declared as VARCHAR(5) in setting, with defaults "12:00" and "18:00"; each default is
     * exactly five characters.
     */
    public String SET_SPORT_REMIND_PM_START_TIME = "_sptpmstarttime";
    public String SET_SPORT_REMIND_PM_END_TIME = "_sptpmendtime";

    /**
     * No underscore prefix and mixed case. SQLite matches column names without regard to case, so
     * "stealth" reaches the same column.
     */
    public String SET_STEALTH = "Stealth";

    /**
     * Columns of the devinfo table; _syntime is LONG and _power is INT, and the rest are
     * VARCHAR(30).
     */
    public String FILTER_DEV_MAC = "_mac";
    public String FILTER_DEV_NMAE = "_name";
    public String FILTER_SYNTIME = "_syntime";
    public String FILTER_SOFT_VERSION = "_softversion";
    public String FILTER_HARD_VERSION = "_hardversion";
    public String FILTER_UI_VERSION = "_uiversion";
    public String FILTER_POWER = "_power";

    /**
     * Shared by alarm and alarm_temp, which are built with identical column lists; "_id" becomes
     * the primary key in both.
     */
    public String FILTER_ALARM_ID = "_id";
    public String FILTER_ALARM_NAME = "_name";
    public String FILTER_ALARM_TIME = "_time";
    public String FILTER_ALARM_SUN = "_sun";
    public String FILTER_ALARM_MON = "_mon";
    public String FILTER_ALARM_TUE = "_tue";
    public String FILTER_ALARM_WED = "_wed";
    public String FILTER_ALARM_THU = "_thu";
    public String FILTER_ALARM_FRI = "_fri";
    public String FILTER_ALARM_STA = "_sta";
    public String FILTER_ALARM_ONOFF = "_onoff";

    /**
     * GPS_OFF_START and GPS_OFF_END name the columns of both gps_off_info and temp_gps, while
     * GPS_UPDATE appears only in gps_off_info.
     */
    public String GPS_OFF_START = "_starttime";
    public String GPS_OFF_END = "_endtime";
    public String GPS_UPDATE = "_update";

    /**
     * Columns of update_flag; each defaults to 0 when an insert omits it.
     */
    public String UPDATE_USER_FLAG = "userinfo_flag";
    public String UPDATE_SET_FLAG = "settinginfo_flag";
    public String UPDATE_DEV_FLAG = "devinfo_flag";

    /**
     * Columns of sleepstate. "_time", "_starttime" and "_endtime" repeat values used in sleep, but
     * they sit in a separate table.
     */
    public String FILTER_SLEEP_STATE_TIME = "_time";
    public String FILTER_SLEEP_STATE_START = "_starttime";
    public String FILTER_SLEEP_STATE_END = "_endtime";
    public String FILTER_SLEEP_STATE_TYPE = "_sleeptype";
    public String FILTER_SLEEP_STATE_PART_START = "_partstarttime";
    public String FILTER_SLEEP_STATE_PART_END = "_partendtime";


    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private TableUtil(){
    }

    /**
     * Synchronized on the class so that two threads calling it at once cannot build two instances.
     * The first call creates the instance and every later call returns the same one; nothing ever
     * resets it.
     */
    public static synchronized TableUtil getInstance() {
        if(tableUtil == null) {
            tableUtil = new TableUtil();
        }
        return tableUtil;
    }

    public void CreatTable(SQLiteDatabase db, String tableName){

    }

    /**
     * Each statement uses IF NOT EXISTS, so calling this again on an existing database leaves
     * those tables as they are. A column added here later will not appear in a table that already
     * exists. The statements are not wrapped in a transaction here, so if one execSQL throws, the
     * tables created before it remain and the later ones are not created.
     */
    public void CreatTables(SQLiteDatabase db){
        LogUtils.d("TableUtil","开始执行创建数据表格=-----------------------------------");
        //轨迹点表格
        String sqlPath = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PATH
                + "("
                + PATH_TIME+" LONG,"
                + PATH_LATITUDE +" DOUBLE,"
                + PATH_LONGITUDE +" DOUBLE,"
                + PATH_UPDATE +" INT,"
                + PATH_FLAG +" INT,"
                + PATH_ADDR +" STRING"
                + ")";

        // With the current fields this runs "CREATE TABLE IF NOT EXISTS pathrouter(_time
        // LONG,_latitude DOUBLE,_longitude DOUBLE,_update INT,_flag INT,_addr STRING)". Under
        // SQLite type-affinity rules, LONG and STRING get NUMERIC affinity and DOUBLE gets REAL.
        db.execSQL(sqlPath);
        //精确到分钟的运动数据表格
        StringBuilder sbSportMin = new StringBuilder();
        sbSportMin.append("CREATE TABLE IF NOT EXISTS ");
        sbSportMin.append(TABLE_NAME_SPORT_MIN);
        sbSportMin.append("(");
        // Unlike pathrouter, which declares "_time" as LONG, this table declares it as INTEGER;
        // both still accept whole-number times.
        sbSportMin.append(FILTER_TIME).append(" INTEGER, ");
        sbSportMin.append(FILTER_UPDATE).append(" INT, ");
        sbSportMin.append(FILTER_CAL).append(" REAL, ");
        sbSportMin.append(FILTER_DISTANCE).append(" REAL, ");
        sbSportMin.append(FILTER_STEP).append(" INT");
        sbSportMin.append(");");

        // sqlPath is reused for every statement. This one becomes "CREATE TABLE IF NOT EXISTS
        // sportmin(_time INTEGER, _update INT, cal REAL, distance REAL, step INT);".
        sqlPath = sbSportMin.toString();
        db.execSQL(sqlPath);
        //按照单天一天的计数
        StringBuilder sbSportDay = new StringBuilder();
        sbSportDay.append("CREATE TABLE IF NOT EXISTS ");
        sbSportDay.append(TABLE_NAME_SPORT_DAY);
        sbSportDay.append("(");
        // UNIQUE allows at most one row per "_time" value. A second insert with the same value is
        // rejected unless the caller's insert uses a conflict algorithm such as replace.
        sbSportDay.append(FILTER_TIME_DAY).append(" INTEGER UNIQUE, ");
        sbSportDay.append(FILTER_TIME_ZONE).append(" INT, ");
        sbSportDay.append(FILTER_LAST_TIME).append(" INT, ");
        sbSportDay.append(FILTER_CHANGE).append(" INT, ");
        sbSportDay.append(FILTER_CAL).append(" REAL, ");
        sbSportDay.append(FILTER_DISTANCE).append(" REAL, ");
        sbSportDay.append(FILTER_STEP).append(" INT, ");
        sbSportDay.append(FILTER_LIGHT_SLEEP_TIME).append(" INT, ");
        sbSportDay.append(FILTER_DEEP_SLEEP_TIME).append(" INT, ");
        sbSportDay.append(FILTER_ACT_SLEEP_TIME).append(" INT, ");
        sbSportDay.append(FILTER_TOTAL_SLEEP_TIME).append(" INT, ");
        sbSportDay.append(FILTER_SLEEP_DATA_CHANGE).append(" INT, ");
        sbSportDay.append(FILTER_DAY_TARGET_STEP).append(" INT, ");
        sbSportDay.append(FILTER_DAY_TARGET_SLEEP).append(" INT, ");
        sbSportDay.append(FILTER_UPDATE).append(" INT, ");
        // These two columns read 0 when an insert leaves them out; the other sportday columns read
        // NULL in that case.
        sbSportDay.append(fILTER_SPROT_TOTAL_UPDATE).append(" INT default 0 , ");
        sbSportDay.append(FILTER_DAY_UI_STEP).append(" INT default 0 , ");
        // The last column has no trailing comma. A new column appended after it must add ", "
        // here, or the statement fails to parse.
        sbSportDay.append(FILTER_SLEEP_TYPE).append(" INT");
        sbSportDay.append(");");



        sqlPath = sbSportDay.toString();
        db.execSQL(sqlPath);


        //睡眠记录表格
        StringBuilder sbSleep = new StringBuilder();
        sbSleep.append("CREATE TABLE IF NOT EXISTS ");
        sbSleep.append(TABLE_NAME_SLEEP);
        sbSleep.append("(");
        // As in sportday, "_time" is UNIQUE, so the sleep table holds one row per time value.
        sbSleep.append(FILTER_TIME).append(" INTEGER UNIQUE, ");
        sbSleep.append(FILTER_STARTTIME).append(" INTEGER, ");
        sbSleep.append(FILTER_ENDTIME).append(" INTEGER, ");
        sbSleep.append(FILTER_SLEEPDATA).append(" INT, ");
        sbSleep.append(FILTER_UPDATE).append(" INT");
        sbSleep.append(");");

        sqlPath = sbSleep.toString();
        db.execSQL(sqlPath);
        //个人信息表格
        StringBuilder sbPersonal = new StringBuilder();
        sbPersonal.append("CREATE TABLE IF NOT EXISTS ");
        sbPersonal.append(TABLE_NAME_PERSONAL_INFORMATION);
        sbPersonal.append("(");
        // SQLite does not enforce VARCHAR lengths, so a username longer than 20 characters is
        // still stored in full.
        sbPersonal.append(FILTER_USERNAME).append(" VARCHAR(20), ");
        sbPersonal.append(FILTER_HEIGHT).append(" INT, ");
        sbPersonal.append(FILTER_WEIGHT).append(" INT, ");
        sbPersonal.append(FILTER_GENDER).append(" INT, ");
        sbPersonal.append(FILTER_SPTYPE).append(" INT, ");
        sbPersonal.append(FILTER_BIRTHDAY).append(" VARCHAR(20), ");
        sbPersonal.append(FILTER_URL).append(" VARCHAR(40) ");
        sbPersonal.append("); ");

        sqlPath = sbPersonal.toString();
        db.execSQL(sqlPath);
        //设置参数表格
        StringBuilder sbSetting = new StringBuilder();
        sbSetting.append("CREATE TABLE IF NOT EXISTS ");
        sbSetting.append(TABLE_NAME_SETTING);
        sbSetting.append("(");
        sbSetting.append(SET_SPORT_REMIND_STATUS).append(" INT, ");
        sbSetting.append(SET_SPORT_REMIND_TIME).append(" INT, ");
        sbSetting.append(SET_SPORT_REMIND_START_TIME).append(" VARCHAR(20), ");
        sbSetting.append(SET_SPORT_REMIND_END_TIME).append(" VARCHAR(20), ");

        sbSetting.append(SET_SLEEP_REMIND_STATUS).append(" INT, ");
        sbSetting.append(SET_SLEEP_REMIND_START_TIME).append(" VARCHAR(20), ");
        sbSetting.append(SET_SLEEP_REMIND_END_TIME).append(" VARCHAR(20), ");
        // Each default is a quoted literal, which SQLite stores as the text 12:00 or 18:00 when an
        // insert omits the column.
        sbSetting.append(SET_SPORT_REMIND_PM_START_TIME).append(" VARCHAR(5) default \"12:00\", ");
        sbSetting.append(SET_SPORT_REMIND_PM_END_TIME).append(" VARCHAR(5) default \"18:00\", ");
        sbSetting.append(SET_SPORT_REMIND_DAY).append(" INT, ");
        sbSetting.append(SET_STEALTH).append(" int, ");
        sbSetting.append(SET_ALARM_STATUS).append(" INT, ");

        sbSetting.append(SET_COMMING_CALL_STATUS).append(" INT, ");
        sbSetting.append(SET_CALL_REMIND_START_TIME).append(" VARCHAR(20), ");
        sbSetting.append(SET_CALL_REMIND_END_TIME).append(" VARCHAR(20), ");

        sbSetting.append(SET_ANTI_LOST_STATUS).append(" INT, ");
        sbSetting.append(SET_LOST_DISTANCE).append(" INT, ");
        sbSetting.append(SET_TAKE_PHONE_STATUS).append(" INT, ");
        sbSetting.append(SET_FIND_PHONE_STATUS).append(" INT, ");
        sbSetting.append(SET_BACKGROUND_SYN_STATUS).append(" INT, ");
        sbSetting.append(SET_TARGET_STEP).append(" INT, ");
        sbSetting.append(SET_TARGET_CALORIE).append(" INT, ");
        sbSetting.append(SET_TARGET_SLEEP).append(" INT, ");
        // "_synchrontime" is the last column and is stored as TEXT, so no trailing comma follows
        // it.
        sbSetting.append(SET_LALTELY_SYN_TIME).append(" TEXT ");
        sbSetting.append("); ");

        sqlPath = sbSetting.toString();
        db.execSQL(sqlPath);
        //创建闹铃表格
        StringBuilder sbAlarm = new StringBuilder();
        sbAlarm.append("CREATE TABLE IF NOT EXISTS ");
        sbAlarm.append(TABLE_NAME_ALARM);
        sbAlarm.append("(");
        // INTEGER PRIMARY KEY makes "_id" an alias for the rowid. AUTOINCREMENT stops ids of
        // deleted rows from being reused within this table.
        sbAlarm.append(FILTER_ALARM_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sbAlarm.append(FILTER_ALARM_NAME).append(" VARCHAR(30), ");
        sbAlarm.append(FILTER_ALARM_TIME).append(" VARCHAR(30), ");
        sbAlarm.append(FILTER_ALARM_SUN).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_MON).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_TUE).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_WED).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_THU).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_FRI).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_STA).append(" INT, ");
        sbAlarm.append(FILTER_ALARM_ONOFF).append(" INT ");
        sbAlarm.append("); ");

        sqlPath = sbAlarm.toString();
        db.execSQL(sqlPath);
        //创建轨迹路线
        StringBuilder sbTimeLine = new StringBuilder();
        sbTimeLine.append("CREATE TABLE IF NOT EXISTS ");
        sbTimeLine.append(TABLE_NAME_TIME_LINE);
        sbTimeLine.append("(");
        // The table keeps both a "_utctime" and a "_time" column, each declared LONG, beside the
        // coordinates, a count, an address string and a type.
        sbTimeLine.append(FILETER_UTC_TIME).append(" LONG, ");
        sbTimeLine.append(FILETER_IS_CHANGE).append(" INT, ");
        sbTimeLine.append(FILETER_TIME).append(" LONG, ");
        sbTimeLine.append(FILETER_LAT).append(" DOUBLE, ");
        sbTimeLine.append(FILETER_LNG).append(" DOUBLE, ");
        sbTimeLine.append(FILETER_NUMBER).append(" INT, ");
        sbTimeLine.append(FILETER_ADDRS).append(" VARCHAR(30), ");
        sbTimeLine.append(FILETER_TYPE).append(" INT ");
        sbTimeLine.append("); ");
        sqlPath = sbTimeLine.toString();
        db.execSQL(sqlPath);
        //设备信息
        StringBuilder sbDevInfo = new StringBuilder();
        sbDevInfo.append("CREATE TABLE IF NOT EXISTS ");
        sbDevInfo.append(TABLE_NAME_DEV_INFO);
        sbDevInfo.append("(");
        sbDevInfo.append(FILTER_SYNTIME).append(" LONG, ");
        sbDevInfo.append(FILTER_POWER).append(" INT, ");
        sbDevInfo.append(FILTER_DEV_MAC).append(" VARCHAR(30), ");
        sbDevInfo.append(FILTER_DEV_NMAE).append(" VARCHAR(30), ");
        sbDevInfo.append(FILTER_SOFT_VERSION).append(" VARCHAR(30), ");
        sbDevInfo.append(FILTER_HARD_VERSION).append(" VARCHAR(30), ");
        sbDevInfo.append(FILTER_UI_VERSION).append(" VARCHAR(30) ");
        sbDevInfo.append("); ");
        sqlPath = sbDevInfo.toString();
        db.execSQL(sqlPath);

        //用户信息不完整更新标志位
        StringBuilder sbUpdate = new StringBuilder();
        sbUpdate.append("CREATE TABLE IF NOT EXISTS ");
        sbUpdate.append(TABLE_NAME_UPDATE);
        sbUpdate.append("(");
        // Each flag defaults to 0. CreatTables inserts no row, so the table is empty until a
        // caller adds one.
        sbUpdate.append(UPDATE_USER_FLAG).append(" INTEGER default 0, ");
        sbUpdate.append(UPDATE_SET_FLAG).append(" INTEGER default 0, ");
        sbUpdate.append(UPDATE_DEV_FLAG).append(" INTEGER default 0 ");
        sbUpdate.append("); ");

        sqlPath = sbUpdate.toString();
        db.execSQL(sqlPath);

        //创建睡眠的详细表格
        StringBuilder sbSleepState = new StringBuilder();
        sbSleepState.append("CREATE TABLE IF NOT EXISTS ");
        sbSleepState.append(TABLE_NAME_SLEEP_STATE);
        sbSleepState.append("(");
        sbSleepState.append(FILTER_SLEEP_STATE_TIME).append(" INTEGER, ");
        sbSleepState.append(FILTER_SLEEP_STATE_PART_START).append(" INTEGER, ");
        sbSleepState.append(FILTER_SLEEP_STATE_PART_END).append(" INTEGER, ");
        sbSleepState.append(FILTER_SLEEP_STATE_TYPE).append(" INTEGER, ");
        sbSleepState.append(FILTER_SLEEP_STATE_START).append(" INTEGER, ");
        sbSleepState.append(FILTER_SLEEP_STATE_END).append(" INTEGER, ");
        // This column repeats the "_sleeptypeui" column of sportday because both use
        // FILTER_SLEEP_TYPE.
        sbSleepState.append(FILTER_SLEEP_TYPE).append(" INT");
        sbSleepState.append(");");

        sqlPath = sbSleepState.toString();
        db.execSQL(sqlPath);

        //手机轨迹表格
        StringBuilder sbPhoneLine = new StringBuilder();
        sbPhoneLine.append("CREATE TABLE IF NOT EXISTS ");
        // Resolves to "_phoneline", so SQL that names this table needs the leading underscore.
        sbPhoneLine.append(TABLE_NAME_PHONE_LINE);
        sbPhoneLine.append("(");
        sbPhoneLine.append(LINE_START_TIME).append(" LONG, ");
        sbPhoneLine.append(LINE_END_TIME).append(" LONG, ");
        sbPhoneLine.append(LINE_LAT).append(" DOUBLE, ");
        sbPhoneLine.append(LINE_LNG).append(" DOUBLE, ");
        sbPhoneLine.append(LINE_INFO).append(" VARCHAR(30), ");
        sbPhoneLine.append(LINE_TYPE).append(" INT, ");
        sbPhoneLine.append(LINE_UPDATE).append(" INT ");
        sbPhoneLine.append("); ");
        sqlPath = sbPhoneLine.toString();
        db.execSQL(sqlPath);
        //开始执行创建定位未开表格
        StringBuilder sbGpsOff = new StringBuilder();
        sbGpsOff.append("CREATE TABLE IF NOT EXISTS ");
        sbGpsOff.append(TABLE_NAME_GPSOFF_INFO);
        sbGpsOff.append("(");
        // Reuses the "_starttime" and "_endtime" column names, here as LONG.
        sbGpsOff.append(GPS_OFF_START).append(" LONG, ");
        sbGpsOff.append(GPS_OFF_END).append(" LONG, ");
        sbGpsOff.append(GPS_UPDATE).append(" INT ");
        sbGpsOff.append("); ");
        sqlPath = sbGpsOff.toString();
        db.execSQL(sqlPath);
        //创建记录gps的表格
        StringBuilder sbTempGps = new StringBuilder();
        sbTempGps.append("CREATE TABLE IF NOT EXISTS ");
        sbTempGps.append(TABLE_NAME_TEMP_GPS_TIME);
        sbTempGps.append("(");
        // Both columns default to 0, so a row inserted with no values holds 0 and 0 rather than
        // NULLs.
        sbTempGps.append(GPS_OFF_START).append(" LONG DEFAULT 0 , ");
        sbTempGps.append(GPS_OFF_END).append(" LONG DEFAULT 0 ");
        sbTempGps.append("); ");
        sqlPath = sbTempGps.toString();
        db.execSQL(sqlPath);


        //创建临时闹铃表格
        StringBuilder sbAlarmTemp = new StringBuilder();
        sbAlarmTemp.append("CREATE TABLE IF NOT EXISTS ");
        sbAlarmTemp.append(TABLE_NAME_ALARM_TEMP);
        sbAlarmTemp.append("(");
        // Same schema as alarm, but AUTOINCREMENT keeps a separate id counter for each table, so
        // ids in the two tables are independent.
        sbAlarmTemp.append(FILTER_ALARM_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sbAlarmTemp.append(FILTER_ALARM_NAME).append(" VARCHAR(30), ");
        sbAlarmTemp.append(FILTER_ALARM_TIME).append(" VARCHAR(30), ");
        sbAlarmTemp.append(FILTER_ALARM_SUN).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_MON).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_TUE).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_WED).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_THU).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_FRI).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_STA).append(" INT, ");
        sbAlarmTemp.append(FILTER_ALARM_ONOFF).append(" INT ");
        sbAlarmTemp.append("); ");

        sqlPath = sbAlarmTemp.toString();
        db.execSQL(sqlPath);


        //创建动态数据表格
        StringBuilder sbMoment = new StringBuilder();
        sbMoment.append("CREATE TABLE IF NOT EXISTS ");
        sbMoment.append(tABLE_NAME_MOMENTDATA);
        sbMoment.append("(");
        // Five TEXT columns with no defaults; a row inserted with only some of them holds NULL in
        // the others.
        sbMoment.append(MOMENT_FANS_DATA).append(" TEXT , ");
        sbMoment.append(MOMENT_MY_FREIND).append(" TEXT  , ");
        sbMoment.append(MOMENT_NEAR_FREIND_DATA).append(" TEXT  , ");
        sbMoment.append(MOMENT_3_RANK).append(" TEXT  , ");
        sbMoment.append(MOMENT_WEEK_RANK_DATA).append(" TEXT  ");
        sbMoment.append("); ");
        sqlPath = sbMoment.toString();
        db.execSQL(sqlPath);

    }

    /**
     * No IF EXISTS, so this throws an SQLiteException when the table does not exist. DropAllTable
     * probes each table before calling it. The name is joined into the SQL unquoted.
     */
    public void DropTable(SQLiteDatabase db, String tableName){
        String sql = "DROP TABLE "+tableName;
        db.execSQL(sql);
    }

    /**
     * Handles each of the sixteen tables that CreatTables creates in its own try block. A missing
     * table or a failed drop is caught and only skips that table, so the rest are still dropped.
     * No foreign keys are declared, so the order of the drops does not matter.
     */
    public void DropAllTable(SQLiteDatabase db){
        Cursor c = null;
        try {
            // The SELECT serves only as an existence check. It throws when the table is missing,
            // which jumps past the DropTable call.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_PATH, null);
            // Closed right away because no rows are read; only whether the query succeeded
            // matters.
            c.close();
            // Reached only if the probe succeeded. An exception from the drop itself is caught by
            // the same handler.
            DropTable(db,TABLE_NAME_PATH);
        }catch (Exception e){
            // c is shared by every block. If rawQuery throws, c still refers to the cursor from
            // the previous block, which was already closed there.
            if (c != null) {
                c.close();
            }
        }
        try {
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_SPORT_MIN, null);
            c.close();
            DropTable(db,TABLE_NAME_SPORT_MIN);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_SPORT_DAY, null);
            c.close();
            DropTable(db,TABLE_NAME_SPORT_DAY);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // The same probe-then-drop pattern applies to sleep; sleepstate is handled in the next
            // block.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_SLEEP, null);
            c.close();
            DropTable(db,TABLE_NAME_SLEEP);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {

            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_SLEEP_STATE, null);
            c.close();
            DropTable(db,TABLE_NAME_SLEEP_STATE);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {

            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_PERSONAL_INFORMATION, null);
            c.close();
            DropTable(db,TABLE_NAME_PERSONAL_INFORMATION);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // Dropping setting also removes its stored defaults, such as the 12:00 and 18:00
            // values, until CreatTables runs again.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_SETTING, null);
            c.close();
            DropTable(db,TABLE_NAME_SETTING);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_ALARM, null);
            c.close();
            DropTable(db,TABLE_NAME_ALARM);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // alarm_temp is dropped separately from alarm; its id counter is dropped with it.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_ALARM_TEMP, null);
            c.close();
            DropTable(db,TABLE_NAME_ALARM_TEMP);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_TIME_LINE, null);
            c.close();
            DropTable(db,TABLE_NAME_TIME_LINE);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // The probe uses the name "_phoneline" exactly as stored, including the underscore.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_PHONE_LINE, null);
            c.close();
            DropTable(db,TABLE_NAME_PHONE_LINE);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_DEV_INFO, null);
            c.close();
            DropTable(db,TABLE_NAME_DEV_INFO);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_GPSOFF_INFO, null);
            c.close();
            DropTable(db,TABLE_NAME_GPSOFF_INFO);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // Handles temp_gps, which shares its column names with gps_off_info but is a separate
            // table.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_TEMP_GPS_TIME, null);
            c.close();
            DropTable(db,TABLE_NAME_TEMP_GPS_TIME);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // Handles update_flag; its 0 defaults come back only when the table is created again.
            c = db.rawQuery("SELECT * FROM "+TABLE_NAME_UPDATE, null);
            c.close();
            DropTable(db,TABLE_NAME_UPDATE);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
        try {
            // The last block drops moment_data. After this, the database holds none of the tables
            // CreatTables creates, and CreatTables can rebuild them empty.
            c = db.rawQuery("SELECT * FROM "+tABLE_NAME_MOMENTDATA, null);
            c.close();
            DropTable(db,tABLE_NAME_MOMENTDATA);
        }catch (Exception e){
            if (c != null) {
                c.close();
            }
        }
    }


}
