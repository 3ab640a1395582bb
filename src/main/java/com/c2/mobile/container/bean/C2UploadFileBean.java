package com.c2.mobile.container.bean;

/**
 * The gateway's reply to an upload (/mams/api/resource/upload), read by Gson and handed to the page.
 */
public class C2UploadFileBean {
    private String fileName;
    private String fileUrl;
    private long size;
}
