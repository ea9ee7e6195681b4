/*
 * Persists the band's settings as a one-row table: insertSettingInfo wipes the table and writes a
 * row, updateSettingInformation overwrites every existing row, and querySettingInformation reads
 * the row back into a SettingInfo. Column names come from the shared TableUtil instance. The
 * caller passes in the SQLiteDatabase on each call, so opening, closing and transactions stay with
 * the caller. The class is a lazily created singleton and keeps no per-call state. Insert must run
 * once before any update, because an update on an empty table changes nothing.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.utils.LogUtils;

public class DBSettingInfo {
	/**
	 * Shared TableUtil singleton, fetched once in the constructor; its fields supply every column
	 * name used here.
	 */
	private TableUtil tableUtil;
	/**
	 * When true, insert and update log the value returned by SQLiteDatabase; it is false by
	 * default, so nothing is logged.
	 */
	boolean DEBUG = false;
	private final String TAG;
	/**
	 * Created on the first getInStance call and reused afterwards; the constructor is private, so
	 * this is the only route to an instance.
	 */
	static DBSettingInfo instance = null;

	private DBSettingInfo() {
		TAG = "DBSettingInfo";
		tableUtil = TableUtil.getInstance();
	}

	/**
	 * <p>
	 * 取得DBSettingInfo实例
	 * </p>
	 * 
	 * @return 类实例
	 */
	public static DBSettingInfo getInStance() {
		if (null == instance) {
			instance = new DBSettingInfo();
		}
		return instance;
	}

	/**
	 * <p>
	 * 插入设置信息到数据库
	 * </p>
	 */
	public void insertSettingInfo(SettingInfo setInfo, SQLiteDatabase db) {
		// Clearing first keeps the table at one row at most: calling this twice leaves only the
		// second set of values, not two rows.
		String sqlDelString = "delete from " + TableUtil.TABLE_NAME_SETTING; // 插入前清空原有数据表
		db.execSQL(sqlDelString);
		ContentValues values = new ContentValues();
		values.put(tableUtil.SET_SPORT_REMIND_STATUS,
				setInfo.getSportremindstatus()); // 运动提醒开关
		values.put(tableUtil.SET_SPORT_REMIND_TIME, setInfo.getSptremindtime()); // 运动提醒时间
		values.put(tableUtil.SET_SPORT_REMIND_START_TIME,
				setInfo.getSptremindstarttime()); // 运动提醒开始时间
		values.put(tableUtil.SET_SPORT_REMIND_END_TIME,
				setInfo.getSptRemindendtime()); // 运动提醒结束时间
		values.put(tableUtil.SET_SPORT_REMIND_DAY, setInfo.getSptremindday()); // 运动提醒天数
		values.put(tableUtil.SET_SLEEP_REMIND_STATUS,
				setInfo.getSleepremindstatus()); // 睡眠提醒开关
		values.put(tableUtil.SET_SLEEP_REMIND_START_TIME,
				setInfo.getSleepremindstarttime()); // 睡眠提醒开始时间
		values.put(tableUtil.SET_SLEEP_REMIND_END_TIME,
				setInfo.getSleepremindendtime()); // 睡眠提醒结束时间
		values.put(tableUtil.SET_ALARM_STATUS, setInfo.getAlarmstatus()); // 闹钟状态
		values.put(tableUtil.SET_COMMING_CALL_STATUS, setInfo.getCallstatus()); // 来电状态
		values.put(tableUtil.SET_CALL_REMIND_START_TIME,
				setInfo.getCallremindstarttime()); // 来电提醒开始时间
		values.put(tableUtil.SET_CALL_REMIND_END_TIME,
				setInfo.getCallremindendtime()); // 来电提醒结束时间
		values.put(tableUtil.SET_ANTI_LOST_STATUS, setInfo.getAntiloststatus()); // 防丢状态
		values.put(tableUtil.SET_LOST_DISTANCE, setInfo.getLostdistance()); // 丢失距离
		// Take-phone status is always stored as 1, whatever the SettingInfo holds, so
		// querySettingInformation reads back 1.
		values.put(tableUtil.SET_TAKE_PHONE_STATUS, 1);
		values.put(tableUtil.SET_FIND_PHONE_STATUS, setInfo.getFindphonestatus()); // 查找手机状态
		values.put(tableUtil.SET_BACKGROUND_SYN_STATUS, setInfo.getSynstatus()); // 后台同步状态
		values.put(tableUtil.SET_TARGET_STEP, setInfo.getTargetstep()); // 目标步数
		values.put(tableUtil.SET_TARGET_CALORIE, setInfo.getTargetcalorie()); // 目标卡路里
		values.put(tableUtil.SET_TARGET_SLEEP, setInfo.getTargetsleep()); // 目标睡眠量
		values.put(tableUtil.SET_LALTELY_SYN_TIME, setInfo.getLastsyntime()); // 最近一次同步时间
		values.put(tableUtil.SET_SPORT_REMIND_PM_START_TIME,
				setInfo.getSptremindpmstarttime()); // 下午运动提醒开始时间
		values.put(tableUtil.SET_SPORT_REMIND_PM_END_TIME,
				setInfo.getSptRemindpmendtime()); // 下午运动提醒结束时间
		values.put(tableUtil.SET_STEALTH, setInfo.getStealth()); // 蓝牙隐身
		// insert returns the new row id, or -1 if the row could not be written; the value is only
		// logged and never returned, so the caller cannot see a failure.
		long uid = db.insert(TableUtil.TABLE_NAME_SETTING, null, values);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库插入设置信息表时返回：" + uid);
		}
	}

	/**
	 * <p>
	 * 更新setting表中数据
	 * </p>
	 * 
	 * @param setInfo
	 *            设置信息实体类
	 */
	public void updateSettingInformation(SettingInfo setInfo, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(tableUtil.SET_SPORT_REMIND_STATUS,
				setInfo.getSportremindstatus()); // 运动提醒开关
		values.put(tableUtil.SET_SPORT_REMIND_TIME, setInfo.getSptremindtime()); // 运动提醒时间
		values.put(tableUtil.SET_SPORT_REMIND_START_TIME,
				setInfo.getSptremindstarttime()); // 运动提醒开始时间
		values.put(tableUtil.SET_SPORT_REMIND_END_TIME,
				setInfo.getSptRemindendtime()); // 运动提醒结束时间
		values.put(tableUtil.SET_SPORT_REMIND_DAY, setInfo.getSptremindday()); // 运动提醒天数
		values.put(tableUtil.SET_SLEEP_REMIND_STATUS,
				setInfo.getSleepremindstatus()); // 睡眠提醒开关
		values.put(tableUtil.SET_SLEEP_REMIND_START_TIME,
				setInfo.getSleepremindstarttime()); // 睡眠提醒开始时间
		values.put(tableUtil.SET_SLEEP_REMIND_END_TIME,
				setInfo.getSleepremindendtime()); // 睡眠提醒结束时间
		values.put(tableUtil.SET_ALARM_STATUS, setInfo.getAlarmstatus());
		values.put(tableUtil.SET_COMMING_CALL_STATUS, setInfo.getCallstatus()); // 来电状态
		values.put(tableUtil.SET_CALL_REMIND_START_TIME,
				setInfo.getCallremindstarttime()); // 来电提醒开始时间
		values.put(tableUtil.SET_CALL_REMIND_END_TIME,
				setInfo.getCallremindendtime()); // 来电提醒结束时间
		values.put(tableUtil.SET_ANTI_LOST_STATUS, setInfo.getAntiloststatus()); // 防丢状态
		values.put(tableUtil.SET_LOST_DISTANCE, setInfo.getLostdistance()); // 丢失距离
		// Same fixed value as in insertSettingInfo, so take-phone status stays 1 after any update.
		values.put(tableUtil.SET_TAKE_PHONE_STATUS, 1);
		values.put(tableUtil.SET_FIND_PHONE_STATUS, setInfo.getFindphonestatus()); // 查找手机状态
		values.put(tableUtil.SET_BACKGROUND_SYN_STATUS, setInfo.getSynstatus()); // 后台同步状态
		values.put(tableUtil.SET_TARGET_STEP, setInfo.getTargetstep()); // 目标步数
		values.put(tableUtil.SET_TARGET_CALORIE, setInfo.getTargetcalorie()); // 目标卡路里
		values.put(tableUtil.SET_TARGET_SLEEP, setInfo.getTargetsleep()); // 目标睡眠量
		values.put(tableUtil.SET_LALTELY_SYN_TIME, setInfo.getLastsyntime()); // 最近一次同步时间
		values.put(tableUtil.SET_SPORT_REMIND_PM_START_TIME,
				setInfo.getSptremindpmstarttime()); // 下午运动提醒开始时间
		values.put(tableUtil.SET_SPORT_REMIND_PM_END_TIME,
				setInfo.getSptRemindpmendtime()); // 下午运动提醒结束时间
		values.put(tableUtil.SET_STEALTH, setInfo.getStealth()); // 蓝牙隐身
		// Here the returned value is the number of rows changed, not a row id: 1 for the usual
		// single row, 0 when the table is empty.
		long uid = db.update(TableUtil.TABLE_NAME_SETTING, values, null, null);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库更新设置信息表时返回：" + uid);
		}
	}

	/**
	 * <p>
	 * 查询 Setting 表中的信息
	 * </p>
	 * 
	 * @return SettingInfo 设置信息实体类
	 */
	public SettingInfo querySettingInformation(SQLiteDatabase db) {
		SettingInfo setInfo = new SettingInfo();
		Cursor c = db.rawQuery("SELECT * FROM " + TableUtil.TABLE_NAME_SETTING,
				null);
		// An empty table yields null rather than a default SettingInfo, so callers must check for
		// null before reading any field.
		if (c.getCount() != 0) {
			// Every row is copied into the same object, so with several rows the last row's values
			// win; with the single row kept by insertSettingInfo, this reads just that row.
			while (c.moveToNext()) {
				setInfo.setSportremindstatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_STATUS))); // 运动提醒开关
				setInfo.setSptremindtime(c.getInt(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_TIME)));
				// Time fields are read as strings and status and target fields as ints, matching
				// the types that insert stores.
				setInfo.setSptremindstarttime(c.getString(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_START_TIME)));
				setInfo.setSptremindendtime(c.getString(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_END_TIME)));
				setInfo.setSptremindday(c.getInt(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_DAY)));
				setInfo.setSleepremindstatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_SLEEP_REMIND_STATUS))); // 睡眠提醒开关
				setInfo.setSleepremindstarttime(c.getString(c
						.getColumnIndex(tableUtil.SET_SLEEP_REMIND_START_TIME)));
				setInfo.setSleepremindendtime(c.getString(c
						.getColumnIndex(tableUtil.SET_SLEEP_REMIND_END_TIME)));
				setInfo.setAlarmstatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_ALARM_STATUS)));
				setInfo.setCallstatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_COMMING_CALL_STATUS))); // 来电状态
				setInfo.setCallremindstarttime(c.getString(c
						.getColumnIndex(tableUtil.SET_CALL_REMIND_START_TIME)));
				setInfo.setCallremindendtime(c.getString(c
						.getColumnIndex(tableUtil.SET_CALL_REMIND_END_TIME)));
				setInfo.setAntiloststatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_ANTI_LOST_STATUS))); // 防丢状态
				setInfo.setLostdistance(c.getInt(c
						.getColumnIndex(tableUtil.SET_LOST_DISTANCE))); // 丢失距离
				setInfo.setTakephonestatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_TAKE_PHONE_STATUS)));
				setInfo.setFindphonestatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_FIND_PHONE_STATUS))); // 查找手机状态
				setInfo.setSynstatus(c.getInt(c
						.getColumnIndex(tableUtil.SET_BACKGROUND_SYN_STATUS))); // 后台同步状态
				setInfo.setTargetstep(c.getInt(c
						.getColumnIndex(tableUtil.SET_TARGET_STEP))); // 目标步数
				setInfo.setTargetcalorie(c.getInt(c
						.getColumnIndex(tableUtil.SET_TARGET_CALORIE))); // 目标卡路里
				setInfo.setTargetsleep(c.getInt(c
						.getColumnIndex(tableUtil.SET_TARGET_SLEEP))); // 目标睡眠
				setInfo.setLastsyntime(c.getString(c
						.getColumnIndex(tableUtil.SET_LALTELY_SYN_TIME))); // 最近一次同步时间
				setInfo.setSptremindpmstarttime(c.getString(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_PM_START_TIME))); // 下午运动提醒开始时间
				setInfo.setSptremindpmendtime(c.getString(c
						.getColumnIndex(tableUtil.SET_SPORT_REMIND_PM_END_TIME))); // 下午运动提醒结束时间
				setInfo.setStealth(c.getInt(c
						.getColumnIndex(tableUtil.SET_STEALTH))); // 蓝牙隐身
			}
			// The cursor is closed on both branches before returning.
			c.close();
			return setInfo;
		} else {
			LogUtils.e(TAG, "查询setting的数据，关闭返回null");
			c.close();
			return null;
		}
	}
}
