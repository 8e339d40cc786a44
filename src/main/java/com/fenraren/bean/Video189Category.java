package com.fenraren.bean;

import java.io.Serializable;

/**
 * One category of the video list.
 */
public class Video189Category implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
