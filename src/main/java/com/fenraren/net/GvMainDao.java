/*
 * Reads and updates rows in an SQLite database opened through DBOpenHelper, covering the
 * setliuliang, gvmain, usernum and readlog tables. Each method first fetches the writable database
 * from the helper into the shared db field. It then either runs one rawQuery and maps each cursor
 * row into a bean, or runs one execSQL statement. The two list queries append a caller-supplied
 * fragment after "where 1=1", so the fragment must begin with a connector such as " and ". Row id
 * 1 of setliuliang holds a single title that getLiuliangOp and updateliuliangOp read and write.
 */
package com.fenraren.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenraren.bean.GvMainBean;
import com.fenraren.bean.ReadLogBean;

import java.util.ArrayList;
import java.util.List;

public class GvMainDao {
	
	/**
	 * Reassigned at the start of every method from helper.getWritableDatabase(); no method here
	 * closes it.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	
	/**
	 * Only the helper is created here; the database is first opened by whichever method runs
	 * first.
	 */
	public GvMainDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * Builds "select * from setliuliang where 1=1 " + where + " order by id" and maps each row
	 * through the four-argument GvMainBean constructor (id, title, isenable, ischeck); for
	 * example, where=" and isenable=1" keeps only enabled rows, and an empty string returns all
	 * rows.
	 */
	public List<GvMainBean> getLiuliangAll(String where) {
		List<GvMainBean> gvMainList = new ArrayList<GvMainBean>();
		db = helper.getWritableDatabase();
		// The "1=1" term gives the appended fragment a valid where clause to extend, even when the
		// fragment is empty.
		String sql = "select * from setliuliang where  1=1 ";
		sql = sql + where;
		sql = sql + "  order by  id";
		Cursor cursor = db.rawQuery(sql,
				new String[] {});
		while (cursor.moveToNext()) {
			gvMainList.add(new GvMainBean(cursor.getInt(cursor
					.getColumnIndex("id")), cursor.getString(cursor
					.getColumnIndex("title")), cursor.getInt(cursor
					.getColumnIndex("isenable")), cursor.getInt(cursor
					.getColumnIndex("ischeck"))));

		}
		cursor.close();
		return gvMainList;
	}
	
	/**
	 * Returns "" when there is no row with id 1.
	 */
	public String getLiuliangOp() {
		String title = "";
		db = helper.getWritableDatabase();
		Cursor cursor = db
		.rawQuery(" select title  from setliuliang  where   id=1 ",
				new String[]{});
		if (cursor.moveToNext()) {
			title = cursor.getString(cursor
					.getColumnIndex("title"));
		}
		cursor.close();
		return title;
	}
	
	
	
