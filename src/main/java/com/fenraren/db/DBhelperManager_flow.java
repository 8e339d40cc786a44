/*
 * Keeps flow-alert settings in a local SQLite table where each row is identified by a FLOW_ID
 * string and every other column is text, such as the "0" and "1" flags. One instance is normally
 * shared through getInstance, and most methods reassign its db field: they call open(), run one
 * query or update, then close the handle. Because isExitFlow_ID and inquiry close the database,
 * insertDate, update, update_isRemind and update_date call open() again after them before writing.
 * Rows are read into the public fields of the nested Flow holder.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenraren.util.TrackingHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义流量提醒
 */
public class DBhelperManager_flow {
    private static DBhelperManager_flow instance;

    private static final String DATABASE_NAME = "flow.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_TABLE = "flow";

    private static final String FLOW_ID = "FLOW_ID";
    private static final String FLOW_DATA = "FLOW_DATA";
    private static final String FLOW_ISSELECTED = "FLOW_ISSELECTED";
    private static final String FLOW_ISREMIND = "FLOW_ISREMIND";
    private static final String FLOW_DATE = "FLOW_DATE";
    // 是否提醒过
    private static final String FLOW_HASREMIND = "FLOW_HASREMIND";


    /**
     * key_id is the only primary key and FLOW_ID has no unique constraint, so one row per FLOW_ID
     * depends on insertDate checking isExitFlow_ID first; every other column is not null, which is
     * why insertDate validates all fields with isDBNullException.
     */
    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE +
                                                  " (key_id integer default '1' not null primary " +
                                                  "key autoincrement, " +
                                                  FLOW_ID + " text  not null, " +
                                                  FLOW_DATA + " text  not null, " +
                                                  FLOW_ISSELECTED + " text  not null, " +
                                                  FLOW_ISREMIND + " text  not null, " +
                                                  FLOW_HASREMIND + " text  not null, " +
                                                  FLOW_DATE + " text  not null)";
    /**
     * Shared handle that open() reassigns, so it reflects only the most recent open and may
     * already be closed by another method.
     */
    private SQLiteDatabase db;
    private final Context context;
    private DatabaseHelper DBHelper;

    /**
     * 继承SQLiteOpenHelper，重写其2个方法
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //--------版本改变的时候，重建数据库--------
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }


    /**
     * 构造函数
     */
    public DBhelperManager_flow(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(this.context);

    }

