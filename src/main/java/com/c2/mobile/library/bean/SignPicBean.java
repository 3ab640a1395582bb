package com.c2.mobile.library.bean;

/**
 * The server's envelope for a signature upload; result is the stored file's path.
 */
public class SignPicBean {
    private int code;
    private boolean success;
    private String message;
    private String messages;
    private String result;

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

    public String getResult() {
        return result;
    }
}
