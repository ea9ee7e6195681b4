/*
 * Stores and reads the user's personal profile as one row in the personal information table,
 * taking table and column names from TableUtil. insertUserInfo replaces the table contents with
 * the given UserInfo, turning height, weight, gender and step length strings into integers.
 * queryPersonalInformation reverses this, reading those integers back as strings. The instance is
 * shared through getInStance.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.utils.LogUtils;

public class DBUserInfo {
    
    /**
     * Gates the info logs in both methods; while false, neither method logs.
     */
    boolean DEBUG = false;
    
    private TableUtil tableUtil;
    
    private final String TAG = "DBSettingInfo";
    
    static DBUserInfo instance = null;
    
    private DBUserInfo() {
        tableUtil = TableUtil.getInstance();
    }
    
    public static DBUserInfo getInStance() {
        if (null == instance) {
            instance = new DBUserInfo();
        }
        return instance;
    }
    
    /**
     * 插入个人信息表
     */
    public void insertUserInfo(UserInfo userInfo, SQLiteDatabase db) {
        String sqlDelString = "delete from " + tableUtil.TABLE_NAME_PERSONAL_INFORMATION;
        db.execSQL(sqlDelString);
        ContentValues values = new ContentValues();
        values.put(tableUtil.FILTER_USERNAME, userInfo.getUsername()); // 用户名
        values.put(tableUtil.FILTER_HEIGHT, Integer.parseInt(userInfo.getHeight().trim())); // 身高
        values.put(tableUtil.FILTER_WEIGHT, Integer.parseInt(userInfo.getWeight().trim())); // 体重
        values.put(tableUtil.FILTER_GENDER, Integer.parseInt(userInfo.getGender().trim())); // 性别
        values.put(tableUtil.FILTER_SPTYPE, Integer.parseInt(userInfo.getSteplength())); // 步长
        values.put(tableUtil.FILTER_BIRTHDAY, userInfo.getBirthday()); // 生日
        values.put(tableUtil.FILTER_URL, userInfo.getUrl()); // URL
        // insert returns the new row id, or -1 on failure; it is logged only when DEBUG is set.
        long uid = db.insert(tableUtil.TABLE_NAME_PERSONAL_INFORMATION, null, values);
        
        if (DEBUG) {
            LogUtils.i(TAG, "数据库插入个人信息表时返回：" + uid);
        }
    }
    
    /**
     * 查询个人信息表
     */
    public UserInfo queryPersonalInformation(SQLiteDatabase db) {
        UserInfo userInfo = new UserInfo();
        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_PERSONAL_INFORMATION, null);
        if (0 != c.getCount()) {
            while (c.moveToNext()) {
                userInfo.setUsername(c.getString(c.getColumnIndex(tableUtil.FILTER_USERNAME)));
                userInfo.setHeight(c.getInt(c.getColumnIndex(tableUtil.FILTER_HEIGHT)) + "");
                userInfo.setWeight(c.getInt(c.getColumnIndex(tableUtil.FILTER_WEIGHT)) + "");
                userInfo.setGender(c.getInt(c.getColumnIndex(tableUtil.FILTER_GENDER)) + "");
                userInfo.setSteplength(c.getInt(c.getColumnIndex(tableUtil.FILTER_SPTYPE)) + "");
                userInfo.setBirthday(c.getString(c.getColumnIndex(tableUtil.FILTER_BIRTHDAY)));
                userInfo.setUrl(c.getString(c.getColumnIndex(tableUtil.FILTER_URL)));
                
            }
            c.close();
            if (DEBUG) {
                LogUtils.i(TAG, "从数据库获取信息");
            }
            return userInfo;
        } else {
            c.close();
            return null;
        }
    }
}
