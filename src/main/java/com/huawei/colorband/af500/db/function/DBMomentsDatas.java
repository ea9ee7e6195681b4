/*
 * Keeps one row of five text values in a single table: a rank, nearby friends, fans, a week
 * ranking and friends. Each update method first reads the four values it is not changing from the
 * stored row. It then passes all five to insertMomentData, which empties the table and inserts one
 * fresh row. Each query method scans the whole table and returns its column from the last row it
 * reads, or null when the table is empty. The caller supplies the open database; the instance
 * keeps only the TableUtil reference it gets in its constructor.
 */
package com.huawei.colorband.af500.db.function;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.colorband.af500.db.TableUtil;
import com.huawei.colorband.af500.utils.LogUtils;

public class DBMomentsDatas {
	
	/**
	 * Single shared object, created by the first getInStance call and returned by every later
	 * call.
	 */
	static DBMomentsDatas instance = null;
	/**
	 * Logging in the update and query methods runs only when this is true; nothing in this class
	 * sets it.
	 */
	boolean DEBUG = false;
	private final String TAG="DBSettingInfo";
	private TableUtil tableUtil = null;
	
	private DBMomentsDatas(){
		tableUtil = TableUtil.getInstance();
	}

	public static DBMomentsDatas getInStance(){
		if(instance==null)
		{
			instance = new DBMomentsDatas();
		}
		return instance;
	}
	
	/**
	 * The table is emptied before the insert, so a successful call leaves exactly this one row.
	 * The return value is the row id from SQLiteDatabase.insert, which is -1 on failure. Appending
	 * "" turns a null argument into the text "null", but rank is put as given, so a null rank is
	 * stored as SQL NULL.
	 */
	public long insertMomentData(String rank,String nearFreind,String myFans,String weekRank,String myFreinds, SQLiteDatabase db){
		// remove all;
		String sqlDelString = "delete from "+tableUtil.tABLE_NAME_MOMENTDATA;
		db.execSQL(sqlDelString);
		ContentValues values = new ContentValues();
		values.put(tableUtil.MOMENT_NEAR_FREIND_DATA, nearFreind+"");
		values.put(tableUtil.MOMENT_FANS_DATA, myFans+"");
		values.put(tableUtil.MOMENT_WEEK_RANK_DATA, weekRank+"");
		values.put(tableUtil.MOMENT_MY_FREIND, myFreinds+"");
		values.put(tableUtil.MOMENT_3_RANK, rank);
		long uid = db.insert(tableUtil.tABLE_NAME_MOMENTDATA, null, values);
		return uid;
	}
	
