package com.fenraren.bean;

import java.io.Serializable;

/**
 * One city or district of the area pickers: its name, its area telephone code and the index letter
 * the city list shows beside it (empty where the row shows no letter).
 */
public class Addr implements Serializable {
    private String name;
    private String areatel;
    private String firstLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreatel() {
        return areatel;
    }

    public void setAreatel(String areatel) {
        this.areatel = areatel;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
