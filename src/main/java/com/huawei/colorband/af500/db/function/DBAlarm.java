/*
 * Stores alarms in two tables with the same column set, a main alarm table and a temporary one,
 * converting between Alarm objects and rows. Each table has the same operations: insert one or
 * many, delete by id, delete all, update by id, and read all rows back. Table and column names
 * come from TableUtil. Every method works on the SQLiteDatabase the caller passes in, so opening,
 * closing and transactions stay with the caller.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：数据库闹钟公共方法<br>
 *
 */
public class DBAlarm {
    /**
     * Tag for the insert debug logs.
     */
    private final String TAG = "DBAlarm";

    /**
     * While false, insert results are not logged at all, so a failed insert leaves no trace from
     * this class.
     */
    boolean DEBUG = false;

    /**
     * Set on the first getInStance call; getInStance has no locking around its check-then-create.
     */
    static DBAlarm instance = null;

    public static DBAlarm getInStance() {
        if (instance == null) {
            instance = new DBAlarm();
        }
        return instance;
    }

    /**
     * Supplies the table and column names; it is fetched once, in the constructor.
     */
    private TableUtil tableUtil;

    private DBAlarm() {
        tableUtil = TableUtil.getInstance();
    }

    /**
     * 
     * insertAlarm:插入一条闹钟信息. <br/>
     *
     * @param al
     * @param ds
     */
    public void insertAlarm(Alarm al, SQLiteDatabase ds) {
        // Maps every Alarm field except the id. The id column is left to the table definition, so
        // the new row gets whatever id the table assigns.
        ContentValues values = new ContentValues();

        values.put(tableUtil.FILTER_ALARM_NAME, al.getName());
        values.put(tableUtil.FILTER_ALARM_TIME, al.getTime());
        values.put(tableUtil.FILTER_ALARM_SUN, al.getSun());
        values.put(tableUtil.FILTER_ALARM_MON, al.getMon());
        values.put(tableUtil.FILTER_ALARM_TUE, al.getTue());
        values.put(tableUtil.FILTER_ALARM_WED, al.getWed());
        values.put(tableUtil.FILTER_ALARM_THU, al.getThu());
        values.put(tableUtil.FILTER_ALARM_FRI, al.getFri());
        values.put(tableUtil.FILTER_ALARM_STA, al.getSta());
        values.put(tableUtil.FILTER_ALARM_ONOFF, al.getOnOff());

        // SQLiteDatabase.insert returns the new row id, or -1 on error, instead of throwing. The
        // value is only logged when DEBUG is true, so callers cannot tell whether the row was
        // written.
        long uid = ds.insert(tableUtil.TABLE_NAME_ALARM, null, values);
        if (DEBUG) {
            LogUtils.i(TAG, "插入闹钟数据库返回：" + uid);
        }
    }

    /**
     * 
     * insertAlarm:插入一组闹钟信息. <br/>
     *
     * @param alarmList
     * @param ds
     */
    public void insertAlarm(List<Alarm> alarmList, SQLiteDatabase ds) {
        // Rows are inserted one by one with no transaction here, so an error partway through
        // leaves the earlier rows in place; an empty list inserts nothing.
        for (int i = 0; i < alarmList.size(); i++) {
            insertAlarm(alarmList.get(i), ds);
        }
    }

    /**
     * 
     * deleteAlarm:删除一条闹钟信息<br/>
     *
     * @param id
     * @param ds
     */
    public void deleteAlarm(int id, SQLiteDatabase ds) {
        // The int id is concatenated straight into the statement; an id with no matching row
        // deletes nothing and raises no error.
        String sqlDelString = "delete from " + tableUtil.TABLE_NAME_ALARM + " where "
                + tableUtil.FILTER_ALARM_ID + " = " + id;
        ds.execSQL(sqlDelString);
    }

    /**
     * 
     * deleteAllAlarm:删除全部闹钟信息. <br/>
     *
     * @param ds
     */
    public void deleteAllAlarm(SQLiteDatabase ds) {
        // Removes every row while keeping the table itself.
        String sqlDelString = "delete from " + tableUtil.TABLE_NAME_ALARM;
        ds.execSQL(sqlDelString);
    }

