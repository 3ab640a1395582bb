/*
 * Robolectric tests of the main activity, which shows a tab for each configured code that has a
 * micro app id. start() resets the server and opens the activity with an optional switchMainTab
 * extra. It then waits until every tab fragment's web view has loaded a url. Tabs are read from
 * the fragment manager in tab order, and the tab bar's children are indexed the same way. The
 * tests check the pages and titles, bridge access from each page, unread badges, tab switching
 * through new intents, and the version checks sent at start.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.await;
import static com.c2.mobile.container.BridgeTestSupport.idle;
import static com.c2.mobile.container.BridgeTestSupport.served;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.core.kit.main.*;
import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.app.C2ContainerVirtualDomainHelper;
import com.c2.mobile.runtime.base.C2BaseFragment;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2CustomMainActivityTest {
    private final StubServer server = StubServer.start();

    @After
    public void forgetTheZipFolder() {
        // ZIP_PATH is static, so a value cached from this test's context would outlive it into the
        // next test's application.
        C2AppConstant.ZIP_PATH = null; // cached from this test's context
    }

    /** Nothing stored beforehand: the tabs' micro apps come from the server stand-in. */
    private ActivityController<C2CustomMainActivity> start(String tab) {
        server.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2CustomMainActivity.class).putExtra("switchMainTab", tab);
        ActivityController<C2CustomMainActivity> main = Robolectric.buildActivity(C2CustomMainActivity.class, intent).setup();
        // Tabs load asynchronously; the wait ends only when every fragment's web view has a loaded
        // url.
        await(() -> tabs(main.get()).stream().allMatch(t -> url(t) != null));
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
    public void aTabPerInstalledMicroAppShowingItsPageAndTheDrawerLocked() throws Exception {
        C2CustomMainActivity main = start(null).get();
        String[] codes = {"home", "mine"}; // workbench, message and contact have no app id
        String[] titles = {"首页", "我的"};
        // Only codes with an app id get a tab, so there are exactly two fragments.
        assertEquals(codes.length, tabs(main).size());
        for (int i = 0; i < codes.length; i++) {
            Fragment tab = tabs(main).get(i);
            assertSame(C2CommonFragment.class, tab.getClass());
            // Each tab loads the complete url built from its code and app id, on the virtual micro
            // app host.
            assertEquals(C2WebUrlConfig.getCompleteUrl(codes[i], C2AbsRuntimeManager.getInstance().getMicroAppId(codes[i])), url(tab));
            assertTrue(C2ContainerVirtualDomainHelper.getInstance().isMicroHost(Uri.parse(url(tab))));
            // The page served for that url is the app's own, as its title shows.
            assertTrue(served((WebView) tab.getView(), url(tab)).contains("<title>" + titles[i] + "</title>"));
            assertEquals(titles[i], ((TextView) ((ViewGroup) bar(main).getChildAt(i)).getChildAt(0)).getText());
            // Only the first tab is visible at start.
            assertEquals(i != 0, tab.isHidden());
        }
        // The start drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) main.findViewById(R.id.drawerLayout)).getDrawerLockMode(Gravity.START));
    }

    @Test
    public void eachTabsPageReachesTheBridgeAndItsUnreadCountShowsOnItsTab() {
        C2CustomMainActivity main = start(null).get();
        for (Fragment tab : tabs(main)) {
            C2WebView.JsBridge bridge = (C2WebView.JsBridge) shadowOf((WebView) tab.getView()).getJavascriptInterface(C2WebView.BRIDGE_NAME);
            // Each tab's page reaches the activity's bridge: a loading dialog shows, and idle()
            // lets it appear before the check.
            bridge.call("ui.showLoading", "{}");
            idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            bridge.call("ui.dismissLoading", "{}");
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        main.unReadChanged(7, (C2BaseFragment) tabs(main).get(1));
        // The tab's second child is its badge text.
        TextView badge = (TextView) ((ViewGroup) bar(main).getChildAt(1)).getChildAt(1);
        assertTrue(badge.isShown() && "7".equals(badge.getText().toString()));
        // A count of 0 hides the badge again.
        main.unReadChanged(0, (C2BaseFragment) tabs(main).get(1));
        assertFalse(badge.isShown());
    }

    @Test
    public void switchMainTabSelectsThatCodesTabAlsoFromATabsPage() {
        ActivityController<C2CustomMainActivity> main = start("mine");
        // The extra at start selects the mine tab, index 1, and shows its fragment alone.
        assertEquals(1, bar(main.get()).getSelected());
        assertTrue(tabs(main.get()).get(0).isHidden() && !tabs(main.get()).get(1).isHidden());
        main.newIntent(new Intent().putExtra("switchMainTab", "home"));
        assertEquals(0, bar(main.get()).getSelected());
        C2WebView.JsBridge home = (C2WebView.JsBridge) shadowOf((WebView) tabs(main.get()).get(0).getView()).getJavascriptInterface(C2WebView.BRIDGE_NAME);
        // A bridge call from a tab's page starts the main activity again instead of switching
        // directly.
        home.call("navigation.switchMainTab", "{\"code\":\"mine\"}");
        idle();
        // Robolectric does not route the started intent, so the test passes it to newIntent
        // itself.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity()); // singleTask: the system hands it to onNewIntent
        assertEquals(1, bar(main.get()).getSelected());
        assertTrue(tabs(main.get()).get(0).isHidden() && !tabs(main.get()).get(1).isHidden());
    }

    @Test
    public void theAppsOwnVersionIsCheckedOnceAtStartAndEachTabsMicroAppOnce() {
        start(null);
        // One request for the app itself and one for each tab's micro app.
        List<String> asked = List.of("{\"appIds\":[\"examapp-android\"]}", "{\"appIds\":[\"HOME_APP_ID_PLACEHOLDER\"]}",
                "{\"appIds\":[\"MINE_APP_ID_PLACEHOLDER\"]}");
        // Requests arrive asynchronously. Bodies are compared as a set, so their order does not
        // matter, and the count check shows none was sent twice.
        await(() -> server.requests("/mams/api/versions/releaseV2").size() == asked.size());
        assertEquals(new HashSet<>(asked), server.requests("/mams/api/versions/releaseV2").stream()
                .map(r -> new String(r.body, StandardCharsets.UTF_8)).collect(Collectors.toSet()));
    }
}
