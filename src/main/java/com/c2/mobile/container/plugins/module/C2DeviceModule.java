/*
 * Handles the page's "device" calls. Each bridge method reads its parameters and the page's
 * onSuccess and onFail callbacks from the map. scan, signAnnotation and pdfAnnotation pass them to
 * the calling web view's UI callback, which opens the screen and later answers the page.
 * checkVersion instead asks C2VersionCheckManager and answers the page itself. When the web view
 * is not a C2WebView or has no UI callback, the call does nothing and neither callback runs.
 */
package com.c2.mobile.container.plugins.module;

import com.c2.mobile.container.jsbridge.C2ErrorUtil;
import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.runtime.app.C2VersionCheckManager;
import com.c2.mobile.runtime.app.C2VersionUpdateDialog;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;

/**
 * The device's screens a page can open (scan, signature, PDF annotation) and the app's update
 * check; each method hands its parameters to the hosting screen's callback.
 */
public class C2DeviceModule extends C2AbsJsModule {

    /** onSuccess gets the scanned text. */
    @C2JsBridgeMethod
    public void scan(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        // Either callback is null when the page named none; the receiver gets them as they are.
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
        // The UI callback is looked up again for the call itself, so the null check and the call
        // go through the same lookup.
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).scan(onSuccess, onFail);
        }
    }

    /** onSuccess gets {"signPictureLocalPath"}. */
    @C2JsBridgeMethod
    public void signAnnotation(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).signAnnotation(onSuccess, onFail);
        }
    }

    /** name, filePath (a local PDF), lic, fileName, pdfPreview; onSuccess gets {"signPdfLocalPath"}. */
    @C2JsBridgeMethod
    public void pdfAnnotation(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        String name = mParams.getString("name");
        String filePath = mParams.getString("filePath");
        String lic = mParams.getString("lic");
        String fileName = mParams.getString("fileName");
        // A missing key reads null for the strings and false for pdfPreview.
        boolean pdfPreview = mParams.getBoolean("pdfPreview");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).pdfAnnotation(onSuccess, onFail, name, filePath, lic, fileName, pdfPreview);
        }
    }

    /**
     * Checks the gateway for a newer release of this app; a newer one's dialog goes to the hosting
     * screen. onSuccess gets whether there is one, onFail {"code", "message"}.
     */
    @C2JsBridgeMethod
    public void checkVersion(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
        // The app id comes from the runtime configuration, not from jsBridgeAdditional's micro app
        // id, so the check is for the host app.
        String appId = C2AbsRuntimeManager.getInstance().getC2RuntimeConfig().getAppId();
        C2VersionCheckManager.getInstance().checkVersionFromJs(jsBridgeAdditional.getmContext(), new C2VersionCheckManager.CheckVersionBack() {
            @Override
            public void checkVersionErr(String msg) {
                if (onFail != null) {
                    // The page gets {"code": "-1", "message": msg}.
                    onFail.apply(C2ErrorUtil.getErrorInfo("-1", msg));
                }
            }

            @Override
            public void haveNewVersion(boolean flag, C2VersionUpdateDialog dialog) {
                // The dialog goes to the screen only when there is one and the web view has a UI
                // callback; the page's onSuccess still runs either way.
                if (dialog != null && uiCallBack(jsBridgeAdditional) != null) {
                    uiCallBack(jsBridgeAdditional).onVersionDialogShow(dialog);
                }
                // onSuccess gets the flag alone, e.g. true when a newer release exists.
                if (onSuccess != null) {
                    onSuccess.apply(flag);
                }
            }
        }, appId);
    }

    @Override
    public String getModuleName() {
        // Pages prefix this module's methods with this name, e.g. "device.scan"; a later module
        // registered under the same name replaces this one.
        return "device";
    }

    /**
     * The screen-side counterpart of this module's calls: each method gets the parameters and the
     * page's callbacks, which may be null, and the screen answers through them after its own work
     * finishes.
     */
    public interface C2DeviceModuleCallBack {
        void scan(C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback);

        void signAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack);

        void pdfAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack, String name,
                           String filePath, String lic, String fileName, boolean pdfPreview);

        void onVersionDialogShow(C2VersionUpdateDialog dialog);
    }
}