    /**
     * 
     * updateAlarm:更新指定id的闹钟信息. <br/>
     *
     * @param al
     * @param id
     * @param ds
     */
    public void updateAlarm(Alarm al, int id, SQLiteDatabase ds) {
        // Writes the same columns as insertAlarm and matches the row by id through a bound
        // argument. The count of changed rows is discarded, so an id with no row passes silently.
        ContentValues values = new ContentValues();
        values.put(tableUtil.FILTER_ALARM_NAME, al.getName());
        values.put(tableUtil.FILTER_ALARM_TIME, al.getTime());
        values.put(tableUtil.FILTER_ALARM_SUN, al.getSun());
        values.put(tableUtil.FILTER_ALARM_MON, al.getMon());
        values.put(tableUtil.FILTER_ALARM_TUE, al.getTue());
        values.put(tableUtil.FILTER_ALARM_WED, al.getWed());
        values.put(tableUtil.FILTER_ALARM_THU, al.getThu());
        values.put(tableUtil.FILTER_ALARM_FRI, al.getFri());
        values.put(tableUtil.FILTER_ALARM_STA, al.getSta());
        values.put(tableUtil.FILTER_ALARM_ONOFF, al.getOnOff());
        ds.update(tableUtil.TABLE_NAME_ALARM, values, tableUtil.FILTER_ALARM_ID + "=?",
                new String[] {Integer.toString(id)});

        // Empties the local map once the update has run.
        values.clear();
    }

