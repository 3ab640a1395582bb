package com.c2.mobile.runtime.instance;

import com.c2.mobile.core.application.C2ApplicationWrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The runtime's settings from assets/c2_config.json, and the micro apps the app hands over.
 */
public class C2AbsRuntimeManager {
    private static final C2AbsRuntimeManager INSTANCE = new C2AbsRuntimeManager();
    /** code -> app id, in the order handed over */
    private final Map<String, String> microAppIds = new LinkedHashMap<>();
    private final Set<String> mainTabCodes = new LinkedHashSet<>();

    public static C2AbsRuntimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hands over one of the app's micro apps; a main tab is shown by the main screen in the order
     * handed over.
     */
    public void registerMicroApp(String code, String appId, boolean mainTab) {
        microAppIds.put(code, appId);
        if (mainTab) {
            mainTabCodes.add(code);
        } else {
            mainTabCodes.remove(code);
        }
    }

    public String getMicroAppId(String code) {
        return microAppIds.get(code);
    }

    public List<String> getMainTabCodes() {
        return new ArrayList<>(mainTabCodes);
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
