package com.c2.mobile.core.util;

import android.content.Context;

public class C2DeviceUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
