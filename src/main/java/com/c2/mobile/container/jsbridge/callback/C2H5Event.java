/*
 * Carries one page request for the app's custom module: an action name, its JSON parameters and
 * the page's success and error callbacks. Instances are built only through Builder, whose setters
 * chain and whose build copies the four values into final fields. An event therefore never changes
 * after build, and any value not set on the builder reads null.
 */
package com.c2.mobile.container.jsbridge.callback;

import org.json.JSONObject;

/**
 * One action a page asks of the app's custom module, with its parameters and callbacks.
 */
public class C2H5Event {
    private final String action;
    private final JSONObject param;
    private final C2JsBridgeCallback successCallback;
    private final C2JsBridgeCallback errorCallback;

    /**
     * Copies the builder's values once; later changes to the builder do not reach this event.
     */
    private C2H5Event(Builder builder) {
        action = builder.action;
        param = builder.param;
        successCallback = builder.successCallback;
        errorCallback = builder.errorCallback;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public C2JsBridgeCallback getSuccessCallback() {
        return successCallback;
    }

    public C2JsBridgeCallback getErrorCallback() {
        return errorCallback;
    }

    /**
     * Each setter returns the same builder, so calls chain; one builder can build several events,
     * each a snapshot of the values at that moment.
     */
    public static class Builder {
        private String action;
        private JSONObject param;
        private C2JsBridgeCallback successCallback;
        private C2JsBridgeCallback errorCallback;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder param(JSONObject param) {
            this.param = param;
            return this;
        }

        public Builder successCallback(C2JsBridgeCallback successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder errorCallback(C2JsBridgeCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        /**
         * No value is required: an unset action, param or callback stays null in the event.
         */
        public C2H5Event build() {
            return new C2H5Event(this);
        }
    }
}
