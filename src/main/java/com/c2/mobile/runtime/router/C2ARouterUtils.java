package com.c2.mobile.runtime.router;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class C2ARouterUtils {

    /**
     * Opens the screen of an ARouter path for a result, with the extras when given.
     */
    public static void navigation(String path, Bundle extras, Activity activity, int requestCode) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (extras != null) {
            postcard.with(extras);
        }
        postcard.navigation(activity, requestCode);
    }
}
