package com.fenraren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wi-Fi networks whose password the user checked on the Wi-Fi QR screen. The screen reads the
 * rows with select *, by column position, so the columns stay in the order _ssid, pwd, type.
 */
public class DbWifiInfoManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wifi_info.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_TABLE = "tb_wifi";

    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
            + " (_ssid text not null, pwd text, type integer)";

    public DbWifiInfoManager(Context context) {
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
