/*
 * Implements the callback interfaces of the custom, navigation, device, UI and file modules in one
 * class, so a single object can be set on C2WebView and serve all five. Every method body is
 * empty. Until a host screen subclasses this and overrides a method, that request is silently
 * dropped and any callback passed in is never invoked. In that case the page's success and fail
 * handlers do not fire.
 */
package com.c2.mobile.container.webview.view;

import android.content.Intent;

import com.c2.mobile.container.bean.C2ContactSelectedBean;
import com.c2.mobile.container.bean.C2MenuItemBean;
import com.c2.mobile.container.bean.C2PullRefreshEnum;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.plugins.module.C2CustomModule;
import com.c2.mobile.container.plugins.module.C2DeviceModule;
import com.c2.mobile.container.plugins.module.C2FileModule;
import com.c2.mobile.container.plugins.module.C2NavigationModule;
import com.c2.mobile.container.plugins.module.C2UiModule;
import com.c2.mobile.runtime.app.C2VersionUpdateDialog;

import java.util.List;

/**
 * What the modules ask of the screen that hosts the page; each method does nothing until the
 * screen overrides it.
 */
public class C2WebViewUiCallBack implements C2CustomModule.C2FaceModuleCallBack,
        C2NavigationModule.C2NavigationModuleCallBack, C2DeviceModule.C2DeviceModuleCallBack,
        C2UiModule.C2UiModuleCallBack, C2FileModule.C2FileModuleCallBack {

    public void setOnSelectMembersCallback(C2JsBridgeCallback successCallback) {
    }

    public void setOnSelectedContactCallback(C2ContactSelectedBean contactSelectedBean) {
    }

    /**
     * In this base class no activity is started and no result comes back.
     */
    public void startAcForResult(Intent intent) {
    }

    public void setChooseLocalFileCallback(C2JsBridgeCallback callback) {
    }

    public void setRefreshCallBack(C2JsBridgeCallback refreshCallback) {
    }

    public void setTitleName(String title) {
    }

    public void setRightText(String iconUrl, String id, String rightText, C2JsBridgeCallback successCallback) {
    }

    public void setMenu(List<C2MenuItemBean> menuList, C2JsBridgeCallback successCallback) {
    }

    /**
     * Here the call neither navigates nor invokes the callback.
     */
    public void fallBack(C2JsBridgeCallback callback) {
    }

    public void goBack(String params) {
    }

    public void close(String params, int count) {
    }

    public void quit() {
    }

    public void setProgressBarColor(String color) {
    }

    public void setRefreshStatus(C2PullRefreshEnum cpre) {
    }

    /**
     * Neither callback fires unless a subclass overrides this, so a page waiting for a scan result
     * gets no answer.
     */
    public void scan(C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback) {
    }

    public void onFaceVerify(C2JsBridgeCallback callback) {
    }

    public void signAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack) {
    }

    public void pdfAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack, String name,
                              String filePath, String lic, String fileName, boolean pdfPreview) {
    }

    public void onVersionDialogShow(C2VersionUpdateDialog dialog) {
    }

    public void orientation(String orientation, C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback) {
    }

    public void switchMainTab(String params) {
    }
}
