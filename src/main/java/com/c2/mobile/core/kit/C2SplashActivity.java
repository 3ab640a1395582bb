package com.c2.mobile.core.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;
import com.c2.mobile.runtime.advertisement.C2BoothUtils;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;
import com.c2.mobile.runtime.plugins.C2AbsRuntimePlugins;

import c2.mobile.persistent.C2PersistentLoader;

/**
 * Start-up after the consent: refreshes the booth table, then opens the main screen when a token is
 * stored, else the login micro app.
 */
public class C2SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        C2AbsRuntimeManager runtime = C2AbsRuntimeManager.getInstance();
        new C2BoothUtils().refreshBooths(getApplicationContext(), runtime.getC2RuntimeConfig().getAppId());
        Intent intent;
        if (!TextUtils.isEmpty(C2PersistentLoader.getInstance().getString("X-Access-Token"))) {
            intent = new Intent(this, C2AbsRuntimePlugins.getInstance().getCustomMainClass());
        } else {
            // no url: the web activity fetches the micro app and loads it
            C2WebViewParams params = new C2WebViewParams();
            params.setAppId(runtime.getMicroAppId(C2AppConstant.MICRO_APP_CODE.AUTH_APP_CODE));
            params.setJumpFromTag(C2AppConstant.MICRO_JUMP_FROM.C2_JUMP_FROM_OPEN_APP);
            intent = new Intent(this, C2WebViewActivity.class);
            intent.putExtra("appId", params.getAppId());
            intent.putExtra("webViewParams", params);
        }
        startActivity(intent);
        finish();
    }
}
