package com.c2.mobile.container.bean;

/**
 * The headers of an upload's reply that the page gets.
 */
public class C2JsHeadersBean {
    private int contentLength;
    private String contentType;

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
