package com.c2.mobile.container.bean;

/**
 * A signature saved as a local image: {"signPictureLocalPath"}.
 */
public class C2SignBean {
    private String signPictureLocalPath;

    public void setSignPictureLocalPath(String signPictureLocalPath) {
        this.signPictureLocalPath = signPictureLocalPath;
    }
}
