/*
 * Exposes a JavaScript-bridge module named "custom" whose single bridge method, call, packs the
 * page's action, params and onSuccess/onFail callbacks into a C2H5Event and hands it to subclass
 * code. Subclasses must implement the two-argument handleEvent. The four-argument overload
 * forwards to it, so a subclass that needs the app id or the web view's UI callback overrides that
 * overload instead.
 */
package com.c2.mobile.container.plugins.module;

import android.content.Context;

import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2H5Event;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.container.webview.view.C2WebViewUiCallBack;

public abstract class C2CustomModule extends C2AbsJsModule {

    public interface C2FaceModuleCallBack {
        void onFaceVerify(C2JsBridgeCallback c2JsBridgeCallback);
    }

    public interface C2OrganizationModuleCallBack {
        void onChangeOrg(C2JsBridgeCallback c2JsBridgeCallback);
    }

    @Override
    public String getModuleName() {
        return "custom";
    }

    @C2JsBridgeMethod
    public void call(C2JsBridgeMap c2JsBridgeMap, C2JsBridgeAdditional c2JsBridgeAdditional) {
        C2JsBridgeCallback successCallback = c2JsBridgeMap.getCallback("onSuccess");
        C2JsBridgeCallback errorCallback = c2JsBridgeMap.getCallback("onFail");
        String action = c2JsBridgeMap.getString("action");
        // The web view in the additional data is cast to C2WebView to reach its UI callback, so
        // this path expects the page to be hosted in a C2WebView.
        handleEvent(new C2H5Event.Builder().action(action).param(c2JsBridgeMap.getJsBridgeMap("params")).successCallback(successCallback).errorCallback(errorCallback).build(), c2JsBridgeAdditional.getmContext(), c2JsBridgeAdditional.getAppId(), ((C2WebView) c2JsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack());
    }

    protected abstract void handleEvent(C2H5Event c2H5Event, Context context);

    protected void handleEvent(C2H5Event c2H5Event, Context context, String appId, C2WebViewUiCallBack c2WebViewUiCallBack) {
        handleEvent(c2H5Event, context);
    }
}
