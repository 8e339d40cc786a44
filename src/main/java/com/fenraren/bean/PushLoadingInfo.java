package com.fenraren.bean;

import com.fenraren.listener.IEntity;
import com.fenraren.util.DateUitls;

import java.util.Date;

/**
 * Type holds one of the TYPE_ strings below. They are Strings, so compare with equals, not ==.
 */
public class PushLoadingInfo extends DownInfo implements IEntity {
    /**
     * 首页轮播型
     */
    public final static String TYPE_FIRSTPUSH = "1";
    /**
     * 活动型
     */
    public final static String TYPE_ACTIVITY = "2";
    /**
     * 节假日启动型
     */
    public final static String TYPE_HOLIDAY = "3";
    /**
     * id
     */
    private int Id;
    /**
     * 类型
     *
     */
    private String Type;

    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * banner图
     */
    private String Icon_Url;
    /**
     * Kept as text and not resolved in this class.
     */
    private String TransferId;
    /**
     * 节假日启动图的下载路径,以逗号分隔
     */
    private String DownPath;

    /**
     * @return the id
     */
    public int getId() {
        return Id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        // The field differs from the parameter only in case, so no this is needed. The same holds
        // for the other setters here.
        Id = id;
    }

    /**
     * @return the type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        Type = type;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @return the startTime as a Date
     */
    public Date getStartTimeDate() {
        // Parses startTime on every call and caches nothing, so a later setStartTime takes effect
        // at once. The result is whatever DateUitls.getDateFromStr returns for this string.
        return DateUitls.getDateFromStr(startTime);
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @return the endTime as a Date
     */
    public Date getEndTimeDate() {
        // Works like getStartTimeDate, but on endTime.
        return DateUitls.getDateFromStr(endTime);
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the icon_Url
     */
    public String getIcon_Url() {
        return Icon_Url;
    }

    /**
     * @param icon_Url the icon_Url to set
     */
    public void setIcon_Url(String icon_Url) {
        Icon_Url = icon_Url;
    }

    /**
     * @return the transferId
     */
    public String getTransferId() {
        return TransferId;
    }

    /**
     * @param transferId the transferId to set
     */
    public void setTransferId(String transferId) {
        TransferId = transferId;
    }

    /**
     * @return the downPath
     */
    public String getDownPath() {
        return DownPath;
    }

    /**
     * @param downPath the downPath to set
     */
    public void setDownPath(String downPath) {
        DownPath = downPath;
    }
}