    public static DBhelperManager_flow getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the static instance keeps no activity alive; the
            // public constructor still allows separate instances.
            instance = new DBhelperManager_flow(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 打开数据库，返回数据库对象
     */
    public synchronized SQLiteDatabase open() throws SQLException {
        // Stores the handle in the shared field as well as returning it; getAll and the write
        // paths rely on that field.
        db = DBHelper.getWritableDatabase();
        return db;
    }

    /**
     * 返回cursor对象
     */
    public Cursor getAll() {
        // Uses the field as it is, so open() must have been called first, as getAllData does.
        return db.query(DATABASE_TABLE, null, null, null, null, null, null);
    }

    /**
     *  保存数据到数据库
     */
    public void insertDate(Flow data) throws DBNullException {
        // Throws DBNullException before touching the database if data or any of its fields is
        // null.
        isDBNullException(data);

        if (data != null && data.getFLOW_ID() != null) {

            // An existing FLOW_ID makes the insert a silent no-op; isExitFlow_ID closes the
            // database, hence the fresh open() below.
            if (!isExitFlow_ID(data.FLOW_ID)) {

                Log.e("insert", "insert------" + data.getFLOW_DATA());

                //数据库的异常还没处理完毕
                try {
                    db = open();
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("insertDate", e);
                }
                ContentValues initialValues = new ContentValues();
                initialValues.put(FLOW_ID, data.FLOW_ID);
                initialValues.put(FLOW_DATA, data.FLOW_DATA);
                initialValues.put(FLOW_ISSELECTED, data.FLOW_ISSELECTED);
                initialValues.put(FLOW_ISREMIND, data.FLOW_ISREMIND);
                initialValues.put(FLOW_DATE, data.FLOW_DATE);
                initialValues.put(FLOW_HASREMIND, data.FLOW_HASREMIND);

                db.insert(DATABASE_TABLE, null, initialValues);
                // Closed right after the insert, like most methods here.
                db.close();
            }
        }
    }

    /**
     * 获取所有流量提醒数据
     */
    public synchronized List<Flow> getAllData() {
        // Returns null on any exception and an empty list for an empty table, since moveToFirst
        // leaves an empty cursor after its last row.
        List<Flow> list = new ArrayList<Flow>();
        // Holds the handle that open() also stores in the field; finally closes it through this
        // reference.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = getAll();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Flow data = new Flow();
                data.FLOW_ID = cursor.getString(cursor.getColumnIndex(FLOW_ID));
                data.FLOW_DATA = cursor.getString(cursor.getColumnIndex(FLOW_DATA));
                data.FLOW_ISSELECTED = cursor.getString(cursor.getColumnIndex(FLOW_ISSELECTED));
                data.FLOW_ISREMIND = cursor.getString(cursor.getColumnIndex(FLOW_ISREMIND));
                data.FLOW_DATE = cursor.getString(cursor.getColumnIndex(FLOW_DATE));
                data.FLOW_HASREMIND = cursor.getString(cursor.getColumnIndex(FLOW_HASREMIND));

                list.add(data);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getAllData", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    public synchronized List<Flow> inquiry_FUNCTION_NAME() {
        List<Flow> array = new ArrayList<Flow>();
        try {
            db = this.open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_NAME", e);
            e.printStackTrace();
        }
        // Selects every row whose FLOW_ISSELECTED is the text '0'; concatenation builds the clause
        // FLOW_ISSELECTED== '0'.
        Cursor cursor = db.query(DATABASE_TABLE, null, FLOW_ISSELECTED + "== '" + 0 + "'", null, null, null, null);
        Flow data;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            data = new Flow();
            data.FLOW_ID = cursor.getString(cursor.getColumnIndex(FLOW_ID));
            data.FLOW_DATA = cursor.getString(cursor.getColumnIndex(FLOW_DATA));
            data.FLOW_ISSELECTED = cursor.getString(cursor.getColumnIndex(FLOW_ISSELECTED));
            data.FLOW_ISREMIND = cursor.getString(cursor.getColumnIndex(FLOW_ISREMIND));
            data.FLOW_DATE = cursor.getString(cursor.getColumnIndex(FLOW_DATE));
            data.FLOW_HASREMIND = cursor.getString(cursor.getColumnIndex(FLOW_HASREMIND));
            array.add(data);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     *判断提醒提醒是否提醒过
     */
    public synchronized List<Flow> inquiry_FLOWISREMIND() {
        List<Flow> array = new ArrayList<Flow>();

        try {
            db = this.open();

        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FLOWISREMIND", e);
            e.printStackTrace();
        }

        // Narrows the previous filter to rows where both FLOW_ISSELECTED and FLOW_ISREMIND are
        // '0'.
        Cursor cursor = db.query(DATABASE_TABLE, null, FLOW_ISSELECTED 
        + "== '"+0+"'" +" AND "+ FLOW_ISREMIND + "== '"+0+"'", null, null, null, null);
        Flow data;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            data = new Flow();
            data.FLOW_ID = cursor.getString(cursor.getColumnIndex(FLOW_ID));
            data.FLOW_DATA = cursor.getString(cursor.getColumnIndex(FLOW_DATA));
            data.FLOW_ISSELECTED = cursor.getString(cursor.getColumnIndex(FLOW_ISSELECTED));
            data.FLOW_ISREMIND = cursor.getString(cursor.getColumnIndex(FLOW_ISREMIND));
            data.FLOW_DATE = cursor.getString(cursor.getColumnIndex(FLOW_DATE));
            data.FLOW_HASREMIND = cursor.getString(cursor.getColumnIndex(FLOW_HASREMIND));
            array.add(data);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return array;
    }

    /**
     *初始化设置自定义状态重置为0
     */
    public synchronized void initData() {
        // getAllData runs twice, once for the null check and again for the loop, so the table is
        // read twice.
        if (getAllData() != null) {
            for (DBhelperManager_flow.Flow data : getAllData()) {
                // For each row with FLOW_ISSELECTED "0", FLOW_ISREMIND is reset to "0" through
                // update2, which writes the other flag and date columns back with their current
                // values and leaves FLOW_DATA untouched.
                if (data.getFLOW_ISSELECTED().equals("0")) {
                    data.setFLOW_ISREMIND("0");
                    update2(data.FLOW_ID, data.FLOW_ISSELECTED, data.FLOW_ISREMIND, data.FLOW_DATE,
                            data.FLOW_HASREMIND);
                }
            }
        }
    }

    /**
     * 通过Flow_ID查询
     */
    public synchronized Flow inquiry(String flow_id) {
        Flow data = null;
        try {
            db = this.open();

        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry", e);
            e.printStackTrace();
        }

        // flow_id is bound as an argument; String.valueOf turns a null id into the text null.
        Cursor cursor = db.query(DATABASE_TABLE, null, FLOW_ID + "== ?", new String[]{String.valueOf(flow_id)}, null, null, null);

        cursor.moveToFirst();
        // Each matching row overwrites data, so the last match is returned, or null when no row
        // matches.
        while (!cursor.isAfterLast()) {
            data = new Flow();
            data.FLOW_ID = cursor.getString(cursor.getColumnIndex(FLOW_ID));
            data.FLOW_DATA = cursor.getString(cursor.getColumnIndex(FLOW_DATA));
            data.FLOW_ISSELECTED = cursor.getString(cursor.getColumnIndex(FLOW_ISSELECTED));
            data.FLOW_ISREMIND = cursor.getString(cursor.getColumnIndex(FLOW_ISREMIND));
            data.FLOW_DATE = cursor.getString(cursor.getColumnIndex(FLOW_DATE));
            data.FLOW_HASREMIND = cursor.getString(cursor.getColumnIndex(FLOW_HASREMIND));

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return data;
    }

    /**
     * 更新数据
     */
    public synchronized boolean update(String flow_id, String flow_data, String flow_isselect, String flow_isremind,
                                       String flow_date, String flow_hasRemind) {
        boolean result = false;
        // Unknown ids return false without writing.
        if (!isExitFlow_ID(flow_id)) {
            result = false;
        } else {

            //--------------if flow_ID is 7?-----------
            if (flow_id.equals("7")) {

                if (flow_data.equals("50")) {
                    update("2", flow_data, flow_isselect, flow_isremind, flow_date, flow_hasRemind);
                    return false;

                } else if (flow_data.equals("80")) {

                    update("3", flow_data, flow_isselect, flow_isremind, flow_date, flow_hasRemind);
                    return false;

                } else if (flow_data.equals("90")) {

                    update("4", flow_data, flow_isselect, flow_isremind, flow_date, flow_hasRemind);
                    return false;

                } else if (flow_data.equals("95")) {

                    update("5", flow_data, flow_isselect, flow_isremind, flow_date, flow_hasRemind);
                    return false;

                } else if (flow_data.equals("100")) {

                    update("6", flow_data, flow_isselect, flow_isremind, flow_date, flow_hasRemind);
                    return false;

                } else if (!flow_data.equals("")) {
                    // Other values outside 1 to 100, such as 150 or 0, reset row 7 instead with
                    // empty data, selected, remind and hasRemind set to "1", and today's date
                    // formatted as yyyy年MM月dd日. That inner call passes empty data, which matches
                    // no branch and so reaches the normal write below. A non-numeric value makes
                    // parseInt throw NumberFormatException out of this method.
                    if (Integer.parseInt(flow_data) > 100 || Integer.parseInt(flow_data) < 1) {
                        String hasRemind = "1";
                        String flow_date2 =
                                "" + new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime());

                        update("7", "", "1", "1", flow_date2, hasRemind);

                        return false;
                    }
                }
            }


            // Values from 1 to 100 outside the preset list, e.g. 60 for id 7, and all other ids
            // arrive here; the earlier isExitFlow_ID closed the database, so it is reopened.
            try {
                db = this.open();
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("update", e);
            }

            //--更新的数据库信息
            ContentValues initialValues = new ContentValues();
            initialValues.put(FLOW_ID, flow_id);
            initialValues.put(FLOW_DATA, flow_data);
            initialValues.put(FLOW_ISSELECTED, flow_isselect);
            initialValues.put(FLOW_ISREMIND, flow_isremind);
            initialValues.put(FLOW_DATE, flow_date);
            initialValues.put(FLOW_HASREMIND, flow_hasRemind);

            // True only when at least one row with this FLOW_ID changed.
            result = (db.update(DATABASE_TABLE, initialValues, FLOW_ID + "=?", new String[]{String.valueOf(flow_id)}) > 0);
            db.close();
        }
        return result;
    }

    /**
     * 更新2
     */
    public boolean update2(String flow_id, String flow_isselect, String flow_isremind, String flow_date,
                           String flow_hasRemind) {
        boolean result = false;
        try {
            db = this.open();

            // FLOW_DATA is not in the values, so the stored data is kept and only the flag and
            // date columns change; the id is not checked first, and an exception yields false.
            ContentValues initialValues = new ContentValues();
            initialValues.put(FLOW_ID, flow_id);
            initialValues.put(FLOW_ISSELECTED, flow_isselect);
            initialValues.put(FLOW_ISREMIND, flow_isremind);
            initialValues.put(FLOW_DATE, flow_date);
            initialValues.put(FLOW_HASREMIND, flow_hasRemind);

            if (db.update(DATABASE_TABLE, initialValues, FLOW_ID + "=?", new String[]{String.valueOf(flow_id)}) > 0) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("update", e);
        }
        return result;
    }

    /**
     * 更新是否提醒
     */
    public synchronized boolean update_isRemind(String flow_id) {
        // Marks the row as reminded by writing "1".
        return update_isRemind(flow_id, "1");
    }

    /**
     * 更新是否提醒
     */
    public synchronized boolean update_isRemind(String flow_id, String isRemind) {
        boolean result = false;
        // Id 6 is never changed here and, like a missing id, returns false.
        if (isExitFlow_ID(flow_id) && !flow_id.equals("6")) {

            // Reads the current row first so every other column is written back unchanged; inquiry
            // closes the database, hence the reopen.
            Flow data = inquiry(flow_id);

            //数据库的异常还没处理完毕
            try {
                db = this.open();

            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("update_isRemind", e);
            }

            //--更新的数据库信息
            ContentValues initialValues = new ContentValues();
            initialValues.put(FLOW_ID, flow_id);
            initialValues.put(FLOW_DATA, data.FLOW_DATA);
            initialValues.put(FLOW_ISSELECTED, data.FLOW_ISSELECTED);
            initialValues.put(FLOW_ISREMIND, isRemind);
            initialValues.put(FLOW_DATE, data.FLOW_DATE);
            initialValues.put(FLOW_HASREMIND, data.FLOW_HASREMIND);

            if (db.update(DATABASE_TABLE, initialValues, FLOW_ID + "=?", new String[]{String.valueOf(flow_id)}) > 0) {
                result = true;
            } else {
                result = false;
            }
            db.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 更新日期
     */
    public synchronized boolean update_date(String flow_id, String flow_date, String flow_hasRemind) {
        boolean result = false;
        if (isExitFlow_ID(flow_id)) {

            // Same read-then-rewrite pattern as update_isRemind, but only FLOW_DATE and
            // FLOW_HASREMIND take new values.
            Flow data = inquiry(flow_id);

            //数据库的异常还没处理完毕
            try {
                db = this.open();
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("update_date", e);
            }

            //--更新的数据库信息
            ContentValues initialValues = new ContentValues();
            initialValues.put(FLOW_ID, flow_id);
            initialValues.put(FLOW_DATA, data.FLOW_DATA);
            initialValues.put(FLOW_ISSELECTED, data.FLOW_ISSELECTED);
            initialValues.put(FLOW_ISREMIND, data.FLOW_ISREMIND);
            initialValues.put(FLOW_DATE, flow_date);
            initialValues.put(FLOW_HASREMIND, flow_hasRemind);
            if (db.update(DATABASE_TABLE, initialValues, FLOW_ID + "=?", new String[]{String.valueOf(flow_id)}) > 0) {
                result = true;
            } else {
                result = false;
            }
            db.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 根据Flow_ID查询
     */
    public boolean isExitFlow_ID(String Flow_ID) {
        boolean result = false;
        try {
            db = this.open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("isExitFlow_ID", e);
            e.printStackTrace();
            // A failed open() reports the id as absent.
            return result;
        }

        Cursor cursor = db.query(DATABASE_TABLE, null, FLOW_ID + "== ?", new String[]{String.valueOf(Flow_ID)}, null, null, null);
        // True when at least one row has this FLOW_ID; the database is closed afterwards, so
        // callers must reopen before using the field.
        result = cursor.moveToNext();

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 根据id删除数据
     */
    public boolean deleteById(String id) {
        boolean result = false;

        try {
            db = this.open();

            // Deletes every row with this FLOW_ID and reports whether any was removed; an
            // exception is tracked and yields false.
            if (db.delete(DATABASE_TABLE, String.format("%s==?", FLOW_ID), new String[]{String.valueOf(id)}) > 0) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("deleteById", e);
        }

        return result;
    }

    /**
     * 删除流量提醒缓存数据
     */
    public static void deleteOldData(Context context) {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs once per preference store: the row with id 7 is deleted, then the flag is saved
        // with commit even when no row existed, so later calls do nothing.
        boolean isDeleteOldFlowAlertData = appPref.getBoolean("isDeleteOldFlowAlertData", false);
        if (!isDeleteOldFlowAlertData) {
            //清除流量提醒缓存数据
            DBhelperManager_flow.getInstance(context).deleteById("7");
            appPref.edit().putBoolean("isDeleteOldFlowAlertData", true).commit();
        }
    }

    /**
     * 数据库异常
     */
    public void isDBNullException(Flow data) throws DBNullException {
        // Fields are checked in table order and the first null one decides the message; every
        // column is not null in the schema, so a null value would make the insert fail.
        if (data == null) {
            throw new DBNullException("appinfo object is null");
        }
        if (data.FLOW_ID == null) {
            throw new DBNullException("function data.FLOW_ID is null");
        }
        if (data.FLOW_DATA == null) {
            throw new DBNullException("function data.FLOW_DATA is null");
        }
        if (data.FLOW_ISSELECTED == null) {
            throw new DBNullException("function data.FLOW_ISSELECTED is null");
        }
        if (data.FLOW_ISREMIND == null) {
            throw new DBNullException("function data.FLOW_ISREMIND is null");
        }
        if (data.FLOW_DATE == null) {
            throw new DBNullException("function data.FLOW_DATE is null");
        }
        if (data.FLOW_HASREMIND == null) {
            throw new DBNullException("function data.FLOW_HASREMIND is null");
        }
    }
    
    /**
     * Plain holder for one row; the manager mostly reads and writes its public fields directly
     * rather than through the accessors.
     */
    public static class Flow {
        public String FLOW_ID;
        public String FLOW_DATA;
        public String FLOW_ISSELECTED;
        public String FLOW_ISREMIND;
        public String FLOW_DATE;
        public String FLOW_HASREMIND;

        public Flow() {
        }

        public Flow(String fLOW_ID, String fLOW_DATA, String fLOW_ISSELECTED, String fLOW_ISREMIND,
                    String fLOW_DATE, String fLOW_HASREMIND) {
            super();
            FLOW_ID = fLOW_ID;
            FLOW_DATA = fLOW_DATA;
            FLOW_ISSELECTED = fLOW_ISSELECTED;
            FLOW_ISREMIND = fLOW_ISREMIND;
            FLOW_DATE = fLOW_DATE;
            FLOW_HASREMIND = fLOW_HASREMIND;
        }

        public String getFLOW_HASREMIND() {
            return FLOW_HASREMIND;
        }

        public void setFLOW_HASREMIND(String fLOW_HASREMIND) {
            FLOW_HASREMIND = fLOW_HASREMIND;
        }

        public String getFLOW_ID() {
            return FLOW_ID;
        }

        public void setFLOW_ID(String fLOW_ID) {
            FLOW_ID = fLOW_ID;
        }

        public String getFLOW_DATA() {
            return FLOW_DATA;
        }

        public void setFLOW_DATA(String fLOW_DATA) {
            FLOW_DATA = fLOW_DATA;
        }

        public String getFLOW_ISSELECTED() {
            return FLOW_ISSELECTED;
        }

        public void setFLOW_ISSELECTED(String fLOW_ISSELECTED) {
            FLOW_ISSELECTED = fLOW_ISSELECTED;
        }

        public String getFLOW_ISREMIND() {
            return FLOW_ISREMIND;
        }

        public void setFLOW_ISREMIND(String fLOW_ISREMIND) {
            FLOW_ISREMIND = fLOW_ISREMIND;
        }

        public String getFLOW_DATE() {
            return FLOW_DATE;
        }

        public void setFLOW_DATE(String fLOW_DATE) {
            FLOW_DATE = fLOW_DATE;
        }

        @Override
        public String toString() {
            return "Flow{" +
                    "FLOW_ID='" + FLOW_ID + '\'' +
                    ", FLOW_DATA='" + FLOW_DATA + '\'' +
                    ", FLOW_ISSELECTED='" + FLOW_ISSELECTED + '\'' +
                    ", FLOW_ISREMIND='" + FLOW_ISREMIND + '\'' +
                    ", FLOW_DATE='" + FLOW_DATE + '\'' +
                    ", FLOW_HASREMIND='" + FLOW_HASREMIND + '\'' +
                    '}';
        }
    }


}
