/*
 * Joins the app to the framework once per process when the Application is created. The context
 * wrapper is set up first because helpers such as the storage, toast and file utilities read
 * C2ApplicationWrapper.getContext(). Then come the activity stack callbacks and the router, the
 * micro-container modules, and the activity classes the runtime opens for its routes. The micro
 * apps are registered last.
 */
package com.c2.mobile.library;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.c2.mobile.container.plugins.C2MicroContainerPlugins;
import com.c2.mobile.container.plugins.module.C2DeviceModule;
import com.c2.mobile.container.plugins.module.C2FileModule;
import com.c2.mobile.container.plugins.module.C2ImageModule;
import com.c2.mobile.container.plugins.module.C2NavigationModule;
import com.c2.mobile.container.plugins.module.C2UiModule;
import com.c2.mobile.container.webview.ui.C2PreviewImageActivity;
import com.c2.mobile.container.webview.ui.C2ScanActivity;
import com.c2.mobile.container.webview.ui.C2SignActivity;
import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.library.constant.C2MicoConstant.MICRO_APP_CODE;
import com.c2.mobile.library.constant.C2MicoConstant.MICRO_APP_ID;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;
import com.c2.mobile.runtime.plugins.C2AbsRuntimePlugins;
import com.c2.mobile.runtime.stack.C2AppStackManager;

import stub.pdfsign.PdfSignActivity;

/**
 * The app's Application: joins the app to the framework. Each part registers itself here.
 */
public class C2CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        C2ApplicationWrapper.init(this);
        // Registered before any activity starts, so the stack manager sees every activity's
        // lifecycle.
        registerActivityLifecycleCallbacks(C2AppStackManager.getInstance());
        // ARouter needs init with the Application before any route is navigated.
        ARouter.init(this);
        C2MicroContainerPlugins.getInstance().registerModule(new C2UiModule());
        C2MicroContainerPlugins.getInstance().registerModule(new C2NavigationModule());
        C2MicroContainerPlugins.getInstance().registerModule(new C2DeviceModule());
        C2MicroContainerPlugins.getInstance().registerModule(new C2FileModule());
        C2MicroContainerPlugins.getInstance().registerModule(new C2ImageModule());
        // The app's own module, registered after the five built-in ones.
        C2MicroContainerPlugins.getInstance().registerModule(new C2CustomPlugin());
        // the screens behind the routes /preview/image, /scan/capture, /sign/Agree and /sign/Pdf
        C2AbsRuntimePlugins plugins = C2AbsRuntimePlugins.getInstance();
        plugins.setPreviewImageAcClass(C2PreviewImageActivity.class);
        plugins.setScanAcClass(C2ScanActivity.class);
        plugins.setSignAcClass(C2SignActivity.class);
        plugins.setPdfAnnotationAcClass(PdfSignActivity.class);
        plugins.setCustomMainClass(C2CustomMainActivity.class);
        C2AbsRuntimeManager runtime = C2AbsRuntimeManager.getInstance();
        // Each micro app's code is paired with its id. The last argument is true for all of them
        // except the auth app.
        runtime.registerMicroApp(MICRO_APP_CODE.HOME_APP_CODE, MICRO_APP_ID.HOME_APP_ID, true);
        runtime.registerMicroApp(MICRO_APP_CODE.PLATFORM_APP_CODE, MICRO_APP_ID.PLATFORM_APP_ID, true);
        runtime.registerMicroApp(MICRO_APP_CODE.MESSAGE_APP_CODE, MICRO_APP_ID.MESSAGE_APP_ID, true);
        runtime.registerMicroApp(MICRO_APP_CODE.CONTACT_APP_CODE, MICRO_APP_ID.CONTACT_APP_ID, true);
        runtime.registerMicroApp(MICRO_APP_CODE.MINE_APP_CODE, MICRO_APP_ID.MINE_APP_ID, true);
        runtime.registerMicroApp(MICRO_APP_CODE.AUTH_APP_CODE, MICRO_APP_ID.AUTH_APP_ID, false);
    }
}
