/*
 * Handles the page's "navigation" calls: title, right-hand text, menu, back handling, closing
 * pages, tab switch and orientation. Each method reads its parameters and callbacks from the
 * bridge map and passes them to the calling web view's UI callback. The screen does the work and
 * answers the page through those callbacks. When the web view is not a C2WebView or lacks a UI
 * callback, the call is dropped without any answer.
 */
package com.c2.mobile.container.plugins.module;

import com.c2.mobile.container.bean.C2MenuItemBean;
import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeArray;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's title bar, history and screen: each method hands its parameters to the hosting
 * screen's callback.
 */
public class C2NavigationModule extends C2AbsJsModule {

    @C2JsBridgeMethod
    public void setTitle(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        // A missing title reads null and is passed on as is.
        String title = mParams.getString("title");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).setTitleName(title);
        }
    }

    @C2JsBridgeMethod
    public void setRightText(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        String iconUrl = mParams.getString("iconUrl");
        String id = mParams.getString("id");
        String text = mParams.getString("text");
        // onSuccess is passed to the screen for later answers, e.g. when the text is tapped; it is
        // null when the page named none.
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).setRightText(iconUrl, id, text, onSuccess);
        }
    }

    /** items: [{"id", "text", "iconUrl"}, …]; onSuccess gets {"id"} of the item chosen. */
    @C2JsBridgeMethod
    public void setMenu(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        C2JsBridgeArray items = mParams.getJsBridgeArray("items");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        // Gson fills each bean from its object's "id", "text" and "iconUrl"; e.g.
        // [{"id":"a","text":"Share"}] gives one item with iconUrl null. A missing items key yields
        // an empty list, so the screen never receives null.
        List<C2MenuItemBean> menuList = items == null ? new ArrayList<>()
                : new Gson().fromJson(items.toString(), new TypeToken<List<C2MenuItemBean>>() { }.getType());
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).setMenu(menuList, onSuccess);
        }
    }

    /** onSuccess runs instead of going back, at each back key or title-bar back. */
    @C2JsBridgeMethod
    public void fallBack(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        // A null callback is passed on as well when the page named none; what the screen does then
        // is its own rule.
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).fallBack(onSuccess);
        }
    }

    /** params: the result for the page that opened this one. */
    @C2JsBridgeMethod
    public void goBack(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        String params = mParams.getString("params");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).goBack(params);
        }
    }

    /** params: the result for the page that opened this one; count: how many pages to close. */
    @C2JsBridgeMethod
    public void close(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        String params = mParams.getString("params");
        // A missing count reads 0; the screen decides what 0 means.
        int count = mParams.getInt("count");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).close(params, count);
        }
    }

    @C2JsBridgeMethod
    public void quit(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).quit();
        }
    }

    /** code: the main screen's tab to show. */
    @C2JsBridgeMethod
    public void switchMainTab(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        // A missing code reads null and is passed on unchanged.
        String code = mParams.getString("code");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).switchMainTab(code);
        }
    }

    /** orientation: "left", "right" or "portrait". */
    @C2JsBridgeMethod
    public void orientation(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {
        // The value is passed as given; checking it against "left", "right" or "portrait" is left
        // to the screen, which answers through onSuccess or onFail.
        String orientation = mParams.getString("orientation");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
        if (uiCallBack(jsBridgeAdditional) != null) {
            uiCallBack(jsBridgeAdditional).orientation(orientation, onSuccess, onFail);
        }
    }

    @Override
    public String getModuleName() {
        // Pages call these methods as "navigation.setTitle" and so on.
        return "navigation";
    }

    /**
     * The screen-side counterpart of this module's calls: each method gets the page's parameters,
     * and any callback it gets may be null.
     */
    public interface C2NavigationModuleCallBack {
        void setTitleName(String title);

        void setRightText(String iconUrl, String id, String rightText, C2JsBridgeCallback successCallback);

        void setMenu(List<C2MenuItemBean> menuList, C2JsBridgeCallback successCallback);

        void fallBack(C2JsBridgeCallback callback);

        void goBack(String params);

        void close(String params, int count);

        void quit();

        void switchMainTab(String params);

        void orientation(String orientation, C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback);
    }
}
