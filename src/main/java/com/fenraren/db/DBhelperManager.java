/*
 * Stores function entries in a local SQLite table with one row per FuntionInfo, where every column
 * is not-null text. It offers synchronized lookups by type, show flag, father id, single id, id
 * list and name, plus insert, delete and whole-row updates. Each database operation calls open(),
 * which stores the writable database in the shared field db, runs its query or write, copies each
 * cursor row into a new FuntionInfo and closes the database before returning. Several lookups take
 * an isMoney argument: when it equals "0", addISpaid narrows the WHERE clause to rows whose
 * FUNCTION_ISMONEY is '1'. The update methods first load the existing row through a lookup, then
 * write back every column with one or two values replaced.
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
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a helper and the last database returned by open(). Methods marked synchronized lock
 * on this instance. insertDate, delete, isExitFunction_ID, close, getAll and isDBNullException are
 * not synchronized.
 */
public class DBhelperManager {

    /**
     * Plain holder whose FUNCTION_* fields mirror the table's columns by name. The query methods
     * assign those public fields directly, while insertDate reads them through the getters. isHot,
     * isNew, createTime, id, URL, TYPE and packageName have no column in the table. Of these, this
     * class sets only TYPE, in inquiry_IsShow and inquiry_IsShow_Model.
     */
    public static class FuntionInfo {

        /**
         * Starts as "d" rather than null, unlike the other column fields. A FuntionInfo built with
         * the no-arg constructor therefore passes the FUNCTION_ACTNAME check in isDBNullException
         * even if the field is never set. The full constructor and the query methods overwrite it.
         */
        public String FUNCTION_ACTNAME = "d";

        /**
         * These three, and id below, start as empty strings rather than null, so reading them
         * never yields null unless a setter passes null. None of them is written to or read from
         * the table.
         */
        public String isHot = "";
        public String isNew = "";
        public String createTime = "";

        public String id = "";
        /**
         * These start as null and are not table columns. insertDate and isDBNullException ignore
         * them, so setting them has no effect on stored rows.
         */
        public String URL;
        public String TYPE;
        public String packageName;

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String tYPE) {
            TYPE = tYPE;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String uRL) {
            URL = uRL;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Reads the FUNCTION_ICON_RESID_CELAN field declared further down with the other column
         * fields. It is stored in the column of the same name.
         */
        public String getFUNCTION_ICON_RESID_CELAN() {
            return FUNCTION_ICON_RESID_CELAN;
        }

        public void setFUNCTION_ICON_RESID_CELAN(
                String fUNCTION_ICON_RESID_CELAN) {
            FUNCTION_ICON_RESID_CELAN = fUNCTION_ICON_RESID_CELAN;
        }

        public String getFUNCTION_COUNT() {
            return FUNCTION_COUNT;
        }

        public void setFUNCTION_COUNT(String fUNCTION_COUNT) {
            FUNCTION_COUNT = fUNCTION_COUNT;
        }

        /**
         * Kept as a String like every column, because the table declares it as text. Any numeric
         * use needs parsing by whoever reads it.
         */
        public String FUNCTION_COUNT;
        public String FUNCTION_ISSHOW;
        public String getFUNCTION_ISSHOW() {
            return FUNCTION_ISSHOW;
        }

        public void setFUNCTION_ISSHOW(String fUNCTION_ISSHOW) {
            FUNCTION_ISSHOW = fUNCTION_ISSHOW;
        }

        /**
         * Each of these is filled from the column with the same name. They are null until set, and
         * isDBNullException rejects a null in any of them before an insert, because every column
         * is declared not null.
         */
        public String FUNCTION_ID;
        public String FUNCTION_ICON_RESID;
        public String FUNCTION_ICON_RESID_CELAN;
        public String FUNCTION_TYPE;
        public String FUNCTION_NAME;
        public String FUNCTION_FATHERID;
        public String FUNCTION_ISONLYREAD;

        public String FUNCTION_ISMONEY;

        public String FUNCTION_ISPASSWORD;
        public String FUNCTION_ISZHENGQI;
        public String FUNCTION_ISVISITOR;
        public String FUNCTION_ISPLUGACT;
        public String FUNCTION_DATE;
        public String FUNCTION_ISUSE;

        /**
         * Leaves the column fields null, except FUNCTION_ACTNAME which keeps "d". The query
         * methods fill the fields one by one after constructing with this.
         */
        public FuntionInfo() {
            super();
        }

        public String getFUNCTION_FATHERID() {
            return FUNCTION_FATHERID;
        }

        public void setFUNCTION_FATHERID(String fUNCTION_FATHERID) {
            FUNCTION_FATHERID = fUNCTION_FATHERID;
        }

        public String getFUNCTION_ISUSE() {
            return FUNCTION_ISUSE;
        }

        public void setFUNCTION_ISUSE(String fUNCTION_ISUSE) {
            FUNCTION_ISUSE = fUNCTION_ISUSE;
        }

        public String getFUNCTION_ACTNAME() {
            return FUNCTION_ACTNAME;
        }

        public void setFUNCTION_ACTNAME(String fUNCTION_ACTNAME) {
            FUNCTION_ACTNAME = fUNCTION_ACTNAME;
        }

        public String getFUNCTION_ISONLYREAD() {
            return FUNCTION_ISONLYREAD;
        }

        public void setFUNCTION_ISONLYREAD(String fUNCTION_ISONLYREAD) {
            FUNCTION_ISONLYREAD = fUNCTION_ISONLYREAD;
        }

        public String getFUNCTION_ISMONEY() {
            return FUNCTION_ISMONEY;
        }

        public void setFUNCTION_ISMONEY(String fUNCTION_ISMONEY) {
            FUNCTION_ISMONEY = fUNCTION_ISMONEY;
        }

        public String getFUNCTION_ISPASSWORD() {
            return FUNCTION_ISPASSWORD;
        }

        public void setFUNCTION_ISPASSWORD(String fUNCTION_ISPASSWORD) {
            FUNCTION_ISPASSWORD = fUNCTION_ISPASSWORD;
        }

        public String getFUNCTION_ISZHENGQI() {
            return FUNCTION_ISZHENGQI;
        }

        public void setFUNCTION_ISZHENGQI(String fUNCTION_ISZHENGQI) {
            FUNCTION_ISZHENGQI = fUNCTION_ISZHENGQI;
        }

        public String getFUNCTION_ISVISITOR() {
            return FUNCTION_ISVISITOR;
        }

        public void setFUNCTION_ISVISITOR(String fUNCTION_ISVISITOR) {
            FUNCTION_ISVISITOR = fUNCTION_ISVISITOR;
        }

        public String getFUNCTION_ISPLUGACT() {
            return FUNCTION_ISPLUGACT;
        }

        public void setFUNCTION_ISPLUGACT(String fUNCTION_ISPLUGACT) {
            FUNCTION_ISPLUGACT = fUNCTION_ISPLUGACT;
        }

        public String getFUNCTION_DATE() {
            return FUNCTION_DATE;
        }

        public void setFUNCTION_DATE(String fUNCTION_DATE) {
            FUNCTION_DATE = fUNCTION_DATE;
        }

        public String getFUNCTION_NAME() {
            return FUNCTION_NAME;
        }

        public void setFUNCTION_NAME(String fUNCTION_NAME) {
            FUNCTION_NAME = fUNCTION_NAME;
        }

        public String getFUNCTION_ID() {
            return FUNCTION_ID;
        }

        public void setFUNCTION_ID(String fUNCTION_ID) {
            FUNCTION_ID = fUNCTION_ID;
        }

        public String getFUNCTION_ICON_RESID() {
            return FUNCTION_ICON_RESID;
        }

        public void setFUNCTION_ICON_RESID(String fUNCTION_ICON_RESID) {
            FUNCTION_ICON_RESID = fUNCTION_ICON_RESID;
        }

        public String getFUNCTION_TYPE() {
            return FUNCTION_TYPE;
        }

        public void setFUNCTION_TYPE(String fUNCTION_TYPE) {
            FUNCTION_TYPE = fUNCTION_TYPE;
        }

        /**
         * The parameter order here differs from the table's column order:
         * FUNCTION_ICON_RESID_CELAN is third here but comes near the end of DATABASE_CREATE. All
         * seventeen parameters are Strings, so two swapped arguments compile without error and
         * land in the wrong fields.
         */
        public FuntionInfo(String fUNCTION_ID, String fUNCTION_ICON_RESID,
                String fUNCTION_ICON_RESID_CELAN, String fUNCTION_TYPE,
                String fUNCTION_NAME, String fUNCTION_FATHERID,
                String fUNCTION_ACTNAME, String fUNCTION_ISONLYREAD,
                String fUNCTION_ISMONEY, String fUNCTION_ISPASSWORD,
                String fUNCTION_ISZHENGQI, String fUNCTION_ISVISITOR,
                String fUNCTION_ISPLUGACT, String fUNCTION_DATE,
                String fUNCTION_ISUSE, String fUNCTION_ISSHOW,
                String fUNCTION_COUNT) {
            super();
            FUNCTION_ID = fUNCTION_ID;
            FUNCTION_ICON_RESID = fUNCTION_ICON_RESID;
            FUNCTION_ICON_RESID_CELAN = fUNCTION_ICON_RESID_CELAN;
            FUNCTION_TYPE = fUNCTION_TYPE;
            FUNCTION_NAME = fUNCTION_NAME;
            FUNCTION_FATHERID = fUNCTION_FATHERID;
            FUNCTION_ACTNAME = fUNCTION_ACTNAME;
            FUNCTION_ISONLYREAD = fUNCTION_ISONLYREAD;
            FUNCTION_ISMONEY = fUNCTION_ISMONEY;
            FUNCTION_ISPASSWORD = fUNCTION_ISPASSWORD;
            FUNCTION_ISZHENGQI = fUNCTION_ISZHENGQI;
            FUNCTION_ISVISITOR = fUNCTION_ISVISITOR;
            FUNCTION_ISPLUGACT = fUNCTION_ISPLUGACT;
            FUNCTION_DATE = fUNCTION_DATE;
            FUNCTION_ISUSE = fUNCTION_ISUSE;
            FUNCTION_ISSHOW = fUNCTION_ISSHOW;
            FUNCTION_COUNT = fUNCTION_COUNT;

        }

    }

