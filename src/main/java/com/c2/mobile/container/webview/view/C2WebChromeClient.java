package com.c2.mobile.container.webview.view;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The chrome client of a page shown in an activity; the platform's defaults handle its dialogs.
 */
public class C2WebChromeClient extends WebChromeClient {

    public C2WebChromeClient(Activity activity) {
    }
}
