package com.c2.mobile.container.plugins.module;

import static com.c2.mobile.container.plugins.module.C2NavigationModule.uiCallBack;

import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.runtime.app.C2VersionUpdateDialog;

/**
 * The device's screens a page can open (scan, signature, PDF annotation) and the app's update
 * check; each method hands its parameters to the hosting screen's callback.
 */
public class C2DeviceModule extends C2AbsJsModule {

    /** onSuccess gets the scanned text. */
    @C2JsBridgeMethod
    public void scan(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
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
        boolean pdfPreview = mParams.getBoolean("pdfPreview");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).pdfAnnotation(onSuccess, onFail, name, filePath, lic, fileName, pdfPreview);
        }
    }

    @Override
    public String getModuleName() {
        return "device";
    }

    public interface C2DeviceModuleCallBack {
        void scan(C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback);

        void signAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack);

        void pdfAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack, String name,
                           String filePath, String lic, String fileName, boolean pdfPreview);

        void onVersionDialogShow(C2VersionUpdateDialog dialog);
    }
}
