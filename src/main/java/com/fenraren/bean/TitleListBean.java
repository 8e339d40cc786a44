package com.fenraren.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A titled block of name/value rows: title and rightTitle on the header line, bottomTitle under it.
 * Each row of data is a map with the keys "name" and "value".
 */
public class TitleListBean implements Serializable {
    private String title;
    private String rightTitle;
    private String bottomTitle;
    private List<HashMap<String, String>> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public List<HashMap<String, String>> getData() {
        return data;
    }

    public void setData(List<HashMap<String, String>> data) {
        this.data = data;
    }

}
