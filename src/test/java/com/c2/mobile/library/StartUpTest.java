/*
 * Checks the app's start screens. The splash shows a signature error for this build and kills the
 * process once the error is confirmed. The first-run consent screen stores its answer under
 * OPEN_FIRST. The kit splash opens the main activity when an access token is stored and otherwise
 * opens the login micro app from the server. Each test builds activities directly and reads the
 * next started intent from the application's shadow.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;
import com.c2.mobile.core.kit.C2SplashActivity;
import com.c2.mobile.library.utils.SPUtil;
import com.c2.mobile.runtime.app.C2ContainerVirtualDomainHelper;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.database.C2AppDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;


import c2.mobile.persistent.C2PersistentLoader;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheZipFolder() {
        // The zip folder path is a static value cached from one test's context; clearing it lets
        // the next test's application set it afresh.
        C2AppConstant.ZIP_PATH = null; // cached from this test's context
    }

    /**
     * Each call consumes one started intent, so successive calls see successive starts.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void thisUnsignedBuildStopsAtTheSignatureDialogAndConfirmingEndsTheProcess() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用错误!", shadowOf(dialog).getTitle());
        assertEquals("应用签名被篡改,请下载正规渠道的应用!", shadowOf(dialog).getMessage());
        // The dialog cannot be cancelled, and nothing is started while it waits for an answer.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(next());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the click run before the kill is checked.
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void firstRunDeclineLeavesAndAgreeIsRememberedAndGoesOn() {
        FirstActivity declined = Robolectric.buildActivity(FirstActivity.class).setup().get();
        declined.findViewById(R.id.tv_cancel).performClick();
        assertTrue(declined.isFinishing() && next() == null);
        // After declining, OPEN_FIRST still reads false.
        assertEquals(false, SPUtil.get(app, "OPEN_FIRST", false));

        FirstActivity agreed = Robolectric.buildActivity(FirstActivity.class).setup().get();
        agreed.findViewById(R.id.tv_agree).performClick();
        assertEquals(true, SPUtil.get(app, "OPEN_FIRST", false));
        // Agreeing moves on to the kit splash and finishes the consent screen.
        assertEquals(C2SplashActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(agreed.isFinishing());
    }

    @Test
    public void aStoredTokenOpensTheMainClassElseTheLoginMicroAppFromTheServer() throws Exception {
        StubServer.start().reset();
        C2PersistentLoader.getInstance().put("X-Access-Token", "t1");
        // With a token stored, the splash finishes at once and opens the main activity.
        assertTrue(Robolectric.buildActivity(C2SplashActivity.class).setup().get().isFinishing());
        assertEquals(C2CustomMainActivity.class.getName(), next().getComponent().getClassName());
        // Meanwhile a home_ad booth row for examapp-android is stored; waiting for it lets that
        // background work finish before the second part begins.
        await(() -> C2AppDbHelper.getInstance().getBoothDao().query("examapp-android", "home_ad") != null);

        // An empty token counts as none, so the splash opens the login page in the web container.
        C2PersistentLoader.getInstance().put("X-Access-Token", "");
        Robolectric.buildActivity(C2SplashActivity.class).setup();
        Intent login = next();
        assertEquals(C2WebViewActivity.class.getName(), login.getComponent().getClassName());
        C2WebViewActivity page = open(login.getExtras());
        // The page loads its URL asynchronously, so the test waits for the first load.
        await(() -> shadowOf(webView(page)).getLastLoadedUrl() != null);
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // The login URL is on the virtual micro-app host, and what that host serves for it is the
        // login page.
        assertTrue(C2ContainerVirtualDomainHelper.getInstance().isMicroHost(Uri.parse(url)));
        assertTrue(served(webView(page), url).contains("<title>登录</title>"));
    }
}
