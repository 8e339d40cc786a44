/*
 * Maps its entity type to the TABLE table in DATABASE through the hooks of BaseDBhelperManager,
 * with nine text columns plus the Id key. getInstance builds one manager on first use, and its
 * base constructor creates or upgrades the table. The base methods then use getEntityFromCursor
 * and putEntityToContentValue to convert between rows and entities.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenraren.bean.NameType;
import com.fenraren.bean.XiaomiInfo;

public class DBXiaomiInfoManager extends BaseDBhelperManager<XiaomiInfo> {
    // 属性
    public static final String TABLE = "tb_xiaomi";
    public static final String DATABASE = "xiaom_info.db";
    /**
     * Version given to SQLiteOpenHelper; raising it makes the framework add any columns missing
     * from nameTypes.
     */
    public static final int VERSION = 1;

    public static final String _Text = "text";
    public static final String _IsLogin = "isLogin";
    public static final String _Type = "type";
    public static final String _CompnentParams = "componentParams";
    public static final String _ComponetName = "componentName";
    public static final String _Cnios = "cnios";
    public static final String _Url = "url";
    public static final String _MenuCode = "menuCode";
    public static final String _IsRead = "isRead";
    public static final String _NewsType = "newsType";

    /**
     * This order only sets the CREATE TABLE column order; rows are read and written by column
     * name.
     */
    private static NameType[] nameTypes = new NameType[]{new NameType(_IsLogin, "text"), new NameType(_Type, "text"), new NameType(_CompnentParams, "text"), new NameType(_ComponetName, "text"), new NameType(_Cnios, "text"),
            new NameType(_Url, "text"), new NameType(_MenuCode, "text"), new NameType(_IsRead, "text"), new NameType(_NewsType, "text")};
    private static DBXiaomiInfoManager manager;

    /**
     * Returns the one manager, built on the first call; context arguments after that are ignored.
     */
    public static DBXiaomiInfoManager getInstance(Context context) {
        if (manager == null) {
            manager = new DBXiaomiInfoManager(context);
        }
        return manager;
    }

    protected DBXiaomiInfoManager(Context context) {
        super(context, nameTypes, false);
    }


    @Override
    String getDatebasName() {
        return DATABASE;
    }

    @Override
    String getTableName() {
        return TABLE;
    }

    @Override
    int getVerSion() {
        return VERSION;
    }


    /**
     * Reads all ten columns by name, so a rawQuery result must select each of them, Id included.
     */
    @Override
    XiaomiInfo getEntityFromCursor(Cursor cursor) {
        XiaomiInfo info = null;
        if (cursor != null) {
            info = new XiaomiInfo();
            info.setId(cursor.getInt(cursor.getColumnIndex("Id")));
            info.setIsLogin(cursor.getString(cursor.getColumnIndex(_IsLogin)));
            info.setType(cursor.getString(cursor.getColumnIndex(_Type)));
            info.setCompnentParams(cursor.getString(cursor.getColumnIndex(_CompnentParams)));
            info.setComponetName(cursor.getString(cursor.getColumnIndex(_ComponetName)));
            info.setCnios(cursor.getString(cursor.getColumnIndex(_Cnios)));
            info.setUrl(cursor.getString(cursor.getColumnIndex(_Url)));
            info.setMenuCode(cursor.getString(cursor.getColumnIndex(_MenuCode)));
            info.setIsRead(cursor.getString(cursor.getColumnIndex(_IsRead)));
            info.setNewsType(cursor.getString(cursor.getColumnIndex(_NewsType)));
        }
        return info;
    }

    /**
     * Writes Id along with the nine text fields, so an inserted row keeps the entity's Id, which
     * insert later uses to choose between update and insert.
     */
    @Override
    void putEntityToContentValue(XiaomiInfo entity, ContentValues values) {
        values.put("Id", entity.getId());
        if (entity != null && values != null) {
            values.put("Id", entity.getId());
            values.put(_IsLogin, entity.getIsLogin());
            values.put(_Type, entity.getType());
            values.put(_CompnentParams, entity.getCompnentParams());
            values.put(_ComponetName, entity.getComponetName());
            values.put(_Cnios, entity.getCnios());
            values.put(_Url, entity.getUrl());
            values.put(_MenuCode, entity.getMenuCode());
            values.put(_IsRead, entity.getIsRead());
            values.put(_NewsType, entity.getNewsType());
        }
    }

    /**
     * Matches the stored default of 0, so the constructor's check 0 < 0 fails and no columns are
     * added through it.
     */
    @Override
    int getTableVerSion() {
        return 0;
    }
}
