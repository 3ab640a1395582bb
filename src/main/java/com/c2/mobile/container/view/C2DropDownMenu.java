/*
 * Shows a list of menu items as a white popup of text rows. setData and setOnItemSelectListener
 * store the items and listener and return the menu so calls chain. showPopupWindow then rebuilds
 * the rows from the current items and shows the popup. Tapping a row dismisses the popup and
 * passes that row's item to the listener.
 */
package com.c2.mobile.container.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.c2.mobile.container.bean.C2DropMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup listing menu items by name; choosing one closes it and tells the listener.
 */
public class C2DropDownMenu extends PopupWindow {
    /**
     * Supplies the rows' context, the display density and, without an anchor, the window to show
     * in.
     */
    private final Activity activity;
    private final LinearLayout list;
    /**
     * Starts empty, so showing before setData gives an empty popup; setData must not pass null, as
     * the loop in showPopupWindow reads it.
     */
    private List<C2DropMenuBean> items = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;

    /**
     * @param type the menu's style; this menu has one
     */
    public C2DropDownMenu(int type, Activity activity) {
        // Focusable and outside-touchable with a background, so a touch outside the popup or the
        // back key closes it.
        super(activity);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public C2DropDownMenu setData(List<C2DropMenuBean> items) {
        // Only the reference is kept; rows are built at the next showPopupWindow, so later changes
        // to the list show then.
        this.items = items;
        return this;
    }

    public C2DropDownMenu setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
        return this;
    }

    /**
     * Shows the items below the anchor, or at the top end of the activity's window when there is
     * no anchor.
     */
    public void showPopupWindow(View anchor) {
        // Rows are rebuilt at each show; clearing first keeps repeated shows from stacking
        // duplicate rows.
        list.removeAllViews();
        // 12 dp in pixels, e.g. density 2.0 gives 24 px above and below and 48 px at each side.
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        for (C2DropMenuBean item : items) {
            TextView row = new TextView(activity);
            row.setText(item.getName());
            row.setTextColor(Color.BLACK);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(v -> {
                // The popup closes before the listener runs, so the listener can open another
                // popup or screen.
                dismiss();
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(item);
                }
            });
            list.addView(row);
        }
        if (anchor != null) {
            showAsDropDown(anchor);
        } else {
            // Without an anchor, the popup sits at the window's top end corner with no offset.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(C2DropMenuBean item);
    }
}
