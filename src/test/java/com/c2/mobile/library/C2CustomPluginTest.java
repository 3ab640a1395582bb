/*
 * Drives the page's custom.call bridge action by action and checks what each one does on the
 * device: the stored access token, started activities and their flags, log lines, toasts and
 * runtime permission requests. JUnit builds a new instance for each test, so every test gets its
 * own page from the field initializer. The face actions run twice. The first pass has the camera
 * permission refused, which shows the request path. The second pass has it granted, which reaches
 * the licence refusal that keeps the face screen from starting.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;

import c2.mobile.persistent.C2PersistentLoader;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The page's custom.call actions that need no server: session, version name, links and the face check's gate. */
@RunWith(RobolectricTestRunner.class)
public class C2CustomPluginTest {
    private final C2WebViewActivity page = openPage("https://exam-api.example/files/page.html");

    @Test
    public void enterMainStoresTheTokenAndOpensTheMainScreenAsANewTaskAndLogOutEmptiesIt() {
        // enterMain must store the token and start the main screen as a new task that clears the
        // existing one, so the web page does not remain beneath it.
        call(page, "custom.call", "{action:'enterMain',params:{token:'t1'}}");
        assertEquals("t1", C2PersistentLoader.getInstance().getString("X-Access-Token"));
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(C2CustomMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // cleanCache is passed as true, but the only thing checked afterwards is the token key.
        call(page, "custom.call", "{action:'logOutAction',params:{cleanCache:true}}");
        assertEquals("", C2PersistentLoader.getInstance().getString("X-Access-Token"));
    }

    @Test
    public void appVersionAnswersTheVersionNameAndOutLinkOpensTheBrowserWhenThereIsOne() {
        // call returns the JavaScript the page receives, here the onSuccess name applied to the
        // quoted version name.
        assertEquals("v(\"1.3.9\")", call(page, "custom.call", "{action:'appVersion',onSuccess:'v'}"));
        String link = "{action:'OutLink',params:{OutLinkUrl:'https://example.org/a'}}";
        call(page, "custom.call", link);
        // With no activity able to view https links, the action starts nothing and only logs under
        // the plugin's tag; the first line logged under that tag is the one checked.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("没有找到可以处理该 URL 的应用", ShadowLog.getLogsForTag("C2CustomPlugin").get(0).msg);
        // Registering a browser activity with a VIEW filter for the https scheme lets the same
        // link resolve, so the second call starts an activity.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, filter);
        call(page, "custom.call", link);
        Intent view = shadowOf(page).getNextStartedActivity();
        // The action, URL and flags are joined into one string so a single assertion reports all
        // three when it fails.
        assertEquals(Intent.ACTION_VIEW + " https://example.org/a " + Intent.FLAG_ACTIVITY_NEW_TASK, view.getAction() + " " + view.getData() + " " + view.getFlags());
    }

    @Test
    public void faceActionsAskForTheCameraThenMeetTheRefusedLicence() {
        // All four face actions take the same params; only the gate in front of the face screen is
        // exercised here.
        String[] actions = {"verifyFace", "verifyFaceId", "verifyFaceIdByToken", "customFaceId"};
        String params = "',params:{photo:'p1',sourcePath:'s1',userId:'u1',url:'https://exam-api.example/face',fileKeyName:'img'}}";
        for (String action : actions) {
            call(page, "custom.call", "{action:'" + action + params);
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            String extra = "android.content.pm.extra.REQUEST_PERMISSIONS_"; // the system's answer: denied
            // Feeds a permission result back through the activity-result dispatch used for
            // requestPermissions, carrying a single denied result.
            shadowOf(page).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra(extra + "NAMES", request.requestedPermissions).putExtra(extra + "RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
            // The action name is the assertion message, so a failure names the action that showed
            // no refusal toast.
            assertEquals(action, "请授予人脸识别相机权限！", ShadowToast.getTextOfLatestToast());
        }
        // Drops the permission-request intents queued by the first loop, so the final null check
        // only sees activities started after the grant.
        shadowOf(page).clearNextStartedActivities(); // the permission requests
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (String action : actions) {
            // Without the reset, the previous action's failure toast would satisfy the next await
            // at once.
            ShadowToast.reset();
            call(page, "custom.call", "{action:'" + action + params);
            // await polls instead of asserting once, because the toast may appear after call has
            // returned.
            await(() -> "人脸识别SDK初始化失败！".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(shadowOf(page).getNextStartedActivity()); // the face screen stays behind the licence
    }
}
