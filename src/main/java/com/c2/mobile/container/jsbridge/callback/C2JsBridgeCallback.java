package com.c2.mobile.container.jsbridge.callback;

/**
 * A page function named in a bridge call; apply runs it with the arguments as JSON.
 */
public interface C2JsBridgeCallback {
    void apply(Object... args);
}