    /**
     * The SQLite file name under the app's database directory. Changing it makes SQLiteOpenHelper
     * create a new, empty file instead of migrating the old one.
     */
    private static final String DATABASE_NAME = "function_v2_2_1.db";
    private static final String DATABASE_TABLE = "function";

    /**
     * When the file's stored version is lower than this, SQLiteOpenHelper calls onUpgrade, which
     * drops the table and so discards every stored row. Lowering this value hits
     * SQLiteOpenHelper's default onDowngrade, which throws, because DatabaseHelper does not
     * override it.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Each column-name constant equals its own identifier and matches a FuntionInfo field name.
     * The query methods rely on this to pair getColumnIndex lookups with fields.
     */
    private static final String FUNCTION_ID = "FUNCTION_ID";
    private static final String FUNCTION_ICON_RESID = "FUNCTION_ICON_RESID";
    private static final String FUNCTION_NAME = "FUNCTION_NAME";
    private static final String FUNCTION_TYPE = "FUNCTION_TYPE";
    private static final String FUNCTION_FATHERID = "FUNCTION_FATHERID";
    private static final String FUNCTION_ACTNAME = "FUNCTION_ACTNAME";
    private static final String FUNCTION_ISMONEY = "FUNCTION_ISMONEY";
    private static final String FUNCTION_ISPASSWORD = "FUNCTION_ISPASSWORD";
    private static final String FUNCTION_ISZHENGQI = "FUNCTION_ISZHENGQI";
    private static final String FUNCTION_ISVISITOR = "FUNCTION_ISVISITOR";
    private static final String FUNCTION_ISPLUGACT = "FUNCTION_ISPLUGACT";
    private static final String FUNCTION_DATE = "FUNCTION_DATE";
    private static final String FUNCTION_ISONLYREAD = "FUNCTION_ISONLYREAD";
    private static final String FUNCTION_ISSHOW = "FUNCTION_ISSHOW";
    private static final String FUNCTION_ISUSE = "FUNCTION_ISUSE";
    private static final String FUNCTION_COUNT = "FUNCTION_COUNT";
    private static final String FUNCTION_ICON_RESID_CELAN = "FUNCTION_ICON_RESID_CELAN";

