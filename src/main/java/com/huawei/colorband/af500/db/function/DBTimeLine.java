/*
 * Stores and reads timeline entries keyed by their UTC start time in milliseconds. insertTimeLine
 * updates the row that shares an entry's UTC time or inserts a new one, and updateTimeLineNumber
 * changes only the number column. Two delete paths clear one local day's rows before data is
 * rewritten. A day range is built by appending 000000 and 235959 to a yyyyMMdd date, converting
 * both through DataSyncUtil, and matching them with an inclusive SQL between. Reads for a day go
 * through the private range query and are then sorted by the time field.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.mode.timeline.TimeLineUtil;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DBTimeLine {
	boolean DEBUG = false;

	private TableUtil tableUtil;
	private final String TAG;
	static DBTimeLine instance = null;
	/**
	 * Counts flag-8 rows newly inserted (not updated) by insertTimeLine since this singleton was
	 * created; the shown code never resets it.
	 */
	int count;

	private DBTimeLine() {
		TAG = "DBTimeLine";
		tableUtil = TableUtil.getInstance();
	}

	/**
	 * <p>
	 * 取得DBTimeLine实例
	 * </p>
	 * 
	 * @return 类实例
	 */
	public static DBTimeLine getInStance() {
		if (null == instance) {
			instance = new DBTimeLine();
		}
		return instance;
	}

	/**
	 * <p>
	 * 插入或更新一条数据到数据库的TimeLine表
	 * </p>
	 * 
	 * @param timeLine
	 *            时间轴实体类
	 */
	public void insertTimeLine(TimeLine timeLine, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(tableUtil.FILETER_UTC_TIME, timeLine.getUtcstart());
		values.put(tableUtil.FILETER_IS_CHANGE, timeLine.getIschange());
		values.put(tableUtil.FILETER_ADDRS, timeLine.getInfo());
		values.put(tableUtil.FILETER_TIME, timeLine.getTime());
		values.put(tableUtil.FILETER_TYPE, timeLine.getFlag());
		values.put(tableUtil.FILETER_LAT, timeLine.getLat());
		values.put(tableUtil.FILETER_LNG, timeLine.getLng());
		values.put(tableUtil.FILETER_NUMBER, timeLine.getNumber());
		String sql = "SELECT * FROM " + tableUtil.TABLE_NAME_TIME_LINE
				+ " where " + tableUtil.FILETER_UTC_TIME + "="
				+ timeLine.getUtcstart();
		Cursor cursor = db.rawQuery(sql, null);
		// The query only tests whether a row exists; the update then applies to every row with
		// this UTC time, so duplicates all receive one set of values.
		if (cursor.moveToNext()) { // 验证是否已经存在，若存在进行更新
			long uid = db.update(tableUtil.TABLE_NAME_TIME_LINE, values,
					"" + tableUtil.FILETER_UTC_TIME + "=?", new String[] { timeLine.getUtcstart() + "" });
			if (DEBUG) {
				LogUtils.d(TAG, "时间轴已存在" + timeLine.getUtcstart());
			}
		} else { // 插入数据
			// Only the insert path raises count, so sending an existing flag-8 entry again leaves
			// it unchanged.
			if (timeLine.getFlag() == 8) {
				count++;
			}
			long uid = db.insert(tableUtil.TABLE_NAME_TIME_LINE, null, values);
			if (DEBUG) {
				LogUtils.i(TAG, "插入时间轴数据库返回：" + uid);
			}
		}
		cursor.close();
	}

	/**
	 * <p>
	 * 按类型删除指定日期的时间轴数据后重新写入（睡眠、步数或轨迹）
	 * </p>
	 * 
	 * @param dates
	 *            日期集合
	 */
	public void UpdateTimeLineFromDevOrNet(ArrayList<Integer> dates, int stye,
			SQLiteDatabase db) {
		// 先删除该类型数据
		for (int i = 0; i < dates.size(); i++) {
			// Example: date 20150612 gives the strings 20150612000000 and 20150612235959, which
			// are converted to milliseconds to form the bounds.
			long start = DataSyncUtil.convertUserToUTCMill(
					dates.get(i) + "000000", "yyyyMMddHHmmss");
			long end = DataSyncUtil.convertUserToUTCMill(dates.get(i)
					+ "235959", "yyyyMMddHHmmss");
			String sqlDelString = "delete from "
					+ tableUtil.TABLE_NAME_TIME_LINE // 删除当天该类型的数据
					+ " where " + tableUtil.FILETER_TYPE + " = " + stye
					+ " AND " + tableUtil.FILETER_UTC_TIME + " between " + start
					+ " and " + end;
			db.execSQL(sqlDelString);
		}
		// 再重新写入
		if (stye == 7) {
			// Types 7, 8 and 9 each get one writer call covering the whole date list after all
			// deletes finish; any other type is only deleted, and an empty list deletes nothing
			// but still reaches the writer.
			TimeLineUtil.getInstance().WriterALLSleepDataToSQL(dates);
		}
		if (stye == 8) {
			TimeLineUtil.getInstance().WriterALLStepDataToSQL(dates);
		}
		if (stye == 9) { // 轨迹
			TimeLineUtil.getInstance().WriterALLPathDataToSQL(dates);
		}
	}

	/**
	 * <p>
	 * 查询某天中的所有数据
	 * </p>
	 * 
	 * @param time
	 *            例：20150612
	 * @return 该时间点所有数据
	 */
	public ArrayList<TimeLine> queryTimeLineDate(String time, SQLiteDatabase db) {
		long start = DataSyncUtil.convertUserToUTCMill(time + "000000",
				"yyyyMMddHHmmss"); // 从标准的数据转换成UTC时间
		long end = DataSyncUtil.convertUserToUTCMill(time + "235959",
				"yyyyMMddHHmmss");
		ArrayList<TimeLine> temTimeLines = queryTimeLineDate(start, end, db);
		// The range query has no order by, so results are sorted here by the time field in
		// ascending order. The comparator compares rather than subtracts, so long values cannot
		// overflow an int result, and Collections.sort keeps equal times in query order.
		Collections.sort(temTimeLines, new Comparator<TimeLine>() {

			@Override
			public int compare(TimeLine lhs, TimeLine rhs) {
				if (lhs.getTime() > rhs.getTime()) {
					return 1;
				} else if (lhs.getTime() < rhs.getTime()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		return temTimeLines;
	}

	public void deletTiemLine(String timeString, SQLiteDatabase db) {
		// Anything but an eight-character string, including null, makes this call do nothing.
		if (timeString != null && timeString.length() == 8) {
			long start = DataSyncUtil.convertUserToUTCMill(timeString
					+ "000000", "yyyyMMddHHmmss");
			long end = DataSyncUtil.convertUserToUTCMill(timeString + "235959",
					"yyyyMMddHHmmss");
			// Unlike UpdateTimeLineFromDevOrNet, this filters on LINE_TYPE rather than on the
			// entry type column.
			String sqlDelString = "delete from "
					+ tableUtil.TABLE_NAME_TIME_LINE // 删除当天LINE_TYPE为1的数据
					+ " where " + tableUtil.LINE_TYPE + "= 1 and "
					+ tableUtil.FILETER_UTC_TIME + " between " + start
					+ " and " + end;
			db.execSQL(sqlDelString);
			if (DEBUG) {
				LogUtils.d("DBTimeLine.jave", "进行当天时间轴数据删除。时间点为" + timeString);
			}
		}
	}

	/**
	 * <p>
	 * 查询UTC时间范围内的所有数据
	 * </p>
	 * 
	 * @param start
	 *            开始UTC时间
	 * @param end
	 *            结束UTC时间
	 * @return 该时间段所有数据
	 */
	private ArrayList<TimeLine> queryTimeLineDate(long start, long end,
			SQLiteDatabase db) {
		ArrayList<TimeLine> timeLines = new ArrayList<TimeLine>();
		Cursor c = db.rawQuery("SELECT * FROM "
				+ tableUtil.TABLE_NAME_TIME_LINE + " where "
				+ tableUtil.FILETER_UTC_TIME + " between " + start + " and "
				+ end, null);
		// An empty range returns an empty list, never null.
		while (c.moveToNext()) {
			TimeLine timeLine = new TimeLine();
			// Each column is read with the same type it was stored with in insertTimeLine, so lat
			// and lng come back as doubles.
			timeLine.setTime(c.getLong(c
					.getColumnIndex(tableUtil.FILETER_TIME))); // 时间
			timeLine.setUtcstart(c.getLong(c
					.getColumnIndex(tableUtil.FILETER_UTC_TIME))); // UTC时间

			timeLine.setIschange(c.getInt(c
					.getColumnIndex(tableUtil.FILETER_IS_CHANGE))); // 更改标识
			timeLine.setInfo(c.getString(c
					.getColumnIndex(tableUtil.FILETER_ADDRS))); // 地址信息
			timeLine.setFlag(c.getInt(c.getColumnIndex(tableUtil.FILETER_TYPE))); // 时间轴类型
			timeLine.setLat(c.getDouble(c.getColumnIndex(tableUtil.FILETER_LAT))); // 纬度
			timeLine.setLng(c.getDouble(c.getColumnIndex(tableUtil.FILETER_LNG))); // 经度
			timeLine.setNumber(c.getInt(c
					.getColumnIndex(tableUtil.FILETER_NUMBER))); // 静止点个数
			timeLines.add(timeLine);
		}
		c.close();
		return timeLines;
	}

	/**
	 * <p>
	 * 更新静止点步数到数据库
	 * </p>
	 * 
	 * @param timeLine
	 *            时间轴信息
	 */
	public void updateTimeLineNumber(TimeLine timeLine, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(tableUtil.FILETER_NUMBER, timeLine.getNumber());
		// Rows are matched on UTC start time, as in insertTimeLine; with no match, nothing is
		// changed and nothing is inserted.
		long uid = db.update(tableUtil.TABLE_NAME_TIME_LINE, values, ""
				+ tableUtil.FILETER_UTC_TIME + "=?",
				new String[] { timeLine.getUtcstart() + "" });
		if (DEBUG) {
			LogUtils.i(TAG, "更新时间轴静止点数据库返回：" + uid);
		}
	}
}
