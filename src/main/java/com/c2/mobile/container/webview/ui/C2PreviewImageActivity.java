/*
 * Shows a swipeable full-screen gallery of image urls from the intent, each page an ImageView that
 * Glide fills, and closes on a tap. The urls list, which is never null after onCreate, backs both
 * the adapter and finish's lookup of the image on screen. That lookup reads the pager's current
 * position against the same list, so the two must stay in step. The page's callback is fetched
 * from the intent pool manager by the intent's tag and removed after use.
 */
package com.c2.mobile.container.webview.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.plugins.route.C2IntentPoolManager;
import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.base.C2BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Route /preview/image: pages through the images "urls", starting at "current" (one of those
 * urls; the first when it is not in the list). A tap or back closes it; the page's callback kept
 * under "jsCallbackTag" then gets the url shown last and is removed.
 */
public class C2PreviewImageActivity extends C2BaseActivity {
    private ViewPager2 pager;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        urls = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the adapter's count and the isEmpty check in
        // finish never see null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        pager = findViewById(R.id.preview_pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A tap goes through finish, so the page's callback still runs, just as it does on
                // back.
                image.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // position stays within 0..urls.size()-1 because getItemCount returns the list's
                // size.
                Glide.with(holder.itemView).load(urls.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        // indexOf gives -1 for an absent or null "current", and max turns that into 0. For
        // example, with urls [a, b, c], "b" opens page 1 and "x" opens page 0. false skips the
        // scroll animation.
        pager.setCurrentItem(Math.max(0, urls.indexOf(getIntent().getStringExtra("current"))), false);
    }

    @Override
    public void finish() {
        String tag = getIntent().getStringExtra("jsCallbackTag");
        C2JsBridgeCallback callback = C2IntentPoolManager.getInstance().getJsCallback(tag);
        if (callback != null) {
            // An empty list still reports page 0 but has nothing at it, so null is sent rather
            // than calling get(0).
            callback.apply(urls.isEmpty() ? null : urls.get(pager.getCurrentItem()));
            // The callback is removed after its one use, so a later lookup under the same tag
            // finds nothing.
            C2IntentPoolManager.getInstance().removeJsCallback(tag);
        }
        super.finish();
    }
}
