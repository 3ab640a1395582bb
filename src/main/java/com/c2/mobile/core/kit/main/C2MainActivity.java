package com.c2.mobile.core.kit.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.app.C2AppManager;
import com.c2.mobile.runtime.app.C2VersionCheckManager;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.c2.mobile.runtime.base.C2BaseFragment;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.database.C2AppDbHelper;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: one tab per main-tab code the app handed over, each a page of its micro app, loaded
 * once the micro app is installed.
 * The extra "switchMainTab" (a code) selects that code's tab.
 */
public abstract class C2MainActivity extends C2BaseActivity {
    protected DrawerLayout drawerLayout;
    protected C2MainTabLayout tabLayout;
    protected final List<C2BaseFragment> mFragments = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the tabs are built afresh: fragments the system would restore have no place in them
        super.onCreate(null);
        setContentView(R.layout.c2_activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        tabLayout = findViewById(R.id.tabLayout);
        C2AbsRuntimeManager runtime = C2AbsRuntimeManager.getInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String code : runtime.getMainTabCodes()) {
            String appId = runtime.getMicroAppId(code);
            if (TextUtils.isEmpty(appId)) {
                C2MicroAppBean row = C2AppDbHelper.getInstance().getMicroAppDao().queryByCodeFirst(code);
                appId = row == null ? null : row.getAppId();
            }
            // a code with neither an app id nor a row cannot be filled
            C2BaseFragment fragment = TextUtils.isEmpty(appId) ? null : getFragmentByCode(code, "", "");
            if (fragment != null) {
                codes.add(code);
                mFragments.add(fragment);
                tabLayout.addTab(getTabTitle(code));
                transaction.add(R.id.mainContainer, fragment).hide(fragment);
                loadWhenInstalled(code, appId, fragment);
            }
        }
        transaction.commitNow();
        tabLayout.setOnTabSelectedListener(this::showTab);
        tabLayout.select(0);
        switchMainTab(getIntent());
        if (savedInstanceState == null) {
            C2VersionCheckManager.getInstance().checkVersion(this, null, runtime.getC2RuntimeConfig().getAppId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switchMainTab(intent);
    }

    private void switchMainTab(Intent intent) {
        int index = codes.indexOf(intent.getStringExtra("switchMainTab"));
        if (index >= 0) {
            tabLayout.select(index);
        }
    }

    /**
     * The tab's micro app is fetched, installed or found up to date; then its page loads from the
     * stored row (a newer package's folder once one is installed).
     */
    private void loadWhenInstalled(String code, String appId, C2BaseFragment fragment) {
        C2WebViewParams params = new C2WebViewParams();
        params.setAppId(appId);
        C2AppManager.requestMicroApp(Collections.singletonList(appId), params, new C2AppManager.IJumpToPageContainerListener() {
            @Override
            public void onError() {
            }

            @Override
            public void jump2NativePage(C2WebViewParams webViewParams, String params) {
            }

            @Override
            public void jump2WebView(C2WebViewParams webViewParams, boolean haveDownload, String params) {
                runOnUiThread(() -> {
                    if (!isDestroyed()) {
                        fragment.load(getCompleteUrl(code, appId));
                    }
                });
            }
        });
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == index) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitNow();
    }

    /**
     * The tab's page; null leaves the code without a tab.
     */
    protected abstract C2BaseFragment getFragmentByCode(String code, String urlPrefix, String urlSuffix);

    /**
     * The url of the code's micro app (its appId when the code has no row).
     */
    protected abstract String getCompleteUrl(String code, String appId);

    /**
     * Whether the pages draw under the status bar.
     */
    public boolean immersiveStatusbar() {
        return false;
    }

    protected String getTabTitle(String code) {
        switch (code) {
            case "home":
                return "首页";
            case "workbench":
                return "工作台";
            case "message":
                return "消息";
            case "contact":
                return "通讯录";
            case "mine":
                return "我的";
            default:
                return code;
        }
    }
}
