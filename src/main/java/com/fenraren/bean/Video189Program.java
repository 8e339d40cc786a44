package com.fenraren.bean;

import java.io.Serializable;

/**
 * One programme of the video list.
 */
public class Video189Program implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
