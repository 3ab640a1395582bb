package com.c2.mobile.runtime.config;

import com.c2.mobile.core.application.C2ApplicationWrapper;

import org.json.JSONObject;

/**
 * The app's look settings from assets/c2_config.json.
 */
public class C2ConfigManager {
    private static final C2ConfigManager INSTANCE = new C2ConfigManager();

    public static C2ConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getAppConfig() {
        return new AppConfig(C2ApplicationWrapper.getConfig());
    }

    public static class AppConfig {
        private final JSONObject config;

        AppConfig(JSONObject config) {
            this.config = config;
        }

        /**
         * The navigation bar colour for Color.parseColor, e.g. "#FFFFFF"; "" when not set.
         */
        public String getNaviColor() {
            return config.optString("naviColor");
        }
    }
}
