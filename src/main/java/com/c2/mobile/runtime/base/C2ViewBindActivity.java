package com.c2.mobile.runtime.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * A screen built from a view binding: onCreate inflates it, shows its root, then calls initView
 * and initData with it, in that order.
 */
public abstract class C2ViewBindActivity<T extends ViewBinding> extends C2BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        T binding = inflateView();
        setContentView(binding.getRoot());
        initView(binding);
        initData(binding);
    }

    public abstract T inflateView();

    public abstract void initView(T binding);

    protected void initData(@NonNull T binding) {
    }
}
