package com.c2.mobile.container.bean;

/**
 * One menu item a page sets: {"id", "text", "iconUrl"}.
 */
public class C2MenuItemBean {
    private String id;
    private String text;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
