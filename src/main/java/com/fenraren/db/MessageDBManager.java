/*
 * Stores Message objects in a single SQLite table, built from one shared database handle held by a
 * lazily created singleton. getInstance reopens the handle on every call, so callers get a usable
 * manager even after close. Writes copy every Message field into ContentValues under the
 * column-name constants, and reads map each cursor row back through the same constants. The
 * helper's onCreate runs no SQL, so the message table exists only after dropAndCreate has executed
 * DATABASE_CREATE.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenraren.bean.Message;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {
	private static final String DATABASE = "message.db";
	/**
	 * Stays at 1 while onUpgrade does nothing; raising it would run that empty upgrade, and the
	 * schema would not change.
	 */
	private static final int VERSION = 1;
	private static final String TABLE = "message";
	/**
	 * These column-name constants are used in the create statement, the ContentValues keys and the
	 * getColumnIndex lookups, so renaming one changes the schema and all access at once.
	 */
	private static final String messageId = "messageId";
	private static final String messageType = "messageType";
	private static final String operTypeMax = "operTypeMax";
	private static final String operTypeMin = "operTypeMin";
	private static final String operPoId = "operPoId";
	private static final String sender = "sender";
	private static final String receiver = "receiver";
	private static final String title = "title";
	private static final String message = "message";
	private static final String status = "status";
	private static final String createdDate = "createdDate";

	
	
	
	/**
	 * This is the single handle every data method uses without checking it; it is null until open
	 * has run, which getInstance guarantees.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	/**
	 * Shared across callers; it is rebuilt from the application context, so it does not hold on to
	 * an Activity.
	 */
	private static MessageDBManager dbManager = null;

	// 建表语句
	private static final String DATABASE_CREATE = "create table " + TABLE + " "
			+ "(key_id integer default '1' not null primary key autoincrement, "
			+ messageId + " text, " 
			+ messageType + " text, "
			+ operTypeMax + " text, "
			+ operTypeMin + " text, " 
			+ operPoId + " text, " 
			+ sender + " text, "
			+ receiver + " text, " 
			+ title + " text, " 
			+ message + " text, "
			+ status + " text, " 
			+ createdDate + " text)";

	public static MessageDBManager getInstance(Context context) {
		// It is rebuilt only when no instance exists or its helper is missing; otherwise the
		// existing helper and handle are reused.
		if (dbManager == null || dbManager.dbHelper == null) {
			dbManager = new MessageDBManager(context.getApplicationContext());
		}
		// This runs on every call, not just on creation, so a manager whose database was closed is
		// reopened before it is returned.
		dbManager.open();
		return dbManager;
	}

	/**
	 * It only builds the helper; no database file is opened until open calls getWritableDatabase.
	 */
	private MessageDBManager(Context context) {
		dbHelper = new DatabaseHelper(context,
				DATABASE, null, VERSION);
	}

	/**
	 * 
	 *@Description:添加单条数据
	 *@param msg Message
	 *@return: boolean
	 */
	public boolean insertData(Message msg) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(messageId, msg.getMessageId());
		initialValues.put(messageType, msg.getMessageType());
		initialValues.put(operTypeMax, msg.getOperTypeMax());
		initialValues.put(operTypeMin, msg.getOperTypeMin());
		initialValues.put(operPoId, msg.getOperPoId());
		initialValues.put(sender, msg.getSender());
		initialValues.put(receiver, msg.getReceiver());
		initialValues.put(title, msg.getTitle());
		initialValues.put(message, msg.getMessage());
		initialValues.put(status, msg.getStatus());
		initialValues.put(createdDate, msg.getCreatedDate());
		// SQLiteDatabase.insert returns the new row id or -1 on failure; since key_id
		// autoincrements from 1, a success gives a value above 0 and yields true.
		return db.insert(TABLE, null, initialValues) > 0 ? true : false;

	}
	
	
	/**
	 *@Description:在一个事务中批量添加数据
	 *@param msgs
	 *@return: 全部添加成功时为 true
	 */
	public boolean insertBatch(List<Message> msgs) {
		// Stays false unless every insert succeeds and the transaction is marked successful.
		boolean bol = false;
		db.beginTransaction();
		try {
			for (Message msg : msgs) {
				ContentValues initialValues = new ContentValues();
				initialValues.put(messageId, msg.getMessageId());
				initialValues.put(messageType, msg.getMessageType());
				initialValues.put(operTypeMax, msg.getOperTypeMax());
				initialValues.put(operTypeMin, msg.getOperTypeMin());
				initialValues.put(operPoId, msg.getOperPoId());
				initialValues.put(sender, msg.getSender());
				initialValues.put(receiver, msg.getReceiver());
				initialValues.put(title, msg.getTitle());
				initialValues.put(message, msg.getMessage());
				initialValues.put(status, msg.getStatus());
				initialValues.put(createdDate, msg.getCreatedDate());
				// insertOrThrow throws instead of returning -1, so the first failed row jumps to
				// the catch and no later rows are tried.
				db.insertOrThrow(TABLE, null, initialValues);
			}
			// Without this mark, endTransaction rolls back every row inserted in the loop; an
			// empty list still commits and returns true.
			db.setTransactionSuccessful(); 
			bol=true;
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("insertBatch",e);
			e.printStackTrace();
		} finally {
			// endTransaction runs in finally so the transaction is always closed, committing only
			// when setTransactionSuccessful was reached.
			db.endTransaction();
		}
		return bol;
	}

	/**
	 * 
	 *@Description:查询该表全部数据
	 *@return: List<Message>
	 */
	public List<Message> query_AllData() {
		Cursor cursor = null;
		List<Message> list = new ArrayList<Message>();
		try {
			cursor = db.query(TABLE, null, null, null, null, null, null);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Message msg = new Message();
				msg.setCreatedDate(cursor.getString(cursor.getColumnIndex(createdDate)));
				msg.setMessage(cursor.getString(cursor.getColumnIndex(message)));
				msg.setMessageId(cursor.getString(cursor.getColumnIndex(messageId)));
				msg.setMessageType(cursor.getString(cursor.getColumnIndex(messageType)));
				msg.setOperPoId(cursor.getString(cursor.getColumnIndex(operPoId)));
				msg.setOperTypeMax(cursor.getString(cursor.getColumnIndex(operTypeMax)));
				msg.setOperTypeMin(cursor.getString(cursor.getColumnIndex(operTypeMin)));
				msg.setReceiver(cursor.getString(cursor.getColumnIndex(receiver)));
				msg.setSender(cursor.getString(cursor.getColumnIndex(sender)));
				msg.setStatus(cursor.getString(cursor.getColumnIndex(status)));
				msg.setTitle(cursor.getString(cursor.getColumnIndex(title)));
				list.add(msg);
				cursor.moveToNext();
			}

		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller gets whatever rows were read
			// before the error, possibly none.
			TrackingHelper.trkExceptionInfo("query_AllData",e);
		} finally {
			if (cursor != null) {
				// Closing in finally releases the cursor on both the normal and the error path.
				cursor.close();
				cursor = null;
			}
			
		}
		return list;
	}
	
	/**
	 * 
	 *@Description: 按照status查询数据
	 *@param _status 
	 *@return: List<Message>
	 */
	public List<Message> query_Status(String _status) {
		Cursor cursor = null;
		
		// SQLite accepts == as equality, so this matches rows whose status text equals the
		// argument exactly.
		String selections = status + "== ?";
		// createdDate is a text column, so "desc" sorts by string order, which matches time order
		// only if the dates are stored in a sortable format.
		String orderBy = createdDate + "  desc";
		List<Message> list = new ArrayList<Message>();
		
		try {
			// String.valueOf on a null status gives the text "null", which matches only rows
			// storing that literal text, not SQL NULL values.
			cursor = db.query(TABLE, null, selections,
					new String[] { String.valueOf(_status) }, null, null,
					orderBy);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Message msg = new Message();
				msg.setCreatedDate(cursor.getString(cursor.getColumnIndex(createdDate)));
				msg.setMessage(cursor.getString(cursor.getColumnIndex(message)));
				msg.setMessageId(cursor.getString(cursor.getColumnIndex(messageId)));
				msg.setMessageType(cursor.getString(cursor.getColumnIndex(messageType)));
				msg.setOperPoId(cursor.getString(cursor.getColumnIndex(operPoId)));
				msg.setOperTypeMax(cursor.getString(cursor.getColumnIndex(operTypeMax)));
				msg.setOperTypeMin(cursor.getString(cursor.getColumnIndex(operTypeMin)));
				msg.setReceiver(cursor.getString(cursor.getColumnIndex(receiver)));
				msg.setSender(cursor.getString(cursor.getColumnIndex(sender)));
				msg.setStatus(cursor.getString(cursor.getColumnIndex(status)));
				msg.setTitle(cursor.getString(cursor.getColumnIndex(title)));
				list.add(msg);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("query_Status",e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
		}
		return list;
	}
	

	/**
	 * 
	 *@Description：按messageId更新整条记录
	 *@param msg：要更新的记录
	 *@return: boolean
	 */
	public boolean update(Message msg) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(messageId, msg.getMessageId());
		initialValues.put(messageType, msg.getMessageType());
		initialValues.put(operTypeMax, msg.getOperTypeMax());
		initialValues.put(operTypeMin, msg.getOperTypeMin());
		initialValues.put(operPoId, msg.getOperPoId());
		initialValues.put(sender, msg.getSender());
		initialValues.put(receiver, msg.getReceiver());
		initialValues.put(title, msg.getTitle());
		initialValues.put(message, msg.getMessage());
		initialValues.put(status, msg.getStatus());
		initialValues.put(createdDate, msg.getCreatedDate());
        //更新
		String whereClasuer = messageId  + "== ?";
		// Every row sharing the message's messageId is overwritten, because the column is not
		// unique; the result is true when at least one row changed and false when none matched.
		return db.update(TABLE, initialValues, whereClasuer,
				new String[] { String.valueOf(msg.getMessageId()) }) > 0;
	}

	
	/**
	 * 
	 *@Description:删除某条数据
	 *@param _messageId
	 *@return: boolean
	 */
	public boolean delete(String _messageId) {
		// It removes every row with that messageId and reports true if any were deleted; a null id
		// becomes the text "null".
		return db.delete(TABLE, messageId + "= ?",
				new String[] { String.valueOf(_messageId) }) > 0;
	}


	/**
	 *@Description:删除该表，并重新创建该表
	 */
	public void dropAndCreate() {
		// It deletes all stored messages; it is also the only place the table is created, so it
		// must run before the first insert on a fresh database.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * 
	 *@Description：如果数据库没打开，打开数据库
	 */
	public void open() {
		// If the handle is already open it is kept; a handle closed by close is replaced with a
		// new writable one.
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 
	 *@Description：关闭数据库
	 */
	public void close() {
		// The closed handle is kept rather than cleared, so the next getInstance or open sees it
		// is not open and reopens it.
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Its only job is opening message.db at VERSION; it defines no schema.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Nothing is created here, so a new database file starts with no message table until
		 * dropAndCreate runs.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
