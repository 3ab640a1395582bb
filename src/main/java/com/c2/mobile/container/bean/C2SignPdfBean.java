package com.c2.mobile.container.bean;

/**
 * A signed PDF saved locally: {"signPdfLocalPath"}.
 */
public class C2SignPdfBean {
    private String signPdfLocalPath;

    public void setSignPdfLocalPath(String signPdfLocalPath) {
        this.signPdfLocalPath = signPdfLocalPath;
    }
}
