/*
 * Holds one booking slot and the repair operator tied to it as eight text fields, each read and
 * replaced through a getter and setter pair. Every field starts as an empty string rather than
 * null, so a freshly built object can be read or concatenated without null checks; a setter can
 * still store null, after which that getter returns null.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class BookingTime implements  Serializable {

    private String bookingDay = "" ;
    private String bookingTime = "";
    private String periodCode = "";
    private String mobilephone = "";
    private String repairOperName = "";
    private String repairOperID = "";
    private String repairOperType = "";
    /**
     * Stored independently of bookingDay; nothing here derives one from the other or checks that
     * they agree.
     */
    private String week = "";

    public String getBookingDay() {
        return bookingDay;
    }

    public void setBookingDay(String bookingDay) {
        this.bookingDay = bookingDay;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPeriodCode() {
        return periodCode;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getRepairOperName() {
        return repairOperName;
    }

    public void setRepairOperName(String repairOperName) {
        this.repairOperName = repairOperName;
    }

    public String getRepairOperID() {
        return repairOperID;
    }

    public void setRepairOperID(String repairOperID) {
        this.repairOperID = repairOperID;
    }

    public String getRepairOperType() {
        return repairOperType;
    }

    public void setRepairOperType(String repairOperType) {
        this.repairOperType = repairOperType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
