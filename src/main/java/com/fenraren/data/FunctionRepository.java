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

    /**
     * The function guide's screens: title, screen, guide menu, user type ("0" prepaid, "1" postpaid,
     * "" everybody).
     */
    private static final String[][] FUNCTIONS = {
            {"余额查询(预付费)", "com.fenraren.Act_BalanceQueryPrePaid", "01", "0"},
            {"余额查询(后付费)", "com.fenraren.Act_BalanceQueryAfterPaid", "01", "1"},
            {"预付费账单", "com.fenraren.Act_PrepayFeeBill", "01", "0"},
            {"账单查询", "com.fenraren.ChargeBillListActivity", "01", ""},
            {"清单查询", "com.fenraren.SpendListActivity", "01", ""},
            {"流量查询", "com.fenraren.Act_FlowQuery", "01", ""},
            {"我的套餐", "com.fenraren.Act_MyTaoCan", "01", ""},
            {"流量去哪了", "com.fenraren.Act_Flow", "01", ""},
            {"业务中心", "com.fenraren.activity.business.Act_MainBusiness", "02", ""},
            {"套餐变更", "com.fenraren.Act_MyPackage", "02", ""},
            {"加流量", "com.fenraren.Act_AddFlow", "02", ""},
            {"流量转赠", "com.fenraren.sendflow.SF_MainAct", "02", ""},
            {"宽带专区", "com.fenraren.activity.broadbandarea.Act_MainBroadband", "02", ""},
            {"积分商城", "com.fenraren.ConvertMainActivity", "02", ""},
            {"故障申报", "com.fenraren.Act_Fault", "03", ""},
            {"投诉建议", "com.fenraren.Act_Complaint", "03", ""},
            {"装移机", "com.fenraren.Act_InstallMove", "03", ""},
            {"营业厅", "com.fenraren.Act_ServiceYingYe", "03", ""},
            {"区号查询", "com.fenraren.Act_AreaCode", "03", ""},
            {"呼叫转移", "com.fenraren.CallDivertActivity", "03", ""},
            {"停复机", "com.fenraren.Act_ChangePhone", "03", ""},
            {"修改密码", "com.fenraren.activity.password.Act_changePassword", "03", ""},
            {"话费充值", "com.fenraren.Act_ChargeNew", "05", ""},
            {"充值卡充值", "com.fenraren.Act_ChargeCard", "05", ""},
            {"银行卡充值", "com.fenraren.Act_ChargeBankList", "05", ""},
            {"流量卡充值", "com.fenraren.Act_3GCharge", "05", ""},
            {"缴费记录", "com.fenraren.Act_Charge_Log", "05", ""}};

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
            for (String[] function : FUNCTIONS) {
                db.execSQL("insert into " + TABLE + " (title, link, menuCode, userType) values (?, ?, ?, ?)", function);
            }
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
