package com.c2.mobile.container.jsbridge.jsobject;

import android.content.Context;
import android.webkit.WebView;

/**
 * Where a bridge call comes from: the hosting activity, the micro app's id (may be null) and the
 * web view.
 */
public class C2JsBridgeAdditional {
    private final Context mContext;
    private final String appId;
    private final WebView mWebView;

    public C2JsBridgeAdditional(Context context, String appId, WebView webView) {
        this.mContext = context;
        this.appId = appId;
        this.mWebView = webView;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getAppId() {
        return appId;
    }

    public WebView getmWebView() {
        return mWebView;
    }
}
