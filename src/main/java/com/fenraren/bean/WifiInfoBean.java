package com.fenraren.bean;

import java.io.Serializable;

/**
 * One Wi-Fi network as kept in tb_wifi: its SSID, its password and its security type (the type
 * numbers that WifiAdmin.CreateWifiInfo takes).
 */
public class WifiInfoBean implements Serializable {
    public String ssid;
    public String pwd;
    public int type;
}
