/*
 * Builds the update prompt from a fixed layout. The constructor finds the five views, hides both
 * buttons until texts arrive, and sends clicks to an optional listener. Each setter returns the
 * dialog, so calls can be chained before show(). cancelable keeps the back key, outside touches
 * and the positive click's dismiss in step.
 */
package com.c2.mobile.runtime.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.c2.mobile.runtime.R;

/**
 * The "new version" dialog: title, version, message and up to two buttons. A button shows only
 * with a text, so an empty negative text leaves the update as the only choice. The negative button
 * closes the dialog; the positive one closes it only while it is cancelable (a forced update stays
 * until its caller dismisses it).
 */
public class C2VersionUpdateDialog extends Dialog {
    private final TextView titleView;
    private final TextView versionView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;
    /**
     * Starts true, which matches a Dialog's default of being cancelable.
     */
    private boolean isCancelable = true;
    private OnClickBottomListener onClickBottomListener;

    public C2VersionUpdateDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c2_dialog_version_update);
        if (getWindow() != null) {
            // Transparent, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = findViewById(R.id.c2_version_title);
        versionView = findViewById(R.id.c2_version_name);
        messageView = findViewById(R.id.c2_version_message);
        negativeView = findViewById(R.id.c2_version_negative);
        positiveView = findViewById(R.id.c2_version_positive);
        // Both buttons start hidden and appear only once given a text.
        setButtonText(negativeView, null);
        setButtonText(positiveView, null);
        negativeView.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so the listener can open another dialog.
            dismiss();
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
        positiveView.setOnClickListener(v -> {
            // A non-cancelable dialog stays open, and the listener is still told about the click.
            if (isCancelable) {
                dismiss();
            }
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
    }

    public C2VersionUpdateDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public C2VersionUpdateDialog setVersion(String version) {
        versionView.setText(version);
        return this;
    }

    public C2VersionUpdateDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public C2VersionUpdateDialog setNegative(String text) {
        setButtonText(negativeView, text);
        return this;
    }

    public C2VersionUpdateDialog setPositive(String text) {
        setButtonText(positiveView, text);
        return this;
    }

    public C2VersionUpdateDialog cancelable(boolean cancelable) {
        isCancelable = cancelable;
        // setCancelable covers the back key, and setCanceledOnTouchOutside covers taps outside the
        // dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public C2VersionUpdateDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        // May be null; the buttons then only close the dialog (the positive one only while
        // cancelable).
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    private static void setButtonText(TextView button, String text) {
        button.setText(text);
        // Both null and "" hide the button.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
