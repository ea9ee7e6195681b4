/*
 * Stores GPS-off periods, each a start time, end time and update flag, and answers queries on them
 * by update flag or by calendar day. Data from the network replaces the stored rows whose start
 * time falls in a given range. The new rows are added only if their start time is not already
 * stored, and the days they touch are appended to `DBPathRouter.pathDates`. A separate temp table
 * collects one pending pair of off-start and off-end times that may arrive in separate calls.
 * `queryGpsOnOffForPublic` hands that pair out only once both sides are non-zero. All SQL runs on
 * the `SQLiteDatabase` passed in, through a shared instance from `getInStance`.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.serverAsynTask.GPS.Gps;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DBGpsOff
{
 
    /**
     * Created on the first call to `getInStance` and reused afterwards, with no locking around
     * creation.
     */
    static DBGpsOff instance= null;
    private final String TAG = "DBSettingInfo";
    private TableUtil tableUtil;
    public String   GPS_OFF_START = "_starttime";
    public String   GPS_OFF_END = "_endtime";
    public String   GPS_UPDATE = "_update";
    private DBGpsOff()
    {
        tableUtil = TableUtil.getInstance();
    }
    
    public static DBGpsOff getInStance()
    {
        if(instance == null)
            {
            instance = new DBGpsOff();
            }
        return instance;
    }
    
    /**
     * 删除时间范围内的GPS记录，再插入从网络获取的GPS数据<p>
     * @param datas GPS数据列表 
     */
    public void insertGPSrFromNet(long min,long max,ArrayList<Gps> datas,SQLiteDatabase db)
    {
        // A null list leaves the table untouched; an empty list still deletes the range and
        // records no days.
        if(datas != null)
        {
            // SQL `BETWEEN` is inclusive at both ends and keyed on start time, so rows starting
            // exactly at `min` or `max` are also removed. This delete runs before the transaction
            // below is opened.
            String sqlDelString = "delete from "+tableUtil.TABLE_NAME_GPSOFF_INFO + " where " +  tableUtil.GPS_OFF_START +" between " + min + " and " + max;
            db.execSQL(sqlDelString);
            // The transaction is opened through the shared `DBManager` instance, not through `db`
            // directly; the inserts and the day collection run inside it.
            DBManager.getInStance().beginTransaction();
            int size = datas.size();
            for (int i = 0; i < size; i++) 
            {
                insertGPS(datas.get(i),db);
            }
            analysisWhichDayChange(datas,db);
            DBManager.getInStance().setTransactionSuccessful();
            DBManager.getInStance().endTransaction();
        }
    }
    
    /**
     * Insert-if-absent keyed on start time: if a row with the same start already exists, it is
     * kept unchanged and this `gps` is dropped.
     */
    public void insertGPS(Gps gps,SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put(tableUtil.GPS_OFF_START, gps.getOffstart());
        cv.put(tableUtil.GPS_OFF_END, gps.getOffend() );
        cv.put(tableUtil.GPS_UPDATE, gps.getUpdate());       

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(tableUtil.TABLE_NAME_GPSOFF_INFO).append(" where ").append(tableUtil.GPS_OFF_START).append("=").append(cv.getAsLong(tableUtil.GPS_OFF_START));
        String sql = sb.toString();
        
        Cursor c = db.rawQuery(sql, null);
        // Only an empty result triggers the insert; the cursor is closed in both cases.
        if(c.moveToNext()){}else{
            long uid = db.insert(tableUtil.TABLE_NAME_GPSOFF_INFO, null , cv);
            LogUtils.i(TAG, "数据库插入设备信息表时返回："+  uid);
        }
        c.close(); 
    }
    
    
    public ArrayList<Gps> queryGpsByUpdate(int max,int limitNumber,SQLiteDatabase db)
    {
        ArrayList<Gps> datas = new ArrayList<Gps>();
        String sql_unbakcup;
        // A `limitNumber` of zero or less means no `LIMIT` clause, so every row whose update
        // column equals `max` is returned.
        if(limitNumber > 0){
            sql_unbakcup = "select * from " + tableUtil.TABLE_NAME_GPSOFF_INFO + " where " + tableUtil.GPS_UPDATE + " = " + max+" Limit " + limitNumber;
        }else{
            sql_unbakcup = "select * from " + tableUtil.TABLE_NAME_GPSOFF_INFO + " where " + tableUtil.GPS_UPDATE + " = " + max;
        }
        Cursor c = db.rawQuery(sql_unbakcup, null);
        while (c.moveToNext()){
            Gps gps = new Gps();
            gps.setOffstart(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_START)));
            gps.setOffend(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_END)));
            gps.setUpdate(c.getInt(c.getColumnIndex(tableUtil.GPS_UPDATE)));
            datas.add(gps);
        }
        c.close();
        return datas;
    }
    
    public ArrayList<Gps> queryGpsbyDate(String date,SQLiteDatabase db){

        // `date` is expected as yyyyMMdd in user time. Appending 000000 and 235959 gives that
        // day's first and last second, converted to UTC milliseconds for an inclusive range.
        long start = DataSyncUtil.convertUserToUTCMill((date + "000000"),"yyyyMMddHHmmss");
        long end = DataSyncUtil.convertUserToUTCMill((date + "235959"),"yyyyMMddHHmmss");

        ArrayList<Gps> datas = queryGps(start,end,db);
        // The query has no `ORDER BY`, so the rows are sorted here in ascending order of start
        // time.
        Collections.sort(datas,new Comparator<Gps>() {
            @Override
            public int compare(Gps object1, Gps object2) {
                return object1.getOffstart() > object2.getOffstart() ? 1 : object1.getOffstart() < object2.getOffstart() ? -1 : 0;      
            }
        });
        
        return datas;
    }
    private ArrayList<Gps> queryGps(long min,long max ,SQLiteDatabase db)
    {
        ArrayList<Gps> datas = new ArrayList<Gps>();
        // The range is inclusive at both ends and tests only start time, so a period that starts
        // the day before and ends inside the range is not returned.
        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_GPSOFF_INFO + " where " + tableUtil.GPS_OFF_START + " between " + min + " and " + max, null);
        while (c.moveToNext()){
            Gps gps = new Gps();
            gps.setOffstart(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_START)));
            gps.setOffend(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_END)));
            gps.setUpdate(c.getInt(c.getColumnIndex(tableUtil.GPS_UPDATE)));
            datas.add(gps);
        }
        c.close();
        return datas;
    }
    /**
     * Only adjacent equal dates are merged. For example, start times on days A, A, B, A yield A,
     * B, A, in the order `data` is in, not sorted.
     */
    private void analysisWhichDayChange(ArrayList<Gps> data,SQLiteDatabase db){
        ArrayList<Integer> dateList = new ArrayList<Integer>();        
        int size = data.size();
        String temp = "";
        for (int i = 0; i < size; i++) {
            String  dateString= DataSyncUtil.convertUTCToUser(data.get(i).getOffstart(),"yyyyMMdd");        
            // `temp` starts empty, so the first date is always added.
            if(!dateString.equalsIgnoreCase(temp)){
                dateList.add(Integer.parseInt(dateString));
                temp = dateString;
            }
        }
        int i;
        for (Integer integer : dateList) {
            i=integer;
            // Each date is appended to the static `DBPathRouter.pathDates` collection as an int
            // such as yyyyMMdd.
            DBPathRouter.pathDates.add(i);           
        }
    }
    

    /**
     * The pending pair is built up in steps. On an empty temp table, the non-zero sides are
     * inserted. On a stored complete pair, the table is cleared. On a half-filled pair, the
     * missing side is filled in.
     */
    public void insertGPSOnOffTime(Gps gps,SQLiteDatabase db)
    {
        Gps gps2 = queryGpsOnOff(db);
        // With nothing pending, the start and end are inserted as separate rows, each only when
        // non-zero, so a call carrying both creates two rows.
        if(gps2 == null){
            if(gps.getOffstart()!=0){
                ContentValues values = new ContentValues();
                values.put(tableUtil.GPS_OFF_START, gps.getOffstart());
                long uid = db.insert(tableUtil.TABLE_NAME_TEMP_GPS_TIME, null , values);
                LogUtils.i(TAG, "数据库插入临时GPS,开始时间 返回："+  uid);
            }
            if(gps.getOffend()!=0){
                ContentValues values = new ContentValues();
                values.put(tableUtil.GPS_OFF_END, gps.getOffend());
                long uid = db.insert(tableUtil.TABLE_NAME_TEMP_GPS_TIME, null , values);
                LogUtils.i(TAG, "数据库插入临时GPS.结束时间 返回："+  uid);
            }

        }else{
            // A complete pair is already stored: the table is emptied, and the values passed in
            // this call are not stored.
            if((gps2.getOffstart() != 0&&gps2.getOffend() != 0)){
                String sqlDelString = "delete from "+tableUtil.TABLE_NAME_TEMP_GPS_TIME;
                db.execSQL(sqlDelString);
            }else
            {
                // Each call fills at most one side, and start is tried before end; the update
                // targets rows whose column currently holds 0.
                if(gps2.getOffstart() == 0 && gps.getOffstart()!=0){//update start time
                    ContentValues values = new ContentValues();
                    values.put(tableUtil.GPS_OFF_START, gps.getOffstart());
                    db.update(tableUtil.TABLE_NAME_TEMP_GPS_TIME, values, tableUtil.GPS_OFF_START + "=?", new String[] {"0"});
                }else if(gps2.getOffend()==0 && gps.getOffend()!=0){
                    ContentValues values = new ContentValues();
                    values.put(tableUtil.GPS_OFF_END, gps.getOffend());
                    db.update(tableUtil.TABLE_NAME_TEMP_GPS_TIME, values, tableUtil.GPS_OFF_END + "=?", new String[] {"0"});
                }            
            }            
        }
    }
    public void deleteGpsOnOff(SQLiteDatabase db){
        String sqlDelString = "delete from "+tableUtil.TABLE_NAME_TEMP_GPS_TIME;
        db.execSQL(sqlDelString);
    }
    /**
     * Returns null on an empty table. Otherwise it builds one `Gps` from the last row read, with
     * no update flag set.
     */
    private Gps queryGpsOnOff(SQLiteDatabase db){        
        Gps temp = null;
        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_TEMP_GPS_TIME , null);
        if(c.getCount() != 0){
            temp = new Gps();
        }
        while(c.moveToNext())
        {
            temp.setOffstart(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_START)));
            temp.setOffend(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_END)));
        }   
        c.close();
        return temp;        
    }
    
    /**
     * Unlike `queryGpsOnOff`, this returns null also when any row has a zero start or end, so
     * callers only see a complete pair, taken from the last row.
     */
    public Gps queryGpsOnOffForPublic(SQLiteDatabase db){
        
        Gps temp = null;
        Cursor c = db.rawQuery("SELECT * FROM " + tableUtil.TABLE_NAME_TEMP_GPS_TIME , null);
        if(c.getCount() != 0){
            temp = new Gps();
            while(c.moveToNext())
            {
                if(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_START)) == 0){
                    // The cursor is closed before each early return so it is not left open.
                    c.close();
                    return null;
                }
                if(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_END)) == 0){
                    c.close();
                    return null;
                }
                temp.setOffstart(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_START)));
                temp.setOffend(c.getLong(c.getColumnIndex(tableUtil.GPS_OFF_END)));
            }
            c.close();
            return temp;
        }
        c.close();
        return temp;
    }
    
    

}
