/*
 * Sends every message to the Android log under the single tag "C2Log". String.valueOf turns a null
 * message into the text "null".
 */
package com.c2.mobile.log;

import android.util.Log;

public class C2Log {
    private static final String TAG = "C2Log";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
