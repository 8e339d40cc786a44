package com.fenraren.bean;

import java.io.Serializable;

/**
 * One day of the daily data-usage list: the date and the data used that day, in kB as text.
 */
public class FlowList implements Serializable {
    private String date;
    private String flow;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

}
