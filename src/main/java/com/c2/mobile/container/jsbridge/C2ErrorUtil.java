package com.c2.mobile.container.jsbridge;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The error a fail callback hands to the page: {"code": …, "message": …}.
 */
public class C2ErrorUtil {

    /** A failed download or request: code "-1" and the exception's message. */
    public static JSONObject getErrorInfo(IOException e) {
        return getErrorInfo("-1", e.getMessage());
    }

    public static JSONObject getErrorInfo(String code, String message) {
        Map<String, Object> info = new HashMap<>();
        info.put("code", code);
        info.put("message", message);
        return new JSONObject(info);
    }
}
