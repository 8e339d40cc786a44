/*
 * Creates the two tables of flow_v11.db, flowlog and flowdate, and seeds flowdate with one row
 * when the database is first made.
 */
package com.fenraren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "flow_v11.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 流量列表
		db.execSQL(" create table  if not exists flowlog (packagename   varchar(64)  ,  flowsum  interger ,  flownum  interger  , flowmonth  interger ,   isstate  interger)");
		db.execSQL(" create table  if not exists flowdate (addtime   varchar(10)  , isstate  interger ) ");
		// strftime('%Y%m') stores the current year and month as six digits, with isstate 1.
		db.execSQL(" insert  into  flowdate (addtime ,  isstate  )  values( strftime('%Y%m',date() )  , 1)   ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops only flowlog; onCreate's if-not-exists keeps flowdate and adds another seed row.
		db.execSQL("drop    table if  exists   flowlog");
		onCreate(db);
	}

}
