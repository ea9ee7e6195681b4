/*
 * Stores and reads one user's band data in a per-user SQLite database. A lazily created singleton
 * opens the database named after the current user id. Public methods either run raw SQL against
 * the minute sport, sleep, per-day "sportday" and "sleepstate" tables, or pass the shared
 * SQLiteDatabase handle to helper singletons for alarms, device, settings, GPS, paths, timeline,
 * update flags and social data. Writing minute sport or sleep data marks the affected days as
 * changed in the day table and queues their dates in static lists. Day queries then recompute the
 * marked days from the minute data and write the totals back, and updaeTimeLineFromDevOrNet later
 * drains the queued dates into the timeline. When the handle is null, most methods also clear the
 * singleton, so the next getInStance call retries opening, and they return null, zero, an empty
 * result or do nothing.
 */
package com.huawei.colorband.af500.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.WearableApplication;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.function.DBAlarm;
import com.huawei.colorband.af500.db.function.DBDeviceInfo;
import com.huawei.colorband.af500.db.function.DBGpsOff;
import com.huawei.colorband.af500.db.function.DBMomentsDatas;
import com.huawei.colorband.af500.db.function.DBPathRouter;
import com.huawei.colorband.af500.db.function.DBSettingInfo;
import com.huawei.colorband.af500.db.function.DBTimeLine;
import com.huawei.colorband.af500.db.function.DBUpdateFlag;
import com.huawei.colorband.af500.db.function.DBUserInfo;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sleep.SleepState;
import com.huawei.colorband.af500.db.sport.SportDataDay;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.db.sportday.SportDay;
import com.huawei.colorband.af500.db.target.TargetForDay;
import com.huawei.colorband.af500.maps.SportDataSegment;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.mode.DevInfo;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UpdateInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.mode.timeline.TimeLineUtil;
import com.huawei.colorband.af500.serverAsynTask.GPS.Gps;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DBManager {
    private static final String TAG = "DBManager";
    Context mContext;
    /**
     * Cached singleton. It is reset to null whenever the handle is found missing or is closed, so
     * the next getInStance call builds a new manager and tries again to open the user's database.
     */
    static DBManager instance = null;
    private DBHelper helper;
    /**
     * Null when no user id was available at construction or after closeDB; every public method
     * checks it before touching SQL.
     */
    private SQLiteDatabase db;
    private TableUtil tableUtil;
    /**
     * Local days (yyyyMMdd ints) whose minute sport rows were written since the last drain.
     * analysisDataIntoDayTable appends to it without checking for existing entries, and
     * updaeTimeLineFromDevOrNet(8) hands it to the timeline and clears it.
     */
    public static ArrayList<Integer> stepDates = new ArrayList<Integer>();
    /**
     * Same queue for sleep: filled by analysisSleepDataIntoDayTable and drained and cleared by
     * updaeTimeLineFromDevOrNet(7).
     */
    public static ArrayList<Integer> sleepDates = new ArrayList<Integer>();

    /**
     * The database is opened only when XUserManage reports a non-empty user id. Otherwise db stays
     * null and every later call takes the null path until the singleton is rebuilt. tableUtil is
     * assigned either way, so column names are always available.
     */
    private DBManager(Context context) {
        mContext = context;
        String id = XUserManage.getUserId();
        if (!"".equals(id)) {
            helper = new DBHelper(context, id);
            db = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "user db create fail");
        }
        tableUtil = TableUtil.getInstance();
    }

    /**
     * Builds the manager on first use with the application context, so no activity context is
     * held. The same object is returned until isDbNull, closeDB or clearInstance resets instance.
     */
    public static DBManager getInStance() {
        if (instance == null) {
            instance = new DBManager(WearableApplication.getContext());
        }
        return instance;
    }

    /**
     * Besides reporting the missing handle, this resets the singleton. The caller keeps working on
     * the old object for this call, but the next getInStance constructs a fresh manager that
     * rereads the user id.
     */
    private boolean isDbNull() {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return true;
        }
        return false;
    }

    /**
     * Finds the latest stored sample time across sport minutes and sleep records within a window
     * ending at the given yyyyMMdd day, and returns it as a yyyyMMddHHmm string. Returns null when
     * there is no database. The window runs from 00:00:00 of the day that
     * DataSyncUtil.getNextOrPreDay(date, -5) returns to 23:59:59 of date, both converted from
     * local time to UTC milliseconds.
     */
    public String getLastSynTime(String datetime) {
        LogUtils.d(TAG, "---查询的时间--" + datetime);
        if (!isDbNull()) {
            // Fallback day used when datetime does not parse as an integer; the parse error is
            // swallowed, so a bad argument still produces a result.
            int date = 20140807;
            try {
                date = Integer.valueOf(datetime);
            } catch (Exception e) {
            }

            int startDate = DataSyncUtil.getNextOrPreDay(date, -5);

            long dateStart = DataSyncUtil.convertUserToUTCMill(startDate + "" + "000000", "yyyyMMddHHmmss");
            long nowTime = DataSyncUtil.convertUserToUTCMill(date + "" + "235959", "yyyyMMddHHmmss");

            ArrayList<SportDataMin> minHas = new ArrayList<SportDataMin>();
            // BETWEEN is inclusive at both ends, so samples stamped exactly at 00:00:00 of the
            // first day or 23:59:59 of the last day are counted.
            String sqlSelectSport = "SELECT * FROM " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_TIME + " between " + dateStart + " and " + nowTime;
            Cursor mCursor = db.rawQuery(sqlSelectSport, null);
            SportDataMin tem;
            while (mCursor.moveToNext()) {
                tem = new SportDataMin();
                tem.mTime = mCursor.getLong(mCursor.getColumnIndex(tableUtil.FILTER_TIME));
                tem.mCal = mCursor.getFloat(mCursor.getColumnIndex(tableUtil.FILTER_CAL));
                tem.mDistance = mCursor.getFloat(mCursor.getColumnIndex(tableUtil.FILTER_DISTANCE));
                tem.mStep = mCursor.getInt(mCursor.getColumnIndex(tableUtil.FILTER_STEP));
                tem.mUpdate = mCursor.getInt(mCursor.getColumnIndex(tableUtil.FILTER_UPDATE));
                minHas.add(tem);
            }
            if (mCursor != null) {
                mCursor.close();
            }

            // The query has no ORDER BY, so the rows are sorted ascending by time here, which
            // makes the last element the latest sample.
            Collections.sort(minHas, new Comparator<SportDataMin>() {
                @Override
                public int compare(SportDataMin lhs, SportDataMin rhs) {
                    return lhs.mTime > rhs.mTime ? 1 : (lhs.mTime < rhs.mTime ? -1 : 0);
                }
            });
            // Stays 0 when no sport rows fall in the window, so any sleep record will win the
            // comparison below.
            long sportLastTime = 0;
            if (minHas != null && minHas.size() != 0) {
                sportLastTime = minHas.get(minHas.size() - 1).mTime;
                LogUtils.d(TAG, "---运动的最后UTC时间----" + sportLastTime + "--String = " + DataSyncUtil.convertTimeToString(sportLastTime, "yyyyMMddHHmm"));
            }

            ArrayList<SleepSourceData> sleepHas = new ArrayList<SleepSourceData>();
            String sqlSelectSleep = "SELECT * FROM " + tableUtil.TABLE_NAME_SLEEP
                    + " where (" + tableUtil.FILTER_TIME + " <= " + nowTime
                    + " and " + tableUtil.FILTER_TIME + " >= " + dateStart + ")";
            Cursor sleepCursor = db.rawQuery(sqlSelectSleep, null);
            SleepSourceData data;
            while (sleepCursor.moveToNext()) {
                data = new SleepSourceData();
                data.mTime = sleepCursor.getLong(sleepCursor
                        .getColumnIndex(tableUtil.FILTER_TIME));
                data.mData = sleepCursor.getInt(sleepCursor
                        .getColumnIndex(tableUtil.FILTER_SLEEPDATA));
                data.mEndTime = sleepCursor.getLong(sleepCursor
                        .getColumnIndex(tableUtil.FILTER_ENDTIME));
                data.mStartTime = sleepCursor.getLong(sleepCursor
                        .getColumnIndex(tableUtil.FILTER_STARTTIME));
                data.mUpdate = sleepCursor.getInt(sleepCursor
                        .getColumnIndex(tableUtil.FILTER_UPDATE));
                // mDate is set to the requested day string, not to the day the record itself falls
                // on.
                data.mDate = datetime;
                sleepHas.add(data);
            }

            if (sleepCursor != null) {
                sleepCursor.close();
            }

            Collections.sort(sleepHas, new Comparator<SleepSourceData>() {
                @Override
                public int compare(SleepSourceData lhs, SleepSourceData rhs) {
                    return lhs.mTime > rhs.mTime ? 1 : (lhs.mTime < rhs.mTime ? -1 : 0);
                }
            });

            long sleepLastTime = 0;
            // Same selection as for sport: after the ascending sort the last element holds the
            // newest sleep time, and the value stays 0 when no rows were found.
            if (sleepHas != null & sleepHas.size() != 0) {
                sleepLastTime = sleepHas.get(sleepHas.size() - 1).mTime;
                LogUtils.d(TAG, "---睡眠的最后UTC时间----" + sleepLastTime + "--String = " + DataSyncUtil.convertTimeToString(sleepLastTime, "yyyyMMddHHmm"));
            } else {
                LogUtils.d(TAG, "没有睡眠时间---");
            }

            // The larger of the two latest times wins; on a tie, including both being 0, the sport
            // branch runs. For example, sport last at 08:10 and sleep last at 07:55 returns the
            // sport time.
            if (sportLastTime < sleepLastTime) {
                // Clamped to the current clock so that a record stamped in the future cannot move
                // the returned sync point past now.
                if (sleepLastTime > System.currentTimeMillis()) {
                    sleepLastTime = System.currentTimeMillis();
                }
                String strTime = DataSyncUtil.convertTimeToString(
                        sleepLastTime, "yyyyMMddHHmm");
                LogUtils.d(TAG, "---返回日期===" + strTime);
                // When the formatted time equals this literal, a fixed default start string is
                // returned instead; the sport branch below applies the same substitution.
                if (strTime.equals("197001010000")) {
                    strTime = "201404010000";
                }

                return strTime;
            } else {
                if (sportLastTime > System.currentTimeMillis()) {
                    sportLastTime = System.currentTimeMillis();
                }

                String strTime = DataSyncUtil.convertTimeToString(
                        sportLastTime, "yyyyMMddHHmm");
                LogUtils.d(TAG, "---返回日期===" + strTime);
                if (strTime.equals("197001010000")) {
                    strTime = "201404010000";
                }
                return strTime;
            }
        } else
            return null;
    }

    /**
     * Reports whether the given yyyyMMdd day already has any sport-minute or sleep row: "TODAY" if
     * either table has one, "HISTORY" if neither does, and null without a database. The sleep
     * table is queried only when no sport row was found, and each cursor is closed before
     * returning.
     */
    public String autoJudgeTheDatasWeNeed(String date) {
        String syn = null;
        if (!isDbNull()) {
            long timestart = DataSyncUtil.convertUserToUTCMill(date + "" + "000000", "yyyyMMddHHmmss");
            long timeend = DataSyncUtil.convertUserToUTCMill(date + "" + "235959", "yyyyMMddHHmmss");

            String sqlSelectSport = "SELECT * FROM " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_TIME + " between " + timestart + " and " + timeend;
            Cursor mCursor = db.rawQuery(sqlSelectSport, null);
            // Only the presence of one row matters here, so the cursor is advanced once and never
            // read.
            if (mCursor.moveToNext()) { // 有数据。进得来证明今天已经有数据了
                LogUtils.d(TAG, "运动数据。进得来证明今天已经有数据了----------------------------------");
                if (mCursor != null) {
                    mCursor.close();
                }
                return "TODAY";
            } else {
                if (mCursor != null) {
                    mCursor.close();
                }
                String sqlSelectSleep = "SELECT * FROM " + tableUtil.TABLE_NAME_SLEEP + " where " + tableUtil.FILTER_TIME + " between " + timestart + " and " + timeend;
                Cursor mCursor2 = db.rawQuery(sqlSelectSleep, null);
                if (mCursor2.moveToNext()) {
                    LogUtils.d(TAG, "睡眠数据，进得来证明今天已经有数据了----------------------------------");
                    if (mCursor2 != null) {
                        mCursor2.close();
                    }
                    return "TODAY";
                } else {
                    if (mCursor2 != null) {
                        mCursor2.close();
                    }
                    return "HISTORY";
                }
            }
        } else {
            return syn;
        }
    }

    /**
     * This group of social-data writers passes the raw string and the shared handle to
     * DBMomentsDatas. Without a database the call does nothing, so the caller gets no sign that
     * the data was dropped.
     */
    public void update3RankDatas(String datas) {
        if (!isDbNull()) {
            DBMomentsDatas.getInStance().update3RankDatas(datas, db);
        }
    }

    public void updateNearFreindDatas(String datas) {
        if (!isDbNull()) {
            DBMomentsDatas.getInStance().updateNearFreindDatas(datas, db);
        }
    }

    public void updateMyFansDatas(String datas) {
        if (!isDbNull()) {
            DBMomentsDatas.getInStance().updateMyFansDatas(datas, db);
        }
    }

    public void updateMyFreindDatas(String datas) {
        if (!isDbNull()) {
            DBMomentsDatas.getInStance().updateMyFreindDatas(datas, db);
        }
    }

    public void updateWeekRankDatas(String datas) {
        if (!isDbNull()) {
            DBMomentsDatas.getInStance().updateWeekRankDatas(datas, db);
        }
    }

    /**
     * The matching readers return null when the database is missing, so callers must handle null
     * in addition to whatever DBMomentsDatas returns.
     */
    public String query3RankData() {
        return isDbNull() ? null : DBMomentsDatas.getInStance().query3RankData(db);
    }

    public String queryMyFreindData() {
        return isDbNull() ? null : DBMomentsDatas.getInStance().queryMyFreindData(db);
    }

    public String queryNearFreindData() {
        return isDbNull() ? null : DBMomentsDatas.getInStance().queryNearFreindData(db);
    }

    public String queryWeekRankData() {
        return isDbNull() ? null : DBMomentsDatas.getInStance().queryWeekRankData(db);
    }

    public String queryMyFansData() {
        return isDbNull() ? null : DBMomentsDatas.getInStance().queryMyFansData(db);
    }

    public ArrayList<PathRouter> queryRouterbyDate(String datetime) {
        return isDbNull() ? null : DBPathRouter.getInStance().queryRouterbyDate(datetime, db);
    }

    /**
     * The update and limit arguments are passed unchanged to DBPathRouter; returns null without a
     * database.
     */
    public ArrayList<PathRouter> queryRouterbyUpdate(int update, int limitNum) {
        return isDbNull() ? null : DBPathRouter.getInStance().queryRouterbyUpdate(update, limitNum, db);
    }

    public void insertPathRouterFromNet(long orign, long last, ArrayList<PathRouter> pathRouters) {
        if (!isDbNull()) {
            DBPathRouter.getInStance().insertPathRouterFromNet(orign, last, pathRouters, db);
        }
    }

    /**
     * After the path entry is stored, entries flagged PathRouter.STAY are also copied into the
     * timeline through TimeLineUtil. Other flags are stored without a timeline entry.
     */
    public void insertPathRouter(PathRouter pathRouter) {
        if (!isDbNull()) {
            DBPathRouter.getInStance().insertPathRouter(pathRouter, db);
            if (pathRouter.getflag() == PathRouter.STAY) {
                TimeLineUtil.getInstance().clonePathToTimeline(pathRouter);
            }
        }
    }

    /**
     * Deletes the path entry and the timeline entry with the same time key together, so a stay
     * copied into the timeline by insertPathRouter does not outlive its path row.
     */
    public void deeltePathRouter(String time) {
        if (!isDbNull()) {
            DBPathRouter.getInStance().deletPathRouter(time, db);
            DBTimeLine.getInStance().deletTiemLine(time, db);
        }
    }

    /**
     * These three wrappers map onto the SQLiteDatabase transaction calls and must be used in the
     * order begin, setTransactionSuccessful, end. Ending without marking success rolls back every
     * write made since begin. Without a database all three do nothing, so writes in between also
     * go nowhere.
     */
    public void beginTransaction() {
        if (!isDbNull()) {
            db.beginTransaction();
        }
    }

    public void endTransaction() {
        if (!isDbNull()) {
            db.endTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (!isDbNull()) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * Sets the update column to 1 on every row of tableName whose time column equals time. If no
     * row matches, nothing changes and no error is raised. The time is written into the WHERE
     * clause as a literal number.
     */
    private void updateFlag(String tableName, long time) {
        if (!isDbNull()) {
            ContentValues cv2 = new ContentValues();
            cv2.put(tableUtil.FILTER_UPDATE, 1);
            db.update(tableName, cv2, tableUtil.FILTER_TIME + "=" + time, null);
        }
    }

    /**
     * Unlike the other flag setters, GPS rows are matched on their off-start column, and the
     * GPS-specific update column is set to 1.
     */
    public void updateFlagForGPS(long time) {
        if (!isDbNull()) {
            ContentValues cv2 = new ContentValues();
            cv2.put(tableUtil.GPS_UPDATE, 1);
            db.update(tableUtil.TABLE_NAME_GPSOFF_INFO, cv2, tableUtil.GPS_OFF_START + "=" + time, null);
        }
    }

    public void updateFlagForPath(long time) {
        updateFlag(tableUtil.TABLE_NAME_PATH, time);
    }

    public void updateFlagForSport(long time) {
        updateFlag(tableUtil.TABLE_NAME_SPORT_MIN, time);
    }

    public void updateFlagForSleep(long time) {
        updateFlag(tableUtil.TABLE_NAME_SLEEP, time);
    }

    /**
     * Targets live in the same "sportday" table as the day totals, so this sets the shared update
     * column on the day row keyed by time.
     */
    public void updateFlagForTarget(long time) {
        updateFlag("sportday", time);
    }

    /**
     * Writes the caller's value to the sport-total update column, which is kept separate from the
     * update column that updateFlag always sets to 1.
     */
    public void updateFlagForSportDay(long time, int update) {
        if (!isDbNull()) {
            ContentValues cv2 = new ContentValues();
            cv2.put(tableUtil.fILTER_SPROT_TOTAL_UPDATE, update);
            db.update("sportday", cv2, tableUtil.FILTER_TIME + "=" + time, null);
        }
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public void insertUserInfo(UserInfo userInfo) {
        // After the user record is saved, the user update flag in DBUpdateFlag is set to 1;
        // queryUpdateFlag reads that flag.
        if (!isDbNull()) {
            DBUserInfo.getInStance().insertUserInfo(userInfo, db);
            updateUpdateFlag(tableUtil.UPDATE_USER_FLAG, 1);
        }
    }

    /**
     * 返回用户信息
     */
    public UserInfo queryPersonalInformation() {
        // Returns null when there is no database, otherwise whatever DBUserInfo reads.
        return isDbNull() ? null : DBUserInfo.getInStance().queryPersonalInformation(db);
    }

    /**
     * 保存手环的昵称
     */

    public void saveBraceletName(String braceletName) {
        // The device-info setters below all pass the value and the shared handle to DBDeviceInfo
        // and do nothing without a database.
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().saveBraceletName(braceletName, db);
        }
    }

    public String getBraceletName() {
        return isDbNull() ? null : DBDeviceInfo.getInStance().getBraceletName(db);
    }

    /**
     * 保存手环的mac地址
     */

    public void saveBraceletMac(String mac) {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().saveBraceletMac(mac, db);
        }
    }

    public String getBraceletMac() {
        return isDbNull() ? null : DBDeviceInfo.getInStance().getBraceletMac(db);
    }

    /**
     * 保存手环的电量
     */

    public void saveBraceletPower(int power) {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().saveBraceletPower(power, db);
        }
    }

    public void saveBraceletSoftVersion(String softVersion) {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().saveBraceletSoftVersion(softVersion, db);
        }
    }

    public void saveBraceletSTVersion(String stVersion) {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().saveBraceletSTVersion(stVersion, db);
        }
    }

    /**
     * 存储设备信息
     *
     * @param devInfo
     */
    public void insertDeviceInfo(DevInfo devInfo) {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().insertDeviceInfo(devInfo, db);
        }
    }

    /**
     * 更新设备信息
     *
     * @param devInfo
     */
    public void updateDeviceInfo(DevInfo devInfo) {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().updateDeviceInfo(devInfo, db);
        }
    }

    /**
     * 查询设备信息
     */
    public DevInfo queryDeviceInfo() {
        // Returns null without a database; insertSettingInfo relies on this returning a record.
        return isDbNull() ? null : DBDeviceInfo.getInStance().queryDeviceInfo(db);
    }


    /**
     * 删除蓝牙版本信息
     */
    public void deleteDeviceInfoBTVersion() {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().deleteDeviceInfoBTVersion(db);
        }
    }

    public void deleteDeviceInfoSTVersion() {
        if (!isDbNull()) {
            DBDeviceInfo.getInStance().deleteDeviceInfoSTVersion(db);
        }
    }

    /********************************Alarm********CRUD************************************/

    /**
     * 插入记录
     *
     * @param alarm
     */
    public void insertAlarm(Alarm alarm) {
        // The alarm methods that follow delegate to DBAlarm with the shared handle. The temp
        // variants work on a separate cache of alarms but follow the same pattern.
        if (!isDbNull()) {
            DBAlarm.getInStance().insertAlarm(alarm, db);
        }
    }

    /**
     * 一次插入所有的闹钟
     *
     * @param alarmList
     */
    public void insertAlarm(List<Alarm> alarmList) {
        if (!isDbNull()) {
            DBAlarm.getInStance().insertAlarm(alarmList, db);
        }
    }

    /**
     * 删除记录，通过id
     *
     * @param id
     */
    public void deleteAlarm(int id) {
        if (!isDbNull()) {
            DBAlarm.getInStance().deleteAlarm(id, db);
        }
    }

    /**
     * 删除所有的记录
     */
    public void deleteAllAlarm() {
        if (!isDbNull()) {
            DBAlarm.getInStance().deleteAllAlarm(db);
        }
    }

    /**
     * 更新记录，通过id
     *
     * @param alarm
     * @param id
     */
    public void updateAlarm(Alarm alarm, int id) {
        if (!isDbNull()) {
            DBAlarm.getInStance().updateAlarm(alarm, id, db);
        }
    }

    /**
     * 查询所有的闹铃记录
     */
    public List<Alarm> queryListAlarm() {
        // Returns null rather than an empty list when there is no database.
        return isDbNull() ? null : DBAlarm.getInStance().queryListAlarm(db);

    }

    public void insertTempAlarm(Alarm alarm) {
        if (!isDbNull()) {
            DBAlarm.getInStance().insertTempAlarm(alarm, db);
        }
    }

    /**
     * 一次插入所有的缓存闹钟
     *
     * @param alarmList
     */
    public void insertTempAlarm(List<Alarm> alarmList) {
        if (!isDbNull()) {
            DBAlarm.getInStance().insertTempAlarm(alarmList, db);
        }
    }

    /**
     * 删除缓存记录，通过id
     *
     * @param alarmNum
     */
    public void deleteTempAlarm(int alarmNum) {
        if (!isDbNull()) {
            DBAlarm.getInStance().deleteTempAlarm(alarmNum, db);
        }
    }

    /**
     * 删除所有的记录
     */
    public void deleteAllTempAlarm() {
        if (!isDbNull()) {
            DBAlarm.getInStance().deleteAllTempAlarm(db);
        }
    }

    /**
     * 更新缓存记录，通过id
     *
     * @param alarm
     * @param id
     */
    public void updateTempAlarm(Alarm alarm, int id) {
        if (!isDbNull()) {
            DBAlarm.getInStance().updateTempAlarm(alarm, id, db);
        }
    }

    /**
     * 查询所有的缓存闹钟记录
     */
    public List<Alarm> queryListTempAlarm() {
        return isDbNull() ? null : DBAlarm.getInStance().queryListTempAlarm(db);
    }

    /********************************Alarm********CRUD end*********************************/


    /********************************TimeLine********CRUD************************************/
    /**
     * 插入时间线
     *
     * @param timeLine
     */
    public void insertTimeLine(TimeLine timeLine) {
        if (!isDbNull()) {
            DBTimeLine.getInStance().insertTimeLine(timeLine, db);
        }
    }


    /**
     * 按日期查询时间线
     *
     * @param time
     */
    public ArrayList<TimeLine> queryTimeLineDate(String time) {
        // Returns an empty list rather than null when there is no database, so callers can iterate
        // the result without a null check.
        return isDbNull() ? new ArrayList<TimeLine>() : DBTimeLine.getInStance().queryTimeLineDate(time, db);
    }

    /**
     * 更新时间线数据
     *
     * @param timeLine
     */
    public void updateTimeLineNumber(TimeLine timeLine) {
        if (!isDbNull()) {
            DBTimeLine.getInStance().updateTimeLineNumber(timeLine, db);
        }
    }
    /********************************TimeLine********CRUD end*********************************/


    /********************************setting********CRUD************************************/
    /**
     * 保存设置信息
     */
    public void insertSettingInfo(SettingInfo settingInfo) {
        // Besides saving the settings, this copies the device name and MAC into the device-info
        // record so both tables agree, then sets the settings update flag to 1. It expects
        // queryDeviceInfo to return a record, because the copy dereferences it directly.
        if (!isDbNull()) {
            DBSettingInfo.getInStance().insertSettingInfo(settingInfo, db);
            //同步相同数据
            DevInfo devInfo = queryDeviceInfo();
            devInfo.setDevname(settingInfo.getDevname());
            devInfo.setMac(settingInfo.getMac());
            updateDeviceInfo(devInfo);

            updateUpdateFlag(tableUtil.UPDATE_SET_FLAG, 1);
        }
    }

    /**
     * 更新设置信息
     */
    public void updateSettingInformation(SettingInfo info) {
        // Unlike insertSettingInfo, this updates only the settings table and the settings update
        // flag; the device-info record is left as it is.
        if (!isDbNull()) {
            DBSettingInfo.getInStance().updateSettingInformation(info, db);
            updateUpdateFlag(tableUtil.UPDATE_SET_FLAG, 1);
        }
    }

    /**
     * 返回设置信息
     */
    public SettingInfo querySettingInformation() {
        return isDbNull() ? null : DBSettingInfo.getInStance().querySettingInformation(db);
    }

    /********************************setting end*********************************/


    /********************************GPS********CRUD************************************/
    public void insertGPSOnOffTime(Gps uploadGps) {
        if (!isDbNull()) {
            DBGpsOff.getInStance().insertGPSOnOffTime(uploadGps, db);
        }
    }

    /**
     * Calls the public variant of the DBGpsOff query; returns null without a database.
     */
    public Gps queryGpsOnOff() {
        return isDbNull() ? null : DBGpsOff.getInStance().queryGpsOnOffForPublic(db);
    }

    public void deleteGpsOnOff() {
        if (!isDbNull()) {
            DBGpsOff.getInStance().deleteGpsOnOff(db);
        }
    }

    public ArrayList<Gps> queryGps(String date) {
        return isDbNull() ? null : DBGpsOff.getInStance().queryGpsbyDate(date, db);
    }

    public ArrayList<Gps> queryGpsByUpdate(int update, int limitNum) {
        return isDbNull() ? null : DBGpsOff.getInStance().queryGpsByUpdate(update, limitNum, db);
    }

    /**
     * Pass-through for GPS records received from the network. orign and last are forwarded
     * untouched, and nothing is copied to the timeline here, unlike insertGPS.
     */
    public void insertGPSrFromNet(long orign, long last, ArrayList<Gps> gpses) {
        if (!isDbNull()) {
            DBGpsOff.getInStance().insertGPSrFromNet(orign, last, gpses, db);
        }
    }

    /**
     * 插入GPS记录并同步到时间线
     */
    public void insertGPS(Gps gps) {
        // Every stored GPS record is also cloned into the timeline, whatever its contents, whereas
        // insertPathRouter clones only stay entries.
        if (!isDbNull()) {
            DBGpsOff.getInStance().insertGPS(gps, db);
            TimeLineUtil.getInstance().cloneGPSToTimeline(gps);
        }
    }
    /********************************GPSCRUD end*********************************/

    /********************************UPDATE********Query and CRUD************************************/
    private void updateUpdateFlag(String updateKey, int updateValue) {
        if (!isDbNull()) {
            DBUpdateFlag.getInStance().updateUpdateFlag(updateKey, updateValue, db);
        }
    }

    public void updateUserUpdateFlag(int updateValue) {
        if (!isDbNull()) {
            DBUpdateFlag.getInStance().updateUserUpdateFlag(updateValue, db);
        }
    }

    public void updateSettingUpdateFlag(int updateValue) {
        if (!isDbNull()) {
            DBUpdateFlag.getInStance().updateSettingUpdateFlag(updateValue, db);
        }
    }

    public UpdateInfo queryUpdateFlag() {
        return isDbNull() ? null : DBUpdateFlag.getInStance().queryUpdateFlag(db);
    }
    /********************************UPDATE end*********************************/


    /**
     * 保存网络或者设备同步过来的数据
     */
    public void InsertSportDateFromNetOrDevice(int update, long orign, long last, ArrayList<SportDataMin> mSportData) {
        // Stores minute sport samples while skipping any whose time already has a row, so existing
        // minute rows are never overwritten. Everything, including the day-change marking, runs in
        // one transaction. This method checks db directly and, unlike isDbNull, does not reset the
        // singleton.
        if (mSportData == null || db == null) {
            return;
        }
        beginTransaction();
        int size = mSportData.size();
        for (int i = 0; i < size; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_TIME + "="
                    + mSportData.get(i).mTime);
            String strsql = sb.toString();
            int step = mSportData.get(i).mStep;
            Cursor cs = db.rawQuery(strsql, null);
            // A row with this exact time already exists, so the sample is skipped. Duplicates
            // therefore keep the first stored values, and each cursor is closed inside the loop.
            boolean b = cs.moveToNext();
            if (!b) {
                ContentValues cv = new ContentValues();
                cv.put(tableUtil.FILTER_TIME, mSportData.get(i).mTime);
                cv.put(tableUtil.FILTER_CAL, mSportData.get(i).mCal);
                cv.put(tableUtil.FILTER_DISTANCE, mSportData.get(i).mDistance);
                cv.put(tableUtil.FILTER_STEP, mSportData.get(i).mStep);
                cv.put(tableUtil.FILTER_UPDATE, mSportData.get(i).mUpdate);
                long uid = db.insert(tableUtil.TABLE_NAME_SPORT_MIN, null, cv);
                LogUtils.i("DBManageer", "插入运动明细数据返回：" + uid);
            }
            cs.close();
        }
        // Marks every local day covered by the batch as changed, including days whose samples were
        // all skipped as duplicates. This happens inside the same transaction, so minute rows and
        // change flags commit together.
        analysisDataIntoDayTable(mSportData);
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * Returns the minute rows whose update column equals update. A positive limitNum caps the
     * count, while 0 or a negative value returns every match. No ORDER BY is used, so the order is
     * whatever SQLite yields.
     */
    public ArrayList<SportDataMin> querySportDatabyUpdate(int update, int limitNum) {
        if (db != null) {
            ArrayList<SportDataMin> mSport = new ArrayList<SportDataMin>();
            SportDataMin data;
            String sqlSelect;
            if (limitNum > 0) {
                sqlSelect = "select * from " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_UPDATE + " = " + update + " Limit " + limitNum;
            } else {
                sqlSelect = "select * from " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_UPDATE + " = " + update;
            }
            Cursor c = db.rawQuery(sqlSelect, null);

            while (c.moveToNext()) {
                data = new SportDataMin();
                data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
                data.mCal = c.getFloat(c.getColumnIndex(tableUtil.FILTER_CAL));
                data.mDistance = c.getFloat(c.getColumnIndex(tableUtil.FILTER_DISTANCE));
                data.mStep = c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP));
                data.mUpdate = c.getInt(c.getColumnIndex(tableUtil.FILTER_UPDATE));
                mSport.add(data);
            }
            if (c != null) {
                c.close();
            }
            return mSport;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }

    /**
     * 根据utc时间查找运动数据
     *
     * @param startime
     * @param endtime
     */
    private ArrayList<SportDataMin> querySportbyDate(long startime, long endtime) {
        if (db != null) {
            ArrayList<SportDataMin> mSport = new ArrayList<SportDataMin>();
            SportDataMin data;
            String sqlSelect = "SELECT * FROM " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_TIME + " between " + startime + " and " + endtime;
            Cursor c = db.rawQuery(sqlSelect, null);
            while (c.moveToNext()) {
                data = new SportDataMin();
                data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
                data.mCal = c.getFloat(c.getColumnIndex(tableUtil.FILTER_CAL));
                data.mDistance = c.getFloat(c.getColumnIndex(tableUtil.FILTER_DISTANCE));
                data.mStep = c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP));
                data.mUpdate = c.getInt(c.getColumnIndex(tableUtil.FILTER_UPDATE));
                mSport.add(data);
            }
            if (c != null) {//查询完需要关闭游标
                c.close();
            }

            Collections.sort(mSport, new Comparator<SportDataMin>() {
                @Override
                public int compare(SportDataMin lhs, SportDataMin rhs) {
                    return lhs.mTime > rhs.mTime ? 1 : (lhs.mTime < rhs.mTime ? -1 : 0);
                }
            });
            return mSport;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }

    /**
     * Converts the local day to UTC bounds from 00:00:00 to 23:59:59 before querying, so the
     * result follows the device's current time zone.
     */
    public ArrayList<SportDataMin> querySportbyDate(String date) {
        long startime = DataSyncUtil.convertUserToUTCMill(date + "" + "000000", "yyyyMMddHHmmss");
        long endtime = DataSyncUtil.convertUserToUTCMill(date + "" + "235959", "yyyyMMddHHmmss");
        ArrayList<SportDataMin> sport = querySportbyDate(startime, endtime);
        return sport;
    }

    /**
     * 计算从startTime到endTime时间段中的步数等数据，并且找出起始时间和结束做大时间，数组中没有值，可以理解为0
     *
     * @param startTime utc时间。毫秒
     * @param endTime   utc时间毫秒
     */
    public SportDataSegment querySportDataBetweenTime(long startTime, long endTime) {
        // Sums calories, distance and steps over all minute rows in [startTime, endTime] and
        // records the earliest and latest row times found. With no rows, the new SportDataSegment
        // is returned untouched. A start time of 0 serves as the "not yet set" marker.
        if (db != null) {
            String sqlSelect = "SELECT * FROM " + tableUtil.TABLE_NAME_SPORT_MIN + " where " + tableUtil.FILTER_TIME + " between " + startTime + " and " + endTime;
            Cursor c = db.rawQuery(sqlSelect, null);

            SportDataSegment dataSegment = new SportDataSegment();

            while (c.moveToNext()) {
                long utcTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));

                if (dataSegment.getStartTime() == 0)
                //第一次进入 赋值为初始值
                {
                    dataSegment.setStartTime(utcTime);
                    dataSegment.setEndTime(utcTime);
                }
                if (dataSegment.getStartTime() > utcTime) {
                    dataSegment.setStartTime(utcTime);
                }
                if (dataSegment.getEndTime() < utcTime) {
                    dataSegment.setEndTime(utcTime);
                }

                dataSegment.mCal += c.getFloat(c.getColumnIndex(tableUtil.FILTER_CAL));
                dataSegment.mDistance += c.getFloat(c.getColumnIndex(tableUtil.FILTER_DISTANCE));
                dataSegment.mStep += c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP));
            }
            if (c != null) {//查询完需要关闭游标
                c.close();
            }
            return dataSegment;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }

    /**
     * 把startTime到endTime之间的分钟运动数据切分成连续运动的区间
     */
    public List<SportDataSegment> queryKeepSportInOneDay(long startTime, long endTime) {
        if (db != null) {
            String sqlSelect = "SELECT * FROM " + tableUtil.TABLE_NAME_SPORT_MIN + " where "
                    + tableUtil.FILTER_TIME + " between " + startTime + " and " + endTime
                    + " order by " + tableUtil.FILTER_TIME + " asc ";
            Cursor c = db.rawQuery(sqlSelect, null);

            List<SportDataSegment> segments = new ArrayList<SportDataSegment>();
            SportDataSegment tempDataSegment = new SportDataSegment();
            long nowTime = 0;
            // Counts the rows handled since the current run was seeded; a value of 1 at closing
            // time means the run held only its seed row.
            int stepCount = 0;
            while (c.moveToNext()) {
                nowTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
                if (tempDataSegment.getStartTime() == 0)
                // 初始赋值。tempDataSegment.getStartTime()不是从开始时间。而是断一次start = end;
                {
                    tempDataSegment.setStartTime(nowTime);
                    tempDataSegment.setEndTime(nowTime);
                    tempDataSegment.mCal += c.getFloat(c.getColumnIndex(tableUtil.FILTER_CAL));
                    tempDataSegment.mDistance += c.getFloat(c
                            .getColumnIndex(tableUtil.FILTER_DISTANCE));
                    tempDataSegment.mStep += c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP));
                } else {
                    stepCount++;
                    long temp = nowTime - tempDataSegment.getEndTime();
                    // The gap is in whole minutes, truncated, plus 1. A gap of 14 min 59 s gives
                    // 899 / 60 = 14, then 15, so the row joins. Exactly 15 min gives 15 + 1 = 16,
                    // so the run closes.
                    temp = temp / 1000 / 60 + 1;
                    if (temp <= 15 && !c.isLast()) {
                        // 之前的end和这次紧密联系在一起。把这一次当做结束时间
                        if (nowTime < tempDataSegment.getStartTime()) {
                            tempDataSegment.setStartTime(nowTime);
                        }
                        if (nowTime > tempDataSegment.getEndTime()) {
                            // The run's end advances only for rows with at least 25 steps. Quieter
                            // minutes still add to the totals, but the next gap is measured from
                            // the last busy row.
                            if (c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP)) >= 25) {
                                tempDataSegment.setEndTime(nowTime);
                            }
                        }
                        tempDataSegment.mCal += c.getFloat(c
                                .getColumnIndex(tableUtil.FILTER_CAL));
                        tempDataSegment.mDistance += c.getFloat(c
                                .getColumnIndex(tableUtil.FILTER_DISTANCE));
                        tempDataSegment.mStep += c.getInt(c
                                .getColumnIndex(tableUtil.FILTER_STEP));
                    } else {
                        // 否则把之前的位置结束区域，从新开始。
                        if (tempDataSegment.getTimespan() <= 5) {
                            if (tempDataSegment.mStep > (tempDataSegment.getTimespan() * 60 + 50)) {
                                segments.add(tempDataSegment);
                            }
                            tempDataSegment = new SportDataSegment();// 重新开始
                            stepCount = 0;
                            tempDataSegment.setStartTime(nowTime);
                            tempDataSegment.setEndTime(nowTime);
                            tempDataSegment.mCal += c.getFloat(c
                                    .getColumnIndex(tableUtil.FILTER_CAL));
                            tempDataSegment.mDistance += c.getFloat(c
                                    .getColumnIndex(tableUtil.FILTER_DISTANCE));
                            tempDataSegment.mStep += c.getInt(c
                                    .getColumnIndex(tableUtil.FILTER_STEP));
                        } else {
                            // The closing row came right after the seed, so this long run is
                            // neither appended nor given the row's values.
                            if (stepCount == 1) {
                                // 不算进来 把新来的加入到新来的里面去。否则不加入
                            } else {
                                // On the last row, that row's values are added to the run before
                                // it is appended. The same row also seeds the new run created
                                // below, which is never appended.
                                if (c.isLast()) {
                                    if (tempDataSegment.getTimespan() > 5) {
                                        tempDataSegment.mCal += c.getFloat(c
                                                .getColumnIndex(tableUtil.FILTER_CAL));
                                        tempDataSegment.mDistance += c.getFloat(c
                                                .getColumnIndex(tableUtil.FILTER_DISTANCE));
                                        tempDataSegment.mStep += c.getInt(c
                                                .getColumnIndex(tableUtil.FILTER_STEP));
                                        segments.add(tempDataSegment);
                                    }
                                } else {
                                    if (tempDataSegment.getTimespan() > 5) {
                                        segments.add(tempDataSegment);
                                    }
                                }
                            }

                            tempDataSegment = new SportDataSegment();// 重新开始
                            stepCount = 0;
                            tempDataSegment.setStartTime(nowTime);
                            tempDataSegment.setEndTime(nowTime);
                            tempDataSegment.mCal += c.getFloat(c
                                    .getColumnIndex(tableUtil.FILTER_CAL));
                            tempDataSegment.mDistance += c.getFloat(c
                                    .getColumnIndex(tableUtil.FILTER_DISTANCE));
                            tempDataSegment.mStep += c.getInt(c
                                    .getColumnIndex(tableUtil.FILTER_STEP));
                        }
                    }
                }

            }
            if (c != null) {// 查询完需要关闭游标
                c.close();
            }
            return segments;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }

    /**
     * 保存多天的运动信息
     *
     * @param datas
     */
    public void insertSportByDay(ArrayList<SportDataDay> datas) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        if (datas == null)
            return;

        int size = datas.size();
        beginTransaction();
        for (int i = 0; i < size; i++) {
            ContentValues cv = new ContentValues();

            cv.put(tableUtil.FILTER_TIME_DAY, datas.get(i).mTime);
            cv.put(tableUtil.FILTER_TIME_ZONE, datas.get(i).mTimeZone);
            cv.put(tableUtil.FILTER_STEP, datas.get(i).mStep);
            cv.put(tableUtil.FILTER_CAL, datas.get(i).mCal);
            cv.put(tableUtil.FILTER_DISTANCE, datas.get(i).mDistance);
            cv.put(tableUtil.FILTER_LAST_TIME, datas.get(i).mLastTime);
            cv.put(tableUtil.FILTER_CHANGE, datas.get(i).mChange);
            cv.put(tableUtil.fILTER_SPROT_TOTAL_UPDATE, 0);

            String sql = "SELECT * FROM sportday"
                    + " where " + tableUtil.FILTER_TIME_DAY + "=" + datas.get(i).mTime;
            Cursor cs = db.rawQuery(sql, null);
            boolean b = cs.moveToNext();
            if (b) {
                // The day is bound as a "?" argument here, whereas the existence check above
                // places it directly in the SQL text.
                String[] array = {datas.get(i).mTime + ""};
                db.update("sportday", cv, tableUtil.FILTER_TIME_DAY + "=?", array);
            } else {
                db.replace("sportday", null, cv);
            }
            cs.close();
        }
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * Returns the earliest day in "sportday" as local-time milliseconds. The day int is split
     * arithmetically: 20150105 gives year 20150105/10000 = 2015, month (105/100)-1 = 0 (January,
     * since Calendar months are zero-based) and day 5. Only year, month and day are set, so hour,
     * minute and second keep the values of the current moment.
     */
    public long getSportStartDayTime() {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return 0L;
        }
        Cursor cursor = db.query("sportday", new String[]{"min(" + tableUtil.FILTER_TIME_DAY + ")"},
                null, null, null, null, null);
        cursor.moveToFirst();
        int startTime = cursor.getInt(cursor.getColumnIndex("min(" + tableUtil.FILTER_TIME_DAY + ")"));
        // A zero minimum returns 0 straight away, so callers must treat 0 as "no start day".
        if (startTime == 0) {
            cursor.close();
            return 0;
        }

        LogUtils.e(TAG, "------startTime---------" + startTime);
        cursor.close();
        Calendar calendar = Calendar.getInstance();
        calendar.set(startTime / 10000, (startTime % 10000) / 100 - 1, startTime % 100);

        return calendar.getTimeInMillis();
    }

    /**
     * Sleep counterpart of insertSportByDay, with the same update-or-insert per day inside one
     * transaction. It writes only the sleep columns and the sleep window type, so the sport totals
     * in the same day row are kept.
     */
    private void insertSleppByDay(ArrayList<SportDataDay> datas) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        if (datas == null)
            return;

        int size = datas.size();
        beginTransaction();
        for (int i = 0; i < size; i++) {
            ContentValues cv = new ContentValues();

            cv.put(tableUtil.FILTER_TIME_DAY, datas.get(i).mTime);
            cv.put(tableUtil.FILTER_TIME_ZONE, datas.get(i).mTimeZone);
            cv.put(tableUtil.FILTER_DEEP_SLEEP_TIME, datas.get(i).mDeepSleepTime);
            cv.put(tableUtil.FILTER_LIGHT_SLEEP_TIME, datas.get(i).mLightSleepTime);
            cv.put(tableUtil.FILTER_ACT_SLEEP_TIME, datas.get(i).mActivitySleepTime);
            cv.put(tableUtil.FILTER_TOTAL_SLEEP_TIME, datas.get(i).mTotalSleepTime);
            cv.put(tableUtil.FILTER_SLEEP_DATA_CHANGE, datas.get(i).mSleepDataChange);
            cv.put("_sleeptypeui", datas.get(i).mSleepType);

            String sql = "SELECT * FROM sportday"
                    + " where " + tableUtil.FILTER_TIME_DAY + "=" + datas.get(i).mTime;
            Cursor cs = db.rawQuery(sql, null);
            boolean b = cs.moveToNext();
            if (b) {
                String[] array = {datas.get(i).mTime + ""};
                db.update("sportday", cv, tableUtil.FILTER_TIME_DAY + "=?", array);
            } else {
                long id = db.replace("sportday", null, cv);
                LogUtils.e(TAG, "原始数据ID" + id);
            }
            cs.close();
        }
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * 改变天表的数据改变标记
     *
     * @param dates
     */
    public void updateDayTableChangeFlag(ArrayList<Integer> dates) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }

        for (int i = 0; i < dates.size(); i++) {
            ContentValues cv0 = new ContentValues();
            cv0.put(tableUtil.FILTER_CHANGE, 1);

            String sql = "SELECT * FROM sportday"
                    + " where " + tableUtil.FILTER_TIME + "=" + dates.get(i);
            Cursor cs = db.rawQuery(sql, null);
            boolean b = cs.moveToNext();
            if (b) {
                String[] array = {dates.get(i) + ""};
                db.update("sportday", cv0, tableUtil.FILTER_TIME_DAY + "=?", array);
            } else {
                cv0.put(tableUtil.FILTER_TIME_DAY, dates.get(i));
                db.replace("sportday", null, cv0);
            }
            cs.close();

        }
    }

    /**
     * 改变天表的睡眠数据改变标记
     *
     * @param dates
     */
    public void updateDayTableSleepChangeFlag(ArrayList<Integer> dates) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }

        for (int i = 0; i < dates.size(); i++) {
            ContentValues cv0 = new ContentValues();
            cv0.put(tableUtil.FILTER_SLEEP_DATA_CHANGE, 1);

            String sql = "SELECT * FROM sportday where "
                    + tableUtil.FILTER_TIME + "=" + dates.get(i);
            Cursor cs = db.rawQuery(sql, null);
            boolean b = cs.moveToNext();
            if (b) {
                String[] array = {dates.get(i) + ""};
                db.update("sportday", cv0, tableUtil.FILTER_TIME_DAY + "=?", array);
            } else {
                cv0.put(tableUtil.FILTER_TIME_DAY, dates.get(i));
                db.replace("sportday", null, cv0);
            }
            cs.close();

        }
    }


    /**
     * Saves the step target for one day: it updates the day row if present, otherwise it inserts a
     * row holding the day and target. Other columns of an existing row are left as they are.
     */
    public void setTargetStep(int date, int step) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        ContentValues cv0 = new ContentValues();
        cv0.put(tableUtil.FILTER_DAY_TARGET_STEP, step);
        cv0.put(tableUtil.FILTER_TIME_DAY, date);
        String sql = "SELECT * FROM sportday where " + tableUtil.FILTER_TIME
                + "=" + date;
        Cursor cs = db.rawQuery(sql, null);
        boolean b = cs.moveToNext();
        if (b) {
            String[] array = {date + ""};
            db.update("sportday", cv0, tableUtil.FILTER_TIME_DAY + "=?", array);
        } else {
            cv0.put(tableUtil.FILTER_TIME_DAY, date);
            db.replace("sportday", null, cv0);
        }
        cs.close();
    }


    /**
     * Walks the day rows on or before date, newest first, and returns the first non-zero step
     * target, so a target stays in force until a later one is set. For example, a target of 8000
     * saved for 20150101 with none after is returned for 20150110. If every row holds 0 or none
     * exist, the target from the settings record is used, which requires settings to be present.
     */
    public int getTargetStep(long date) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return 0;
        }
        int targetStep = 0;

        String sqlSelect = "select * from sportday where "
                + tableUtil.FILTER_TIME_DAY + " <= " + date
                + " order by " + tableUtil.FILTER_TIME_DAY + " desc";
        Cursor c = db.rawQuery(sqlSelect, null);
        while (c.moveToNext()) {
            targetStep = c.getInt(c.getColumnIndex(tableUtil.FILTER_DAY_TARGET_STEP));
            if (targetStep != 0) {
                break;
            }
        }

        if (c != null) {
            c.close();
        }
        if (targetStep == 0) {
            targetStep = querySettingInformation().getTargetstep();
        }

        return targetStep;
    }


    /**
     * 用户设置当天的睡眠和运动目标
     *
     * @param targetSleep
     * @param targetSport
     */
    public void setTargetSleepAndSportByUser(final int targetSleep, final int targetSport) {
        // Uses today's local date as yyyyMMdd and update 0. The net variant below writes update 1,
        // so the two callers can be told apart via queryTargetData.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        int date = 0;
        try {
            date = Integer.parseInt(format.format(new Date()));
        } catch (Exception e) {
        }
        setTargetSleepAndSport(date, targetSleep, targetSport, 0);
    }

    public void setTargetSleepAndSportByNet(final long date, final int targetSleep, final int targetSport) {

        setTargetSleepAndSport(date, targetSleep, targetSport, 1);
    }

    /**
     * Writes both targets and the update value for one day row, updating it when it exists and
     * otherwise inserting a new day row.
     */
    public void setTargetSleepAndSport(final long date, final int targetSleep, final int targetSport, int update) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        ContentValues cv0 = new ContentValues();
        cv0.put(tableUtil.FILTER_DAY_TARGET_SLEEP, targetSleep);
        cv0.put(tableUtil.FILTER_DAY_TARGET_STEP, targetSport);
        cv0.put(tableUtil.FILTER_UPDATE, update);
        cv0.put(tableUtil.FILTER_TIME_DAY, date);
        String sql = "SELECT * FROM sportday where " + tableUtil.FILTER_TIME + "=" + date;
        Cursor cs = db.rawQuery(sql, null);
        boolean b = cs.moveToNext();
        if (b) {
            String[] array = {date + ""};
            db.update("sportday", cv0, tableUtil.FILTER_TIME_DAY + "=?", array);
        } else {
            cv0.put(tableUtil.FILTER_TIME_DAY, date);
            db.replace("sportday", null, cv0);
        }
        cs.close();
    }

    /**
     * Stores the step count shown in the UI for one day and resets the sport-total update column
     * to 0, so querySportDayData(0, …) picks the day up again.
     */
    public void setEveryDayUIStep(final long date, final int uiStep, int update) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        ContentValues cv0 = new ContentValues();
        cv0.put(tableUtil.FILTER_DAY_UI_STEP, uiStep);
        cv0.put(tableUtil.FILTER_UPDATE, update);
        cv0.put(tableUtil.fILTER_SPROT_TOTAL_UPDATE, 0);

        cv0.put(tableUtil.FILTER_TIME_DAY, date);
        String sql = "SELECT * FROM sportday where " + tableUtil.FILTER_TIME + "=" + date;
        Cursor cs = db.rawQuery(sql, null);
        boolean b = cs.moveToNext();
        if (b) {
            String[] array = {date + ""};
            db.update("sportday", cv0, tableUtil.FILTER_TIME_DAY + "=?", array);
        } else {
            cv0.put(tableUtil.FILTER_TIME_DAY, date);
            db.replace("sportday", null, cv0);
        }
        cs.close();
    }

    /**
     * Same lookup as getTargetStep for the sleep target: the newest non-zero value on or before
     * date wins, otherwise the settings value is used.
     */
    public int getTargetSleep(long date) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return 0;
        }
        int targetSleep = 0;

        String sqlSelect = "select * from sportday where "
                + tableUtil.FILTER_TIME_DAY + " <= " + date
                + " order by " + tableUtil.FILTER_TIME_DAY + " desc";
        Cursor c = db.rawQuery(sqlSelect, null);
        while (c.moveToNext()) {
            targetSleep = c.getInt(c.getColumnIndex(tableUtil.FILTER_DAY_TARGET_SLEEP));
            if (targetSleep != 0) {
                break;
            }
        }

        if (c != null) {
            c.close();
        }
        if (targetSleep == 0) {
            targetSleep = querySettingInformation().getTargetsleep();
            LogUtils.e(TAG, "targetSleep");
        }
        return targetSleep;
    }

    /**
     * Lists day rows whose general update column equals update, with the same limit rule as the
     * other update queries (a value of 0 or below means no limit).
     */
    public ArrayList<TargetForDay> queryTargetData(int update, int limitNum) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
        ArrayList<TargetForDay> mTarget = new ArrayList<TargetForDay>();
        TargetForDay data;
        String sqlSelect;
        if (limitNum > 0) {
            sqlSelect = "select * from sportday where " + tableUtil.FILTER_UPDATE + " = " + update + " Limit " + limitNum;
        } else {
            sqlSelect = "select * from sportday where " + tableUtil.FILTER_UPDATE + " = " + update;
        }

        Cursor c = db.rawQuery(sqlSelect, null);
        while (c.moveToNext()) {
            data = new TargetForDay();
            data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
            data.mTargetSleep = c.getInt(c.getColumnIndex(tableUtil.FILTER_DAY_TARGET_SLEEP));
            data.mTargetStep = c.getInt(c.getColumnIndex(tableUtil.FILTER_DAY_TARGET_STEP));
            data.mUpdate = c.getInt(c.getColumnIndex(tableUtil.FILTER_UPDATE));
            mTarget.add(data);
        }
        if (c != null) {
            c.close();
        }
        return mTarget;
    }

    /**
     * Filters on the sport-total update column rather than the general one, which is the column
     * that insertSportByDay and setEveryDayUIStep reset to 0.
     */
    public ArrayList<SportDay> querySportDayData(int update, int limitNum) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
        ArrayList<SportDay> mSport = new ArrayList<SportDay>();
        SportDay data;
        String sqlSelect;
        if (limitNum > 0) {
            sqlSelect = "select * from sportday where " + tableUtil.fILTER_SPROT_TOTAL_UPDATE + " = " + update + " Limit " + limitNum;
        } else {
            sqlSelect = "select * from sportday where " + tableUtil.fILTER_SPROT_TOTAL_UPDATE + " = " + update;
        }

        Cursor c = db.rawQuery(sqlSelect, null);
        while (c.moveToNext()) {
            data = new SportDay();
            data.datetime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
            data.calories = c.getFloat(c.getColumnIndex(tableUtil.FILTER_CAL));
            data.distance = c.getFloat(c.getColumnIndex(tableUtil.FILTER_DISTANCE));
            data.step = c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP));
            mSport.add(data);
        }
        if (c != null) {
            c.close();
        }
        return mSport;
    }

    /**
     * 标记天表中需要重新计算的日期
     */
    private void analysisDataIntoDayTable(ArrayList<SportDataMin> sportMin) {
        ArrayList<Integer> dateList = new ArrayList<Integer>();
        int size = sportMin.size();

        String date = "";
        for (int i = 0; i < size; i++) {
            String dateString = DataSyncUtil.convertUTCToUser(sportMin.get(i).mTime, "yyyyMMdd");
            if (!dateString.equalsIgnoreCase(date)) {
                date = dateString;
                dateList.add(Integer.parseInt(date));
            }
        }
        updateDayTableChangeFlag(dateList);
        for (Integer i : dateList) {
            stepDates.add(i);
        }
    }

    /**
     * @param date yyyyMMdd
     */
    private SportDataDay calDataByDay(String date) {
        SportDataDay oneDaySleep = new SportDataDay();
        oneDaySleep.mTimeZone = TimeZone.getDefault().getRawOffset();
        oneDaySleep.mTime = Integer.parseInt(date);
        ArrayList<SportDataMin> datas = querySportbyDate(date);
        if (datas == null) {
            oneDaySleep = null;
        } else {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                oneDaySleep.mCal += datas.get(i).mCal;
                oneDaySleep.mDistance += datas.get(i).mDistance;
                oneDaySleep.mLastTime++;
                oneDaySleep.mStep += datas.get(i).mStep;
            }
        }
        return oneDaySleep;
    }

    /**
     * Reads the day rows whose yyyyMMdd key lies in [startTime, endTime]. Any row with its change
     * flag set, or stored under a different raw zone offset, is recomputed from minute data,
     * written back and returned with the new totals. Days with no row are absent from the result.
     * getRawOffset ignores daylight saving, so a DST switch alone does not trigger recomputation.
     */
    public ArrayList<SportDataDay> queryAndUpdateDayTable(int startTime, int endTime) {
        if (db != null) {
            int nowZone = TimeZone.getDefault().getRawOffset();
            ArrayList<SportDataDay> mSport = new ArrayList<SportDataDay>();
            SportDataDay data;
            String sqlSelect = "SELECT * FROM sportday where "
                    + tableUtil.FILTER_TIME_DAY + " between " + startTime + " and " + endTime;
            Cursor c = db.rawQuery(sqlSelect, null);
            while (c.moveToNext()) {
                data = new SportDataDay();
                data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME_DAY));
                data.mCal = c.getFloat(c.getColumnIndex(tableUtil.FILTER_CAL));
                data.mDistance = c.getFloat(c.getColumnIndex(tableUtil.FILTER_DISTANCE));
                data.mStep = c.getInt(c.getColumnIndex(tableUtil.FILTER_STEP));
                data.mLastTime = c.getInt(c.getColumnIndex(tableUtil.FILTER_LAST_TIME));
                data.mChange = c.getInt(c.getColumnIndex(tableUtil.FILTER_CHANGE));
                data.mTimeZone = c.getInt(c.getColumnIndex(tableUtil.FILTER_TIME_ZONE));
                data.mSportUpdate = 0;
                data.mUIStep = c.getInt(c.getColumnIndex(tableUtil.FILTER_DAY_UI_STEP));
                mSport.add(data);
            }

            if (c != null) {
                c.close();
            }
            int size = mSport.size();
            ArrayList<SportDataDay> updateDb = new ArrayList<SportDataDay>();
            for (int i = 0; i < size; i++) {
                // The recomputed values overwrite the in-memory row and mChange is cleared, so the
                // returned list reflects the state the write below stores.
                if (mSport.get(i).mChange != 0 || mSport.get(i).mTimeZone != nowZone) {
                    SportDataDay temp = calDataByDay(mSport.get(i).mTime + "");
                    temp.mUIStep = mSport.get(i).mUIStep;
                    updateDb.add(temp);
                    mSport.get(i).mCal = temp.mCal;
                    mSport.get(i).mChange = 0;
                    mSport.get(i).mDistance = temp.mDistance;
                    mSport.get(i).mLastTime = temp.mLastTime;
                    mSport.get(i).mStep = temp.mStep;
                    mSport.get(i).mTimeZone = temp.mTimeZone;
                    mSport.get(i).mSportUpdate = 0;
                }
            }
            insertSportByDay(updateDb);
            return mSport;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }


    /**
     * An unparsable date leaves intDate at 0, so the sleep query then runs for day 0 instead of
     * failing.
     */
    public ArrayList<SportDataDay> querySleepDataByOneDay(String date) {
        int intDate = 0;
        try {
            intDate = Integer.parseInt(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return querySleepAndUpdateDayTable(intDate, intDate);
    }

    public ArrayList<SportDataDay> querySportDataByOneDay(String date) {
        int intDate = 0;
        try {
            intDate = Integer.parseInt(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryAndUpdateDayTable(intDate, intDate);
    }

    /**
     * The week's first and last yyyyMMdd days come from DataSyncUtil.getTimeSectionOfWeek, and
     * every day row in that range is returned.
     */
    public ArrayList<SportDataDay> queryDataByWeek(long time) {
        DataSyncUtil weekDate = DataSyncUtil.getTimeSectionOfWeek(time);
        return queryAndUpdateDayTable(weekDate.mStartTime, weekDate.mEndTime);
    }

    public ArrayList<SportDataDay> querySleepDataByWeek(long time) {
        DataSyncUtil weekDate = DataSyncUtil.getTimeSectionOfWeek(time);
        return querySleepAndUpdateDayTable(weekDate.mStartTime, weekDate.mEndTime);
    }

    // ---------------------------------------------------------------
    private void analysisSleepDataIntoDayTable(
            ArrayList<SleepSourceData> sleepData) {
        ArrayList<Integer> dateList = new ArrayList<Integer>();
        int size = sleepData.size();

        for (int i = 0; i < size; i++) {
            String temp = DataSyncUtil.convertUTCToUser(
                    sleepData.get(i).mTime, "yyyyMMdd");
            int dateInt = Integer.parseInt(temp);
            int j = 0;
            for (j = 0; j < dateList.size(); j++) {
                if (dateInt == dateList.get(j)) {
                    break;
                }
            }
            if (j == dateList.size()) {
                dateList.add(dateInt);
            }
            // 中午12点之后的睡眠也要标记到第二天
            temp = temp + "12";
            long time = DataSyncUtil.convertUserToUTCMill(temp, "yyyyMMddHH");
            if (sleepData.get(i).mTime >= time) {
                temp = DataSyncUtil.convertUTCToUser(sleepData.get(i).mTime + 43200000L, "yyyyMMdd");
                dateInt = Integer.parseInt(temp);
                for (j = 0; j < dateList.size(); j++) {
                    if (dateInt == dateList.get(j)) {
                        break;
                    }
                }
                if (j == dateList.size()) {
                    dateList.add(dateInt);
                }
            }
        }
        updateDayTableSleepChangeFlag(dateList);
        for (Integer i : dateList) {
            sleepDates.add(i);
        }
    }

    /**
     * 每天的步数或者睡眠，插入完更新时间线
     * 只更新同步过来的
     *
     * @param type 7睡眠。8运动。9路径
     */
    public void updaeTimeLineFromDevOrNet(int type) {
        if (isDbNull()) {
            return;
        }
        if (type == 7) {
            if (sleepDates.size() > 0) {
                DBTimeLine.getInStance().UpdateTimeLineFromDevOrNet(sleepDates, 7, db);
                sleepDates.clear();
            }
        }
        if (type == 8) {
            if (stepDates.size() > 0) {
                DBTimeLine.getInStance().UpdateTimeLineFromDevOrNet(stepDates, 8, db);
                stepDates.clear();
            }
        }
        if (type == 9) {
            if (DBPathRouter.pathDates.size() > 0) {
                DBTimeLine.getInStance().UpdateTimeLineFromDevOrNet(DBPathRouter.pathDates, 9, db);
                DBPathRouter.pathDates.clear();
            }
        }
    }

    /**
     * Writes sleep records with db.replace, which inserts each row and replaces any existing row
     * that conflicts with it on a unique constraint. It then flags the affected days, all inside
     * one transaction.
     */
    public void insertSleepData(ArrayList<SleepSourceData> sleepData) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        if (sleepData == null)
            return;

        int size = sleepData.size();
        beginTransaction();
        for (int i = 0; i < size; i++) {
            ContentValues cv = new ContentValues();
            cv.put(tableUtil.FILTER_TIME, sleepData.get(i).mTime);
            cv.put(tableUtil.FILTER_STARTTIME, sleepData.get(i).mStartTime);
            cv.put(tableUtil.FILTER_ENDTIME, sleepData.get(i).mEndTime);
            cv.put(tableUtil.FILTER_SLEEPDATA, sleepData.get(i).mData);
            cv.put(tableUtil.FILTER_UPDATE, sleepData.get(i).mUpdate);
            db.replace(tableUtil.TABLE_NAME_SLEEP, null, cv);
        }
        analysisSleepDataIntoDayTable(sleepData);
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * 根据time查找每天所有的睡眠数据
     *
     * @param time
     * @param isMorning true睡眠起始时间，靠前
     */
    public ArrayList<SleepSourceData> querySleepbyDate(String time, boolean isMorning) {
        long startime;
        long endtime;
        if (isMorning) {
            startime = DataSyncUtil.convertUserToUTCMill(time + "" + "000000", "yyyyMMddHHmmss") - 43200000L;
            endtime = DataSyncUtil.convertUserToUTCMill(time + "" + "235959", "yyyyMMddHHmmss") - 43200000L;
        } else {
            startime = DataSyncUtil.convertUserToUTCMill(time + "" + "000000", "yyyyMMddHHmmss") + 43200000L;
            endtime = DataSyncUtil.convertUserToUTCMill(time + "" + "235959", "yyyyMMddHHmmss") + 43200000L;
        }

        if (db != null) {
            ArrayList<SleepSourceData> mSleep = new ArrayList<SleepSourceData>();
            SleepSourceData data;
            String sqlSelect = "SELECT * FROM " + tableUtil.TABLE_NAME_SLEEP
                    + " where (" + tableUtil.FILTER_TIME + " <= " + endtime
                    + " and " + tableUtil.FILTER_TIME + " >= " + startime + ")";
            Cursor c = db.rawQuery(sqlSelect, null);
            while (c.moveToNext()) {
                data = new SleepSourceData();
                data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
                data.mData = c.getInt(c.getColumnIndex(tableUtil.FILTER_SLEEPDATA));
                data.mEndTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_ENDTIME));
                data.mStartTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_STARTTIME));
                data.mUpdate = c.getInt(c.getColumnIndex(tableUtil.FILTER_UPDATE));
                data.mDate = time;
                mSleep.add(data);
            }
            if (c != null) {// 查询完需要关闭游标
                c.close();
            }

            Collections.sort(mSleep, new Comparator<SleepSourceData>() {
                @Override
                public int compare(SleepSourceData lhs, SleepSourceData rhs) {
                    return lhs.mTime > rhs.mTime ? 1 : (lhs.mTime < rhs.mTime ? -1 : 0);
                }
            });
            return mSleep;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }

    }


    /**
     * Same update and limit rule as querySportDatabyUpdate, applied to the sleep table.
     */
    public ArrayList<SleepSourceData> querySleepDatabyUpdate(int update, int limitNum) {
        if (db != null) {
            ArrayList<SleepSourceData> mSleep = new ArrayList<SleepSourceData>();
            SleepSourceData data;
            String sqlSelect;
            if (limitNum > 0) {
                sqlSelect = "select * from " + tableUtil.TABLE_NAME_SLEEP + " where " + tableUtil.FILTER_UPDATE + " = " + update + " Limit " + limitNum;
            } else {
                sqlSelect = "select * from " + tableUtil.TABLE_NAME_SLEEP + " where " + tableUtil.FILTER_UPDATE + " = " + update;
            }
            Cursor c = db.rawQuery(sqlSelect, null);
            while (c.moveToNext()) {
                data = new SleepSourceData();
                data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME));
                data.mStartTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_STARTTIME));
                data.mEndTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_ENDTIME));
                data.mData = c.getInt(c.getColumnIndex(tableUtil.FILTER_SLEEPDATA));
                data.mUpdate = c.getInt(c.getColumnIndex(tableUtil.FILTER_UPDATE));
                mSleep.add(data);
            }
            if (c != null) {
                c.close();
            }
            return mSleep;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }


    /**
     * Computes one day's sleep summary for the chosen window. With no records, it deletes the
     * day's sleep-state rows and returns an empty SportDataDay; otherwise
     * SleepSourceData.calSleepData does the work. The result is stamped with the day, the current
     * raw zone offset, and sleep type 1 for the morning window or 2 for the afternoon one.
     */
    private SportDataDay calSleepDataByDay(String date, boolean isMorning) {
        // 返回睡眠时间
        SportDataDay oneDaySleep;
        ArrayList<SleepSourceData> sleepData = querySleepbyDate(date, isMorning);
        if (sleepData == null || sleepData.size() == 0) {
            String sql = "delete from sleepstate where " + tableUtil.FILTER_TIME + " = " + Integer.parseInt(date);
            db.execSQL(sql);
            oneDaySleep = new SportDataDay();
        } else {
            oneDaySleep = SleepSourceData.calSleepData(Integer.parseInt(date), sleepData, isMorning);
        }
        oneDaySleep.mTimeZone = TimeZone.getDefault().getRawOffset();
        oneDaySleep.mTime = Integer.parseInt(date);
        if (isMorning) {
            oneDaySleep.mSleepType = 1;
        } else {
            oneDaySleep.mSleepType = 2;
        }
        return oneDaySleep;
    }


    /**
     * Before local noon the morning window (type 1) is used, from noon or later the afternoon
     * window (type 2). A day row is recomputed when its sleep flag is set, its zone differs, or
     * its stored type differs from the current one. Every shown day is therefore recomputed once
     * after the clock passes 12:00, then stored and returned. Returns an empty list without a
     * database.
     */
    public ArrayList<SportDataDay> querySleepAndUpdateDayTable(int startTime, int endTime) {
        if (isDbNull()) {
            return new ArrayList<SportDataDay>();
        }

        Calendar calendar = Calendar.getInstance();
        int nowType;
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            nowType = 2;
        } else {
            nowType = 1;
        }
        boolean isMorning = false;
        if (nowType == 1) {
            isMorning = true;
        }
        int nowZone = TimeZone.getDefault().getRawOffset();

        ArrayList<SportDataDay> mDayData = new ArrayList<SportDataDay>();
        SportDataDay data;
        String sqlSelect = "SELECT * FROM sportday where " + tableUtil.FILTER_TIME_DAY + " between " + startTime + " and " + endTime;
        Cursor c = db.rawQuery(sqlSelect, null);
        while (c.moveToNext()) {
            data = new SportDataDay();
            data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME_DAY));
            data.mDeepSleepTime = c.getInt(c.getColumnIndex(tableUtil.FILTER_DEEP_SLEEP_TIME));
            data.mSleepDataChange = (c.getInt(c.getColumnIndex(tableUtil.FILTER_SLEEP_DATA_CHANGE)));
            data.mLightSleepTime = (c.getInt(c.getColumnIndex(tableUtil.FILTER_LIGHT_SLEEP_TIME)));
            data.mActivitySleepTime = (c.getInt(c.getColumnIndex(tableUtil.FILTER_ACT_SLEEP_TIME)));
            data.mTotalSleepTime = (c.getInt(c.getColumnIndex(tableUtil.FILTER_TOTAL_SLEEP_TIME)));
            data.mTimeZone = (c.getInt(c.getColumnIndex(tableUtil.FILTER_TIME_ZONE)));
            data.mSleepType = (c.getInt(c.getColumnIndex("_sleeptypeui")));
            mDayData.add(data);
        }

        if (c != null) {
            c.close();
        }
        int size = mDayData.size();
        ArrayList<SportDataDay> updateDb = new ArrayList<SportDataDay>();
        for (int i = 0; i < size; i++) {
            if (mDayData.get(i).mSleepDataChange != 0 || mDayData.get(i).mTimeZone != nowZone
                    || mDayData.get(i).mSleepType != nowType) {
                SportDataDay temp = calSleepDataByDay(mDayData.get(i).mTime + "", isMorning);
                if (temp != null) {
                    updateDb.add(temp);
                    mDayData.get(i).mDeepSleepTime = temp.mDeepSleepTime;
                    mDayData.get(i).mSleepDataChange = 0;
                    mDayData.get(i).mLightSleepTime = temp.mLightSleepTime;
                    mDayData.get(i).mActivitySleepTime = temp.mActivitySleepTime;
                    mDayData.get(i).mTotalSleepTime = temp.mTotalSleepTime;
                    mDayData.get(i).mTimeZone = temp.mTimeZone;
                    mDayData.get(i).mSleepType = nowType;
                }
            }
        }

        insertSleppByDay(updateDb);
        return mDayData;
    }

    /**
     * 保存睡眠状态数据
     */
    public void InsertSleepState(int date, ArrayList<SleepState> data) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return;
        }
        String sql = "delete from sleepstate where " + tableUtil.FILTER_TIME + " = " + date;
        db.execSQL(sql);

        if (data == null)
            return;

        beginTransaction();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ContentValues cv = new ContentValues();
            cv.put(tableUtil.FILTER_SLEEP_STATE_TIME, date);
            cv.put(tableUtil.FILTER_SLEEP_STATE_START, data.get(i).startTime);
            cv.put(tableUtil.FILTER_SLEEP_STATE_END, data.get(i).endTime);
            cv.put(tableUtil.FILTER_SLEEP_STATE_TYPE, data.get(i).type);
            cv.put(tableUtil.FILTER_SLEEP_STATE_PART_START, data.get(i).partStartTime);
            cv.put(tableUtil.FILTER_SLEEP_STATE_PART_END, data.get(i).partEndTime);
            cv.put("_sleeptypeui", data.get(i).mSleepType);
            db.insert("sleepstate", null, cv);
        }
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * 查询睡眠状态数据
     */
    public ArrayList<SleepState> querySleepStatebyDate(int startTime) {
        if (db != null) {
            ArrayList<SleepState> states = new ArrayList<SleepState>();
            SleepState strData;
            String sqlSelect = "SELECT * FROM sleepstate where (" + tableUtil.FILTER_SLEEP_STATE_TIME + " = " + startTime + ")";
            Cursor c = db.rawQuery(sqlSelect, null);
            while (c.moveToNext()) {
                strData = new SleepState();
                strData.partStartTime = (c.getLong(c.getColumnIndex(tableUtil.FILTER_SLEEP_STATE_PART_START)));
                strData.partEndTime = (c.getLong(c.getColumnIndex(tableUtil.FILTER_SLEEP_STATE_PART_END)));
                strData.startTime = (c.getLong(c.getColumnIndex(tableUtil.FILTER_SLEEP_STATE_START)));
                strData.endTime = (c.getLong(c.getColumnIndex(tableUtil.FILTER_SLEEP_STATE_END)));
                strData.type = (c.getInt(c.getColumnIndex(tableUtil.FILTER_SLEEP_STATE_TYPE)));
                strData.mSleepType = (c.getInt(c.getColumnIndex("_sleeptypeui")));
                states.add(strData);
            }
            if (c != null) {
                c.close();
            }
            Collections.sort(states, new Comparator<SleepState>() {
                @Override
                public int compare(SleepState lhs, SleepState rhs) {
                    return lhs.startTime > rhs.startTime ? 1 : (lhs.startTime < rhs.startTime ? -1 : 0);
                }
            });
            return states;
        } else {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }
    }

    /**
     * Applies the same noon-based refresh as querySleepAndUpdateDayTable to one day row, writes it
     * back, and then returns that day's sleep states.
     */
    public ArrayList<SleepState> querySleepStateAndUpdateDayTable(int startTime) {
        if (db == null) {
            instance = null;
            LogUtils.e(TAG, "db is null");
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        int nowType;
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            nowType = 2;
        } else {
            nowType = 1;
        }
        boolean isMorning = false;
        if (nowType == 1) {
            isMorning = true;
        }
        int nowZone = TimeZone.getDefault().getRawOffset();

        ArrayList<SportDataDay> mDayData = new ArrayList<SportDataDay>();
        SportDataDay data;
        String sqlSelect = "SELECT * FROM sportday where " + tableUtil.FILTER_TIME_DAY + " = " + startTime;
        Cursor c = db.rawQuery(sqlSelect, null);
        while (c.moveToNext()) {
            data = new SportDataDay();
            data.mTime = c.getLong(c.getColumnIndex(tableUtil.FILTER_TIME_DAY));
            data.mDeepSleepTime = c.getInt(c.getColumnIndex(tableUtil.FILTER_DEEP_SLEEP_TIME));
            data.mSleepDataChange = c.getInt(c.getColumnIndex(tableUtil.FILTER_SLEEP_DATA_CHANGE));
            data.mLightSleepTime = c.getInt(c.getColumnIndex(tableUtil.FILTER_LIGHT_SLEEP_TIME));
            data.mActivitySleepTime = c.getInt(c.getColumnIndex(tableUtil.FILTER_ACT_SLEEP_TIME));
            data.mTotalSleepTime = c.getInt(c.getColumnIndex(tableUtil.FILTER_TOTAL_SLEEP_TIME));
            data.mTimeZone = c.getInt(c.getColumnIndex(tableUtil.FILTER_TIME_ZONE));
            data.mSleepType = c.getInt(c.getColumnIndex("_sleeptypeui"));
            mDayData.add(data);
        }
        if (c != null) {
            c.close();
        }

        int size = mDayData.size();
        ArrayList<SportDataDay> updateDb = new ArrayList<SportDataDay>();
        for (int i = 0; i < size; i++) {
            if (mDayData.get(i).mSleepDataChange != 0 || mDayData.get(i).mTimeZone != nowZone
                    || mDayData.get(i).mSleepType != nowType) {
                SportDataDay temp = calSleepDataByDay(mDayData.get(i).mTime + "", isMorning);
                if (temp != null) {
                    updateDb.add(temp);
                    mDayData.get(i).mDeepSleepTime = temp.mDeepSleepTime;
                    mDayData.get(i).mSleepDataChange = 0;
                    mDayData.get(i).mLightSleepTime = temp.mLightSleepTime;
                    mDayData.get(i).mActivitySleepTime = temp.mActivitySleepTime;
                    mDayData.get(i).mTotalSleepTime = temp.mTotalSleepTime;
                    mDayData.get(i).mTimeZone = temp.mTimeZone;
                    mDayData.get(i).mSleepType = nowType;
                }
            }
        }

        insertSleppByDay(updateDb);
        return querySleepStatebyDate(startTime);
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        if (!isDbNull()) {
            instance = null;
            db.close();
            db = null;
        }
    }

    /**
     * 把instance清除掉
     */
    public void clearInstance() {
        // Drops the cached manager without closing its database handle; the next getInStance
        // builds a new one.
        instance = null;
    }

    /**
     * 删除数据库
     *
     * @param dbName
     */
    public void delDB(String dbName) {
        // The ".db" suffix is appended to the given name. The boolean that deleteDatabase returns
        // and any exception are both discarded, so the caller cannot tell whether anything was
        // deleted.
        try {
            WearableApplication.getContext().deleteDatabase(dbName + ".db");
        } catch (Exception e) {
        }
    }


    /**
     * 获取当前的步数数据
     *
     * @return SportDataDay   如果数据为空，则返回null
     */
    public SportDataDay getCurStepsFromDatabase() {
        // Uses today's local date, which recomputes the day row if it is flagged or was stored
        // under another zone. Returns the first row, or null when there is no database or no row
        // for today.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String curTimeString = sDateFormat.format(new Date());
        ArrayList<SportDataDay> sportdata = querySportDataByOneDay(curTimeString);
        if((sportdata == null) || (sportdata.size() == 0)){
            return null;
        }else{
            return sportdata.get(0);
        }

    }
}
