package com.c2.mobile.library.bean;

/**
 * The server's envelope for a signature upload; result is the stored file's path.
 */
public class SignPicBean extends FaceIdBean {
    private String result;

    public String getResult() {
        return result;
    }
}
