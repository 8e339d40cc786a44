package com.fenraren.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the functions and products the old home page and the function guide show. Rows
 * of an account carry its number in accountKey; rows for everybody leave it empty.
 */
public class FunctionRepository {

    private static final String DATABASE_NAME = "function.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "tb_function";

    private static final String DATABASE_CREATE = "create table " + TABLE
            + " (Id integer primary key autoincrement, code text, title text, link text, icon text,"
            + " openMode text, status text, category text, tag text, summary text, beginDate text,"
            + " endDate text, menuCode text, userType text, accountKey text)";

    private static FunctionRepository instance;

    private final DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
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
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        }
    }

    private FunctionRepository(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    public static synchronized FunctionRepository getInstance(Context context) {
        if (instance == null) {
            instance = new FunctionRepository(context);
        }
        return instance;
    }

    /**
     * Items of one category and status that belong to the account or to everybody, in store order.
     */
    public List<ProductItem> queryList(String category, String status, String accountKey) {
        return query("category=? and status=? and (accountKey=? or accountKey is null or accountKey='')",
                new String[]{category, status, accountKey == null ? "" : accountKey});
    }

    /**
     * The first item with this code for the account (or for everybody); null when there is none.
     */
    public ProductItem findByCode(String code, String accountKey) {
        List<ProductItem> list = query("code=? and (accountKey=? or accountKey is null or accountKey='')",
                new String[]{code, accountKey == null ? "" : accountKey});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Items of one guide menu (01 消费查询, 02 业务办理, 03 客户服务, 05 充值缴费) for the user type,
     * together with the items meant for every user type.
     */
    public List<ProductItem> getModules(String menuCode, String userType) {
        return query("menuCode=? and (userType=? or userType is null or userType='')",
                new String[]{menuCode, userType == null ? "" : userType});
    }

    /**
     * Items whose title contains the key.
     */
    public List<ProductItem> search(String key) {
        return query("title like ?", new String[]{"%" + key + "%"});
    }

    private List<ProductItem> query(String selection, String[] selectionArgs) {
        List<ProductItem> list = new ArrayList<ProductItem>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(TABLE, null, selection, selectionArgs, null, null, "Id");
            while (cursor.moveToNext()) {
                list.add(getItemFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private ProductItem getItemFromCursor(Cursor cursor) {
        ProductItem item = new ProductItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        item.setCode(cursor.getString(cursor.getColumnIndex("code")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setLink(cursor.getString(cursor.getColumnIndex("link")));
        item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        item.setOpenMode(cursor.getString(cursor.getColumnIndex("openMode")));
        item.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        item.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        item.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        item.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        item.setBeginDate(cursor.getString(cursor.getColumnIndex("beginDate")));
        item.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
        item.setMenuCode(cursor.getString(cursor.getColumnIndex("menuCode")));
        item.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
        return item;
    }
}
