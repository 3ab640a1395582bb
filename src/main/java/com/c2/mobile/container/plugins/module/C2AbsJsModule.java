package com.c2.mobile.container.plugins.module;

import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.container.webview.view.C2WebViewUiCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A JS module: pages call its public @C2JsBridgeMethod methods as "name.method".
 */
public abstract class C2AbsJsModule {

    public abstract String getModuleName();

    /**
     * The map's entries with their values as strings; null for a null map.
     */
    protected Map<String, String> getMap(C2JsBridgeMap map) {
        if (map == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, map.getString(key));
        }
        return result;
    }

    /**
     * The UI callback of the calling page's web view, or null.
     */
    protected static C2WebViewUiCallBack uiCallBack(C2JsBridgeAdditional jsBridgeAdditional) {
        return jsBridgeAdditional.getmWebView() instanceof C2WebView
                ? ((C2WebView) jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack() : null;
    }
}
