/*
 * Implements the abstract binding for a layout with no variables or expressions: construction maps
 * the view tree into a 21-slot array and passes each slot to the parent constructor, and the
 * rebind hooks only track a dirty flag. sViewsWithIds gives the slot index for each view that has
 * an id; slots 0 and 1 have no entry there and are filled by mapBindings another way.
 */
package com.c2.mobile.library.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.c2.mobile.library.R;
import com.megvii.livenesslib.FaceMask;
import com.megvii.livenesslib.view.AutoRatioImageview;
import com.megvii.livenesslib.view.CircleProgressBar;

public class ActivityVerifyFaceBindingImpl extends ActivityVerifyFaceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view resource ids and values are slots in the bindings array; for example
        // R.id.toolbar lands in slot 6, which the constructor below reads as the Toolbar argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_main_bottomTitle, 2);
        sViewsWithIds.put(R.id.liveness_layout_first_layout, 3);
        sViewsWithIds.put(R.id.liveness_layout_second_layout, 4);
        sViewsWithIds.put(R.id.status_view, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.ivToolBack, 7);
        sViewsWithIds.put(R.id.tvToolTitle, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.liveness_layout_textureview, 10);
        sViewsWithIds.put(R.id.liveness_layout_facemask, 11);
        sViewsWithIds.put(R.id.liveness_layout_head_mask, 12);
        sViewsWithIds.put(R.id.tv_face_hint, 13);
        sViewsWithIds.put(R.id.detection_step_timeoutRel, 14);
        sViewsWithIds.put(R.id.detection_step_timeout_garden, 15);
        sViewsWithIds.put(R.id.detection_step_timeout_progressBar, 16);
        sViewsWithIds.put(R.id.tv_action_hint, 17);
        sViewsWithIds.put(R.id.liveness_layout_progressbar, 18);
        sViewsWithIds.put(R.id.liveness_layout_bottom_tips_head, 19);
        sViewsWithIds.put(R.id.liveness_layout_promptText, 20);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView1;

    public ActivityVerifyFaceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the slot count, one more than the highest index, 20, used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityVerifyFaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means no observable objects are tracked, which is why onFieldChange
        // returns false. Slot 0 is the root, passed on as livenessLayoutRootRel.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (TextView) bindings[15]
            , (CircleProgressBar) bindings[16]
            , (RelativeLayout) bindings[14]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[19]
            , (FaceMask) bindings[11]
            , (View) bindings[3]
            , (AutoRatioImageview) bindings[12]
            , (ProgressBar) bindings[18]
            , (TextView) bindings[20]
            , (RelativeLayout) bindings[0]
            , (View) bindings[4]
            , (TextureView) bindings[10]
            , (View) bindings[5]
            , (Toolbar) bindings[6]
            , (TextView) bindings[17]
            , (TextView) bindings[13]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        // Tags on the views in slots 0 and 1 are cleared once the views are captured, and
        // setRootTag then ties this binding to root.
        this.livenessLayoutRootRel.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, which only resets the dirty flag since nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written under the instance lock because a rebind may run on a
        // different thread from the caller of invalidateAll.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
