package com.c2.mobile.library.bean;

/**
 * What a signature upload hands to the page as JSON: success, and the stored path or the failure text.
 */
public class SignResultBack {
    private boolean success;
    private String result;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
