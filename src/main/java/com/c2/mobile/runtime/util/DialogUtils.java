/*
 * Builds an AppCompat alert dialog with a title, a message, an optional view and two buttons, and
 * shows it. It then takes over both buttons' clicks, so only the two callbacks act on a click and
 * they decide when the dialog is dismissed.
 */
package com.c2.mobile.runtime.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DialogUtils {

    /**
     * Shows a confirm dialog. The buttons call onConfirm / onCancel with the dialog, which decide
     * whether it closes. contentView, when given, is shown below the message.
     */
    public static Dialog showConformDialog(Context context, String title, String message, View contentView,
                                           String confirmText, String cancelText, @ColorInt int confirmColor,
                                           Function1<? super Dialog, Unit> onConfirm,
                                           Function1<? super Dialog, Unit> onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(contentView)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(cancelText, null)
                .create();
        // getButton only returns the buttons once show has built the dialog's layout, so the
        // colour and listeners must come after this call. Setting each button's own click listener
        // replaces the dialog's listener, which is why a click no longer closes the dialog by
        // itself.
        dialog.show();
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setTextColor(confirmColor);
        confirm.setOnClickListener(v -> onConfirm.invoke(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> onCancel.invoke(dialog));
        return dialog;
    }
}
