package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.await;
import static com.c2.mobile.container.BridgeTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.core.kit.main.*;
import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.base.C2BaseFragment;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.database.C2AppDbHelper;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2CustomMainActivityTest {
    private final StubServer server = StubServer.start();

    private ActivityController<C2CustomMainActivity> start(String tab) {
        server.reset();
        for (String code : new String[]{"home", "mine"}) {
            String appId = C2AbsRuntimeManager.getInstance().getMicroAppId(code);
            C2AppDbHelper.getInstance().getMicroAppDao().save(new C2MicroAppBean(appId, code, code, 3, "1", 1, null, "/data/" + code, null, null, null));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2CustomMainActivity.class).putExtra("switchMainTab", tab);
        ActivityController<C2CustomMainActivity> main = Robolectric.buildActivity(C2CustomMainActivity.class, intent).setup();
        idle();
        return main;
    }

    private static List<Fragment> tabs(C2CustomMainActivity main) {
        return main.getSupportFragmentManager().getFragments();
    }

    private static C2MainTabLayout bar(C2CustomMainActivity main) {
        return main.findViewById(R.id.tabLayout);
    }

    private static String url(Fragment tab) {
        return shadowOf((WebView) tab.getView()).getLastLoadedUrl();
    }

    @Test
    public void aTabPerCodeWithItsPageAndTheDrawerLocked() {
        C2CustomMainActivity main = start(null).get();
        String[] codes = {"home", "workbench", "contact", "mine"}; // message has no tab
        Class<?>[] types = {C2CommonFragment.class, C2PlatformFragment.class, C2ContactFragment.class, C2CommonFragment.class};
        String[] titles = {"首页", "工作台", "通讯录", "我的"};
        assertEquals(codes.length, tabs(main).size());
        for (int i = 0; i < codes.length; i++) {
            Fragment tab = tabs(main).get(i);
            assertSame(types[i], tab.getClass());
            assertEquals(C2WebUrlConfig.getCompleteUrl(codes[i], C2AbsRuntimeManager.getInstance().getMicroAppId(codes[i])), url(tab));
            assertEquals(titles[i], ((TextView) ((ViewGroup) bar(main).getChildAt(i)).getChildAt(0)).getText());
            assertEquals(i != 0, tab.isHidden());
        }
        assertTrue(url(tabs(main).get(0)).startsWith("https://") && url(tabs(main).get(0)).endsWith("/index.html"));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) main.findViewById(R.id.drawerLayout)).getDrawerLockMode(Gravity.START));
    }

    @Test
    public void eachTabsPageReachesTheBridgeAndItsUnreadCountShowsOnItsTab() {
        C2CustomMainActivity main = start(null).get();
        for (Fragment tab : tabs(main)) {
            C2WebView.JsBridge bridge = (C2WebView.JsBridge) shadowOf((WebView) tab.getView()).getJavascriptInterface(C2WebView.BRIDGE_NAME);
            bridge.call("ui.showLoading", "{}");
            idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            bridge.call("ui.dismissLoading", "{}");
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        main.unReadChanged(7, (C2BaseFragment) tabs(main).get(2));
        TextView badge = (TextView) ((ViewGroup) bar(main).getChildAt(2)).getChildAt(1);
        assertTrue(badge.isShown() && "7".equals(badge.getText().toString()));
        main.unReadChanged(0, (C2BaseFragment) tabs(main).get(2));
        assertFalse(badge.isShown());
    }

    @Test
    public void switchMainTabSelectsThatCodesTab() {
        ActivityController<C2CustomMainActivity> main = start("mine");
        assertEquals(3, bar(main.get()).getSelected());
        assertTrue(tabs(main.get()).get(0).isHidden() && !tabs(main.get()).get(3).isHidden());
        main.newIntent(new Intent().putExtra("switchMainTab", "workbench"));
        assertEquals(1, bar(main.get()).getSelected());
        assertFalse(tabs(main.get()).get(1).isHidden());
    }

    @Test
    public void theAppsOwnVersionIsCheckedOnceAtStart() {
        start(null);
        await(() -> server.lastRequest("/mams/api/versions/releaseV2") != null);
        assertEquals("{\"appIds\":[\"examapp-android\"]}", new String(server.lastRequest("/mams/api/versions/releaseV2").body, StandardCharsets.UTF_8));
    }
}
