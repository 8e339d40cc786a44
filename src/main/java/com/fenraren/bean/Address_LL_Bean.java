package com.fenraren.bean;

import java.io.Serializable;

/**
 * One number of the close-friend flow-gift list. status "1" means the number can receive a gift;
 * any other status comes with errormsg. check marks the rows the user ticked.
 */
public class Address_LL_Bean implements Serializable {
    private String phone_num;
    private String name;
    private String status;
    private String errormsg;
    private boolean check;

    public Address_LL_Bean(String phone_num, String name) {
        this.phone_num = phone_num;
        this.name = name;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
