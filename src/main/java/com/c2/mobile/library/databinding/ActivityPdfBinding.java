/*
 * Holds the title bar and PDF viewer of the activity_pdf layout. It offers inflate for a new view
 * tree and bind for an existing one. The short overloads fill in DataBindingUtil's default
 * component, and the longer ones pass the layout id to ViewDataBinding. Screens then use mTitleBar
 * and pdfView directly.
 */
package com.c2.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.c2.mobile.library.R;
import com.c2.mobile.runtime.view.TitleBar;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Abstract; inflate and bind return the concrete subclass that data binding registers for
 * R.layout.activity_pdf.
 */
public abstract class ActivityPdfBinding extends ViewDataBinding {
  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final PDFView pdfView;

  /**
   * The views are found in the inflated tree before this runs. _localFieldCount is the number of
   * observed fields, which ActivityPdfBindingImpl passes as 0.
   */
  protected ActivityPdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleBar mTitleBar, PDFView pdfView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mTitleBar = mTitleBar;
    this.pdfView = pdfView;
  }

  /**
   * With attachToRoot true the new tree is added to root. Otherwise root only supplies the layout
   * params.
   */
  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPdfBinding>inflateInternal(inflater, R.layout.activity_pdf, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root has no parent layout params until the caller adds it.
   */
  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPdfBinding>inflateInternal(inflater, R.layout.activity_pdf, null, false, component);
  }

  /**
   * view must be the root of an activity_pdf tree, because the overload below binds it against
   * that layout id.
   */
  public static ActivityPdfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPdfBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPdfBinding)bind(component, view, R.layout.activity_pdf);
  }
}
