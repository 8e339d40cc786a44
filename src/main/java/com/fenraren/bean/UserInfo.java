package com.fenraren.bean;

import java.io.Serializable;

/**
 * Customer profile (real-name data and contact details) and one points-mall delivery address.
 * Both come from the server as text; cust_sex is "1" for man and "0" for woman.
 */
public class UserInfo implements Serializable {
    private String customer_name;
    private String card_id;
    private String card_num;
    private String card_address;
    private String bri_time;
    private String rela_man;
    private String cust_sex;
    private String rela_mobile;
    private String dhnumber;
    private String post_addr;
    private String email;
    private String fax;
    private String addressid;
    private String username;
    private String mobile;
    private String tel;
    private String address;
    private String address_latn_id;
    private String postcode;
    private String remarks;
    private String isPrimary;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getCard_address() {
        return card_address;
    }

    public void setCard_address(String card_address) {
        this.card_address = card_address;
    }

    public String getBri_time() {
        return bri_time;
    }

    public void setBri_time(String bri_time) {
        this.bri_time = bri_time;
    }

    public String getRela_man() {
        return rela_man;
    }

    public void setRela_man(String rela_man) {
        this.rela_man = rela_man;
    }

    public String getCust_sex() {
        return cust_sex;
    }

    public void setCust_sex(String cust_sex) {
        this.cust_sex = cust_sex;
    }

    public String getRela_mobile() {
        return rela_mobile;
    }

    public void setRela_mobile(String rela_mobile) {
        this.rela_mobile = rela_mobile;
    }

    public String getDhnumber() {
        return dhnumber;
    }

    public void setDhnumber(String dhnumber) {
        this.dhnumber = dhnumber;
    }

    public String getPost_addr() {
        return post_addr;
    }

    public void setPost_addr(String post_addr) {
        this.post_addr = post_addr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_latn_id() {
        return address_latn_id;
    }

    public void setAddress_latn_id(String address_latn_id) {
        this.address_latn_id = address_latn_id;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    /**
     * Display text of this customer's sex code.
     */
    public String getSexStr() {
        return getSexStr(cust_sex);
    }

    /**
     * "1" gives 男 and "0" gives 女; any other code, null included, gives "".
     */
    public static String getSexStr(String sex) {
        if ("1".equals(sex)) {
            return "男";
        } else if ("0".equals(sex)) {
            return "女";
        }
        return "";
    }
}
