package com.c2.mobile.core.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class C2Base64 {

    /**
     * Base64 of the UTF-8 bytes, on one line; null stays null.
     */
    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