    /**
     * 
     * queryListAlarm:查询所有闹钟信息. <br/>
     *
     * @param ds
     * @return
     */
    public List<Alarm> queryListAlarm(SQLiteDatabase ds) {
        // Reads every row in the table's own order, with no ORDER BY; an empty table gives an
        // empty list, never null.
        List<Alarm> list = new ArrayList<Alarm>();
        String sql = "SELECT * FROM " + tableUtil.TABLE_NAME_ALARM;
        Cursor c = ds.rawQuery(sql, null);
        // Column indexes are looked up by name on each row; getColumnIndex returns -1 for a column
        // that is absent.
        while (c.moveToNext()) {
            Alarm al = new Alarm();
            al.setId(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_ID)));
            al.setName(c.getString(c.getColumnIndex(tableUtil.FILTER_ALARM_NAME)));
            al.setTime(c.getString(c.getColumnIndex(tableUtil.FILTER_ALARM_TIME)));
            al.setSun(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_SUN)));
            al.setMon(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_MON)));
            al.setTue(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_TUE)));
            al.setWed(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_WED)));
            al.setThu(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_THU)));
            al.setFri(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_FRI)));
            al.setSta(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_STA)));
            al.setOnOff(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_ONOFF)));
            list.add(al);
        }
        // Closed only after the loop has read every row.
        c.close();

        return list;
    }

    /**
     * 
     * insertTempAlarm:插入一条临时闹钟信息. <br/>
     *
     * @param al
     * @param ds
     */
    public void insertTempAlarm(Alarm al, SQLiteDatabase ds) {
        // Same mapping as insertAlarm, but the row goes to the temporary alarm table.
        ContentValues values = new ContentValues();

        values.put(tableUtil.FILTER_ALARM_NAME, al.getName());
        values.put(tableUtil.FILTER_ALARM_TIME, al.getTime());
        values.put(tableUtil.FILTER_ALARM_SUN, al.getSun());
        values.put(tableUtil.FILTER_ALARM_MON, al.getMon());
        values.put(tableUtil.FILTER_ALARM_TUE, al.getTue());
        values.put(tableUtil.FILTER_ALARM_WED, al.getWed());
        values.put(tableUtil.FILTER_ALARM_THU, al.getThu());
        values.put(tableUtil.FILTER_ALARM_FRI, al.getFri());
        values.put(tableUtil.FILTER_ALARM_STA, al.getSta());
        values.put(tableUtil.FILTER_ALARM_ONOFF, al.getOnOff());

        // The log message matches the one for the main-table insert, so debug output does not show
        // which table was written.
        long uid = ds.insert(tableUtil.TABLE_NAME_ALARM_TEMP, null, values);
        if (DEBUG) {
            LogUtils.i(TAG, "插入闹钟数据库返回：" + uid);
        }
    }

    /**
     * 
     * insertTempAlarm:插入一组临时闹钟信息. <br/>
     *
     * @param alarmList
     * @param ds
     */
    public void insertTempAlarm(List<Alarm> alarmList, SQLiteDatabase ds) {
        // The same one-by-one loop as the list form of insertAlarm, also without a transaction.
        for (int i = 0; i < alarmList.size(); i++) {
            insertTempAlarm(alarmList.get(i), ds);
        }
    }

    /**
     * 
     * deleteTempAlarm:删除指定id的临时闹钟信息. <br/>
     *
     * @param index
     * @param ds
     */
    public void deleteTempAlarm(int index, SQLiteDatabase ds) {
        // Deletes by id from the temporary table only; the main table is not affected.
        String sqlDelString = "delete from " + tableUtil.TABLE_NAME_ALARM_TEMP + " where "
                + tableUtil.FILTER_ALARM_ID + " = " + index;
        ds.execSQL(sqlDelString);
    }

    /**
     * 
     * deleteAllTempAlarm:删除全部临时闹钟信息. <br/>
     *
     * @param ds
     */
    public void deleteAllTempAlarm(SQLiteDatabase ds) {
        // Clears the temporary table only.
        String sqlDelString = "delete from " + tableUtil.TABLE_NAME_ALARM_TEMP;
        ds.execSQL(sqlDelString);
    }

    /**
     * 
     * updateTempAlarm:更新指定id的临时闹钟信息. <br/>
     *
     * @param al
     * @param id
     * @param ds
     */
    public void updateTempAlarm(Alarm al, int id, SQLiteDatabase ds) {
        // The same column set and id match as updateAlarm, applied to the temporary table.
        ContentValues values = new ContentValues();
        values.put(tableUtil.FILTER_ALARM_NAME, al.getName());
        values.put(tableUtil.FILTER_ALARM_TIME, al.getTime());
        values.put(tableUtil.FILTER_ALARM_SUN, al.getSun());
        values.put(tableUtil.FILTER_ALARM_MON, al.getMon());
        values.put(tableUtil.FILTER_ALARM_TUE, al.getTue());
        values.put(tableUtil.FILTER_ALARM_WED, al.getWed());
        values.put(tableUtil.FILTER_ALARM_THU, al.getThu());
        values.put(tableUtil.FILTER_ALARM_FRI, al.getFri());
        values.put(tableUtil.FILTER_ALARM_STA, al.getSta());
        values.put(tableUtil.FILTER_ALARM_ONOFF, al.getOnOff());
        ds.update(tableUtil.TABLE_NAME_ALARM_TEMP, values, tableUtil.FILTER_ALARM_ID + "=?",
                new String[] {Integer.toString(id)});

        values.clear();
    }

    /**
     * 
     * queryListTempAlarm:查询全部临时闹钟信息. <br/>
     *
     * @param ds
     * @return
     */
    public List<Alarm> queryListTempAlarm(SQLiteDatabase ds) {
        // The same row-to-Alarm conversion as queryListAlarm, reading the temporary table; the
        // returned objects are new instances, not linked to the database.
        List<Alarm> list = new ArrayList<Alarm>();
        String sql = "SELECT * FROM " + tableUtil.TABLE_NAME_ALARM_TEMP;
        Cursor c = ds.rawQuery(sql, null);
        while (c.moveToNext()) {
            Alarm al = new Alarm();
            al.setId(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_ID)));
            al.setName(c.getString(c.getColumnIndex(tableUtil.FILTER_ALARM_NAME)));
            al.setTime(c.getString(c.getColumnIndex(tableUtil.FILTER_ALARM_TIME)));
            al.setSun(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_SUN)));
            al.setMon(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_MON)));
            al.setTue(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_TUE)));
            al.setWed(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_WED)));
            al.setThu(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_THU)));
            al.setFri(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_FRI)));
            al.setSta(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_STA)));
            al.setOnOff(c.getInt(c.getColumnIndex(tableUtil.FILTER_ALARM_ONOFF)));
            list.add(al);
        }
        // Closed after the last row has been read.
        c.close();

        return list;
    }

}
