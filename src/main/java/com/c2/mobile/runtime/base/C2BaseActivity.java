/*
 * Gives the app's screens a shared loading spinner that the user cannot cancel, a shorthand for
 * permission requests and short toasts. The spinner dialog is built once on first use and then
 * reused. showLoading and dismissLoading may be called in any order or repeatedly, since each
 * checks whether the dialog is showing. Permission requests pass the list and the grant and deny
 * callbacks straight to C2PermissionManager. onDestroy dismisses the spinner before the activity
 * goes away.
 */
package com.c2.mobile.runtime.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.c2.mobile.core.permission.C2PermissionManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the app's screens: a blocking loading indicator, permission requests and toasts.
 */
public class C2BaseActivity extends AppCompatActivity {
    /**
     * Null until the first showLoading; kept afterwards so later calls reuse the same dialog.
     */
    private Dialog loadingDialog;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) {
                // A transparent window background, so only the spinner shows and not a dialog
                // frame.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Skipped while the activity is finishing, and when the dialog is already shown, so
        // repeated calls do not stack.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * See {@link C2PermissionManager#request}.
     */
    public void requestPermission(String[] permissions, Function1<? super List<String>, Unit> granted,
                                  Function1<? super List<String>, Unit> denied) {
        C2PermissionManager.with(this).request(permissions, granted, denied);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog's window is not left attached to a destroyed activity.
        dismissLoading();
        super.onDestroy();
    }
}
