package com.c2.mobile.runtime.bean;

import android.app.Activity;

/**
 * One open micro-app screen in C2AppStackManager, found by the key appId + tag.
 */
public class C2MicroStackBean {
    private final Activity activity;
    private final String appId;
    private String tag;

    public C2MicroStackBean(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public C2MicroStackBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * appId + tag as plain concatenation: a null tag gives e.g. "app1null".
     */
    public String getKey() {
        return appId + tag;
    }
}
