package com.c2.mobile.core.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.c2.mobile.core.application.C2ApplicationWrapper;

public class C2ToastUtils {

    /**
     * Shows a short toast; safe from any thread (a worker thread's call is posted to the main one).
     */
    public static void showShort(String msg) {
        Runnable show = () -> Toast.makeText(C2ApplicationWrapper.getContext(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
