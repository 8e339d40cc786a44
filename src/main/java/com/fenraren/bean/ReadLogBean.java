package com.fenraren.bean;

import java.io.Serializable;

/**
 * One row of the local reading log (table readlog): the chapter listened to, where playback stopped
 * and the cover and audio addresses.
 */
public class ReadLogBean implements Serializable {
    private String id;
    private String title;
    private String playtime;
    private String imgurl;
    private String playurl;

    public ReadLogBean(String id, String title, String playtime, String imgurl, String playurl) {
        this.id = id;
        this.title = title;
        this.playtime = playtime;
        this.imgurl = imgurl;
        this.playurl = playurl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPlayurl() {
        return playurl;
    }
}
