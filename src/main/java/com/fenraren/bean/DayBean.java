package com.fenraren.bean;

import java.io.Serializable;

/**
 * One cell of a calendar or month picker: the day (or month) number it shows, its position in the
 * grid, whether it can be picked and whether it is picked. extra, extra2 and extra3 carry the
 * text the owner needs back when the cell is picked (a year, a month value, a month label).
 */
public class DayBean implements Serializable {
    private boolean check;
    private int day;
    private int index;
    private boolean endable;
    private String extra;
    private String extra2;
    private String extra3;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEndable() {
        return endable;
    }

    public void setEndable(boolean endable) {
        this.endable = endable;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

}
