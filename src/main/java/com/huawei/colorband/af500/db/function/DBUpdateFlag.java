/*
 * Keeps a single-row table of three integer update flags (user, settings, device) and reads or
 * changes them through a database handle supplied by the caller. Each update method first calls
 * queryUpdateFlag. When the table is empty, it seeds the row with insertUpdateFlag and a fresh
 * UpdateInfo, then runs an update with no where clause that rewrites the chosen column.
 * insertUpdateFlag deletes every row before inserting, so the table holds one row afterwards. The
 * shared instance comes from getInStance and holds the TableUtil instance that supplies the table
 * and column names.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.mode.UpdateInfo;
import com.huawei.colorband.af500.utils.LogUtils;

public class DBUpdateFlag {
    
    /**
     * Set by getInStance on its first call and reused afterwards.
     */
    static DBUpdateFlag instance = null;
    
    private TableUtil tableUtil;
    
    private final String TAG = DBUpdateFlag.class.getSimpleName();
    
    private DBUpdateFlag() {
        tableUtil = TableUtil.getInstance();
    }
    
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static DBUpdateFlag getInStance() {
        if (null == instance) {
            instance = new DBUpdateFlag();
        }
        return instance;
    }
    
    /**
     * 插入更新信息表
     */
    private void insertUpdateFlag(UpdateInfo updateInfo, SQLiteDatabase db) {
        // Clearing the table first leaves exactly one row, so the update methods' null where
        // clause changes only that row.
        String sqlDelString = "delete from " + tableUtil.TABLE_NAME_UPDATE;
        db.execSQL(sqlDelString);
        ContentValues values = new ContentValues();
        // 用户更新标志位
        values.put(tableUtil.UPDATE_USER_FLAG, updateInfo.getUserInfoFlag());
        // 设置更新标志位
        values.put(tableUtil.UPDATE_SET_FLAG, updateInfo.getSetInfoFlag());
        // 设备更新标志位
        values.put(tableUtil.UPDATE_DEV_FLAG, updateInfo.getDevInfoFlag());
        // insert returns the new row id, or -1 when the insert fails; the value is only logged.
        long uid = db.insert(tableUtil.TABLE_NAME_UPDATE, null, values);
        LogUtils.i(TAG, "数据库插入更新信息表时返回：" + uid);
    }
    
    /**
     * Sets column colum to falg, seeding the row first if none exists. colum must be a flag column
     * name from TableUtil, because ContentValues keys are used as column names. Example:
     * updateUpdateFlag(tableUtil.UPDATE_DEV_FLAG, 1, db) on an empty table writes the seeded
     * UpdateInfo's values, then sets only the device flag to 1.
     */
    public void updateUpdateFlag(String colum, int falg, SQLiteDatabase db) {
        // Without a row, the update below would match nothing and the flag would be lost.
        if (null == queryUpdateFlag(db)) {
            insertUpdateFlag(new UpdateInfo(), db);
        }
        ContentValues values = new ContentValues();
        values.put(colum, falg);
        // update returns the number of rows changed (1 with the single row), not a row id.
        long uid = db.update(tableUtil.TABLE_NAME_UPDATE, values, null, null);
        
        LogUtils.i(TAG, "数据库更新--更新信息表时返回：" + uid);
    }
    
    /**
     * 用户信息（更新）
     */
    public void updateUserUpdateFlag(int falg, SQLiteDatabase db) {
        if (null == queryUpdateFlag(db)) {
            insertUpdateFlag(new UpdateInfo(), db);
        }
        ContentValues values = new ContentValues();
        values.put(tableUtil.UPDATE_USER_FLAG, falg);
        long uid = db.update(tableUtil.TABLE_NAME_UPDATE, values, null, null);
        
        LogUtils.i(TAG, "数据库更新--”用户更新“信息表时返回：" + uid);
    }
    
    /**
     * 设置信息（更新）
     */
    public void updateSettingUpdateFlag(int falg, SQLiteDatabase db) {
        if (null == queryUpdateFlag(db)) {
            insertUpdateFlag(new UpdateInfo(), db);
        }
        ContentValues values = new ContentValues();
        values.put(tableUtil.UPDATE_SET_FLAG, falg);
        long uid = db.update(tableUtil.TABLE_NAME_UPDATE, values, null, null);
        
        LogUtils.i(TAG, "数据库更新——“设置更新”信息表时返回：" + uid);
    }
    
    /**
     * 查询更新信息表结果
     */
    public UpdateInfo queryUpdateFlag(SQLiteDatabase db) {
        UpdateInfo updateInfo = new UpdateInfo();
        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_UPDATE, null);
        if (0 != c.getCount()) {
            while (c.moveToNext()) {
                // 用户信息标志位
                updateInfo.setUserInfoFlag(c.getInt(c.getColumnIndex(tableUtil.UPDATE_USER_FLAG)));
                // 设置信息标志位
                updateInfo.setSetInfoFlag(c.getInt(c.getColumnIndex(tableUtil.UPDATE_SET_FLAG)));
                // 设备信息标志位
                updateInfo.setDevInfoFlag(c.getInt(c.getColumnIndex(tableUtil.UPDATE_DEV_FLAG)));
            }
            // The cursor is closed on both branches before returning.
            c.close();
            return updateInfo;
        } else {
            LogUtils.e(TAG, "查询update的数据，关闭返回null");
            c.close();
            return null;
        }
    }
}
