/*
 * Finds the six views of the web screen layout by id and holds them in typed fields. inflate
 * builds the layout and passes its root to bind. bind looks up each required id under that root
 * and fails at once if any is absent. It then hands the views to the private constructor, so a
 * binding only exists with every field filled.
 */
package com.c2.mobile.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.c2.mobile.container.R;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.runtime.view.TitleBar;

/**
 * Binding for R.layout.activity_webview: the title bar, the web view in its pull-to-refresh
 * layout, and the micro-app loading overlay.
 */
public final class ActivityWebviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TitleBar mTitleBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final C2WebView webView;
    @NonNull
    public final LinearLayout linearMicroLoading;
    @NonNull
    public final ImageView ivMicroLoading;
    @NonNull
    public final TextView tvMicroLoading;

    /**
     * views comes from bind in the same order as its ids array, so index 0 is the title bar and
     * index 5 the loading text; reordering one side without the other makes these casts fail or
     * pick the wrong view.
     */
    private ActivityWebviewBinding(@NonNull RelativeLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.mTitleBar = (TitleBar) views[0];
        this.refreshLayout = (SwipeRefreshLayout) views[1];
        this.webView = (C2WebView) views[2];
        this.linearMicroLoading = (LinearLayout) views[3];
        this.ivMicroLoading = (ImageView) views[4];
        this.tvMicroLoading = (TextView) views[5];
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller must add getRoot() to a
        // window, e.g. with setContentView.
        return bind(inflater.inflate(R.layout.activity_webview, null, false));
    }

    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View rootView) {
        // The ids' order fixes the index each view gets in views, which the constructor relies on.
        int[] ids = {R.id.mTitleBar, R.id.refreshLayout, R.id.webView, R.id.linear_micro_loading,
                R.id.iv_micro_loading, R.id.tv_micro_loading};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The exception names the missing view's resource, e.g.
            // "com.c2.mobile.container:id/webView", so a layout that dropped or renamed a view
            // fails here rather than later with a null field.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // The cast requires the layout's root to be a RelativeLayout.
        return new ActivityWebviewBinding((RelativeLayout) rootView, views);
    }
}
