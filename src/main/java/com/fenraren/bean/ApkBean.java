package com.fenraren.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed or downloadable app (or a reading-log entry shown in the same list). Every value
 * is kept as text, except the icon drawable of an installed app.
 */
public class ApkBean  {
    private String title;
    private String version;
    private String length;
    private String url;
    private String url_icon;
    private String storage_path;
    private String pagName;
    private String state;
    private String tag;
    private Drawable dra_icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getStorage_path() {
        return storage_path;
    }

    public void setStorage_path(String storage_path) {
        this.storage_path = storage_path;
    }

    public String getPagName() {
        return pagName;
    }

    public void setPagName(String pagName) {
        this.pagName = pagName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Drawable getDra_icon() {
        return dra_icon;
    }

    public void setDra_icon(Drawable dra_icon) {
        this.dra_icon = dra_icon;
    }

}
