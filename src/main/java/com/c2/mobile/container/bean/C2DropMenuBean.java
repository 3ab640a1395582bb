/*
 * Holds the id, name and icon URL of one drop-down entry; C2DropDownMenu shows each entry's name
 * as a row and hands the chosen entry to its listener.
 */
package com.c2.mobile.container.bean;

/**
 * One item of the drop-down menu.
 */
public class C2DropMenuBean {
    private String id;
    private String name;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
