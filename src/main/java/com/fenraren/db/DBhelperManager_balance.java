/*
 * Keeps balance records in one SQLite table, each row found by the string BALANCE_ID and holding
 * data, selection, reminder and date fields as text. The nested DatabaseHelper creates the table.
 * Most methods call open(), which stores the writable database in the shared db field, then run
 * their query or update and close it. Balance is the row model passed in and returned. Each update
 * first checks with isExitFlow_ID that the ID exists, and the partial updates read the whole row
 * with inquiry before writing it back with only some fields changed.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenraren.util.TrackingHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBhelperManager_balance {
    private static final String DATABASE_NAME = "balance.db";

    private static final String DATABASE_TABLE = "balance";

    private static final int DATABASE_VERSION = 1;
    private static final String BALANCE_ID = "BALANCE_ID";
    private static final String BALANCE_DATA = "BALANCE_DATA";
    private static final String BALANCE_ISSELECTED = "BALANCE_ISSELECTED";
    private static final String BALANCE_ISREMIND = "BALANCE_ISREMIND";
    private static final String BALANCE_DATE = "BALANCE_DATE";
    private static final String BALANCE_HASREMIND = "BALANCE_HASREMIND";

    /**
     * key_id is the primary key and BALANCE_ID has no unique constraint, so insertDate's existence
     * check is what keeps one row per ID. Every other column is NOT NULL, which isDBNullException
     * matches by rejecting null fields before an insert.
     */
    private static final String DATABASE_CREATE = "create table balance (key_id integer default '1' not null primary key autoincrement, BALANCE_ID text  not null, BALANCE_DATA text  not null, BALANCE_ISSELECTED text  not null, BALANCE_ISREMIND text  not null, BALANCE_HASREMIND text  not null, BALANCE_DATE text  not null)";

    private final Context context;

    /**
     * Creates the table on first use and is reused by every open() call on this instance.
     */
    private DatabaseHelper DBHelper;
    /**
     * Shared by all methods: each open() overwrites it, and most methods close it again before
     * returning.
     */
    private SQLiteDatabase db;
    private static DBhelperManager_balance instance;

    public DBhelperManager_balance(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Passes the application context, so the shared instance keeps that rather than the caller's
     * Context. The constructor is public as well, and objects made with it have their own helper
     * and db field.
     */
    public static DBhelperManager_balance getInstance(Context ctx) {
        if (instance == null) {
            instance = new DBhelperManager_balance(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * getWritableDatabase creates the file and runs DatabaseHelper.onCreate on first use, and it
     * runs onUpgrade when DATABASE_VERSION rises.
     */
    public synchronized SQLiteDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return db;
    }

    /**
     * Row model with one public String field per column except key_id; the methods here set and
     * read these fields directly rather than through the getters.
     */
    public static class Balance {
        public String BALANCE_ID;

        public String BALANCE_DATA;

        public String BALANCE_ISSELECTED;

        public String BALANCE_ISREMIND;

        public String BALANCE_DATE;
        public String BALANCE_HASREMIND;
        public Balance() {

        }

        public Balance(String balance_id, String balance_data,
                       String balance_isselected, String balance_isremind, String balance_date,
                       String balance_hasremind) {
            BALANCE_ID = balance_id;
            BALANCE_DATA = balance_data;
            BALANCE_ISSELECTED = balance_isselected;
            BALANCE_ISREMIND = balance_isremind;
            BALANCE_DATE = balance_date;
            BALANCE_HASREMIND = balance_hasremind;
        }

        public String getBALANCE_ID() {
            return BALANCE_ID;
        }

        public void setBALANCE_ID(String balance_id) {
            BALANCE_ID = balance_id;
        }

        public String getBALANCE_DATA() {
            return BALANCE_DATA;
        }

        public void setBALANCE_DATA(String balance_data) {
            BALANCE_DATA = balance_data;
        }

        public String getBALANCE_ISSELECTED() {
            return BALANCE_ISSELECTED;
        }

        public void setBALANCE_ISSELECTED(String balance_isselected) {
            BALANCE_ISSELECTED = balance_isselected;
        }

        public String getBALANCE_ISREMIND() {
            return BALANCE_ISREMIND;
        }

        public void setBALANCE_ISREMIND(String balance_isremind) {
            BALANCE_ISREMIND = balance_isremind;
        }

        public String getBALANCE_DATE() {
            return BALANCE_DATE;
        }

        public void setBALANCE_DATE(String balance_date) {
            BALANCE_DATE = balance_date;
        }

        public String getBALANCE_HASREMIND() {
            return BALANCE_HASREMIND;
        }

        public void setBALANCE_HASREMIND(String balance_hasremind) {
            BALANCE_HASREMIND = balance_hasremind;
        }
    }

    /**
     * Uses the db field as it stands, so open() must already have been called. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getAll() {
        Cursor cur = db.query(DATABASE_TABLE, null, null, null, null, null,
                null);
        return cur;
    }

    public void insertDate(Balance data) throws DBNullException {
        // Throws DBNullException for a null Balance or any null field, so no null value reaches
        // the NOT NULL columns.
        isDBNullException(data);
        if (data == null || data.BALANCE_ID == null) {
            return;
        }
        // If a row with this BALANCE_ID already exists, the insert does nothing and the stored row
        // keeps its values; changing it is the job of update.
        if (isExitFlow_ID(data.BALANCE_ID)) {
            return;
        }
        Log.e("insert", "insert------" + data.getBALANCE_DATA());
        try {
            // isExitFlow_ID has closed the database it opened, so it is opened again here before
            // the insert.
            db = open();
        } catch (Exception e1) {
            TrackingHelper.trkExceptionInfo("insertDate", e1);
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put(BALANCE_ID, data.BALANCE_ID);
        initialValues.put(BALANCE_DATA, data.BALANCE_DATA);
        initialValues.put(BALANCE_ISSELECTED, data.BALANCE_ISSELECTED);
        initialValues.put(BALANCE_ISREMIND, data.BALANCE_ISREMIND);
        initialValues.put(BALANCE_DATE, data.BALANCE_DATE);
        initialValues.put(BALANCE_HASREMIND, data.BALANCE_HASREMIND);
        db.insert(DATABASE_TABLE, null, initialValues);
        db.close();
    }

    /**
     * Returns every row as a Balance: an empty list for an empty table, and null if anything fails
     * while opening or reading.
     */
    public synchronized List<Balance> getAllData() {
        SQLiteDatabase db = null;
        Cursor cur = null;
        List<Balance> array = new ArrayList<Balance>();
        try {
            db = open();
            cur = getAll();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                Balance data = new Balance();
                data.BALANCE_ID = cur.getString(cur
                        .getColumnIndex(BALANCE_ID));
                data.BALANCE_DATA = cur.getString(cur
                        .getColumnIndex(BALANCE_DATA));
                data.BALANCE_ISSELECTED = cur.getString(cur
                        .getColumnIndex(BALANCE_ISSELECTED));
                data.BALANCE_ISREMIND = cur.getString(cur
                        .getColumnIndex(BALANCE_ISREMIND));
                data.BALANCE_DATE = cur.getString(cur
                        .getColumnIndex(BALANCE_DATE));
                data.BALANCE_HASREMIND = cur.getString(cur
                        .getColumnIndex(BALANCE_HASREMIND));
                array.add(data);
                cur.moveToNext();
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getAllData", e);
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return array;
    }

    /**
     * Returns the rows whose BALANCE_ISSELECTED is the string 0, mapped the same way as in
     * getAllData.
     */
    public synchronized List<Balance> inquiry_FUNCTION_NAME() {
        List<Balance> array = new ArrayList<Balance>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_NAME", e);
            e.printStackTrace();
        }
        // Builds the literal condition BALANCE_ISSELECTED== '0'; the value is fixed, so no
        // arguments are bound.
        String whereArgs = BALANCE_ISSELECTED + "== '" + "0'";
        Cursor cur = db.query(DATABASE_TABLE, null, whereArgs, null, null,
                null, null);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            Balance data = new Balance();
            data.BALANCE_ID = cur.getString(cur.getColumnIndex(BALANCE_ID));
            data.BALANCE_DATA = cur
                    .getString(cur.getColumnIndex(BALANCE_DATA));
            data.BALANCE_ISSELECTED = cur.getString(cur
                    .getColumnIndex(BALANCE_ISSELECTED));
            data.BALANCE_ISREMIND = cur.getString(cur
                    .getColumnIndex(BALANCE_ISREMIND));

            data.BALANCE_DATE = cur
                    .getString(cur.getColumnIndex(BALANCE_DATE));
            data.BALANCE_HASREMIND = cur.getString(cur
                    .getColumnIndex(BALANCE_HASREMIND));
            array.add(data);
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return array;
    }
    public synchronized List<Balance> inquiry_FLOWISREMIND() {
        List<Balance> array = new ArrayList<Balance>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FLOWISREMIND", e);
            e.printStackTrace();
        }
        // Both flags must be 0, giving BALANCE_ISSELECTED== '0' AND BALANCE_ISREMIND== '0', so
        // this returns a subset of inquiry_FUNCTION_NAME's rows.
        String whereArgs = BALANCE_ISSELECTED + "== '" + "0'" + " AND "
                + BALANCE_ISREMIND + "== '" + "0'";
        Cursor cur = db.query(DATABASE_TABLE, null, whereArgs, null, null,
                null, null);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            Balance data = new Balance();
            data.BALANCE_ID = cur.getString(cur.getColumnIndex(BALANCE_ID));
            data.BALANCE_DATA = cur
                    .getString(cur.getColumnIndex(BALANCE_DATA));
            data.BALANCE_ISSELECTED = cur.getString(cur
                    .getColumnIndex(BALANCE_ISSELECTED));
            data.BALANCE_ISREMIND = cur.getString(cur
                    .getColumnIndex(BALANCE_ISREMIND));
            data.BALANCE_DATE = cur
                    .getString(cur.getColumnIndex(BALANCE_DATE));
            data.BALANCE_HASREMIND = cur.getString(cur
                    .getColumnIndex(BALANCE_HASREMIND));
            array.add(data);
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return array;
    }
    /**
     * Finds the row by BALANCE_ID with a bound argument. If several rows match, the last one wins;
     * null comes back when none match or the query fails.
     */
    public synchronized Balance inquiry(String flow_id) {
        Balance data = null;
        try {
            db = open();
            String whereArgs = BALANCE_ID + "== ?";
            Cursor cur = db.query(DATABASE_TABLE, null, whereArgs,
                    new String[]{String.valueOf(flow_id)}, null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                data = new Balance();
                data.BALANCE_ID = cur.getString(cur
                        .getColumnIndex(BALANCE_ID));
                data.BALANCE_DATA = cur.getString(cur
                        .getColumnIndex(BALANCE_DATA));
                data.BALANCE_ISSELECTED = cur.getString(cur
                        .getColumnIndex(BALANCE_ISSELECTED));
                data.BALANCE_ISREMIND = cur.getString(cur
                        .getColumnIndex(BALANCE_ISREMIND));
                data.BALANCE_DATE = cur.getString(cur
                        .getColumnIndex(BALANCE_DATE));
                data.BALANCE_HASREMIND = cur.getString(cur
                        .getColumnIndex(BALANCE_HASREMIND));
                cur.moveToNext();
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry", e);
            e.printStackTrace();
        }
        return data;
    }
    /**
     * For every row whose BALANCE_ISSELECTED is 0, sets BALANCE_ISREMIND to 0 through
     * update_isRemind and leaves the other rows as they are.
     */
    public synchronized void initData() {
        for (Balance flow : getAllData()) {
            if (flow.getBALANCE_ISSELECTED().equals("0")) {
                update_isRemind(flow.getBALANCE_ID(), "0");
            }
        }
    }
    /**
     * Overwrites all six columns of the row with this ID and returns true when a row changed; an
     * ID not in the table returns false without writing.
     */
    public synchronized boolean update(String flow_id, String flow_data,
                                       String flow_isselect, String flow_isremind, String flow_date,
                                       String flow_hasRemind) {
        boolean result = false;
        if (!isExitFlow_ID(flow_id)) {
            return false;
        }
        // Row 6 is handled on its own path. The amounts 1, 5, 10, 20 and 30 go to rows 1 to 5: for
        // example, flow_data 10 writes the given values to row 3 and returns false without
        // touching row 6.
        if (flow_id.equals("6")) {
            if (flow_data.equals("1")) {
                update("1", flow_data, flow_isselect, flow_isremind, flow_date,
                        flow_hasRemind);
                return false;
            } else if (flow_data.equals("5")) {
                update("2", flow_data, flow_isselect, flow_isremind, flow_date,
                        flow_hasRemind);
                return false;
            } else if (flow_data.equals("10")) {
                update("3", flow_data, flow_isselect, flow_isremind, flow_date,
                        flow_hasRemind);
                return false;
            } else if (flow_data.equals("20")) {
                update("4", flow_data, flow_isselect, flow_isremind, flow_date,
                        flow_hasRemind);
                return false;
            } else if (flow_data.equals("30")) {
                update("5", flow_data, flow_isselect, flow_isremind, flow_date,
                        flow_hasRemind);
                return false;
            }
            // Any other non-empty amount is parsed as an int, and a value that is not a number
            // makes parseInt throw NumberFormatException out of update.
            if (!flow_data.equals("")) {
                int i = Integer.parseInt(flow_data);
                // For an amount below 1, such as 0, a nested call writes row 6 with empty data,
                // the flags 1, 1 and 1, and today's date in the year-month-day pattern. Its empty
                // data skips both branches above, and this call then goes on to the write below.
                if (i < 1) {
                    update("6", "", "1", "1", ""
                            + new SimpleDateFormat("yyyy年MM月dd日")
                            .format(Calendar.getInstance().getTime()), "1");
                }
            }
        }
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("update", e);
        }
        // All six columns are written, so a caller that wants to change one field must pass the
        // current values of the others.
        ContentValues args = new ContentValues();
        args.put(BALANCE_ID, flow_id);
        args.put(BALANCE_DATA, flow_data);
        args.put(BALANCE_ISSELECTED, flow_isselect);
        args.put(BALANCE_ISREMIND, flow_isremind);
        args.put(BALANCE_DATE, flow_date);
        args.put(BALANCE_HASREMIND, flow_hasRemind);

        String whereClause = BALANCE_ID + "=?";
        result = db.update(DATABASE_TABLE, args, whereClause,
                new String[]{String.valueOf(flow_id)}) > 0;
        db.close();
        return result;
    }
    /**
     * Sets the reminder flag to 1.
     */
    public synchronized boolean update_isRemind(String flow_id) {
        return update_isRemind(flow_id, "1");
    }
    /** 更新 是否提醒 默认为 提醒 */
    public synchronized boolean update_isRemind(String flow_id,
                                                String def) {
        // Returns false for an absent ID. Otherwise it reads the current row with inquiry and
        // writes it back with only BALANCE_ISREMIND replaced by def.
        if (!isExitFlow_ID(flow_id)) {
            return false;
        }
        // inquiry opens and closes the database itself, so open() is called again afterwards for
        // the update.
        Balance data = inquiry(flow_id);
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("update_isRemind", e);
        }
        ContentValues args = new ContentValues();
        args.put(BALANCE_ID, flow_id);
        args.put(BALANCE_DATA, data.BALANCE_DATA);
        args.put(BALANCE_ISSELECTED, data.BALANCE_ISSELECTED);
        args.put(BALANCE_ISREMIND, def);
        args.put(BALANCE_DATE, data.BALANCE_DATE);
        args.put(BALANCE_HASREMIND, data.BALANCE_HASREMIND);

        String whereClause = BALANCE_ID + "=?";
        boolean result = db.update(DATABASE_TABLE, args, whereClause,
                new String[]{String.valueOf(flow_id)}) > 0;
        db.close();
        return result;
    }
    public synchronized boolean update_date(String flow_id,
                                            String flow_date, String flow_hasRemind) {
        // Works the same way as update_isRemind, but replaces only BALANCE_DATE and
        // BALANCE_HASREMIND and keeps the other columns from the stored row.
        if (!isExitFlow_ID(flow_id)) {
            return false;
        }
        Balance data = inquiry(flow_id);
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("update_date", e);
        }
        ContentValues args = new ContentValues();
        args.put(BALANCE_ID, flow_id);
        args.put(BALANCE_DATA, data.BALANCE_DATA);
        args.put(BALANCE_ISSELECTED, data.BALANCE_ISSELECTED);
        args.put(BALANCE_ISREMIND, data.BALANCE_ISREMIND);
        args.put(BALANCE_DATE, flow_date);
        args.put(BALANCE_HASREMIND, flow_hasRemind);
        String whereClause = BALANCE_ID + "=?";
        boolean result = db.update(DATABASE_TABLE, args, whereClause,
                new String[]{String.valueOf(flow_id)}) > 0;
        db.close();
        return result;
    }

    /** 根据当前的Flow_ID,判断是否存在此数据 */
    public boolean isExitFlow_ID(String Flow_ID) {
        // The ID is bound as an argument to the ? placeholder instead of being put into the SQL
        // text.
        String whereArgs = BALANCE_ID + "== ?";
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("isExitFlow_ID", e);
            e.printStackTrace();
            return false;
        }
        Cursor cur = db.query(DATABASE_TABLE, null, whereArgs,
                new String[]{String.valueOf(Flow_ID)}, null, null, null);
        // On a fresh cursor moveToNext moves to the first row, so the result is true when at least
        // one row has this ID; a failed open returns false.
        boolean result = cur.moveToNext();
        cur.close();
        db.close();
        return result;
    }
    /** 效验数据模型中是否含有空字段。如有，抛出异常 */
    public void isDBNullException(Balance data)
            throws DBNullException {
        // Checks the fields in column order and throws on the first null it finds, so the message
        // names only that field.
        if (data == null) {
            throw new DBNullException("appinfo object is null");
        }
        if (data.BALANCE_ID == null) {
            throw new DBNullException("function data.BALANCE_ID is null");
        }
        if (data.BALANCE_DATA == null) {
            throw new DBNullException("function data.BALANCE_DATA is null");
        }
        if (data.BALANCE_ISSELECTED == null) {
            throw new DBNullException(
                    "function data.BALANCE_ISSELECTED is null");
        }
        if (data.BALANCE_ISREMIND == null) {
            throw new DBNullException("function data.BALANCE_ISREMIND is null");
        }
        if (data.BALANCE_DATE == null) {
            throw new DBNullException("function data.BALANCE_DATE is null");
        }
        if (data.BALANCE_HASREMIND == null) {
            throw new DBNullException(
                    "function data.BALANCE_HASREMIND is null");
        }
    }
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
            // Any version change drops the table and creates it again empty, so all stored rows
            // are lost on upgrade.
            if (oldVersion != newVersion) {
                String sql = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
                db.execSQL(sql);
                onCreate(db);
            }
        }
    }
}
