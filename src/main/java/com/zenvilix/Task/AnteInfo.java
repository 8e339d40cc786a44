/*
 * Holds network-management figures for a cell (ROT, user count, RSSI, standing-wave ratio) as
 * summary strings plus three six-slot arrays of per-carrier items that TaskRunner fills from a
 * JSON reply. A static helper reduces a URL to its host name.
 */
package com.zenvilix.Task;

public class AnteInfo {
    public String rot;
    public String userNum;
    public String rssi;
    public String vswr;
    public double vswr1;
    public AnteItem[] rotCells;
    public AnteItem[] userNumCells;
    public AnteItem[] rssiCells;
    static String extractHost(String url) {
        String host = "";
        try {
            if (url.startsWith("http://")) {
                host = url.substring("http://".length());
            } else {
                host = url;
            }

            int idx = host.indexOf("/");
            if (idx > 0)
                host = host.substring(0, idx);
            idx = host.indexOf(":");
            if (idx > 0)
                host = host.substring(0, idx);
        } catch (Exception e) {
            host = "";
        }
        return host;
    }

    public AnteInfo(boolean flag) {
        rot = "";
        userNum = "";
        rssi = "";
        vswr = "";
        // Each array has exactly six slots, and TaskRunner writes at most six entries into each,
        // so every index it uses exists.
        this.rotCells = new AnteItem[]{new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this)};
        this.userNumCells = new AnteItem[]{new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this)};
        this.rssiCells = new AnteItem[]{new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this), new AnteItem(this)};
    }

}
