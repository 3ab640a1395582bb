package com.c2.mobile.runtime.instance;

import com.c2.mobile.core.application.C2ApplicationWrapper;

import org.json.JSONObject;

/**
 * The runtime's settings from assets/c2_config.json.
 */
public class C2AbsRuntimeManager {
    private static final C2AbsRuntimeManager INSTANCE = new C2AbsRuntimeManager();

    public static C2AbsRuntimeManager getInstance() {
        return INSTANCE;
    }

    public C2RuntimeConfig getC2RuntimeConfig() {
        return new C2RuntimeConfig(C2ApplicationWrapper.getConfig());
    }

    public static class C2RuntimeConfig {
        private final JSONObject config;

        C2RuntimeConfig(JSONObject config) {
            this.config = config;
        }

        /** the gateway base URL */
        public String getBaseUrl() {
            return config.optString("baseUrl");
        }

        /** this app's id at the gateway */
        public String getAppId() {
            return config.optString("appId");
        }
    }
}
