/*
 * Keeps page callbacks under string tags while another screen is open; that screen later finds the
 * callback by its tag to answer the page. The single shared instance guards its map with
 * synchronized methods, so any thread may set, get or remove.
 */
package com.c2.mobile.container.plugins.route;

import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Page callbacks kept by tag while another screen is open; that screen answers through the tag.
 */
public class C2IntentPoolManager {
    private static final C2IntentPoolManager INSTANCE = new C2IntentPoolManager();
    /**
     * A tag set twice keeps only the later callback; an entry stays until removeJsCallback is
     * called for its tag.
     */
    private final Map<String, C2JsBridgeCallback> callbacks = new HashMap<>();

    public static C2IntentPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setJsCallback(String tag, C2JsBridgeCallback callback) {
        callbacks.put(tag, callback);
    }

    public synchronized C2JsBridgeCallback getJsCallback(String tag) {
        // Null for a tag never set or already removed.
        return callbacks.get(tag);
    }

    public synchronized void removeJsCallback(String tag) {
        callbacks.remove(tag);
    }
}