    /**
     * key_id is the autoincrement primary key, and no method here reads or writes it. Rows are
     * located by FUNCTION_ID, FUNCTION_NAME and the other columns, none of which carries a unique
     * constraint, so keeping FUNCTION_ID unique depends on insertDate's existence check. The other
     * seventeen columns are not-null text. An insert carrying a null makes SQLiteDatabase.insert
     * log the error and return -1 instead of throwing.
     */
    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
            + " (key_id integer default '1' not null primary key autoincrement,"
            + " " + FUNCTION_ID + " text  not null, "
            + FUNCTION_ICON_RESID + " text  not null, "
            + FUNCTION_NAME + " text  not null, "
            + FUNCTION_FATHERID + " text  not null, "
            + FUNCTION_ACTNAME + " text  not null, "
            + FUNCTION_ISMONEY + " text  not null, "
            + FUNCTION_ISPASSWORD + " text  not null, "
            + FUNCTION_ISZHENGQI + " text  not null, "
            + FUNCTION_ISVISITOR + " text  not null, "
            + FUNCTION_ISPLUGACT + " text  not null, "
            + FUNCTION_DATE + " text  not null, "
            + FUNCTION_ISONLYREAD + " text  not null, "
            + FUNCTION_ISSHOW + " text  not null, "
            + FUNCTION_ISUSE + " text  not null, "
            + FUNCTION_COUNT + " text  not null, "
            + FUNCTION_ICON_RESID_CELAN + " text  not null, "
            + FUNCTION_TYPE + " text  not null"
            + ")";


    /**
     * When built through getInstance this is the application context. It is used only to construct
     * DatabaseHelper.
     */
    private final Context context;
    /**
     * The one SQLiteOpenHelper for this manager. close() closes it, and open() goes through it
     * every time.
     */
    private DatabaseHelper DBHelper;

    /**
     * Shared slot for the database that open() last returned. Each method that opens the database
     * overwrites this field and closes the database before returning, and getAll queries through
     * it, so getAll works only between an open() and the matching close.
     */
    private SQLiteDatabase db;

    /**
     * The constructor is public, so callers can bypass getInstance and get a second manager with
     * its own helper on the same database file.
     */
    public DBhelperManager(Context ctx) {

        this.context = ctx;

        DBHelper = new DatabaseHelper(context);

    }

    /**
     * Created on the first getInstance call and not cleared anywhere in this class.
     */
    private static DBhelperManager instance;

    /**
     * The application context of the first Context passed is kept. Later calls return the same
     * instance whatever context they pass.
     */
    public static DBhelperManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBhelperManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Static nested class, so it keeps no reference to the enclosing manager. It only supplies the
     * schema and the upgrade rule to SQLiteOpenHelper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {

            // Passing a null cursor factory makes SQLiteOpenHelper use its default cursors. The
            // file name and version come from the constants above.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // SQLiteOpenHelper calls this once, when the file is first opened and has no schema
            // yet; onUpgrade also calls it after dropping the table.
            db.execSQL(DATABASE_CREATE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // SQLiteOpenHelper calls onUpgrade only when the stored version differs from
            // DATABASE_VERSION, so this condition holds on every call. Dropping before recreating
            // is required, because DATABASE_CREATE has no IF NOT EXISTS and would fail on an
            // existing table.
            if (oldVersion != newVersion) {

                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }

        }
    }

    // ---opens the database---
    public synchronized SQLiteDatabase open() throws SQLException {
        // getWritableDatabase creates or upgrades the file on first use and reopens it after an
        // earlier close. Storing the result in the field is what lets getAll, and callers that
        // read db later, reach the same connection.
        db = DBHelper.getWritableDatabase();
        return db;
    }

