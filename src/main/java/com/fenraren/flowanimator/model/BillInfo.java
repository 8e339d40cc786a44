/*
 * Holds three balance amounts as strings, each behind a plain getter and setter. Nothing here
 * parses or checks them.
 */
package com.fenraren.flowanimator.model;

public class BillInfo {

    /**
     * Every field starts as an empty string, so a getter returns null only if a setter was given
     * null.
     */
    private String available_yu_e = "";//可用余额
    private String current_yu_e = "";// 当前余额
    private String return_yu_e = "";// 预存

    public void setAvailable_yu_e(String available_yu_e) {
        this.available_yu_e = available_yu_e;
    }

    public String getAvailable_yu_e() {
        return available_yu_e;
    }

    public void setCurrent_yu_e(String current_yu_e) {
        this.current_yu_e = current_yu_e;
    }

    public String getCurrent_yu_e() {
        return current_yu_e;
    }

    public void setReturn_yu_e(String return_yu_e) {
        this.return_yu_e = return_yu_e;
    }

    public String getReturn_yu_e() {
        return return_yu_e;
    }

}
