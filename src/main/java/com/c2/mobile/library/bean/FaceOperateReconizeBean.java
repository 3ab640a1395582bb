package com.c2.mobile.library.bean;

/**
 * The server's envelope for a face check against the token's user; result holds pass and similarity.
 */
public class FaceOperateReconizeBean {
    private Object result;

    public Object getResult() {
        return result;
    }
}
