package com.c2.mobile.container;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.container.webview.view.C2WebviewClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * A page in C2WebViewActivity calling the JS bridge, and the JavaScript the bridge answers with.
 */
public final class BridgeTestSupport {

    /** Starts C2WebViewActivity with these extras (url, appId, tag, jsCallbackTag, webViewParams). */
    public static C2WebViewActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2WebViewActivity.class).putExtras(extras);
        C2WebViewActivity activity = Robolectric.buildActivity(C2WebViewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static C2WebViewActivity openPage(String url) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        return open(extras);
    }

    public static C2WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The page runs window.C2JsBridge.call(method, params); returns the JavaScript the bridge ran last. */
    public static String call(Activity activity, String method, String params) {
        ((C2WebView.JsBridge) shadowOf(webView(activity)).getJavascriptInterface(C2WebView.BRIDGE_NAME)).call(method, params);
        idle();
        return lastJs(activity);
    }

    public static String lastJs(Activity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** Waits (≤ 10 s, running the main looper) until the bridge has run JavaScript starting with prefix. */
    public static String awaitJs(Activity activity, String prefix) {
        await(() -> lastJs(activity) != null && lastJs(activity).startsWith(prefix));
        return lastJs(activity);
    }

    /** The text C2WebviewClient serves the web view for url (a file of a micro app's virtual host). */
    public static String served(WebView view, String url) throws IOException {
        WebResourceRequest get = (WebResourceRequest) Proxy.newProxyInstance(BridgeTestSupport.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
        return new String(new C2WebviewClient().shouldInterceptRequest(view, get).getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Waits (≤ 10 s, running the main looper) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) {
                fail("not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
