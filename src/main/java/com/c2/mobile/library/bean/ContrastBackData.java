package com.c2.mobile.library.bean;

/**
 * The failure a face check hands back as JSON when the server's answer is not a 200.
 */
public class ContrastBackData {
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
