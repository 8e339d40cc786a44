package com.zenvilix.Task;

/**
 * 网管信息中的一个载频（CRRID）及其测量值
 */
public class AnteItem {
    public String crrId;
    public double valueM;
    public double valueD;
    public double userNum;

    public AnteItem(AnteInfo owner) {
        crrId = "";
    }
}
