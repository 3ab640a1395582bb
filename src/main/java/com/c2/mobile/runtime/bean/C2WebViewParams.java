package com.c2.mobile.runtime.bean;

import java.io.Serializable;

/**
 * What a web page is opened with (bundle extra "webViewParams"): the navigation bar's look, and for
 * a micro app its id, where it was opened from (C2AppConstant.MICRO_JUMP_FROM), its url once known
 * and the parameters handed to the page.
 */
public class C2WebViewParams implements Serializable {
    private String title;
    private String navBgColor;
    private String navTextColor;
    private boolean navHidden;
    private String orientation;
    private String appId;
    private int jumpFromTag;
    private String url;
    private String c2_microApp_params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavBgColor() {
        return navBgColor;
    }

    public String getNavTextColor() {
        return navTextColor;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getJumpFromTag() {
        return jumpFromTag;
    }

    public void setJumpFromTag(int jumpFromTag) {
        this.jumpFromTag = jumpFromTag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getC2_microApp_params() {
        return c2_microApp_params;
    }

    public void setC2_microApp_params(String c2_microApp_params) {
        this.c2_microApp_params = c2_microApp_params;
    }
}
