package com.c2.mobile.container.bean;

/**
 * The answer to a menu click: {"id": the item's id}.
 */
public class C2TitleBarBean {
    private final String id;

    public C2TitleBarBean(String id) {
        this.id = id;
    }
}
