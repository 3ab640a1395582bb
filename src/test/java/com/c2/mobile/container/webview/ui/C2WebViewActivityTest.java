/*
 * Robolectric tests of the web view activity and its navigation bridge calls. start() opens a page
 * with a url, an app id, the callback tag "opener" and webViewParams parsed from JSON. setUp
 * registers an "opener" callback in C2IntentPoolManager, so results holds the first argument of
 * each result a page hands back when it closes. Helpers read the title bar and the last loaded
 * url, push a two-entry history, press back, and find a view by its text. The tests cover
 * navigation styling, micro app loading and update, back and close behaviour, orientation, title
 * bar menus, tab switching and the version check.
 */
package com.c2.mobile.container.webview.ui;

import static android.content.pm.ActivityInfo.*;
import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.c2.mobile.container.R;
import com.c2.mobile.container.plugins.route.C2IntentPoolManager;
import com.c2.mobile.runtime.app.C2VersionUpdateDialog;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.plugins.C2AbsRuntimePlugins;
import com.c2.mobile.runtime.view.TitleBar;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2WebViewActivityTest {
    private static final String PAGE = "https://exam-api.example/files/page.html";
    /**
     * Params that launch a micro app by its id, with jumpFromTag 1 and no url of their own.
     */
    private static final String AUTH = "{appId:AUTH_APP_ID_PLACEHOLDER,jumpFromTag:1}";
    private final StubServer server = StubServer.start();
    /**
     * Filled by the "opener" callback. It is reset per test because each test gets a new instance.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        server.reset();
        C2IntentPoolManager.getInstance().setJsCallback("opener", args -> results.add(args[0]));
    }

    private static C2WebViewActivity start(String url, String appId, String params) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("appId", appId);
        extras.putString("jsCallbackTag", "opener");
        // Gson returns null for a null JSON string, so start(..., null) passes no webViewParams at
        // all.
        extras.putSerializable("webViewParams", new Gson().fromJson(params, C2WebViewParams.class));
        return open(extras);
    }

    private static TitleBar bar(Activity page) {
        return page.findViewById(R.id.mTitleBar);
    }

    private static String url(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static void followLink(Activity page) {
        shadowOf(webView(page)).pushEntryToHistory(PAGE);
        // Two entries make next.html the current page, with the first page behind it to go back
        // to.
        shadowOf(webView(page)).pushEntryToHistory("https://exam-api.example/files/next.html");
    }

    private static void backKey(Activity page) {
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static TextView text(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns null when nothing matches, which lets tests assert that a text is gone.
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    @Test
    public void loadsItsUrlWithTheNavigationOfItsParams() {
        // navBgColor without a leading # still parses: '1A2B3C' becomes the opaque 0xFF1A2B3C.
        C2WebViewActivity page = start(PAGE, null, "{title:Exam,navBgColor:'1A2B3C',navTextColor:'#FF0000',orientation:landscape}");
        assertEquals(PAGE, url(page));
        assertEquals(0xFF1A2B3C, ((ColorDrawable) bar(page).getChildAt(0).getBackground()).getColor());
        assertEquals(Color.RED, text(bar(page), "Exam").getCurrentTextColor());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // navHidden hides the whole title bar.
        assertEquals(View.GONE, bar(start(PAGE, null, "{navHidden:true}")).getVisibility());
    }

    @Test
    public void microAppLoadsWhenReadyAndAnUpdateAsksBeforeReloading() {
        Bundle extras = new Bundle();
        extras.putSerializable("webViewParams", new Gson().fromJson(AUTH, C2WebViewParams.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2WebViewActivity.class).putExtras(extras);
        // Only created, not resumed, so the loading view can be checked before the main looper has
        // run.
        C2WebViewActivity app = Robolectric.buildActivity(C2WebViewActivity.class, intent).create().get();
        View loading = app.findViewById(R.id.linear_micro_loading);
        assertEquals(View.VISIBLE, loading.getVisibility()); // the gateway's answer waits for the main looper
        await(() -> url(app) != null);
        // Once the app is ready, its index.html is loaded and the loading view is hidden.
        assertTrue(url(app).endsWith("/index.html") && loading.getVisibility() == View.GONE);

        // A newer release (versionCode 2) of the same micro app now exists on the server.
        server.putRelease("{appId:AUTH_APP_ID_PLACEHOLDER,appType:3,versionCode:2,downloadUrl:'https://exam-api.example/files/apps/auth.zip'}");
        C2WebViewActivity shown = start(PAGE, null, AUTH);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The page stays on its url while the update dialog asks; only the positive button reloads
        // it from the app's index.html.
        assertEquals(PAGE, url(shown));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(url(shown).endsWith("/index.html"));
    }

    @Test
    public void backGoesBackInHistoryThenClosesWithThePageResult() {
        C2WebViewActivity page = start(PAGE, null, null);
        followLink(page);
        // With history behind it, back goes to the previous page instead of closing.
        backKey(page);
        assertTrue(PAGE.equals(webView(page).getUrl()) && !page.isFinishing());
        // History is now at the first page, so the title bar's back button closes the screen.
        bar(page).getBackClickListener().invoke(bar(page));
        assertTrue(page.isFinishing());

        C2WebViewActivity other = start(PAGE, null, null);
        followLink(other);
        call(other, "navigation.goBack", "{params:r1}");
        // goBack moves back in history, but its params are held rather than sent at once.
        assertTrue(PAGE.equals(webView(other).getUrl()) && results.isEmpty());
        bar(other).getCloseClickListener().invoke(bar(other));
        // The close button finishes the page and only then hands "r1" to the opener.
        assertTrue(other.isFinishing() && results.equals(Collections.singletonList("r1")));
    }

    @Test
    public void pageFallBackCloseAndQuit() {
        C2WebViewActivity page = start(PAGE, null, null);
        // fallBack registers onBack, so the back key calls the page's handler and the screen stays
        // open.
        call(page, "navigation.fallBack", "{onSuccess:onBack}");
        backKey(page);
        assertTrue("onBack()".equals(lastJs(page)) && !page.isFinishing());

        C2WebViewActivity first = start(PAGE, "app1", null), second = start(PAGE, "app1", null), third = start(PAGE, "app1", null);
        // Three pages of app1 are stacked: count 2 closes the calling page and the one below it,
        // but not the first.
        call(third, "navigation.close", "{params:done,count:2}");
        assertTrue(third.isFinishing() && second.isFinishing() && !first.isFinishing());
        // A page with an empty app id must still close itself with count 1.
        C2WebViewActivity preview = start(PAGE, "", null); // as the file module's previewFile opens one
        call(preview, "navigation.close", "{count:1}");
        assertTrue(preview.isFinishing());

        C2WebViewActivity other = start(PAGE, "app2", null), app = start(PAGE, "app3", null), nested = start(PAGE, "app3", null);
        call(nested, "navigation.quit", "{}");
        // quit closes every page of the calling page's app (app3) and leaves app2's page open.
        assertTrue(nested.isFinishing() && app.isFinishing() && !other.isFinishing());
        // Only the close that carried params delivered a result, so results holds just "done".
        assertEquals("[done]", results.toString());
    }

    @Test
    public void orientationFromThePage() {
        C2WebViewActivity page = start(PAGE, null, null);
        String[] sides = {"right", "left", "portrait"};
        int[] values = {SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_PORTRAIT};
        for (int i = 0; i < sides.length; i++) {
            // "right" maps to reverse landscape and "left" to landscape; call returns the script
            // that was run.
            assertEquals("ok()", call(page, "navigation.orientation", "{orientation:" + sides[i] + ",onSuccess:ok,onFail:no}"));
            assertEquals(values[i], page.getRequestedOrientation());
        }
        assertEquals("no()", call(page, "navigation.orientation", "{orientation:up,onSuccess:ok,onFail:no}"));
        // An unknown value runs onFail and keeps the orientation set just before it.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void titleRightTextAndMenusAnswerThePage() {
        C2WebViewActivity page = start(PAGE, null, null);
        call(page, "navigation.setTitle", "{title:Next}");
        assertEquals("Next", bar(page).getTitle());
        call(page, "navigation.setRightText", "{text:'完成',id:done,onSuccess:onRight}");
        text(bar(page), "完成").performClick();
        assertEquals("onRight()", lastJs(page));

        call(page, "navigation.setMenu", "{items:[{id:a,text:A}],onSuccess:onMenu}");
        // A single menu item shows as the first right view, and tapping it answers with that
        // item's id.
        bar(page).getFirstRightView().performClick();
        assertEquals("onMenu({\"id\":\"a\"})", lastJs(page));
        call(page, "navigation.setMenu", "{items:[{id:a,text:A},{id:b,text:B}],onSuccess:onMenu}");
        // Two items both show as texts on the bar.
        text(bar(page), "B").performClick();
        assertEquals("onMenu({\"id\":\"b\"})", lastJs(page));
        call(page, "navigation.setMenu", "{items:[{id:a,text:A},{id:b,text:B},{id:c,text:C}],onSuccess:onMenu}");
        // Three items collapse into one button whose popup lists all three, so none of them shows
        // on the bar.
        assertNull(text(bar(page), "A"));
        bar(page).getFirstRightView().performClick();
        ViewGroup list = (ViewGroup) shadowOf(page.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, list.getChildCount());
        text(list, "A").performClick();
        assertEquals("onMenu({\"id\":\"a\"})", lastJs(page));
    }

    @Test
    public void switchMainTabAndCheckVersion() {
        Class<?> main = C2AbsRuntimePlugins.getInstance().getCustomMainClass();
        // A main class must be set for switchMainTab to start; Activity.class stands in if none
        // is, and the old value is restored below.
        C2AbsRuntimePlugins.getInstance().setCustomMainClass(main != null ? main : Activity.class);
        C2WebViewActivity page = start(PAGE, null, null);
        call(page, "navigation.switchMainTab", "{code:mine}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(C2AbsRuntimePlugins.getInstance().getCustomMainClass().getName(), started.getComponent().getClassName());
        assertEquals("mine", started.getStringExtra("switchMainTab"));
        C2AbsRuntimePlugins.getInstance().setCustomMainClass(main);

        // versionCode 40 is above the app's own 39 (see CoreUtilsTest), so the check answers true
        // and shows the update dialog.
        server.putRelease("{appId:examapp-android,versionCode:40,downloadUrl:'https://exam-api.example/files/exam40.apk'}");
        call(page, "device.checkVersion", "{onSuccess:v,onFail:err}");
        assertEquals("v(true)", awaitJs(page, "v("));
        assertTrue(ShadowDialog.getLatestDialog() instanceof C2VersionUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
