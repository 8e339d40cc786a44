package com.fenraren.model;

/**
 * One entry of a service menu: the icon (a drawable resource id written in decimal), the title and
 * the line under it, and the class name of the screen it opens.
 */
public class ServiceItem  {
    private String id;
    private String icon;
    private String title;
    private String description;
    private String target;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

}
