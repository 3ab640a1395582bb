package com.c2.mobile.container.bean;

/**
 * A local file chosen by the user: {"fileName", "path", "size", "type"}.
 */
public class C2FileBean {
    private String fileName;
    private String path;
    private long size;
    private String type;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
