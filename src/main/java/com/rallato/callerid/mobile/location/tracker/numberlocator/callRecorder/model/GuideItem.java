/*
 * All three fields are set once in the constructor and only read through the getters.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model;

/**
 * One page of the guide pager: a drawable resource id, a title and a description.
 */
public class GuideItem {
    private int icon;
    private String title;
    private String description;

    public GuideItem(int icon, String title, String description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
