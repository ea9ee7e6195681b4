/*
 * Stores GPS track points in a path table whose PATH_TIME column holds each point's UTC time.
 * insertPathRouterFromNet replaces a time window with points from the network. It deletes the
 * window, upserts each point through insertPathRouter inside a DBManager transaction, then appends
 * the local dates of those points to the static pathDates list. Other methods delete one whole
 * day, list points by update status, or list one day's points sorted by time. Day bounds come from
 * DataSyncUtil, which turns yyyyMMdd plus a time of day into UTC milliseconds.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DBPathRouter{
	static DBPathRouter instance = null;
	boolean DEBUG = false;
	/**
	 * Static, so every caller sees the same list. Within this class, entries are only ever added,
	 * by analysisWhichDayChange.
	 */
	public static ArrayList<Integer> pathDates = new ArrayList<Integer>();
	private TableUtil tableUtil = TableUtil.getInstance();

	private DBPathRouter(){
	}

	public static DBPathRouter getInStance(){
		if(instance==null)
		{
			instance = new DBPathRouter();
		}
		return instance;
	}
		 
		
	/**
	 * 轨迹数据从后台获取之后插入到本地数据库当中，先删除数据库这段时间的数据，然后再插入新的数据。
	 * 
	 * @param mDataFrom
	 * @param mDataTo
	 * @param arrayList
	 * @param db
	 */
	public void insertPathRouterFromNet(long mDataFrom,long mDataTo,ArrayList<PathRouter> arrayList,SQLiteDatabase db){
		// A null list leaves the table untouched. An empty list still deletes the whole window,
		// but adds no dates.
		if (arrayList!=null) {
			String sqlDelString = "delete from "+tableUtil.TABLE_NAME_PATH + " where "+tableUtil.PATH_TIME +" between " + mDataFrom + " and " + mDataTo;
			db.execSQL(sqlDelString);
			// The delete on the line above is issued before beginTransaction is called.
			DBManager.getInStance().beginTransaction();
			int size = arrayList.size();
			for(int i=0;i<size;i++)
			{
				PathRouter pathRouter = arrayList.get(i);
				insertPathRouter(pathRouter, db);
			}
			analysisWhichDayChange(arrayList,db);
			
			DBManager.getInStance().setTransactionSuccessful();
			DBManager.getInStance().endTransaction();
		}
	}
	
	/**
	 * 删除当天轨迹数据，传入日期格式为8位，例如20130202
	 * @param string
	 * @param db
	 */
	public void deletPathRouter(String string,SQLiteDatabase db){
		// Any other length, or a null string, deletes nothing and gives no error.
		if(string!=null&&string.length()==8)
		{
			
			// For "20130202" the bounds are built from "20130202000000" and "20130202235959", and
			// BETWEEN includes both ends.
			long mDataFrom = DataSyncUtil.convertUserToUTCMill(string+"000000","yyyyMMddHHmmss");
			long mDataTo   = DataSyncUtil.convertUserToUTCMill(string+"235959","yyyyMMddHHmmss");
			String sqlDelString = "delete from "+tableUtil.TABLE_NAME_PATH + " where "+tableUtil.PATH_TIME +" between " + mDataFrom + " and " + mDataTo;
			db.execSQL(sqlDelString);
			if (DEBUG) {
				LogUtils.d("DBPathRouter.jave", "进行当天轨迹数据删除。时间点为"+string);
			}
		}
	}
	
	/**
	 * 插入轨迹点，若该时间点已存在则更新
	 * @param pathRouter
	 * @param db
	 */
	public void insertPathRouter(PathRouter pathRouter,SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put(tableUtil.PATH_TIME, pathRouter.getUtctime());
		cv.put(tableUtil.PATH_LATITUDE, pathRouter.getlatitude());
		cv.put(tableUtil.PATH_LONGITUDE, pathRouter.getlongitude());
		cv.put(tableUtil.PATH_ADDR, pathRouter.getaddress());
		cv.put(tableUtil.PATH_UPDATE, pathRouter.getUpdate());
		cv.put(tableUtil.PATH_FLAG, pathRouter.getflag());
		// The lookup matches PATH_TIME exactly. If any row matches, update overwrites all columns
		// of every row with that time; otherwise a new row is inserted.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(tableUtil.TABLE_NAME_PATH).append(" where ").append(tableUtil.PATH_TIME);
				sql.append("=").append(pathRouter.getUtctime());
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor.moveToNext()) {
			long l = db.update(tableUtil.TABLE_NAME_PATH, cv, tableUtil.PATH_TIME+"=?", new String[]{pathRouter.getUtctime()+""});
			if (DEBUG) {
				LogUtils.d("BDPathRouter", "轨迹已存在=========="+pathRouter.getUtctime());
			}
		}else {
			db.insert(tableUtil.TABLE_NAME_PATH, null, cv);
		}
		cursor.close();
	}
	
	/**
	 * 按备份状态查询轨迹点，num大于0时限制返回条数
	 */
	public ArrayList<PathRouter> queryRouterbyUpdate(int type ,int num,SQLiteDatabase db)
	{
		ArrayList<PathRouter> pathRouters = new ArrayList<PathRouter>();
		String sql_unbakcup =null;
		// A num of 0 or less returns every row whose PATH_UPDATE equals type; a positive num caps
		// the count with LIMIT.
		if (num>0) {
			sql_unbakcup = "select * from "+tableUtil.TABLE_NAME_PATH+" where "+tableUtil.PATH_UPDATE+" = "+type +" Limit "+num;
		}else {
			sql_unbakcup = "select * from "+tableUtil.TABLE_NAME_PATH+" where "+tableUtil.PATH_UPDATE+" = "+type ;
		}
		Cursor c = db.rawQuery(sql_unbakcup, null);
		while( c.moveToNext()) {
			PathRouter pathRouter = new PathRouter();
			pathRouter.setUtctime(c.getLong(c.getColumnIndex(tableUtil.PATH_TIME)));
			pathRouter.setlatitude(c.getFloat(c.getColumnIndex(tableUtil.PATH_LATITUDE)));
			pathRouter.setlongitude(c.getFloat(c.getColumnIndex(tableUtil.PATH_LONGITUDE)));
			pathRouter.setaddress(c.getString(c.getColumnIndex(tableUtil.PATH_ADDR)));
			pathRouter.setUpdate(c.getInt(c.getColumnIndex(tableUtil.PATH_UPDATE)));
			pathRouter.setflag(c.getInt(c.getColumnIndex(tableUtil.PATH_FLAG)));
			pathRouters.add(pathRouter);
		}
		c.close();
		return pathRouters;
	}
	
	/**
	 * 查询当天的所有轨迹数据并按时间排序，日期的格式为yyyyMMdd
	 * @param date
	 * @param db
	 * @return
	 */
	public ArrayList<PathRouter> queryRouterbyDate(String date,SQLiteDatabase db)
	{
		//构建起止时间
		long mDataFrom = DataSyncUtil.convertUserToUTCMill(date+"000000","yyyyMMddHHmmss");
		long mDataTo   = DataSyncUtil.convertUserToUTCMill(date+"235959","yyyyMMddHHmmss");
		ArrayList<PathRouter> temPathRouters = queryRouterbyDate(mDataFrom, mDataTo, db);
		
		// Sorts ascending by time. It compares the longs directly instead of subtracting them,
		// because a long difference cast to int could overflow and give the wrong sign.
		Collections.sort(temPathRouters, new Comparator<PathRouter>() {

			@Override
			public int compare(PathRouter router1, PathRouter router2) {
			 return router1.getUtctime()>router2.getUtctime()?1:(router1.getUtctime()<router2.getUtctime()?-1:0);
			}
		});
		return temPathRouters;
	}
	
	/**
	 * Rows come back in whatever order SQLite returns them; only the public overload sorts them.
	 */
	private ArrayList<PathRouter> queryRouterbyDate(long mDataFrom,long mDataTo,SQLiteDatabase db) {
		ArrayList<PathRouter> pathRouters = new ArrayList<PathRouter>();
		Cursor c = db.rawQuery("SELECT * FROM "+tableUtil.TABLE_NAME_PATH + " where "+tableUtil.PATH_TIME +" between " + mDataFrom + " and " + mDataTo, null);
		while( c.moveToNext()) {
			PathRouter pathRouter = new PathRouter();
			pathRouter.setUtctime(c.getLong(c.getColumnIndex(tableUtil.PATH_TIME)));
			pathRouter.setlatitude(c.getFloat(c.getColumnIndex(tableUtil.PATH_LATITUDE)));
			pathRouter.setlongitude(c.getFloat(c.getColumnIndex(tableUtil.PATH_LONGITUDE)));
			pathRouter.setaddress(c.getString(c.getColumnIndex(tableUtil.PATH_ADDR)));
			pathRouter.setUpdate(c.getInt(c.getColumnIndex(tableUtil.PATH_UPDATE)));
			pathRouter.setflag(c.getInt(c.getColumnIndex(tableUtil.PATH_FLAG)));
			pathRouters.add(pathRouter);
		}
		c.close();
		return pathRouters;
	}

	
	/**
	 * A date is added whenever a point's local yyyyMMdd differs from the point before it. For
	 * sorted points on days A, A, B this gives A, B. For unsorted input A, B, A it gives A, B, A.
	 */
	private void analysisWhichDayChange(ArrayList<PathRouter> arrayList,SQLiteDatabase db) {
		ArrayList<Integer> temDates = new ArrayList<Integer>();
		int size = arrayList.size();
		String temString = "";
		for (int i = 0; i < size; i++) {
			PathRouter pathRouter = arrayList.get(i);
			String time_ = DataSyncUtil.convertUTCToUser(pathRouter.getUtctime(),"yyyyMMdd");
			if(!time_.equalsIgnoreCase(temString))
			{
				temDates.add(Integer.parseInt(time_));
				temString = time_;
			}

			
		}
		
		// The dates are appended to the shared list only after all points have been scanned.
		for (int time__ : temDates) {
			pathDates.add(time__);
		}
	}
	
}
