/*
 * Wraps one private SharedPreferences file. put and get choose the typed accessor from the value's
 * runtime type. Values are written with apply, so a get right after a put in the same process
 * already sees the new value.
 */
package com.c2.mobile.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App flags in SharedPreferences (e.g. "OPEN_FIRST"), stored and read by the type of the value.
 */
public class SPUtil {
    /**
     * Every key shares this one file, so keys must not clash between features.
     */
    private static final String FILE_NAME = "c2_app_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only Boolean, Integer, Long and Float keep their type. Any other value, such as a Double
        // 1.5, is stored as the text "1.5", and null is stored as "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }

    /**
     * The stored value of the default value's type; a String default reads a String.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default value also decides which accessor is used. A key stored as a String ("1.5")
        // but read with a Float default makes getFloat throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default returns null for a missing key; other objects are read by their toString.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
