package com.c2.mobile.runtime.bean;

/**
 * One booth (ad slot) record of the gateway's booth list, kept in the runtime database. image is
 * the picture's URL, or its local path once downloaded; boothType 2 is a pop-up; status 0 is on.
 */
public class C2BoothAnalysisBean {
    public String appId;
    public String boothCode;
    public int boothType;
    public int status;
    public String image;
}
