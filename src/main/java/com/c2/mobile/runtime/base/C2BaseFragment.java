/*
 * Shows one main tab as a web page. The constructor stores the joined url in the arguments.
 * onViewCreated sets up the web view with its JS bridge, clients and lifecycle observer, then
 * loads that url. load may be called before or after the view exists: it always rewrites the
 * stored url and loads only once the web view is there. A page asking to switch main tab restarts
 * the hosting activity's own class with a switchMainTab extra.
 */
package com.c2.mobile.runtime.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.c2.mobile.container.R;
import com.c2.mobile.container.webview.view.C2WebChromeClient;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.container.webview.view.C2WebViewUiCallBack;
import com.c2.mobile.container.webview.view.C2WebviewClient;

/**
 * A main tab: a page in a web view with the JS bridge, at urlPrefix + urlSuffix.
 */
public class C2BaseFragment extends Fragment {
    protected C2WebView webView;

    public C2BaseFragment(String urlPrefix, String urlSuffix) {
        Bundle args = new Bundle();
        // A null part counts as empty: prefix "base/" and suffix "page" give "base/page"; both
        // null give "", which load then skips.
        args.putString("url", (urlPrefix == null ? "" : urlPrefix) + (urlSuffix == null ? "" : urlSuffix));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        webView = view.findViewById(R.id.webView);
        webView.initJsBridge(requireActivity(), null);
        // Tied to the view's lifecycle rather than the fragment's, since the web view is recreated
        // together with the view.
        webView.addLifeCycleObserver(getViewLifecycleOwner().getLifecycle());
        webView.setWebViewClient(new C2WebviewClient());
        webView.setWebChromeClient(new C2WebChromeClient(requireActivity()));
        webView.setC2WebViewUiCallBack(new C2WebViewUiCallBack() {
            @Override
            public void switchMainTab(String code) {
                // the main screen is singleTask: the extra reaches its onNewIntent
                startActivity(new Intent(requireActivity(), requireActivity().getClass()).putExtra("switchMainTab", code));
            }
        });
        // The url is read back from the arguments, so a url that load stored before the view
        // existed is the one loaded here.
        load(requireArguments().getString("url"));
    }

    /**
     * Loads the tab's page at url; before the view exists, the url waits for it.
     */
    public void load(String url) {
        // Stored even when it cannot be loaded yet, so onViewCreated picks up the latest url.
        requireArguments().putString("url", url);
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