    /**
     * Reads every row into a list in the order the cursor yields them. An empty table gives an
     * empty list. Any exception is passed to TrackingHelper.trkExceptionInfo under "getAllData"
     * and makes the method return null. The finally block closes the cursor and the database in
     * both cases.
     */
    public synchronized List<FuntionInfo> getAllData() {

        List<FuntionInfo> datas = new ArrayList<FuntionInfo>();

        FuntionInfo data = null;

        Cursor cursor = null;

        SQLiteDatabase db = null;

        try {

            // The local db and the field refer to the same database, because open() also assigns
            // the field. getAll() queries through the field, so this call has to come first.
            db = open();

            cursor = getAll();

            // On an empty result moveToFirst returns false and isAfterLast is already true, so the
            // loop body is skipped and the empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Filled through the setters, which write the same public fields the other query
                // methods assign directly. TYPE and the other non-column fields keep their
                // defaults.
                data = new FuntionInfo(); // 建立本物件
                data.setFUNCTION_ID(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ID)));
                data.setFUNCTION_ICON_RESID(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ICON_RESID)));
                data.setFUNCTION_NAME(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_NAME)));
                data.setFUNCTION_FATHERID(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_FATHERID)));
                data.setFUNCTION_TYPE(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_TYPE)));
                data.setFUNCTION_ACTNAME(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ACTNAME)));
                data.setFUNCTION_ISONLYREAD(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISONLYREAD)));
                data.setFUNCTION_ISMONEY(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISMONEY)));
                data.setFUNCTION_ISPASSWORD(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISPASSWORD)));
                data.setFUNCTION_ISZHENGQI(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISZHENGQI)));
                data.setFUNCTION_ISVISITOR(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISVISITOR)));
                data.setFUNCTION_ISPLUGACT(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISPLUGACT)));
                data.setFUNCTION_DATE(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_DATE)));
                data.setFUNCTION_ISUSE(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISUSE)));
                data.setFUNCTION_ISSHOW(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ISSHOW)));
                data.setFUNCTION_COUNT(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_COUNT)));
                data.setFUNCTION_ICON_RESID_CELAN(cursor.getString(cursor
                        .getColumnIndex(FUNCTION_ICON_RESID_CELAN)));
                datas.add(data); // 将这笔资料加入datas中
                cursor.moveToNext();
            }

        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getAllData", e);
            // Returning null rather than the partial list lets callers tell a failure apart from
            // an empty table, so callers must handle null. The finally block below still runs
            // after this return.
            return null;

        } finally {

            // Either reference can still be null if open() or getAll() threw before assigning it,
            // hence both checks.
            if (cursor != null) {

                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }

        return datas;
    }

    /**
     * 根据TYPE 查询 不同的数据
     *
     * @param type
     * @param isMoney 为 "0" 时只查询 FUNCTION_ISMONEY 为 "1" 的数据
     */
    public synchronized List<DBhelperManager.FuntionInfo> inquiry_FUNCTION_TYPE(
            String type, String isMoney) {


        // No ORDER BY is passed to the query, so the list follows whatever order SQLite returns
        // the rows in.
        List<DBhelperManager.FuntionInfo> datas = new ArrayList<DBhelperManager.FuntionInfo>();
        try {
            // A failed open is reported to TrackingHelper.trkExceptionInfo and printed, and
            // execution then continues to the query below.
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_TYPE", e);
            e.printStackTrace();
        }
        // SQLite accepts "==" as equality. The type value is bound to the ? placeholder rather
        // than spliced into the SQL text.
        String whereClause = FUNCTION_TYPE + "== ?";

        // Only the exact string "0" adds the paid filter; any other value leaves it off, and a
        // null isMoney throws NullPointerException. For example, type "2" with isMoney "0" gives
        // "FUNCTION_TYPE== ?  AND FUNCTION_ISMONEY=='1'" with the arguments ["2"].
        if (isMoney.equals("0")) {
            whereClause = addISpaid(whereClause);
        }

        // Passing null for the columns selects all of them, which every getColumnIndex call below
        // relies on.
        Cursor cursor = db.query(DATABASE_TABLE, null, whereClause, new String[]{type}, null, null, null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            DBhelperManager.FuntionInfo data = new DBhelperManager.FuntionInfo(); // 建立本物件

            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            datas.add(data); // 将这笔资料加入datas中
            cursor.moveToNext();
        }
        // The cursor is closed before the database. The next call's open() reopens the database
        // through the helper.
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * 根据TYPE 以及 FUNCTION_ISSHOW 查询 不同的数据
     *
     * @param type
     * @param isShow
     * @param isMoney 为 "0" 时只查询 FUNCTION_ISMONEY 为 "1" 的数据
     */

    public synchronized List<DBhelperManager.FuntionInfo> inquiry_FUNCTION_TYPE(
            String type, String isShow, String isMoney) {

        // Same query as inquiry_IsShow, except that this variant leaves the TYPE marker unset on
        // the results.
        List<DBhelperManager.FuntionInfo> datas = new ArrayList<DBhelperManager.FuntionInfo>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_TYPE", e);
            e.printStackTrace();
        }
        // Two placeholders are bound in order, type then isShow, so the argument array below must
        // keep that order. The clause addISpaid appends contains a literal and no placeholder, so
        // the argument count stays at two.
        String whereClause = FUNCTION_TYPE + "== ?" + " AND " + FUNCTION_ISSHOW + "== ?";

        if (isMoney.equals("0")) {
            whereClause = addISpaid(whereClause);
        }

        Cursor cursor = db.query(DATABASE_TABLE, null, whereClause, new String[]{type, isShow}, null, null, null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            DBhelperManager.FuntionInfo data = new DBhelperManager.FuntionInfo(); // 建立本物件
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            datas.add(data); // 将这笔资料加入datas中
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return datas;

    }

    /**
     * 查找符合条件的对象 根据FUNCTION_NAME
     *
     * @param name
     */
    public synchronized List<FuntionInfo> select_FUNCTION_NAME(String name) {

        // Fuzzy name search. Unlike most of the other lookups, it has no isMoney filter.
        List<FuntionInfo> datas = new ArrayList<FuntionInfo>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("select_FUNCTION_NAME", e);
            e.printStackTrace();
        }

        // FUNCTION_TYPE has text affinity, so SQLite converts the bare 0 and 4 to text before
        // comparing. The effect is to exclude rows whose type is '0' or '4'.
        String selectorder = "select * from " + DATABASE_TABLE + " where  " + FUNCTION_NAME + "  like  ?"
                + " and FUNCTION_TYPE != 0" + " and " + FUNCTION_TYPE + " != 4";

        // Wrapping the name in % makes it a substring match; for example, "ab" becomes "%ab%". A %
        // or _ inside the name keeps its LIKE wildcard meaning, SQLite's LIKE ignores case only
        // for ASCII letters, and a null name produces the pattern "%null%".
        Cursor cursor = db.rawQuery(selectorder, new String[]{"%" + name + "%"});
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            FuntionInfo data = new FuntionInfo(); // 建立本物件
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            datas.add(data); // 将这笔资料加入datas中
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * 查找符合条件的对象 根据FUNCTION_ID
     *
     * @param id
     */
    public synchronized FuntionInfo inquiry_FUNCTION_ID(String id) {

        // Stays null when no row matches, so null is how callers detect an unknown id.
        FuntionInfo data = null;
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_ID", e);
            e.printStackTrace();
        }
        String whereClause = FUNCTION_ID + "== ?";
        Cursor cursor = db.query(DATABASE_TABLE, null, whereClause, new String[]{id}, null, null, null);
        cursor.moveToFirst();
        // Each pass replaces data, so when several rows share the id the last row the cursor
        // yields is the one returned. update_FUNCTION_ISSHOW and update_FUNCTION_TYPE rely on this
        // method, and on the null it returns for an unknown id.
        while (cursor.isAfterLast() == false) {

            data = new FuntionInfo(); // 建立本物件
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;

    }

    /**
     * 查找符合条件的对象 根据FUNCTION_NAME
     *
     * @param name
     */
    public synchronized FuntionInfo inquiry_FUNCTION_NAME(String name) {
        // Returns null when nothing matches. The comparison is exact and case-sensitive, unlike
        // the LIKE search in select_FUNCTION_NAME.
        FuntionInfo data = null;
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_NAME", e);
            e.printStackTrace();
        }
        String whereClause = FUNCTION_NAME + "== ?";
        Cursor cursor = db.query(DATABASE_TABLE, null, whereClause, new String[]{name}, null, null, null);
        cursor.moveToFirst();
        // As in inquiry_FUNCTION_ID, the loop keeps the last matching row. update_FUNCTION_ID
        // copies that row's columns into every row with this name.
        while (cursor.isAfterLast() == false) {
            data = new FuntionInfo(); // 建立本物件

            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * 数据库查找
     * 根据所有的FUNCTION_ID
     * FUNCTION_ID IN (' ',' ',' ')
     *
     * @param id
     */
    public synchronized List<FuntionInfo> inquiry_FUNCTION_ID(String[] id, String isMoney) {

        // Returns the rows whose FUNCTION_ID appears in the array, in SQLite's order rather than
        // the array's order. Ids with no row are skipped, and an id repeated in the array does not
        // repeat its row.
        List<FuntionInfo> datas = new ArrayList<FuntionInfo>();
        // An empty array returns an empty list without opening the database. A null array throws
        // NullPointerException here.
        if (id.length == 0) {
            return datas;
        }
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_ID", e);
            e.printStackTrace();
        }

        String selectorder = null;
        String[] selectionArgs = null;
        // After the early return this test always holds, so selectorder and selectionArgs are
        // always set before the query.
        if (id.length > 0) {
            // For example, three ids give "FUNCTION_ID IN(?,?,?)", with one placeholder per
            // element. A very long array can exceed SQLite's limit on bound parameters.
            selectorder = FUNCTION_ID + " IN(" + inPlaceholders(id.length) + ")";
            // The caller's array itself is passed as the bound arguments, in the same order as the
            // placeholders.
            selectionArgs = id;
        }

        if (isMoney.equals("0")) {
            selectorder = addISpaid(selectorder);
        }

        Cursor cursor = db.query(DATABASE_TABLE, null, selectorder, selectionArgs, null, null, null);

        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            FuntionInfo data = new FuntionInfo(); // 建立本物件
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            datas.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return datas;
    }

    /**
     * 根据 FUNCTION_TYPE 以及 FUNCTION_ISSHOW
     *
     * @param TYPE
     * @param Is_Show
     */
    public synchronized List<DBhelperManager.FuntionInfo> inquiry_IsShow(
            String TYPE, String Is_Show, String isMoney) {

        // Same filter as the three-argument inquiry_FUNCTION_TYPE, but each result also gets the
        // non-column TYPE marker set to "3".
        List<DBhelperManager.FuntionInfo> datas = new ArrayList<DBhelperManager.FuntionInfo>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_IsShow", e);
            e.printStackTrace();
        }
        // Placeholders are bound in the order TYPE, then Is_Show.
        String whereClause = FUNCTION_TYPE + "== ?"
                + " AND " + FUNCTION_ISSHOW + "== ?";

        if (isMoney.equals("0")) {
            whereClause = addISpaid(whereClause);
        }

        Cursor cursor = db.query(DATABASE_TABLE, null, whereClause, new String[]{TYPE, Is_Show}, null, null, null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            DBhelperManager.FuntionInfo data = new DBhelperManager.FuntionInfo();
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));

            // Marks each result with "3" in the non-column TYPE field; inquiry_IsShow_Model marks
            // its result with "4" instead.
            data.TYPE = "3";
            datas.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * Returns the row for one FUNCTION_ID, optionally limited to rows with FUNCTION_ISMONEY '1'.
     * It returns null when nothing matches, including when the paid filter removes the row.
     */
    public synchronized FuntionInfo inquiry_IsShow_Model(String strID, String isMoney) {
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_IsShow_Model", e);
            e.printStackTrace();
        }
        // A single "=" here means the same as "==" in the other lookups.
        String where = FUNCTION_ID + " = ?";

        // Passing "0" turns this into "FUNCTION_ID = ?  AND FUNCTION_ISMONEY=='1'", still with a
        // single argument.
        if (isMoney.equals("0")) {
            where = addISpaid(where);
        }

        Cursor cursor = db.query(DATABASE_TABLE, null, where, new String[]{strID}, null, null, null);
        FuntionInfo data = null;
        // moveToFirst is true only when at least one row exists. Only that first row is read,
        // whereas inquiry_FUNCTION_ID keeps the last of several matches.
        if (cursor != null && cursor.moveToFirst()) {
            data = new FuntionInfo();
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));

            // Marks the result with "4" in the non-column TYPE field.
            data.TYPE = "4";
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * 根据 FUNCTION_ID 列表查询符合条件的对象
     *
     * @param strID 以逗号分隔的 FUNCTION_ID
     */
    public synchronized List<DBhelperManager.FuntionInfo> inquiry_IsShow_New(
            String strID, String isMoney) {

        // Takes the ids as a single comma-separated string rather than an array, cleans each
        // piece, and then queries them the way the array overload does.
        List<DBhelperManager.FuntionInfo> datas = new ArrayList<DBhelperManager.FuntionInfo>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_IsShow_New", e);
            e.printStackTrace();
        }
        // String.split drops trailing empty pieces, so "01,02," yields two ids, while an empty
        // piece in the middle, as in "01,,02", is kept as an empty id.
        String[] ids = strID.split(",");
        for (int i = 0; i < ids.length; i++) {
            // Trimming first lets quotes be recognised after spaces. For example, "'01', \"02\"
            // ,03" becomes 01, 02 and 03.
            String item = ids[i].trim();
            // The length check stops a lone quote character from matching both startsWith and
            // endsWith; substring(1, 0) on it would throw StringIndexOutOfBoundsException. A piece
            // with mismatched quotes, such as 'x", is left as it is.
            if (item.length() >= 2
                    && ((item.startsWith("'") && item.endsWith("'"))
                    || (item.startsWith("\"") && item.endsWith("\"")))) {
                item = item.substring(1, item.length() - 1);
            }
            // The cleaned value is written back into the same array that the query then binds as
            // its arguments.
            ids[i] = item;
        }
        // For example, three ids give "FUNCTION_ID  in ( ?,?,?)", with the cleaned ids bound in
        // the same order.
        String selectorder = FUNCTION_ID + "  in"
                + " ( " + inPlaceholders(ids.length) + ")";

        if (isMoney.equals("0")) {
            selectorder = addISpaid(selectorder);
        }

        Cursor cursor = db
                .query(DATABASE_TABLE, null, selectorder, ids, null, null, null);

        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            DBhelperManager.FuntionInfo data = new DBhelperManager.FuntionInfo(); // 建立本物件
            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));

            datas.add(data); // 将这笔资料加入datas中
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return datas;
    }

    /**
     * Loads the row, reopens the database and rewrites every column with only FUNCTION_ISSHOW
     * replaced. It returns false when no row has this id and true otherwise, without regard to how
     * many rows the update changed.
     */
    public synchronized boolean update_FUNCTION_ISSHOW(String id,
                                                       String isShow) {

        boolean updateState = false;
        // inquiry_FUNCTION_ID is also synchronized on this instance. Java monitors are reentrant,
        // so the nested call does not block, and that call opens and closes the database on its
        // own before this method opens it again.
        FuntionInfo data = inquiry_FUNCTION_ID(id);
        if (data != null) {
            Log.e("update", "updateState-------" + data.getFUNCTION_ID() + "-------" + data.getFUNCTION_NAME());
            try {
                db = open();
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("update_FUNCTION_ISSHOW", e);
            }
            ContentValues initialValues = new ContentValues();
            // Every column is copied from the loaded row so that the update writes back identical
            // values except for FUNCTION_ISSHOW. If several rows share the id, all of them receive
            // the values of the single row that was loaded.
            initialValues.put(FUNCTION_ID, data.FUNCTION_ID);
            initialValues.put(FUNCTION_ICON_RESID, data.FUNCTION_ICON_RESID);
            initialValues.put(FUNCTION_NAME, data.FUNCTION_NAME);
            initialValues.put(FUNCTION_TYPE, data.FUNCTION_TYPE);
            initialValues.put(FUNCTION_FATHERID, data.FUNCTION_FATHERID);
            initialValues.put(FUNCTION_ACTNAME, data.FUNCTION_ACTNAME);
            initialValues.put(FUNCTION_ISONLYREAD, data.FUNCTION_ISONLYREAD);
            initialValues.put(FUNCTION_ISMONEY, data.FUNCTION_ISMONEY);
            initialValues.put(FUNCTION_ISPASSWORD, data.FUNCTION_ISPASSWORD);
            initialValues.put(FUNCTION_ISZHENGQI, data.FUNCTION_ISZHENGQI);
            initialValues.put(FUNCTION_ISVISITOR, data.FUNCTION_ISVISITOR);
            initialValues.put(FUNCTION_ISPLUGACT, data.FUNCTION_ISPLUGACT);
            initialValues.put(FUNCTION_DATE, data.FUNCTION_DATE);
            initialValues.put(FUNCTION_ISUSE, data.FUNCTION_ISUSE);
            initialValues.put(FUNCTION_COUNT, data.FUNCTION_COUNT);
            initialValues.put(FUNCTION_ICON_RESID_CELAN,
                    data.FUNCTION_ICON_RESID_CELAN);
            initialValues.put(FUNCTION_ISSHOW, isShow);

            // The WHERE clause uses the caller's id, which matches the loaded row, because the
            // lookup that found it bound the same value.
            boolean b = db.update(DATABASE_TABLE, initialValues,
                    FUNCTION_ID + "== ?", new String[]{id}) > 0;

            if (b) {

            }

            db.close();
            // Set whenever the lookup found a row, regardless of the update's row count held in b.
            updateState = true;
        }

        return updateState;
    }

    /**
     * 根据FUNCTION_NAME 更新 FUNCTION_ID
     *
     * @param id
     * @param name
     */
    public synchronized boolean update_FUNCTION_ID(String id,
                                                   String name) {

        // Finds a row by exact FUNCTION_NAME and gives every row with that name the new
        // FUNCTION_ID. Nothing checks whether the new id already belongs to another row, so
        // afterwards two rows can share it. It returns false only when no row has the name.
        boolean updateState = false;
        FuntionInfo data = inquiry_FUNCTION_NAME(name);
        if (data != null) {
            Log.e("update", "updateState-------" + data.getFUNCTION_ID() + "-------" + data.getFUNCTION_NAME());
            try {
                db = open();
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("update_FUNCTION_ID", e);
            }
            ContentValues initialValues = new ContentValues();
            // The new id replaces FUNCTION_ID; every other column, including FUNCTION_ISSHOW, is
            // copied from the loaded row.
            initialValues.put(FUNCTION_ID, id);
            initialValues.put(FUNCTION_ICON_RESID, data.FUNCTION_ICON_RESID);
            initialValues.put(FUNCTION_NAME, data.FUNCTION_NAME);
            initialValues.put(FUNCTION_TYPE, data.FUNCTION_TYPE);
            initialValues.put(FUNCTION_FATHERID, data.FUNCTION_FATHERID);
            initialValues.put(FUNCTION_ACTNAME, data.FUNCTION_ACTNAME);
            initialValues.put(FUNCTION_ISONLYREAD, data.FUNCTION_ISONLYREAD);
            initialValues.put(FUNCTION_ISMONEY, data.FUNCTION_ISMONEY);
            initialValues.put(FUNCTION_ISPASSWORD, data.FUNCTION_ISPASSWORD);
            initialValues.put(FUNCTION_ISZHENGQI, data.FUNCTION_ISZHENGQI);
            initialValues.put(FUNCTION_ISVISITOR, data.FUNCTION_ISVISITOR);
            initialValues.put(FUNCTION_ISPLUGACT, data.FUNCTION_ISPLUGACT);
            initialValues.put(FUNCTION_DATE, data.FUNCTION_DATE);
            initialValues.put(FUNCTION_ISUSE, data.FUNCTION_ISUSE);
            initialValues.put(FUNCTION_ICON_RESID_CELAN,
                    data.FUNCTION_ICON_RESID_CELAN);
            initialValues.put(FUNCTION_COUNT, data.FUNCTION_COUNT);
            initialValues.put(FUNCTION_ISSHOW, data.FUNCTION_ISSHOW);

            // The rows are matched by name rather than by the old id, because the id is the value
            // being changed.
            boolean b = db.update(DATABASE_TABLE, initialValues,
                    FUNCTION_NAME + "== ?", new String[]{name}) > 0;

            if (b) {

            }

            db.close();

            updateState = true;
        }

        return updateState;
    }

    /**
     * 根据FUNCTION_ID 更新 FUNCTION_TYPE（01、03、04 保持原值），并设为显示
     *
     * @param id
     * @param type
     */
    public synchronized boolean update_FUNCTION_TYPE(String id,
                                                     String type) {
        // Returns false when no row has the id, and true otherwise. When a row exists, the write
        // also sets FUNCTION_ISSHOW to "1".
        boolean updateState = false;
        FuntionInfo data = inquiry_FUNCTION_ID(id);
        if (data != null) {
            Log.e("update", "updateState-------" + data.getFUNCTION_ID() + "-------" + data.getFUNCTION_NAME());
            try {
                db = open();
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("update_FUNCTION_TYPE", e);
            }
            ContentValues initialValues = new ContentValues();
            initialValues.put(FUNCTION_ID, data.FUNCTION_ID);
            initialValues.put(FUNCTION_ICON_RESID, data.FUNCTION_ICON_RESID);
            initialValues.put(FUNCTION_NAME, data.FUNCTION_NAME);

            // Ids "01", "03" and "04" keep their stored type. For example, ("03", "2") leaves the
            // type unchanged, while ("05", "2") stores "2"; both calls set FUNCTION_ISSHOW to "1".
            if (id.equals("01") || id.equals("03")
                    || id.equals("04")) {

                initialValues.put(FUNCTION_TYPE, data.FUNCTION_TYPE);
            } else {
                initialValues.put(FUNCTION_TYPE, type);
            }

            initialValues.put(FUNCTION_FATHERID, data.FUNCTION_FATHERID);
            initialValues.put(FUNCTION_ACTNAME, data.FUNCTION_ACTNAME);
            initialValues.put(FUNCTION_ISONLYREAD, data.FUNCTION_ISONLYREAD);
            initialValues.put(FUNCTION_ISMONEY, data.FUNCTION_ISMONEY);
            initialValues.put(FUNCTION_ISPASSWORD, data.FUNCTION_ISPASSWORD);
            initialValues.put(FUNCTION_ISZHENGQI, data.FUNCTION_ISZHENGQI);
            initialValues.put(FUNCTION_ISVISITOR, data.FUNCTION_ISVISITOR);
            initialValues.put(FUNCTION_ISPLUGACT, data.FUNCTION_ISPLUGACT);
            initialValues.put(FUNCTION_DATE, data.FUNCTION_DATE);
            initialValues.put(FUNCTION_ISUSE, data.FUNCTION_ISUSE);
            initialValues.put(FUNCTION_ICON_RESID_CELAN,
                    data.FUNCTION_ICON_RESID_CELAN);
            initialValues.put(FUNCTION_COUNT, data.FUNCTION_COUNT);
            // Forced to "1" on both branches above, regardless of the row's previous show flag.
            initialValues.put(FUNCTION_ISSHOW, "1");

            boolean b = db.update(DATABASE_TABLE, initialValues,
                    FUNCTION_ID + "== ?", new String[]{id}) > 0;

            if (b) {

            }

            db.close();

            updateState = true;
        }

        return updateState;
    }


    /**
     * 根据FUNCTION_FATHERID查询符合条件的对象
     *
     * @param Father_ID
     */
    public synchronized List<FuntionInfo> inquiry_FUNCTION_FATHERID(
            String Father_ID, String isMoney) {

        // Returns the children of the given father id, restricted to rows whose FUNCTION_TYPE is
        // '2', optionally also limited to paid rows.
        List<FuntionInfo> datas = new ArrayList<FuntionInfo>();
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("inquiry_FUNCTION_FATHERID", e);
            e.printStackTrace();
        }
        // '2' is written as a quoted text literal, which matches the text column directly. Only
        // Father_ID is bound, so the argument array holds a single value, and addISpaid adds none.
        String whereClause = FUNCTION_FATHERID + "== ?"
                + " AND "
                + FUNCTION_TYPE + " == " + "'2'";

        if (isMoney.equals("0")) {
            whereClause = addISpaid(whereClause);
        }

        Cursor cursor = db.query(DATABASE_TABLE, null, whereClause, new String[]{Father_ID}, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            FuntionInfo data = new FuntionInfo(); // 建立本物件

            data.FUNCTION_ID = cursor.getString(cursor.getColumnIndex(FUNCTION_ID));
            data.FUNCTION_NAME = cursor.getString(cursor.getColumnIndex(FUNCTION_NAME));
            data.FUNCTION_ICON_RESID = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID));
            data.FUNCTION_TYPE = cursor.getString(cursor.getColumnIndex(FUNCTION_TYPE));
            data.FUNCTION_FATHERID = cursor.getString(cursor.getColumnIndex(FUNCTION_FATHERID));
            data.FUNCTION_ACTNAME = cursor.getString(cursor.getColumnIndex(FUNCTION_ACTNAME));
            data.FUNCTION_ISONLYREAD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISONLYREAD));
            data.FUNCTION_ISMONEY = cursor.getString(cursor.getColumnIndex(FUNCTION_ISMONEY));
            data.FUNCTION_ISPASSWORD = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPASSWORD));
            data.FUNCTION_ISZHENGQI = cursor.getString(cursor.getColumnIndex(FUNCTION_ISZHENGQI));
            data.FUNCTION_ISVISITOR = cursor.getString(cursor.getColumnIndex(FUNCTION_ISVISITOR));
            data.FUNCTION_ISPLUGACT = cursor.getString(cursor.getColumnIndex(FUNCTION_ISPLUGACT));
            data.FUNCTION_DATE = cursor.getString(cursor.getColumnIndex(FUNCTION_DATE));
            data.FUNCTION_ISUSE = cursor.getString(cursor.getColumnIndex(FUNCTION_ISUSE));
            data.FUNCTION_ISSHOW = cursor.getString(cursor.getColumnIndex(FUNCTION_ISSHOW));
            data.FUNCTION_COUNT = cursor.getString(cursor.getColumnIndex(FUNCTION_COUNT));
            data.FUNCTION_ICON_RESID_CELAN = cursor.getString(cursor.getColumnIndex(FUNCTION_ICON_RESID_CELAN));
            datas.add(data); // 将这笔资料加入datas中
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * Validates the object, then inserts it only if its FUNCTION_ID is not already stored. A
     * duplicate id is skipped silently, with nothing returned to signal it. A null field makes
     * isDBNullException throw DBNullException before the database is touched.
     */
    public void insertDate(FuntionInfo data) throws DBNullException {
        isDBNullException(data);
        // After isDBNullException has returned normally, data and its FUNCTION_ID are both
        // non-null, so this test passes.
        if ((data != null) && (data.getFUNCTION_ID() != null)) {
            // isExitFunction_ID opens and closes the database itself; this method then opens it
            // again for the insert.
            if (!isExitFunction_ID(data.getFUNCTION_ID())) {
                Log.e("insert", "insert------" + data.getFUNCTION_NAME());
                try {
                    db = open();
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("insertDate", e);
                }
                // All seventeen columns are supplied and key_id is left out, so SQLite assigns it.
                ContentValues initialValues = new ContentValues();

                initialValues.put(FUNCTION_ID, data.getFUNCTION_ID());
                initialValues.put(FUNCTION_ICON_RESID,
                        data.getFUNCTION_ICON_RESID());
                initialValues.put(FUNCTION_ICON_RESID_CELAN,
                        data.getFUNCTION_ICON_RESID_CELAN());
                initialValues.put(FUNCTION_NAME, data.getFUNCTION_NAME());
                initialValues.put(FUNCTION_TYPE, data.getFUNCTION_TYPE());
                initialValues.put(FUNCTION_FATHERID,
                        data.getFUNCTION_FATHERID());
                initialValues.put(FUNCTION_ACTNAME,
                        data.getFUNCTION_ACTNAME());
                initialValues.put(FUNCTION_ISONLYREAD,
                        data.getFUNCTION_ISONLYREAD());
                initialValues.put(FUNCTION_ISMONEY,
                        data.getFUNCTION_ISMONEY());
                initialValues.put(FUNCTION_ISPASSWORD,
                        data.getFUNCTION_ISPASSWORD());
                initialValues.put(FUNCTION_ISZHENGQI,
                        data.getFUNCTION_ISZHENGQI());
                initialValues.put(FUNCTION_ISVISITOR,
                        data.getFUNCTION_ISVISITOR());
                initialValues.put(FUNCTION_ISPLUGACT,
                        data.getFUNCTION_ISPLUGACT());
                initialValues.put(FUNCTION_DATE,
                        data.getFUNCTION_DATE());
                initialValues.put(FUNCTION_ISUSE,
                        data.getFUNCTION_ISUSE());
                initialValues.put(FUNCTION_ISSHOW,
                        data.getFUNCTION_ISSHOW());
                initialValues.put(FUNCTION_COUNT,
                        data.getFUNCTION_COUNT());

                // SQLiteDatabase.insert reports a failed insert by returning -1 rather than
                // throwing; that value is not examined here.
                db.insert(DATABASE_TABLE, null, initialValues);
                db.close();
            }
        }
    }

    /**
     * Removes every row with this FUNCTION_ID. Returns true if at least one row was deleted and
     * false for an unknown id.
     */
    public boolean delete(String id) {

        Log.e("delete", "delete------" + id);
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("delete", e);
        }
        boolean b = db.delete(DATABASE_TABLE, FUNCTION_ID + "= ?",
                new String[]{id}) > 0;

        db.close();
        return b;
    }

    /**
     * Returns true if at least one row has this FUNCTION_ID. Unlike the other methods, a failed
     * open returns false here instead of carrying on to the query.
     */
    public boolean isExitFunction_ID(String Function_ID) {
        try {
            db = open();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("isExitFunction_ID", e);
            e.printStackTrace();
            return false;
        }
        String where = FUNCTION_ID + "== ?";
        Cursor cursor = db.query(DATABASE_TABLE, null, where, new String[]{Function_ID}, null, null, null);
        // A fresh cursor sits before the first row, so one moveToNext lands on the first row and
        // returns true exactly when the result is non-empty.
        boolean isExit = cursor.moveToNext();
        cursor.close();
        db.close();
        return isExit;
    }

    // ---closes the db---
    public void close() {
        // Closes the helper and the database it holds. A later open() reopens the database through
        // getWritableDatabase.
        DBHelper.close();
    }

    /**
     * Queries through the field db, so it needs a prior open() and must not run after that
     * database is closed. The caller owns the returned cursor and has to close it; getAllData does
     * so in its finally block.
     */
    public Cursor getAll() {
        Cursor cur = db.query(DATABASE_TABLE, null, null, null, null, null,
                null);
        return cur;
    }

    /**
     * Runs one null check for each of the seventeen not-null text columns, in a fixed order, and
     * throws for the first null field it meets. A null object gives the message "appinfo object is
     * null". The non-column fields (TYPE, URL and the rest) are not checked, because insertDate
     * does not store them.
     */
    public void isDBNullException(FuntionInfo data) throws DBNullException {
        if (data == null) {
            throw new DBNullException("appinfo object is null");
        }
        if (data.FUNCTION_ID == null) {
            throw new DBNullException("function data.FUNCTION_ID is null");
        }
        if (data.FUNCTION_NAME == null) {
            throw new DBNullException("function data.FUNCTION_NAME is null");
        }
        if (data.FUNCTION_TYPE == null) {
            throw new DBNullException("function data.FUNCTION_TYPE is null");
        }
        if (data.FUNCTION_FATHERID == null) {
            throw new DBNullException("function data.FUNCTION_FATHERID is null");
        }
        if (data.FUNCTION_ACTNAME == null) {
            throw new DBNullException("function data.FUNCTION_ACTNAME is null");
        }
        if (data.FUNCTION_ISONLYREAD == null) {
            throw new DBNullException("function data.FUNCTION_ISONLYREAD is null");
        }
        if (data.FUNCTION_ISMONEY == null) {
            throw new DBNullException("function data.FUNCTION_ISMONEY is null");

        }
        if (data.FUNCTION_ISPASSWORD == null) {
            throw new DBNullException("function data.FUNCTION_ISPASSWORD is null");

        }
        if (data.FUNCTION_ISZHENGQI == null) {
            throw new DBNullException("function data.FUNCTION_ISZHENGQI is null");

        }
        if (data.FUNCTION_ISVISITOR == null) {
            throw new DBNullException("function data.FUNCTION_ISVISITOR is null");

        }
        if (data.FUNCTION_ISPLUGACT == null) {
            throw new DBNullException("function data.FUNCTION_ISPLUGACT is null");

        }
        if (data.FUNCTION_DATE == null) {
            throw new DBNullException("function data.FUNCTION_DATE is null");

        }
        if (data.FUNCTION_ISUSE == null) {
            throw new DBNullException("function data.FUNCTION_ISUSE is null");
        }
        if (data.FUNCTION_ISSHOW == null) {
            throw new DBNullException("function data.FUNCTION_ISSHOW is null");
        }
        if (data.FUNCTION_COUNT == null) {
            throw new DBNullException("function data.FUNCTION_COUNT is null");
        }
        if (data.FUNCTION_ICON_RESID == null) {
            throw new DBNullException("function data.FUNCTION_ICON_RESID is null");
        }
        if (data.FUNCTION_ICON_RESID_CELAN == null) {
            throw new DBNullException("function data.FUNCTION_ICON_RESID_CELAN is null");
        }
    }

    /**
     * 拼接上,AND FUNCTION_ISMONEY == "1"
     * @param where
     */
    private String addISpaid(String where) {
        where = where + "  AND " + DBhelperManager.FUNCTION_ISMONEY + "=="
                + "'" + "1" + "'";
        // Appends a literal comparison, not a placeholder, so the caller's argument array stays
        // the same size. For example, "FUNCTION_ID = ?" becomes "FUNCTION_ID = ?  AND
        // FUNCTION_ISMONEY=='1'".
        return where;
    }

    /**
     * Builds one comma-separated placeholder per bound value. For example, a count of 3 gives
     * "?,?,?", a count of 1 gives "?", and a count of 0 gives an empty string.
     */
    private static String inPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only the first placeholder has no leading comma, which keeps the list free of a
            // trailing comma.
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

}
