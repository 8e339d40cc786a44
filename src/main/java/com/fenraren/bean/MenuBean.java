package com.fenraren.bean;

import java.io.Serializable;

/**
 * One entry of the 4G zone menu grid as the server sends it. type "1" opens url in a web page.
 */
public class MenuBean implements Serializable {
    private String id;
    private String menu_id;
    private String menu_name;
    private String type;
    private String logoUrl;
    private String url;
    private String packageName;
    private String isHot;
    private String isNew;
    private String createTime;

    public MenuBean(String id, String menu_id, String menu_name, String type, String logoUrl, String url,
                    String packageName, String isHot, String isNew, String createTime) {
        this.id = id;
        this.menu_id = menu_id;
        this.menu_name = menu_name;
        this.type = type;
        this.logoUrl = logoUrl;
        this.url = url;
        this.packageName = packageName;
        this.isHot = isHot;
        this.isNew = isNew;
        this.createTime = createTime;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public String getType() {
        return type;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getUrl() {
        return url;
    }
}
