/*
 * Stores PushLoadingInfo rows (type, start and end time, icon URL, transfer id, isdown flag and
 * download path) in a SQLite table through BaseDBhelperManager, to which it supplies the column
 * list, names and versions. Callers take the shared instance from getInstance and query with
 * selectIsDown or the inherited methods. The entity mapping is split into two overrides:
 * getEntityFromCursor turns a cursor row into an entity, and putEntityToContentValue turns an
 * entity into column values.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenraren.bean.NameType;
import com.fenraren.bean.PushLoadingInfo;

import java.util.List;

/**
 * 推送图片数据库类
 *
 */
public class DBhelperManager_PushLoading extends
        BaseDBhelperManager<PushLoadingInfo> {

    /**
     * Created lazily by getInstance, which keeps the Context passed on the first call; later calls
     * ignore their argument and return this same object.
     */
    private static DBhelperManager_PushLoading manager;
    private static final int VERSION = 2;// 数据库版本
    private static final String TABLE = "PushLoading";// 数据表名
    private static final String DATABASE = "pushloading.db";// 数据库名

    private static final String _Type = "type";
    private static final String _StartTime = "startTime";
    private static final String _EndTime = "endTime";
    private static final String _Icon_Url = "icon_Url";
    private static final String _TransferId = "transferId";
    private static final String _IsDown = "isdown";
    private static final String _DownPath = "downPath";

    /**
     * All columns are declared as text. The Id column used by both mapping methods is not in this
     * list and is read and written by its literal name.
     */
    private static NameType[] nameTypes = { new NameType(_Type, "text"),
            new NameType(_StartTime, "text"), new NameType(_EndTime, "text"),
            new NameType(_Icon_Url, "text"),
            new NameType(_TransferId, "text"), new NameType(_IsDown, "text"),
            new NameType(_DownPath, "text") };

    protected DBhelperManager_PushLoading(Context ctx) {
        super(ctx, nameTypes, false);
    }

    public static DBhelperManager_PushLoading getInstance(Context ctx) {
        if (manager == null) {
            manager = new DBhelperManager_PushLoading(ctx);
        }
        return manager;
    }

    /** 根据是否有图片，查询数据库 */
    public List<PushLoadingInfo> selectIsDown(String value) {
        // The value is placed inside single quotes in the SQL text, so selectIsDown("1") gives the
        // selection isdown=='1' and returns only rows whose isdown column is the string 1.
        String selection = String.format("%s=='%s'", _IsDown, value);
        return selectBySelection(selection);
    }

    @Override
    int getVerSion() {
        return VERSION;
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
    int getTableVerSion() {
        return 0;
    }

    @Override
    PushLoadingInfo getEntityFromCursor(Cursor cursor) {
        // Only the row the cursor currently points at is mapped, so the caller must position the
        // cursor first; a null cursor gives null instead of an entity.
        if (cursor != null) {
            PushLoadingInfo entity = new PushLoadingInfo();
            entity.setId(cursor.getInt(cursor.getColumnIndex("Id")));
            entity.setEndTime(cursor.getString(cursor
                    .getColumnIndex(_EndTime)));
            entity.setIcon_Url(cursor.getString(cursor
                    .getColumnIndex(_Icon_Url)));
            entity.setStartTime(cursor.getString(cursor
                    .getColumnIndex(_StartTime)));
            entity.setTransferId(cursor.getString(cursor
                    .getColumnIndex(_TransferId)));
            entity.setType(cursor.getString(cursor.getColumnIndex(_Type)));
            entity.setIsDown(cursor.getString(cursor.getColumnIndex(_IsDown)));
            entity.setDownPath(cursor.getString(cursor
                    .getColumnIndex(_DownPath)));
            return entity;

        }
        return null;
    }

    @Override
    void putEntityToContentValue(PushLoadingInfo entity, ContentValues values) {
        if (entity != null && values != null) {
            // The same eight columns that getEntityFromCursor reads are written here, Id included,
            // so one entity passed through both methods keeps every field; nothing is written when
            // either argument is null.
            values.put("Id", entity.getId());
            values.put(_EndTime, entity.getEndTime());
            values.put(_Icon_Url, entity.getIcon_Url());
            values.put(_StartTime, entity.getStartTime());
            values.put(_TransferId, entity.getTransferId());
            values.put(_Type, entity.getType());
            values.put(_IsDown, entity.getIsDown());
            values.put(_DownPath, entity.getDownPath());
        }
    }

}
