package com.c2.mobile.library;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.runtime.stack.C2AppStackManager;

/**
 * The app's Application: joins the app to the framework. Each part registers itself here.
 */
public class C2CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        C2ApplicationWrapper.init(this);
        registerActivityLifecycleCallbacks(C2AppStackManager.getInstance());
        ARouter.init(this);
    }
}
