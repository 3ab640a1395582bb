/*
 * Declares the abstract data-binding class for the activity_verify_face layout, holding one final
 * field per identified view: a camera texture view, mask overlays, progress indicators, prompt
 * texts and a toolbar. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_verify_face, and
 * the forms without a component argument just supply DataBindingUtil.getDefaultComponent(). The
 * concrete instance is built by a subclass constructor that hands each view to the protected
 * constructor here.
 */
package com.c2.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.c2.mobile.library.R;
import com.megvii.livenesslib.FaceMask;
import com.megvii.livenesslib.view.AutoRatioImageview;
import com.megvii.livenesslib.view.CircleProgressBar;

/**
 * Abstract because the data binding library supplies a subclass that implements the rebind hooks;
 * instances come from the static factories, not from new.
 */
public abstract class ActivityVerifyFaceBinding extends ViewDataBinding {
  @NonNull
  public final View activityMainBottomTitle;

  @NonNull
  public final TextView detectionStepTimeoutGarden;

  @NonNull
  public final CircleProgressBar detectionStepTimeoutProgressBar;

  @NonNull
  public final RelativeLayout detectionStepTimeoutRel;

  @NonNull
  public final ImageView ivToolBack;

  @NonNull
  public final LinearLayout livenessLayoutBottomTipsHead;

  @NonNull
  public final FaceMask livenessLayoutFacemask;

  @NonNull
  public final View livenessLayoutFirstLayout;

  @NonNull
  public final AutoRatioImageview livenessLayoutHeadMask;

  @NonNull
  public final ProgressBar livenessLayoutProgressbar;

  @NonNull
  public final TextView livenessLayoutPromptText;

  @NonNull
  public final RelativeLayout livenessLayoutRootRel;

  @NonNull
  public final View livenessLayoutSecondLayout;

  @NonNull
  public final TextureView livenessLayoutTextureview;

  @NonNull
  public final View statusView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvActionHint;

  @NonNull
  public final TextView tvFaceHint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToolTitle;

  /**
   * Arguments after _localFieldCount are positional: a subclass must pass the views in exactly
   * this order, since several share the types View or TextView and a swap would compile but bind
   * the wrong view.
   */
  protected ActivityVerifyFaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View activityMainBottomTitle, TextView detectionStepTimeoutGarden,
      CircleProgressBar detectionStepTimeoutProgressBar, RelativeLayout detectionStepTimeoutRel,
      ImageView ivToolBack, LinearLayout livenessLayoutBottomTipsHead, FaceMask livenessLayoutFacemask,
      View livenessLayoutFirstLayout, AutoRatioImageview livenessLayoutHeadMask,
      ProgressBar livenessLayoutProgressbar, TextView livenessLayoutPromptText,
      RelativeLayout livenessLayoutRootRel, View livenessLayoutSecondLayout,
      TextureView livenessLayoutTextureview, View statusView, Toolbar toolbar, TextView tvActionHint,
      TextView tvFaceHint, TextView tvTitle, TextView tvToolTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityMainBottomTitle = activityMainBottomTitle;
    this.detectionStepTimeoutGarden = detectionStepTimeoutGarden;
    this.detectionStepTimeoutProgressBar = detectionStepTimeoutProgressBar;
    this.detectionStepTimeoutRel = detectionStepTimeoutRel;
    this.ivToolBack = ivToolBack;
    this.livenessLayoutBottomTipsHead = livenessLayoutBottomTipsHead;
    this.livenessLayoutFacemask = livenessLayoutFacemask;
    this.livenessLayoutFirstLayout = livenessLayoutFirstLayout;
    this.livenessLayoutHeadMask = livenessLayoutHeadMask;
    this.livenessLayoutProgressbar = livenessLayoutProgressbar;
    this.livenessLayoutPromptText = livenessLayoutPromptText;
    this.livenessLayoutRootRel = livenessLayoutRootRel;
    this.livenessLayoutSecondLayout = livenessLayoutSecondLayout;
    this.livenessLayoutTextureview = livenessLayoutTextureview;
    this.statusView = statusView;
    this.toolbar = toolbar;
    this.tvActionHint = tvActionHint;
    this.tvFaceHint = tvFaceHint;
    this.tvTitle = tvTitle;
    this.tvToolTitle = tvToolTitle;
  }

  @NonNull
  public static ActivityVerifyFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component held by DataBindingUtil, which is null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVerifyFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, attaches it to root only when attachToRoot is true, and
    // returns the binding for the new tree cast to this type.
    return ViewDataBinding.<ActivityVerifyFaceBinding>inflateInternal(inflater, R.layout.activity_verify_face, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVerifyFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is never attached and the caller must add getRoot() to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVerifyFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVerifyFaceBinding>inflateInternal(inflater, R.layout.activity_verify_face, null, false, component);
  }

  /**
   * Expects the root view of an inflated activity_verify_face tree, and reuses the default
   * component like the inflate overloads.
   */
  public static ActivityVerifyFaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVerifyFaceBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited static ViewDataBinding.bind with this layout id and casts its generic
    // result to this type.
    return (ActivityVerifyFaceBinding)bind(component, view, R.layout.activity_verify_face);
  }
}
