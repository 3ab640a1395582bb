package com.c2.mobile.library.bean;

/**
 * The server's envelope for a face login; result holds the user and token as the server sent them.
 */
public class FaceLoginBean {
    private int code;
    private boolean success;
    private String message;
    private String messages;
    private Object result;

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

    public Object getResult() {
        return result;
    }
}
