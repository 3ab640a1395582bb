package com.c2.mobile.runtime.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the content above the soft keyboard where the window does not resize for it (full-screen
 * or translucent status bar): the content view is shortened to the part the keyboard leaves
 * visible, and given back its height when the keyboard hides.
 */
public class C2SoftHideKeyBoardUtil {
    private final View content;
    private final int originalHeight;
    private int usableHeightPrevious;

    private C2SoftHideKeyBoardUtil(View content) {
        this.content = content;
        this.originalHeight = content.getLayoutParams().height;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeIfNeeded);
    }

    public static void assistActivity(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        if (frame != null && frame.getChildCount() > 0 && frame.getChildAt(0).getLayoutParams() != null) {
            new C2SoftHideKeyBoardUtil(frame.getChildAt(0));
        }
    }

    private void resizeIfNeeded() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = visible.bottom;
        int screenHeight = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (screenHeight - visible.bottom > screenHeight / 4) {
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            params.height = visible.bottom - location[1];
        } else {
            params.height = originalHeight;
        }
        content.requestLayout();
    }
}
