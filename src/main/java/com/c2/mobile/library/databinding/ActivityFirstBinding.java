/*
 * Holds the three views of the activity_first layout that carry ids. The short inflate and bind
 * overloads fill in DataBindingUtil's default component. The overloads that take a component pass
 * the layout id to ViewDataBinding. Callers then use LLYinSi, tvAgree and tvCancel directly,
 * without looking views up themselves.
 */
package com.c2.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.c2.mobile.library.R;

/**
 * Abstract; inflate and bind return the concrete subclass that data binding registers for
 * R.layout.activity_first.
 */
public abstract class ActivityFirstBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout LLYinSi;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvCancel;

  /**
   * The view arguments are found in the already inflated tree before this runs. _localFieldCount
   * is the number of observed fields, which ActivityFirstBindingImpl passes as 0.
   */
  protected ActivityFirstBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout LLYinSi, TextView tvAgree, TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LLYinSi = LLYinSi;
    this.tvAgree = tvAgree;
    this.tvCancel = tvCancel;
  }

  /**
   * With attachToRoot true the new tree is added to root. Otherwise root only supplies the layout
   * params for the new root view.
   */
  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFirstBinding>inflateInternal(inflater, R.layout.activity_first, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params until the caller adds it
   * somewhere.
   */
  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFirstBinding>inflateInternal(inflater, R.layout.activity_first, null, false, component);
  }

  /**
   * view must be the root of an activity_first tree, because the overload below binds it against
   * that layout id.
   */
  public static ActivityFirstBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFirstBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFirstBinding)bind(component, view, R.layout.activity_first);
  }
}
