package com.fenraren.bean;

import java.io.Serializable;

/**
 * One package of the optional (9X) package list. price is in whole yuan; sel marks an item picked
 * on the detail screen.
 */
public class MealBean implements Serializable {
    private String id;
    private String title;
    private String msg;
    private int price;
    private String desc;
    private String amountCanSel9X;
    private String itemInstance;
    private String pictURL;
    private boolean sel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAmountCanSel9X() {
        return amountCanSel9X;
    }

    public void setAmountCanSel9X(String amountCanSel9X) {
        this.amountCanSel9X = amountCanSel9X;
    }

    public String getItemInstance() {
        return itemInstance;
    }

    public void setItemInstance(String itemInstance) {
        this.itemInstance = itemInstance;
    }

    public String getPictURL() {
        return pictURL;
    }

    public void setPictURL(String pictURL) {
        this.pictURL = pictURL;
    }

    public boolean getSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

}
