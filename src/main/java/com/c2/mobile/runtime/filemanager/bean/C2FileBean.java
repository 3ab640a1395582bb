/*
 * An immutable description of one local file from a picker or a crop, with its size, mime type,
 * dimensions and duration. Only fileUrl has a getter.
 */
package com.c2.mobile.runtime.filemanager.bean;

/**
 * A picked or cropped local file; fileUrl is its path (or a content Uri).
 */
public class C2FileBean {
    private final String id;
    private final String fileName;
    private final long size;
    private final String mimeType;
    private final String fileUrl;
    private final int height;
    private final int width;
    private final long duration;

    public C2FileBean(String id, String fileName, long size, String mimeType, String fileUrl, int height, int width, long duration) {
        this.id = id;
        this.fileName = fileName;
        this.size = size;
        this.mimeType = mimeType;
        this.fileUrl = fileUrl;
        this.height = height;
        this.width = width;
        this.duration = duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
