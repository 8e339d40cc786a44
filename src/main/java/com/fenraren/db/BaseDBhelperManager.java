/*
 * Gives each subclass a single-table SQLite store: the subclass names the database, table and
 * versions and maps its entity to and from rows, while this class creates the table, adds missing
 * columns and runs the reads and writes. The constructor opens the database, creates the table if
 * sqlite_master lacks it, and otherwise adds missing columns when the table version saved in
 * SharedPreferences is below getTableVerSion(). Each data method first calls open(), which reuses
 * the shared db field until close() clears it. Failures are logged through TrackingHelper and the
 * method returns its result as it stood, so callers get false, null, 0 or a partial list instead
 * of an exception.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenraren.app.GdctApplication;
import com.fenraren.bean.NameType;
import com.fenraren.listener.IEntity;
import com.fenraren.util.TrackingHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseDBhelperManager<T extends IEntity> {

	/**
	 * SharedPreferences file holding one int per table name, the table version last saved by an
	 * upgrade.
	 */
	private static final String _TableVersion = "tableversion";

	/**
	 * Order matters here: isTableExit and getLoaclTableVersion read the db field that open() sets.
	 * The helper is built on the application instance, not on the passed context. The manager
	 * joins managerList even when setup failed, so closeAllDatabase still reaches it.
	 */
	protected BaseDBhelperManager(Context context, NameType[] nameTypes, boolean isAutoCreate) {
		this.isAutoCreate = isAutoCreate;
		GdctApplication instance = GdctApplication.getInstance();

		this.nameTypes = Arrays.asList(nameTypes);

		if (managerList == null) {
			managerList = new ArrayList<BaseDBhelperManager<? extends IEntity>>();
		}

		dbHelper = new DatabaseHelper(instance, getDatebasName(), null, getVerSion());

		try {

			db = open();

			if (!isTableExit(getTableName())) {
				db.execSQL(createSQL());
			} else {
				// A table never upgraded reads 0 here, so with a table version of 0 the check 0 <
				// 0 skips the upgrade.
				int oldVersion = getLoaclTableVersion();
				int newVersion = getTableVerSion();
				if (oldVersion < newVersion) {
					// Passing true makes the upgrade save newVersion, so this branch runs once for
					// each version raise.
					dbHelper.onUpgrade(db, oldVersion, newVersion, true);
				}
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo(BaseDBhelperManager.class.getSimpleName(), e);
			e.printStackTrace();
		}
		managerList.add(this);
	}

	// 所有的继承类必须实现以下方法
	abstract String getDatebasName();

	abstract String getTableName();

	abstract int getVerSion();

	abstract int getTableVerSion();

	abstract void putEntityToContentValue(T entity, ContentValues values);

	abstract T getEntityFromCursor(Cursor cursor);

	/**
	 * Every manager constructed so far; the first constructor creates the list.
	 */
	private static List<BaseDBhelperManager<? extends IEntity>> managerList;

	protected List<NameType> nameTypes;

	/**
	 * Picks the Id column form in createSQL: autoincrement when true, otherwise a plain key
	 * defaulting to -2.
	 */
	private boolean isAutoCreate;

	protected NameType primaryColumn = new NameType("Id", "integer");// 主键列

	/**
	 * For DBNewsManager, which passes false, this yields "create table tb_news_center ( Id integer
	 * default '-2' not null primary key , message text, isNews text, ...) ", with UNIQUE on any
	 * NameType marked IsUnique. A row inserted without an Id gets -2, which selectAll and
	 * deleteAfterDetaultId then leave out.
	 */
	protected String createSQL() {
		String result = null;
		if (isAutoCreate) {
			result = "create table " + getTableName() + " ( " + "Id" + " integer primary key AUTOINCREMENT ";
		} else {
			result = "create table " + getTableName() + " ( " + "Id" + " integer default '-2' not null primary key ";
		}
		for (NameType nt : nameTypes) {
			if (nt.IsUnique) {
				result += ", " + nt.Name + " " + nt.Type + " UNIQUE";
			} else {
				result += ", " + nt.Name + " " + nt.Type;
			}
		}
		result += ") ";
		return result;
	}

	/**
	 * Replaces the column list with all-text columns and appends primaryColumn, so the list then
	 * also holds Id integer.
	 */
	protected void setColumnNameTypes(String... columnNames) {
		nameTypes = new ArrayList<NameType>();
		NameType nameType;
		for (String name : columnNames) {
			nameType = new NameType(name, "text");
			nameTypes.add(nameType);
		}
		nameTypes.add(primaryColumn);
	}

	protected void setColumnNameTypes(NameType... columnNameTypes) {
		nameTypes = new ArrayList<NameType>(Arrays.asList(columnNameTypes));
		nameTypes.add(primaryColumn);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs only when the file is new, so the constructor then finds the table and skips its
		 * own create.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSQL());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Framework upgrades pass false, so they add columns without touching the stored table
			// version.
			this.onUpgrade(db, oldVersion, newVersion, false);
		}

		/**
		 * Adds through ALTER TABLE each NameType whose Name the live table lacks, found from the
		 * column names of a select * cursor, which has names even with no rows. An empty or null
		 * list does nothing, and only isUpdateTable true saves the new table version.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, boolean isUpdateTable) {
			try {
				if (oldVersion != newVersion) {
					if (nameTypes == null || nameTypes.size() == 0) {

					} else {
						if (db == null) {
							return;
						}
						// 当前列
						Cursor cursor = db.rawQuery("select * from " + getTableName(), null);
						List<String> oldColumnNames = Arrays.asList(cursor.getColumnNames());
						cursor.close();

						// 差异列集合
						List<NameType> diffNameTypes = new ArrayList<NameType>();
						if (oldColumnNames != null && oldColumnNames.size() > 0) {
							for (NameType nt : nameTypes) {
								if (!oldColumnNames.contains(nt.Name)) {
									diffNameTypes.add(nt);
								}
							}
						}

						// 更新表
						for (NameType nt : diffNameTypes) {
							db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + nt.Name + " " + nt.Type);
						}
						if (isUpdateTable) {
							setTableVersion(getTableVerSion());
						}
					}
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onUpgrade", e);
				e.printStackTrace();
			}
		}
	}

	public static void closeAllDatabase() {
		if (managerList != null) {
			for (BaseDBhelperManager<? extends IEntity> m : managerList) {
				m.close();
			}
		}
	}

	/**
	 * Returns the entries of newNameTypes that nameTypes does not contain by equals; it builds no
	 * SQL and gives an empty list when either list is null.
	 */
	protected List<NameType> getAddColumnSQL(List<NameType> newNameTypes) {
		List<NameType> diffNametypes = new ArrayList<NameType>();
		if (nameTypes == null || newNameTypes == null) {
			return diffNametypes;
		}
		for (NameType nt : newNameTypes) {
			if (!nameTypes.contains(nt)) {
				diffNametypes.add(nt);
			}
		}
		return diffNametypes;
	}

	protected SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/**
	 * Works as an upsert keyed by Id: an entity with Id 5 updates the row matching Id=5 if one
	 * exists, otherwise inserts a new row; a -1 row id from db.insert gives false.
	 */
	public boolean insert(T entity) {
		boolean result = false;
		try {
			db = open();

			List<T> entitys = selectById("" + entity.getId());
			if (entitys != null && entitys.size() > 0) {
				result = update(entity);
			} else {
				ContentValues values = new ContentValues();
				putEntityToContentValue(entity, values);
				if (db.insert(getTableName(), null, values) >= 0) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("insert", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Results are discarded; a null list throws NullPointerException.
	 */
	public void insert(List<T> entitys) {
		for (T m : entitys) {
			insert(m);
		}

	}

	/**
	 * The Id text goes into the clause unquoted, so "7" deletes the row with Id 7.
	 */
	public boolean deleteById(String Id) {
		return deleteByWhereClause("Id" + "=" + Id);
	}

	public boolean deleteById(int Id) {
		return deleteByWhereClause("Id" + "=" + Id);
	}

	/**
	 * Removes rows with Id above -2, keeping rows that hold the -2 default.
	 */
	public boolean deleteAfterDetaultId() {
		return deleteByWhereClause("Id" + ">-2");
	}

	/**
	 * True only when at least one row was deleted.
	 */
	public boolean deleteByWhereClause(String whereClause) {
		boolean result = false;
		try {
			db = open();
			if (db.delete(getTableName(), whereClause, null) > 0) {
				result = true;
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("deleteByWhereClause", e);
			e.printStackTrace();
		}
		return result;
	}

	public List<T> selectAll() {
		return selectBySelection("Id" + "<>-2");
	}

	/**
	 * Null unless exactly one row has this Id; selectFirstById accepts any count above zero.
	 */
	public T selectSingleById(String Id) {
		return getSingleFromList(selectById(Id));
	}

	public T selectFirstById(String Id) {
		return getFirstFromList(selectById(Id));
	}

	public List<T> selectById(String Id) {
		return selectBySelection("Id" + "=" + Id);
	}

	/**
	 * Empty list when nothing matches, null when opening or querying throws; a null selection
	 * returns every row.
	 */
	public List<T> selectBySelection(String selection) {
		List<T> entitys = null;
		try {
			db = open();
			Cursor cursor = db.query(getTableName(), null, selection, null, null, null, null);
			entitys = new ArrayList<T>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T entity = getEntityFromCursor(cursor);
				entitys.add(entity);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {

			TrackingHelper.trkExceptionInfo("selectBySelection", e);
			e.printStackTrace();
		}
		return entitys;
	}

	/**
	 * The SQL must return every column getEntityFromCursor reads.
	 */
	public List<T> rawQuery(String sql) {
		List<T> entitys = null;
		try {
			db = open();
			Cursor cursor = db.rawQuery(sql, null);
			entitys = new ArrayList<T>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T entity = getEntityFromCursor(cursor);
				entitys.add(entity);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("rawQuery", e);
			e.printStackTrace();
		}
		return entitys;
	}

	public List<T> query(String selection, String orderBy) {
		List<T> entitys = null;
		try {
			db = open();
			Cursor cursor = db.query(getTableName(), null, selection, null, null, null, orderBy);
			entitys = new ArrayList<T>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T entity = getEntityFromCursor(cursor);
				entitys.add(entity);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("query", e);
			e.printStackTrace();
		}
		return entitys;
	}

	/**
	 * False when no row has entity.getId() or an error was logged.
	 */
	public boolean update(T entity) {
		boolean result = false;
		try {
			db = open();
			ContentValues values = new ContentValues();
			putEntityToContentValue(entity, values);
			if (db.update(getTableName(), values, "Id" + "=" + entity.getId(), null) > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("update", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets only the redRemind column to "2" on the entity's row.
	 */
	public boolean updateRemind(T entity) {
		boolean result = false;
		try {
			db = open();
			ContentValues values = new ContentValues();
			values.put("redRemind", "2");
			if (db.update(getTableName(), values, "Id" + "=" + entity.getId(), null) > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("update", e);
			e.printStackTrace();
		}
		return result;
	}

	protected T getSingleFromList(List<T> list) {
		return ((list != null && list.size() == 1) ? list.get(0) : null);
	}

	protected T getFirstFromList(List<T> list) {
		return ((list != null && list.size() > 0) ? list.get(0) : null);
	}

	public void deleteDefaultTable() {
		try {
			db = open();
			db.execSQL("delete from " + getTableName());
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("deleteDefaultTable", e);
			e.printStackTrace();
		}
	}

	public int getMaxId() {
		return getMax("Id");
	}

	/**
	 * Aliases max(column) back to the column name so getColumnIndex can find it; the result stays
	 * 0 on failure.
	 */
	protected int getMax(String colomnName) {
		int result = 0;
		try {
			db = open();
			Cursor cursor = db.rawQuery(String.format("select max(%s) as %s from %s", colomnName, colomnName, getTableName()), null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = cursor.getInt(cursor.getColumnIndex(colomnName));
			}
			cursor.close();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("getMax", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * wherevalue is inserted as written, so text needs its own quotes: getMax("Id", "messageType",
	 * "'1'") runs "select max(Id) as Id from tb_news_center where messageType='1'" on the news
	 * table.
	 */
	protected int getMax(String colomnName, String whereColumnName, String wherevalue) {
		int result = 0;
		try {
			db = open();
			Cursor cursor = db.rawQuery(String.format("select max(%s) as %s from %s where %s=%s", colomnName, colomnName, getTableName(), whereColumnName, wherevalue), null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = cursor.getInt(cursor.getColumnIndex(colomnName));
			}
			cursor.close();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("getMax", e);
			e.printStackTrace();
		}
		return result;
	}

	private synchronized void updateTable() {
		try {
			if (nameTypes == null || nameTypes.size() == 0) {
				return;
			} else {

				db = open();

				// 当前列
				Cursor cursor = db.rawQuery("select * from " + getTableName(), null);
				List<String> oldColumnNames = Arrays.asList(cursor.getColumnNames());
				cursor.close();

				// 差异列集合
				List<NameType> diffNameTypes = new ArrayList<NameType>();
				if (oldColumnNames != null && oldColumnNames.size() > 0) {
					for (NameType nt : nameTypes) {
						if (!oldColumnNames.contains(nt.Name)) {
							diffNameTypes.add(nt);
						}
					}
				}

				// 更新表
				for (NameType nt : diffNameTypes) {
					db.execSQL("ALTER TABLE " + "student" + " ADD COLUMN " + nt.Name + " " + nt.Type);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("updateTable", e);
			e.printStackTrace();
		}
	}

	/**
	 * Counts sqlite_master table entries with this name, reading the db field directly, so open()
	 * must have run first.
	 */
	private boolean isTableExit(String tableName) {
		boolean result = false;

		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master  WHERE type='table' AND name='" + tableName + "'", null);
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		cursor.close();
		return result;
	}

	private void createTable(String sql) {
		db.execSQL(sql);
	}

	/**
	 * Maps Integer to integer and every other class to text.
	 */
	private String getTypeName(Class<?> cls) {
		String type = "text";
		if (Integer.class.equals(cls)) {
			type = "integer";
		} else if (String.class.equals(cls)) {
			type = "text";
		}
		return type;
	}

	/**
	 * This table's saved version, 0 when none has been saved.
	 */
	private int getLoaclTableVersion() {
		return GdctApplication.getInstance().getSharedPreferences(_TableVersion, Context.MODE_PRIVATE).getInt(getTableName(), 0);
	}

	private void setTableVersion(int version) {
		GdctApplication.getInstance().getSharedPreferences(_TableVersion, Context.MODE_PRIVATE).edit().putInt(getTableName(), version).commit();
	}

	/**
	 * Nulls db so the next open() fetches a new connection.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Getting the writable database also runs the helper's onCreate or onUpgrade when the file is
	 * new or its version has risen.
	 */
	protected synchronized SQLiteDatabase open() throws SQLException {
		if (db == null) {
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}
}
