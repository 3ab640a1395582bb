package com.c2.mobile.runtime.view;

/**
 * One menu item of TitleBar.setMenu: a text button when title is set, else an icon from iconPath
 * (an http(s) URL or a Base64 data URI) or, with an empty iconPath, from iconRes (-1 = none).
 */
public class PreMenuItem {
    private final String id;
    private final String title;
    private final int iconRes;
    private final String iconPath;
    private final String textColor;
    /** set when the item is one of more than two, which TitleBar keeps behind its overflow button */
    private final boolean inDropList;

    /**
     * The order of the page's menu items: {@code new PreMenuItem(id, iconUrl, -1, text, inDropList)}.
     */
    public PreMenuItem(String id, String iconPath, int iconRes, String title, boolean inDropList) {
        this(null, title, iconRes, iconPath, inDropList, id);
    }

    /**
     * The order of a single right button: {@code new PreMenuItem(textColor, text, -1, iconUrl, false, id)};
     * an empty textColor keeps the bar's colour.
     */
    public PreMenuItem(String textColor, String title, int iconRes, String iconPath, boolean inDropList, String id) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.iconPath = iconPath;
        this.textColor = textColor;
        this.inDropList = inDropList;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTextColor() {
        return textColor;
    }
}
