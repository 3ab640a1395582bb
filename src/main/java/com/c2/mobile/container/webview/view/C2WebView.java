/*
 * Hosts pages that call native modules through a JavaScript interface. initJsBridge enables
 * JavaScript and DOM storage and registers a JsBridge bound to the activity, appId and this view;
 * it must run before a page that uses the bridge loads. Each call from a page is posted to the
 * main thread. There, dispatch splits "module.method", looks the module up in
 * C2MicroContainerPlugins and invokes its matching annotated method by reflection with the parsed
 * parameters. The UI callback field is only held here, through its getter and setter, for others
 * to read.
 */
package com.c2.mobile.container.webview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.plugins.C2MicroContainerPlugins;
import com.c2.mobile.container.plugins.module.C2AbsJsModule;
import com.c2.mobile.log.C2Log;

import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A web view with the JS bridge: a page calls
 * {@code window.C2JsBridge.call("module.method", JSON.stringify({...}))}.
 */
public class C2WebView extends WebView {
    public static final String BRIDGE_NAME = "C2JsBridge";
    /**
     * Set by the hosting screen; nothing in this class calls it.
     */
    private C2WebViewUiCallBack c2WebViewUiCallBack;

    public C2WebView(Context context) {
        super(context);
    }

    public C2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initJsBridge(Activity activity, String appId) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The C2JsBridgeAdditional fixes the activity, appId and view that every two-parameter
        // module method receives.
        addJavascriptInterface(new JsBridge(new C2JsBridgeAdditional(activity, appId, this)), BRIDGE_NAME);
    }

    /** Pauses, resumes and destroys the page with the lifecycle's owner. */
    public void addLifeCycleObserver(Lifecycle lifecycle) {
        // Other events, such as start and stop, are ignored. ON_DESTROY destroys the view together
        // with its owner.
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                onPause();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                destroy();
            }
        });
    }

    public C2WebViewUiCallBack getC2WebViewUiCallBack() {
        return c2WebViewUiCallBack;
    }

    public void setC2WebViewUiCallBack(C2WebViewUiCallBack c2WebViewUiCallBack) {
        this.c2WebViewUiCallBack = c2WebViewUiCallBack;
    }

    /**
     * The object pages reach as window.C2JsBridge. Each call runs on the main thread: the module
     * registered under the name before the dot, then its @C2JsBridgeMethod of the name after it.
     */
    public class JsBridge {
        /**
         * Passed as the second argument to module methods that take two parameters.
         */
        private final C2JsBridgeAdditional additional;

        JsBridge(C2JsBridgeAdditional additional) {
            this.additional = additional;
        }

        @JavascriptInterface
        public void call(String method, String params) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the main looper. The JavaScript call returns before the module runs, so it
            // gets no value back.
            new Handler(Looper.getMainLooper()).post(() -> dispatch(method, params));
        }

        private void dispatch(String method, String params) {
            // For "ui.setTitle", dot is 2, giving module "ui" and method "setTitle". A null method
            // or one without a dot gives -1 and so no module. Only the first dot splits, so
            // "a.b.c" asks module "a" for a method named "b.c", which no Java method name can
            // match.
            int dot = method == null ? -1 : method.indexOf('.');
            C2AbsJsModule module = dot < 0 ? null : C2MicroContainerPlugins.getInstance().getModule(method.substring(0, dot));
            Method target = module == null ? null : findMethod(module, method.substring(dot + 1));
            if (target == null) {
                C2Log.e("C2JsBridge: no module method " + method);
                return;
            }
            try {
                C2JsBridgeMap map = new C2JsBridgeMap(params, C2WebView.this);
                // findMethod only returns one- or two-parameter methods, so this chooses between
                // those two shapes.
                if (target.getParameterTypes().length == 1) {
                    target.invoke(module, map);
                } else {
                    target.invoke(module, map, additional);
                }
            } catch (JSONException e) {
                C2Log.e("C2JsBridge: parameters of " + method + " are no JSON object: " + params);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // A RuntimeException from the module is rethrown as it is, so the main thread sees
                // the original. Any other cause is wrapped.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            }
        }

        private Method findMethod(C2AbsJsModule module, String name) {
            // getMethods lists public methods, inherited ones included, in no fixed order. If two
            // overloads both match, which one is returned is not defined.
            for (Method m : module.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                // Only (C2JsBridgeMap) or (C2JsBridgeMap, C2JsBridgeAdditional) are accepted,
                // compared by exact class. An annotated (C2JsBridgeMap, String) method, for
                // instance, is skipped.
                if (m.getName().equals(name) && m.isAnnotationPresent(C2JsBridgeMethod.class)
                        && types.length >= 1 && types[0] == C2JsBridgeMap.class
                        && (types.length == 1 || types.length == 2 && types[1] == C2JsBridgeAdditional.class)) {
                    return m;
                }
            }
            return null;
        }
    }
}
