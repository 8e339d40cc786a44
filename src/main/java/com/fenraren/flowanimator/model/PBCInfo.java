/*
 * Carries one displayed result: a title, two float amounts and an int style code, each behind a
 * plain getter and setter.
 */
package com.fenraren.flowanimator.model;

public class PBCInfo {

    /**
     * No field has an initializer, so until a setter runs the title is null and the numeric fields
     * are 0.
     */
    private String title;               // 结果标题
    private float flowOdd;              // 结果大小
    private float flowTotle;            // 流量总额
    private int style;                  // 样式

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setFlowOdd(float flowOdd) {
        this.flowOdd = flowOdd;
    }

    public float getFlowOdd() {
        return flowOdd;
    }

    public void setFlowTotle(float flowTotle) {
        this.flowTotle = flowTotle;
    }

    public float getFlowTotle() {
        return flowTotle;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
