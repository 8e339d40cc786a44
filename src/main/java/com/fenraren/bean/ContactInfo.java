package com.fenraren.bean;

import com.fenraren.listener.IEntity;
import java.io.Serializable;

/**
 * A number the user typed before (charge history or login history), kept in the contact table.
 * IsShow "1" keeps it in the history list; IsDES "1" marks a password stored encrypted.
 */
public class ContactInfo implements IEntity, Serializable {
    private String name;
    private String number;
    private String type;
    private String isShow;
    private String passWord;
    private String areaCode;
    private String isDES;

    private int Id;

    @Override
    public int getId() {
        return Id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getIsDES() {
        return isDES;
    }

    public void setIsDES(String isDES) {
        this.isDES = isDES;
    }

}
