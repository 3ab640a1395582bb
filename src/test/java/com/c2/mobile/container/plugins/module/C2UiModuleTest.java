/*
 * Tests of the ui bridge module, each on a fresh page opened by the field initializer. They cover
 * turning pull to refresh on and off and stopping it, the loading toast and dialog, and passing
 * the progress bar colour to the web view's UI callback. They also check that an ad pop-up appears
 * only for a stored booth that qualifies, and that refreshing booths stores them and swaps their
 * picture url for a local file. Booth data is kept in C2AppDbHelper's booth table under the app
 * key APP. The last test reads it back through C2BoothUtils, polling with await because the
 * refresh finishes later.
 */
package com.c2.mobile.container.plugins.module;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.c2.mobile.container.R;
import com.c2.mobile.container.webview.ui.*;
import com.c2.mobile.container.webview.view.C2WebViewUiCallBack;
import com.c2.mobile.runtime.advertisement.C2BoothUtils;
import com.c2.mobile.runtime.bean.C2BoothAnalysisBean;
import com.c2.mobile.runtime.database.C2AppDbHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2UiModuleTest {
    /**
     * The app key under which booths are saved and queried. The same key is passed to
     * refreshBooths, analysisBoothDb and saveAll.
     */
    private static final String APP = "examapp-android";
    private final StubServer server = StubServer.start();
    /**
     * JUnit creates a new instance for each test method, so every test gets its own page and
     * server.
     */
    private final C2WebViewActivity page = openPage("https://exam-api.example/files/page.html");

    @Test
    public void pullToRefreshEnableDisableAndStop() {
        SwipeRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        call(page, "ui.pullToRefreshEnable", "{}");
        assertTrue(refresh.isEnabled());
        refresh.setRefreshing(true);
        // Stopping ends the refresh spinner but must leave pull to refresh enabled.
        call(page, "ui.pullToRefreshStop", "{}");
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
        call(page, "ui.pullToRefreshDisable", "{}");
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void loadingToastLoadingDialogAndProgressBarColor() {
        // This call gives a duration and an onSuccess: it expects the title as a toast and "弹出成功"
        // passed to the callback.
        call(page, "ui.showLoading", "{title:'稍等',duration:50,onSuccess:shown}");
        assertEquals("shown(\"弹出成功\")", awaitJs(page, "shown("));
        assertEquals("稍等", ShadowToast.getTextOfLatestToast());
        // Without a duration the same title is expected in a dialog that stays showing until
        // dismissLoading.
        call(page, "ui.showLoading", "{title:'稍等'}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        call(page, "ui.dismissLoading", "{}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List<String> colors = new ArrayList<>();
        // The web view's UI callback is replaced by one that only records colours, so the check is
        // that the colour string reaches it unchanged.
        webView(page).setC2WebViewUiCallBack(new C2WebViewUiCallBack() {
            @Override
            public void setProgressBarColor(String color) {
                colors.add(color);
            }
        });
        call(page, "ui.setProgressBarColor", "{color:'#FF0000'}");
        assertEquals("[#FF0000]", colors.toString());
    }

    @Test
    public void adAlertShowsOnlyALocalPopUpThatIsOn() {
        // The fragment ends one booth object with its local image and closing brace, so each
        // concatenation below closes one booth.
        String local = "image:'/storage/emulated/0/booth/ad.png'}";
        // Four booths: pop (type 2, status 0, local image), off (status 1), inline (type 1) and
        // remote (picture still an http url).
        C2AppDbHelper.getInstance().getBoothDao().saveAll(APP, new Gson().fromJson("[{boothCode:pop,boothType:2,status:0," + local
                + ",{boothCode:off,boothType:2,status:1," + local + ",{boothCode:inline,boothType:1,status:0," + local
                + ",{boothCode:remote,boothType:2,status:0,image:'https://exam-api.example/files/booth/ad.png'}]",
                new TypeToken<List<C2BoothAnalysisBean>>() { }.getType()));
        // Each of these, including a code that was never stored, must leave no booth dialog. Only
        // a type 2, status 0 booth with a local image qualifies.
        for (String code : new String[]{"off", "inline", "remote", "none"}) {
            call(page, "ui.showADAlert", "{boothCode:" + code + "}");
            assertNull(code, page.getSupportFragmentManager().findFragmentByTag(C2BoothDialogFragment.TAG));
        }
        call(page, "ui.showADAlert", "{boothCode:pop}");
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(C2BoothDialogFragment.TAG);
        assertTrue(dialog.getDialog().isShowing());
        // The dialog receives the stored local path as its "image" argument.
        assertEquals("/storage/emulated/0/booth/ad.png", dialog.requireArguments().getString("image"));
    }

    @Test
    public void boothListIsStoredAndItsPictureDownloaded() {
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        C2BoothUtils booths = new C2BoothUtils();
        // The refresh is asynchronous, so await polls until the home_ad booth can be read back
        // from the database.
        booths.refreshBooths(context, APP);
        await(() -> booths.analysisBoothDb(context, "", APP, "home_ad") != null);
        C2BoothAnalysisBean bean = booths.analysisBoothDb(context, "", APP, "home_ad");
        assertEquals(2, bean.boothType);
        // The assertion below reads bean itself, so checkLocalPic is expected to update the bean
        // it is given once the picture has been downloaded.
        await(() -> !booths.checkLocalPic(context, bean).image.startsWith("http"));
        assertTrue(bean.image, bean.image.endsWith("/booth/ad.png"));
    }
}
