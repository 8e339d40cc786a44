package com.fenraren.bean;

/**
 * An offer of the old home page list. It is an ActiveInfo_item under the names that list uses, so
 * the offer detail screen, which reads the "YOUHUI" extra as an ActiveInfo_item, takes it as is.
 */
public class YouHuiItem extends ActiveInfo_item {

    public String getTitle() {
        return getAct_title();
    }

    public String getType() {
        return getAct_type();
    }

    public String getUrl() {
        return getAct_url();
    }
}