	/**
	 * Touches only row id 1; if that row is absent nothing changes and no row is inserted.
	 */
	public void updateliuliangOp(String title) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update   setliuliang set title=?   where id=1 ",
				new Object[] { title});
	}
	
	/**
	 * Also forces ischeck to 1 for that row, whatever its previous value.
	 */
	public void updateState(int id, int isenable) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update   setliuliang set ischeck=1, isenable=?    where id=? ",
				new Object[] { isenable, id });
	}
	
	/**
	 * Has no where clause, so every row of setliuliang gets ischeck=1.
	 */
	public void updateCheckAll() {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update   setliuliang set ischeck=1   ",
				new Object[] { });
	}
	
	public void updateCheck(int id, int check) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update   setliuliang set ischeck=?   where id=? ",
				new Object[] { check, id });
	}
	
	/**
	 * Same query pattern as getLiuliangAll but on gvmain, mapping twelve columns; the order of the
	 * getters must match the parameter order of the twelve-argument GvMainBean constructor.
	 */
	public List<GvMainBean> getGvAll(String where) {
		List<GvMainBean> gvMainList = new ArrayList<GvMainBean>();
		db = helper.getWritableDatabase();
		String sql = "select * from gvmain where  1=1 ";
		sql = sql + where;
		sql = sql + "  order by  id";
		Cursor cursor = db.rawQuery(sql,
				new String[] {});
		while (cursor.moveToNext()) {
			gvMainList.add(new GvMainBean(cursor.getInt(cursor
					.getColumnIndex("id")), cursor.getString(cursor
					.getColumnIndex("title")), cursor.getString(cursor
					.getColumnIndex("url")), cursor.getString(cursor
					.getColumnIndex("actname")), cursor.getInt(cursor
					.getColumnIndex("istype")), cursor.getInt(cursor
					.getColumnIndex("isred")), cursor.getInt(cursor
					.getColumnIndex("isenable")), cursor.getInt(cursor
					.getColumnIndex("istag")), cursor.getInt(cursor
					.getColumnIndex("ispwd")), cursor.getInt(cursor
					.getColumnIndex("ischeck")), cursor.getInt(cursor
					.getColumnIndex("isyk")), cursor.getString(cursor
					.getColumnIndex("istext"))));
		}
		cursor.close();
		return gvMainList;
	}

	/**
	 * Changes only isenable in gvmain; unlike updateState, ischeck is left as it was.
	 */
	public void update(int id, int isenable) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update   gvmain set isenable=?   where id=? ",
				new Object[] { isenable, id });
	}
	/**
	 * Returns "0" when usernum is empty, otherwise num from the first row the unordered query
	 * yields.
	 */
	public String findnum() {
		String op = "0";
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select num  from usernum",
				new String[] {});
		if (cursor.moveToNext()) {
			op = cursor.getString(cursor.getColumnIndex("num"));
		}
		cursor.close();
		return op;
	}
	
	/**
	 * Has no where clause, so every row of usernum is updated; on an empty table nothing is
	 * inserted and findnum keeps returning "0".
	 */
	public void updateNum(String op) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update   usernum set num=?", new Object[] { op });
	}
	
	/**
	 * Reads every column, including id, as a string, and returns the rows in no guaranteed order.
	 */
	public List<ReadLogBean> getReadLog() {
		List<ReadLogBean> listlog = new ArrayList<ReadLogBean>();
		db = helper.getWritableDatabase();
		String sql = "select * from readlog";
		Cursor cursor = db.rawQuery(sql,
				new String[] {});
		while (cursor.moveToNext()) {
			listlog.add(new ReadLogBean(cursor.getString(cursor
					.getColumnIndex("id")), cursor.getString(cursor
					.getColumnIndex("title")), cursor.getString(cursor
					.getColumnIndex("playtime")), cursor.getString(cursor
					.getColumnIndex("imgurl")), cursor.getString(cursor
					.getColumnIndex("playurl"))
				));

		}
		cursor.close();
		return listlog;
	}
	
	/**
	 * Update only: if no row has this id, nothing is written, so callers can use Exists to choose
	 * between this and insertReadLog.
	 */
	public void updateReadlog(String id, String title, String  playtime, String imgurl, String playurl) {
		
		db = helper.getWritableDatabase();
		db.execSQL(
				
				"update   readlog set title=? ,  playtime=? , imgurl=? ,playurl=? where id=? ",
				new Object[] { title, playtime, imgurl, playurl, id });
	}
	/**
	 * Plain insert of one row with all five columns supplied by the caller.
	 */
	public void insertReadLog(String id, String title, String playtime, String imgurl,
			String playurl) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"  insert into  readlog (id  ,title ,playtime ,imgurl ,playurl)  values  (?,?,?,?,?)",
				new Object[] { id, title, playtime, imgurl, playurl });
	}

	public void deleteReadLog(String id) {
		db = helper.getWritableDatabase();
		db.execSQL(" delete  from readlog   where id=? ",
				new Object[] { id });
	}
	
	/**
	 * The count query always yields one row, so the result is false only when the count is 0 and
	 * true for one or more matching ids.
	 */
	public boolean Exists(String id) {
		boolean executable=false;
		db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"select count(1)  from readlog   where id=? ",
				new String[]{id});
		if(c.moveToNext()){
			int count = c.getInt(0);
			if(count>0)
			{
				executable = true;
			}
		}
		c.close();
		return executable;
	}
}
