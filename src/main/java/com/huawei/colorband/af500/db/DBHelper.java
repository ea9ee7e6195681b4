/*
 * Opens one SQLite file per user, named from the user id, and leaves table creation to TableUtil.
 */
package com.huawei.colorband.af500.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：每个用户一个数据库，文件名为 "用户id.db"
 */
public class DBHelper extends SQLiteOpenHelper {

	// 数据库版本；WelcomeActivity 对小于 16 的旧版本做注销处理
	public static final int VERSION = 16;

	public DBHelper(Context context, String userId) {
		super(context, userId + ".db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TableUtil.getInstance().CreatTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every table and creates them again, so all data in that user's database
		// is lost when VERSION rises.
		TableUtil.getInstance().DropAllTable(db);
		TableUtil.getInstance().CreatTables(db);
	}

}
