/*
 * Stores message records in the tb_news_center table of news_center_info.db, one text column per
 * NewsBean field plus the Id key, by filling in the hooks of BaseDBhelperManager. getInstance
 * builds the single manager on first use; the base constructor then creates or upgrades the table.
 * For every read and write, getEntityFromCursor and putEntityToContentValue translate between rows
 * and NewsBean.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenraren.bean.NameType;
import com.fenraren.bean.NewsBean;

public class DBNewsManager extends BaseDBhelperManager<NewsBean> {
    // 属性
    public static final String TABLE = "tb_news_center";
    public static final String DATABASE = "news_center_info.db";
    /**
     * Version handed to SQLiteOpenHelper; raising it makes the framework add any columns missing
     * from nameTypes.
     */
    public static final int VERSION = 1;

    public static final String _Text = "text";
    public static final String _IsNews = "isNews";
    public static final String _Title = "title";
    public static final String _Message = "message";
    public static final String _MessageType = "messageType";
    public static final String _MessageId = "messageId";
    public static final String _SkipName = "skipName";
    public static final String _SkipUrl = "skipUrl";
    public static final String _ActivePic = "activePic";
    public static final String _RemindFlag = "remindFlag";
    public static final String _IsRead = "isRead";
    public static final String _Time = "time";
    public static final String _Payload = "payload";

    /**
     * Column list passed to the base constructor; with isAutoCreate false the Id column is a plain
     * key defaulting to -2, not autoincrement.
     */
    private static NameType[] nameTypes = new NameType[]{new NameType(_Message, "text"), // 消息
            new NameType(_IsNews, "text"), // 是否新消息
            new NameType(_Title, "text"),// 说明
            new NameType(_MessageType, "text"),// 消息类型
            new NameType(_MessageId, "text"),// 消息ID
            new NameType(_SkipName, "text"),// 页面名字
            new NameType(_SkipUrl, "text"),// 页面地址
            new NameType(_ActivePic, "text"),// 活动图片
            new NameType(_RemindFlag, "text"),// 是否红点提示
            new NameType(_IsRead, "text"),// 是否已读
            new NameType(_Time, "text"),// 时间
            new NameType(_Payload, "text")// payload
    };
    private static DBNewsManager manager;

    /**
     * Creates the manager on the first call and returns that same one afterwards; later context
     * arguments are ignored.
     */
    public static DBNewsManager getInstance(Context context) {
        if (manager == null) {
            manager = new DBNewsManager(context);
        }
        return manager;
    }

    protected DBNewsManager(Context context) {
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
     * Reads each column by name, so column order in the cursor does not matter, but a rawQuery
     * result must include all thirteen columns.
     */
    @Override
    NewsBean getEntityFromCursor(Cursor cursor) {
        NewsBean info = null;
        if (cursor != null) {
            info = new NewsBean();
            info.setId(cursor.getInt(cursor.getColumnIndex("Id")));
            info.setIsNews(cursor.getString(cursor.getColumnIndex(_IsNews)));
            info.setMessage(cursor.getString(cursor.getColumnIndex(_Message)));
            info.setTitle(cursor.getString(cursor.getColumnIndex(_Title)));
            info.setMessageType(cursor.getString(cursor.getColumnIndex(_MessageType)));
            info.setMessageId(cursor.getString(cursor.getColumnIndex(_MessageId)));
            info.setActivePic(cursor.getString(cursor.getColumnIndex(_ActivePic)));
            info.setRemindFlag(cursor.getString(cursor.getColumnIndex(_RemindFlag)));
            info.setSkipName(cursor.getString(cursor.getColumnIndex(_SkipName)));
            info.setSkipUrl(cursor.getString(cursor.getColumnIndex(_SkipUrl)));
            info.setIsRead(cursor.getString(cursor.getColumnIndex(_IsRead)));
            info.setTime(cursor.getString(cursor.getColumnIndex(_Time)));
            info.setPayload(cursor.getString(cursor.getColumnIndex(_Payload)));
        }
        return info;
    }

    /**
     * Puts Id along with the other columns, so an inserted row keeps the entity's own Id and the
     * base insert can later find it by Id.
     */
    @Override
    void putEntityToContentValue(NewsBean entity, ContentValues values) {
        values.put("Id", entity.getId());
        if (entity != null && values != null) {
            values.put("Id", entity.getId());
            values.put(_IsNews, entity.getIsNews());
            values.put(_Message, entity.getMessage());
            values.put(_Title, entity.getTitle());
            values.put(_MessageType, entity.getMessageType());
            values.put(_MessageId, entity.getMessageId());
            values.put(_ActivePic, entity.getActivePic());
            values.put(_RemindFlag, entity.getRemindFlag());
            values.put(_SkipName, entity.getSkipName());
            values.put(_SkipUrl, entity.getSkipUrl());
            values.put(_IsRead, entity.getIsRead());
            values.put(_Time, entity.getTime());
            values.put(_Payload, entity.getPayload());
        }
    }

    /**
     * Compared with the version stored in SharedPreferences, which defaults to 0, so 0 < 0 fails
     * and the constructor adds no columns until this value rises.
     */
    @Override
    int getTableVerSion() {
        return 0;
    }
}