	/**
	 * The four other values must be read before insertMomentData runs, because its delete removes
	 * the row they come from. On an empty table each read returns null, so after this call the
	 * four are stored as the text "null".
	 */
	public void update3RankDatas(String rank,SQLiteDatabase db)
	{
		String nearFreind = queryNearFreindData(db);
		String myFans = queryMyFansData(db);
		String weekRank = queryWeekRankData(db);
		String myFreinds = queryMyFreindData(db);
		long uid = insertMomentData(rank, nearFreind, myFans, weekRank, myFreinds, db);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库更新朋友圈附近跑友数据时返回："+uid);
		}
	}
	
	public void updateNearFreindDatas(String nearFreind,SQLiteDatabase db)
	{
		String rank = query3RankData(db);
		String myFans = queryMyFansData(db);
		String weekRank = queryWeekRankData(db);
		String myFreinds = queryMyFreindData(db);
		long uid = insertMomentData(rank, nearFreind, myFans, weekRank, myFreinds, db);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库更新朋友圈附近跑友数据时返回："+uid);
		}
	}
	
	public void updateMyFansDatas(String myFans,SQLiteDatabase db)
	{
		String nearFreind = queryNearFreindData(db);
		String rank = query3RankData(db);
		String weekRank = queryWeekRankData(db);
		String myFreinds = queryMyFreindData(db);
		long uid = insertMomentData(rank, nearFreind, myFans, weekRank, myFreinds, db);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库更新朋友圈我的粉丝数据时返回："+uid);
		}
	}
	
	public void updateMyFreindDatas(String myFreinds,SQLiteDatabase db)
	{
		String nearFreind = queryNearFreindData(db);
		String rank = query3RankData(db);
		String myFans = queryMyFansData(db);
		String weekRank = queryWeekRankData(db);
		long uid = insertMomentData(rank, nearFreind, myFans, weekRank, myFreinds, db);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库更新朋友圈我的跑友数据时返回："+uid);
		}
	}
	
	public void updateWeekRankDatas(String weekRank,SQLiteDatabase db)
	{
		String nearFreind = queryNearFreindData(db);
		String rank = query3RankData(db);
		String myFans = queryMyFansData(db);
		String myFreinds = queryMyFreindData(db);
		long uid = insertMomentData(rank, nearFreind, myFans, weekRank, myFreinds, db);
		if (DEBUG) {
			LogUtils.i(TAG, "数据库更新朋友圈七天排名数据时返回："+uid);
		}
	}
	
	/**
	 * Every row is visited and the last value read wins, which after insertMomentData is the value
	 * from its single row. An empty table skips the loop and returns null.
	 */
	public String query3RankData(SQLiteDatabase db){
		String info = null;
		String string= null;
		Cursor c = db.rawQuery("SELECT * FROM "+tableUtil.tABLE_NAME_MOMENTDATA, null);
		if (c.getCount()!=0) {
			while( c.moveToNext()){
				string = c.getString(c.getColumnIndex(tableUtil.MOMENT_3_RANK));
				info = string;
			}
			c.close(); 
			if(DEBUG){
				LogUtils.i(TAG, "从数据库获取七天排名信息");
			}
			return info;
		}
		c.close(); 
		return info;
	}
	
	/**
	 * Reads the friends column in the same way as query3RankData: last row wins, and null is
	 * returned for an empty table.
	 */
	public String queryMyFreindData(SQLiteDatabase db){
		String info = null;
		String string= null;
		Cursor c = db.rawQuery("SELECT * FROM "+tableUtil.tABLE_NAME_MOMENTDATA, null);
		if (c.getCount()!=0) {
			while( c.moveToNext()){
				string = c.getString(c.getColumnIndex(tableUtil.MOMENT_MY_FREIND));
				info = string;
			}
			c.close();
			if(DEBUG){
				LogUtils.i(TAG, "从数据库获取我的我的跑友信息");
			}
			return info;
		}
		c.close();
		return info;
	}
	
	public String queryNearFreindData(SQLiteDatabase db){
		String info = null;
		String string= null;
		Cursor c = db.rawQuery("SELECT * FROM "+tableUtil.tABLE_NAME_MOMENTDATA, null);
		if (c.getCount()!=0) {
			while( c.moveToNext()){
				string = c.getString(c.getColumnIndex(tableUtil.MOMENT_NEAR_FREIND_DATA));
				info = string;
			}
			c.close(); 
			if(DEBUG){
				LogUtils.i(TAG, "从数据库获取附近的人信息");
			}
			return info;
		}
		c.close();
		return info;
	}
	
	public String queryWeekRankData(SQLiteDatabase db){
		String info = null;
		String string= null;
		Cursor c = db.rawQuery("SELECT * FROM "+tableUtil.tABLE_NAME_MOMENTDATA, null);
		if (c.getCount()!=0) {
			while( c.moveToNext()){
				string = c.getString(c.getColumnIndex(tableUtil.MOMENT_WEEK_RANK_DATA));
				info = string;
			}
			c.close(); 
			if(DEBUG){
				LogUtils.i(TAG, "从数据库获取七天排名信息");
			}
			return info;
		}
		c.close(); 
		return info;
	}
	
	public String queryMyFansData(SQLiteDatabase db){
		String info = null;
		String string= null;
		Cursor c = db.rawQuery("SELECT * FROM "+tableUtil.tABLE_NAME_MOMENTDATA, null);
		if (c.getCount()!=0) {
			while( c.moveToNext()){
				string = c.getString(c.getColumnIndex(tableUtil.MOMENT_FANS_DATA));
				info = string;
			}
			c.close(); 
			if(DEBUG){
				LogUtils.i(TAG, "从数据库获取我的粉丝信息");
			}
			return info;
		}
		c.close();
		return info;
	}
}
