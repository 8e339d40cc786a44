package com.fenraren.bean;

import java.io.Serializable;

/**
 * One tile of the package-change grids (voice, flow and SMS packages). str_tag is the grid it
 * belongs to ("1" voice, "2" flow, "3" SMS). A tile made with only a tag has id 0 and stands for
 * "no package"; icon_url then holds the decimal id of the drawable it shows, and stays "" on the
 * tiles read from the server.
 */
public class JmBean implements Serializable {
    private int id;
    private String combo;
    private String sub_combo;
    private String attr_name;
    private String attr_value;
    private String status;
    private String pic_url;
    private String str_tag;
    private String icon_url;

    public JmBean() {
        this.icon_url = "";
    }

    public JmBean(String str_tag) {
        this();
        this.str_tag = str_tag;
    }

    public JmBean(String str_tag, String icon_url) {
        this.str_tag = str_tag;
        this.icon_url = icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCombo() {
        return combo;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public String getSub_combo() {
        return sub_combo;
    }

    public void setSub_combo(String sub_combo) {
        this.sub_combo = sub_combo;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getAttr_value() {
        return attr_value;
    }

    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getStr_tag() {
        return str_tag;
    }

    public void setStr_tag(String str_tag) {
        this.str_tag = str_tag;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

}
