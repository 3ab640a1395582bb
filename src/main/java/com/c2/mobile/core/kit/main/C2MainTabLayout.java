/*
 * Builds a horizontal tab bar in code. Each addTab appends an equal-width FrameLayout holding a
 * centered title and a hidden badge. A tab's position indexes both the child views and the badges
 * list, so tabs are only appended for the two to stay aligned. select marks the chosen child as
 * selected, which switches its title's color through a state list, and then tells the listener.
 * C2MainActivity uses that listener to show the matching fragment.
 */
package com.c2.mobile.core.kit.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c2.mobile.runtime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: one title per tab, the selected one highlighted, and an unread badge.
 */
public class C2MainTabLayout extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private final List<TextView> badges = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * -1 means no tab is selected yet, so the first select(0) always goes through and notifies the
     * listener.
     */
    private int selected = -1;

    public C2MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(String title) {
        // The index is taken before the badge is added, so the third addTab gets 2 and its click
        // selects 2.
        int index = badges.size();
        Context context = getContext();
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        // The first state set that matches wins: a selected tab takes the first color and every
        // other tab the second, through the empty default set.
        text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{context.getColor(R.color.blue_0085FF), context.getColor(R.color.text_939599)}));
        TextView badge = new TextView(context);
        badge.setTextColor(context.getColor(R.color.white));
        badge.setBackgroundColor(context.getColor(R.color.red_F5222D));
        badge.setTextSize(10);
        badge.setPadding(8, 0, 8, 0);
        badge.setVisibility(GONE);
        badges.add(badge);
        FrameLayout tab = new FrameLayout(context);
        tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tab.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.setOnClickListener(v -> select(index));
        // Width 0 with weight 1 splits the bar evenly, so four tabs each get a quarter.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void select(int index) {
        // Selecting the current tab again is ignored, so the listener fires only on a change.
        if (index == selected) {
            return;
        }
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Setting the FrameLayout selected passes the state to its title, which switches the
            // title's color.
            getChildAt(i).setSelected(i == index);
        }
        // If select runs before a listener is set, the selection still sticks. A later select of
        // the same index then returns early without notifying.
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public int getSelected() {
        return selected;
    }

    /** A count above 0 shows on the tab's badge (99+ past 99); 0 hides it. */
    public void setUnRead(int index, int unreadCount) {
        // index must be a tab already added; otherwise badges.get throws
        // IndexOutOfBoundsException.
        TextView badge = badges.get(index);
        badge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        // For example, 150 shows "99+" and 7 shows "7". Negative counts are hidden just like 0.
        badge.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
    }
}
