package com.c2.mobile.library.bean;

/**
 * The server's envelope for a face comparison against a source photo (code, success, messages); the
 * face login and signature upload envelopes add their result.
 */
public class FaceIdBean {
    private int code;
    private boolean success;
    private String message;
    private String messages;

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getMessages() {
        return messages;
    }
}
