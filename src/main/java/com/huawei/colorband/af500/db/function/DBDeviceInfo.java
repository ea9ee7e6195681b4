/*
 * Keeps the paired band's details in a device-info table that holds at most one row, because
 * `insertDeviceInfo` and `updateDeviceInfo` both delete every row before inserting one. Each
 * `saveBracelet*` method reads the current row with `queryDeviceInfo`, changes one field, and
 * writes the whole row back through `updateDeviceInfo`, so the other fields survive. The getters
 * and `queryDeviceInfo` scan the same table with a cursor and keep the last row they see. Every
 * method works on the `SQLiteDatabase` the caller passes in, and all callers share one instance
 * obtained from `getInStance`.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.mode.DevInfo;
import com.huawei.colorband.af500.utils.LogUtils;

public class DBDeviceInfo 
{
	
    /**
     * Created on the first call to `getInStance` and returned on every later call; the
     * check-then-create has no locking.
     */
    static DBDeviceInfo instance= null;
    /**
     * When true, the methods log their steps and the MAC; it starts false and nothing in this
     * class sets it.
     */
    boolean DEBUG = false;
    private final String TAG = "DBDeviceInfo";
    private TableUtil tableUtil;
    
    private DBDeviceInfo()
    {
        // Table and column names for every query below come from the shared `TableUtil` instance.
        tableUtil = TableUtil.getInstance();
    }
    
    public static DBDeviceInfo getInStance()
    {
        if(instance == null)
        {
            instance = new DBDeviceInfo();
        }
        return instance;
    }
    
    /**
     * 保存手环别名 <p>
     * @param name 手环别名
     */
    public void saveBraceletName(String name,SQLiteDatabase db)
    {
        // Reading the full row first keeps the MAC, versions, power and sync time, since
        // `updateDeviceInfo` replaces the entire row.
        DevInfo devInfo = queryDeviceInfo(db);
        devInfo.setDevname(name);
        if(DEBUG) LogUtils.d(TAG, "====================="+"saveBraceletName"+"================"+devInfo.getMac());
        updateDeviceInfo(devInfo,db);
    }
    
    /**
     * 获取手环别名 <p>
     */
    public String getBraceletName(SQLiteDatabase db)
    {
        String name = null;
        
        // If several rows exist, the loop keeps the name from the last one; on an empty table the
        // method returns null.
        Cursor cur = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_DEV_INFO, null);
        
        while(cur.moveToNext())
        {           
            name = cur.getString(cur.getColumnIndex(tableUtil.FILTER_DEV_NMAE));

        }
        cur.close();
        return name;
    }
    
    /**
     * 保存手环MAC地址 <p>
     * @param mac 手环MAC地址
     */
    public void saveBraceletMac(String mac,SQLiteDatabase db)
    {
        if(DEBUG) LogUtils.d(TAG, "====================="+"saveBraceletMac"+"================"+mac);
        DevInfo devInfo = queryDeviceInfo(db);
        devInfo.setMac(mac);
        updateDeviceInfo(devInfo,db);
    }
    
    /**
     * 获取手环MAC地址 <p>
     */
    public String getBraceletMac(SQLiteDatabase db)
    {
        String mac = null;
        // Same scan as `getBraceletName`: the last row's MAC wins, and null comes back when the
        // table is empty.
        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_DEV_INFO, null);
        
        while(c.moveToNext())
        {              
            mac = c.getString(c.getColumnIndex(tableUtil.FILTER_DEV_MAC));          
        }
        c.close();
        
        if(DEBUG) LogUtils.d(TAG, "====================="+"getBraceletMac"+"================"+mac);
        
        return mac;
    }
    
    
    /**
     * Power, soft version and UI version are saved with the same read, modify and rewrite pattern
     * as `saveBraceletName`.
     */
    public void saveBraceletPower(int power,SQLiteDatabase db)
    {
        DevInfo devInfo = queryDeviceInfo(db);
        devInfo.setPower(power);
        if(DEBUG) LogUtils.d(TAG, "====================="+"saveBraceletPower"+"================"+devInfo.getMac());
        updateDeviceInfo(devInfo,db);
    }
    public void saveBraceletSoftVersion(String soft,SQLiteDatabase db)
    {
        DevInfo devInfo = queryDeviceInfo(db);
        devInfo.setSoftversion(soft);
        if(DEBUG) LogUtils.d(TAG, "====================="+"saveBraceletSoftVersion"+"================"+devInfo.getMac());
        updateDeviceInfo(devInfo,db);
    }
    public void saveBraceletSTVersion(String soft,SQLiteDatabase db)
    {
        DevInfo devInfo = queryDeviceInfo(db);
        // The value goes into the UI version field, not the soft version field.
        devInfo.setUiversion(soft);
        if(DEBUG) LogUtils.d(TAG, "====================="+"saveBraceletSTVersion"+"================"+devInfo.getMac());
        updateDeviceInfo(devInfo,db);
    }
    
    /**
     * 将DevInfo实例中数据插入到数据库数据库<p>
     * @param devInfo DevInfo实例 
     */
    public void insertDeviceInfo(DevInfo devInfo,SQLiteDatabase db)
    {
        // Clearing the table first is what keeps it to a single row.
        String sqlDelString = "delete from "+tableUtil.TABLE_NAME_DEV_INFO;
        db.execSQL(sqlDelString);
        
        ContentValues values = new ContentValues();
        values.put(tableUtil.FILTER_DEV_MAC, devInfo.getMac());
        values.put(tableUtil.FILTER_DEV_NMAE, devInfo.getDevname());
        values.put(tableUtil.FILTER_SOFT_VERSION, devInfo.getSoftversion());
        values.put(tableUtil.FILTER_HARD_VERSION, devInfo.getHardversion());
        values.put(tableUtil.FILTER_SYNTIME, devInfo.getLastsyntime());
        values.put(tableUtil.FILTER_POWER, devInfo.getPower());
        values.put(tableUtil.FILTER_UI_VERSION, devInfo.getUiversion());
        
        
        // `db.insert` returns the new row id, or -1 on failure; the value is used only for debug
        // logging.
        long uid = db.insert(tableUtil.TABLE_NAME_DEV_INFO, null , values);
        if(DEBUG)LogUtils.i(TAG, "数据库插入设备信息表时返回："+  uid);
        if(DEBUG) LogUtils.d(TAG, "====================="+"insertDeviceInfo"+"================"+devInfo.getMac());
    }
    
    /**
     * 根据tabUtil.java中定义的列名，对DevInfo实例对应到数据库中的数据进行更新。  <p>
     * @param devInfo DevInfo实例 
     */
    public void updateDeviceInfo( DevInfo devInfo,SQLiteDatabase db)
    {
        // This is a delete-all followed by an insert, not an SQL UPDATE, so every column is
        // rewritten from what `devInfo`'s getters return.
        String sqlDelString = "delete from "+tableUtil.TABLE_NAME_DEV_INFO;
        db.execSQL(sqlDelString);
        ContentValues values = new ContentValues();
        if(DEBUG) LogUtils.e(TAG, "updateDeviceInfo:"+devInfo.getMac());
        values.put(tableUtil.FILTER_DEV_MAC, devInfo.getMac());
        values.put(tableUtil.FILTER_DEV_NMAE, devInfo.getDevname());
        values.put(tableUtil.FILTER_SOFT_VERSION, devInfo.getSoftversion());
        values.put(tableUtil.FILTER_HARD_VERSION, devInfo.getHardversion());
        values.put(tableUtil.FILTER_SYNTIME, devInfo.getLastsyntime());
        values.put(tableUtil.FILTER_POWER,devInfo.getPower());        
        values.put(tableUtil.FILTER_UI_VERSION, devInfo.getUiversion());
        long uid = db.insert(tableUtil.TABLE_NAME_DEV_INFO, null , values);
        if(DEBUG) LogUtils.d(TAG, "====================="+"updateDeviceInfo"+"================"+devInfo.getMac());
        if(DEBUG)LogUtils.i(TAG, "数据库更新设备信息表时返回："+  uid);
    }

    
    /**
     * 数据库中查询插入到表中的设备信息。  <p>
     * @return DevInfo实例 
     */
    public DevInfo queryDeviceInfo(SQLiteDatabase db)
    {
        // On an empty table this fresh `DevInfo` is returned as is, not null, so a save on an
        // empty table creates the first row from its defaults.
        DevInfo devInfo = new DevInfo();

        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_DEV_INFO, null);
        
        while(c.moveToNext())
        {           
            devInfo.setDevname(c.getString(c.getColumnIndex(tableUtil.FILTER_DEV_NMAE)));
            devInfo.setHardversion(c.getString(c.getColumnIndex(tableUtil.FILTER_HARD_VERSION)));
            devInfo.setSoftversion(c.getString(c.getColumnIndex(tableUtil.FILTER_SOFT_VERSION)));
            devInfo.setMac(c.getString(c.getColumnIndex(tableUtil.FILTER_DEV_MAC)));
            // Sync time is read back as a long and power as an int, matching how they are written.
            devInfo.setLastsyntime(c.getLong(c.getColumnIndex(tableUtil.FILTER_SYNTIME)));
            devInfo.setPower(c.getInt(c.getColumnIndex(tableUtil.FILTER_POWER)));
            devInfo.setUiversion(c.getString(c.getColumnIndex(tableUtil.FILTER_UI_VERSION)));
        }
        c.close();
        if(DEBUG) LogUtils.d(TAG, "====================="+"queryDeviceInfo"+"================"+devInfo.getMac());
        return devInfo;
   }

    /**
     * Only the UI version is cleared: the row is read, that field is set to null, and the row is
     * rewritten through `insertDeviceInfo`, which also deletes everything first.
     */
    public void deleteDeviceInfoSTVersion(SQLiteDatabase db){
        DevInfo dev = queryDeviceInfo(db);
        dev.setUiversion(null);
        insertDeviceInfo(dev,db);
    }
    
    /**
     * Same rewrite as above, but it clears the soft version field instead.
     */
    public void deleteDeviceInfoBTVersion(SQLiteDatabase db){
        DevInfo dev = queryDeviceInfo(db);
        dev.setSoftversion(null);
        insertDeviceInfo(dev,db);
    }

}
