// Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    int scanSpan;
    LocationMode locationMode;
    boolean isNeedAddress;
    boolean openGps = true;

    public enum LocationMode {
        Battery_Saving
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; under 1000 means a single fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
