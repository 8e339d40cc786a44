package com.fenraren.bean;

import java.io.Serializable;

/**
 * The app id and the device id that identify this install for flow gifting.
 */
public class LlzzOnly implements Serializable {
    private String appId;
    private String deviceId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
