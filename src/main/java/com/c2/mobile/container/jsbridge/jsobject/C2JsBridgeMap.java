/*
 * Wraps one bridge call's JSON parameters with lenient getters and turns named page functions into
 * callbacks. The web view given at construction is kept so getCallback can run script in it, and
 * nested maps from getJsBridgeMap get the same web view. A callback builds a call expression from
 * its arguments and evaluates it on the main thread.
 */
package com.c2.mobile.container.jsbridge.jsobject;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of one bridge call. Getters do not throw: a missing key reads null, 0 or false,
 * a JSON null reads "null" as a string. A callback parameter holds the name of a page function.
 */
public class C2JsBridgeMap extends JSONObject {
    private static final Gson GSON = new Gson();
    /**
     * Needed only by getCallback; nested maps share it so callbacks inside nested objects still
     * reach the page.
     */
    private final WebView webView;

    public C2JsBridgeMap(String json, WebView webView) throws JSONException {
        // A null or empty string is read as "{}", so an empty call yields an empty map instead of
        // throwing.
        super(TextUtils.isEmpty(json) ? "{}" : json);
        this.webView = webView;
    }

    @Override
    public String getString(String key) {
        // Any stored value reads as its text, e.g. 3 reads "3" and a nested object reads its JSON.
        Object value = opt(key);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String key) {
        // optInt gives 0 for a missing key or a value that is not a number.
        return optInt(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return optBoolean(key);
    }

    public boolean hasKey(String key) {
        return has(key);
    }

    public C2JsBridgeMap getJsBridgeMap(String key) {
        // The nested object is re-parsed from its JSON text so it becomes a C2JsBridgeMap with
        // this map's web view.
        JSONObject value = optJSONObject(key);
        try {
            return value == null ? null : new C2JsBridgeMap(value.toString(), webView);
        } catch (JSONException e) {
            return null;
        }
    }

    public C2JsBridgeArray getJsBridgeArray(String key) {
        JSONArray value = optJSONArray(key);
        try {
            // Arrays get no web view, so a callback name inside an array cannot be turned into a
            // callback.
            return value == null ? null : new C2JsBridgeArray(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The page function named under key, or null when the key is missing or empty.
     */
    public C2JsBridgeCallback getCallback(String key) {
        String function = optString(key);
        // Returns null for an absent key, an empty name or no web view, so callers must check
        // before apply.
        if (TextUtils.isEmpty(function) || webView == null) {
            return null;
        }
        return args -> {
            StringBuilder js = new StringBuilder(function).append('(');
            // Arguments join with commas, e.g. name "cb" and args ("ok", 3) give the script
            // cb("ok",3); no arguments give cb().
            for (int i = 0; args != null && i < args.length; i++) {
                js.append(i > 0 ? "," : "").append(toJson(args[i]));
            }
            String script = js.append(')').toString();
            // WebView must be used on the main thread: a call from the main thread runs now, any
            // other call is posted there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                webView.evaluateJavascript(script, null);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(script, null));
            }
        };
    }

    private static String toJson(Object arg) {
        if (arg == null) {
            return "null";
        } else if (arg instanceof String) {
            // quote adds quotes and escapes, so text cannot end the string literal in the script
            // early.
            return JSONObject.quote((String) arg);
        } else if (arg instanceof Number || arg instanceof Boolean || arg instanceof JSONObject || arg instanceof JSONArray) {
            return arg.toString();
        }
        // Other objects, such as the beans, become JSON through Gson from their fields.
        return GSON.toJson(arg);
    }
}
