package com.c2.mobile.core.application;

import android.app.Application;
import android.content.Context;

import com.c2.mobile.log.C2Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the application context and the settings of assets/c2_config.json (baseUrl, appId,
 * naviColor). init runs first in the app's Application.onCreate.
 */
public class C2ApplicationWrapper {
    private static final String CONFIG_FILE = "c2_config.json";
    private static Application application;
    private static JSONObject config = new JSONObject();

    public static void init(Application app) {
        application = app;
        try (InputStream in = app.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            C2Log.e("C2ApplicationWrapper cannot read " + CONFIG_FILE + ": " + e.getMessage());
            config = new JSONObject();
        }
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The settings read by init; empty when the file is missing.
     */
    public static JSONObject getConfig() {
        return config;
    }

    /**
     * The gateway base URL without a trailing "/", so callers append paths that start with "/".
     */
    public static String getGateWayUrl() {
        String url = config.optString("baseUrl");
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
