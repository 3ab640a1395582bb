package com.c2.mobile.library.bean;

/**
 * The server's envelope for a face login; result holds the user and token as the server sent them.
 */
public class FaceLoginBean extends FaceIdBean {
    private Object result;

    public Object getResult() {
        return result;
    }
}
