package com.c2.mobile.runtime.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes of TitleBar (imported there as functions).
 */
public class TitleBarUtils {

    /**
     * The theme's action bar height in px (56dp when the theme has none).
     */
    public static int getActionBarViewHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The space the bar leaves at its top for the status bar when it does not align to the head:
     * the status bar height in px.
     */
    public static int getHeadTopMargin(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
