/*
 * Checks the page's AppVersionCheck action along three paths. The first compares a version code
 * passed by the page with the installed build, then downloads and installs the APK on
 * confirmation. The second asks the Huawei update client on a Huawei device. The third queries the
 * Xiaomi store endpoint of the stub server on a Xiaomi device. Every path ends at the same update
 * dialog, which confirm() checks for its version label and accepts. Server state, the published
 * Huawei answer and remembered folders are reset around every test, so the tests run in any order.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.os.Environment;
import android.widget.TextView;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;
import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.app.C2VersionCheckManagerTest;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import stub.server.StubServer;

/** The page's AppVersionCheck: by the version code it gives, or through the store of the device's maker. */
@RunWith(RobolectricTestRunner.class)
public class C2UpdateAppTest {
    /**
     * CHECK is the bridge method name; TYPE is the APK MIME type the install intent must carry.
     */
    private static final String CHECK = "custom.call", TYPE = "application/vnd.android.package-archive";
    private final StubServer server = StubServer.start();
    private final C2WebViewActivity page = openPage("https://exam-api.example/files/page.html");

    /**
     * Runs both before and after each test, so leftovers are cleared whether this class or another
     * left them.
     */
    @Before
    @After
    public void reset() throws Exception {
        server.reset();
        // Publishing null clears the Huawei answer, so only the Huawei test sees an upgrade.
        AppUpdateClient.publishForTest(null);
        new C2VersionCheckManagerTest().forgetFolders(); // the APK folder and FileProvider roots of an earlier test
    }

    @Test
    public void aNewerVersionCodeShowsTheDialogWhoseConfirmationDownloadsAndInstallsTheApk() {
        server.putFile("/files/exam40.apk", "PK apk".getBytes());
        // Makes external storage the parent of the public Downloads folder, so the download target
        // sits under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ShadowPackageManager packages = shadowOf(page.getPackageManager());
        // Allowing package installs and registering an activity for VIEW with the APK type lets
        // the install intent resolve and start.
        packages.setCanRequestPackageInstalls(true);
        packages.addIntentFilterForActivity(packages.addActivityIfNotPresent(new ComponentName("android", "Installer")).getComponentName(),
                IntentFilter.create(Intent.ACTION_VIEW, TYPE));
        String check = "{action:'AppVersionCheck',onSuccess:'yes',onFail:'no',params:{updateInfo:'Fixes',"
                + "url:'https://exam-api.example/files/exam40.apk',versionName:'1.4.0',versionCode:";
        // Code 39 gets onFail and no dialog, while code 40 gets onSuccess, so these two calls pin
        // the threshold for "newer" between 39 and 40.
        assertEquals("no()", call(page, CHECK, check + "39}}"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("yes()", call(page, CHECK, check + "40}}"));
        confirm();
        // Download and install happen after confirm returns, so the test polls; each poll consumes
        // one started intent and skips any that lack the APK type.
        await(() -> {
            Intent install = shadowOf(page).getNextStartedActivity();
            return install != null && TYPE.equals(install.getType());
        });
    }

    @Test
    public void onAHuaweiDeviceTheHuaweiStoreAnswers() {
        ShadowBuild.setManufacturer("HUAWEI");
        // The Huawei client is given an upgrade with version code 40 and name 1.4.0 to return.
        AppUpdateClient.publishForTest(new ApkUpgradeInfo(40, "1.4.0"));
        call(page, CHECK, "{action:'AppVersionCheck'}");
        confirm();
        // On a Huawei device, confirming opens the store's details link for the app package
        // instead of downloading.
        assertEquals("market://details?id=com.example.examapp", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void onAXiaomiDeviceTheXiaomiStoreIsAskedAndAFailedAnswerDoesNotCrash() {
        ShadowBuild.setManufacturer("Xiaomi");
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on any thread are recorded so the test can assert none happened; the
        // previous handler is restored in finally.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The first query gets a 500, and the test only waits for that request to arrive
            // before publishing a version and asking again.
            server.failNext("/devupload/dev/query", 500);
            call(page, CHECK, "{action:'AppVersionCheck'}");
            await(() -> server.lastRequest("/devupload/dev/query") != null);
            server.publishOnXiaomi("com.example.examapp", 40, "1.4.0");
            call(page, CHECK, "{action:'AppVersionCheck'}");
            await(() -> ShadowDialog.getLatestDialog() != null);
            confirm();
            // Comparing the list's string form with [] puts any recorded exception into the
            // failure message.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The update dialog shows the new version; its positive button is pressed. */
    private static void confirm() {
        // Expects an update dialog to have been shown; its version label is V followed by the
        // version name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.4.0", ((TextView) dialog.findViewById(R.id.c2_version_name)).getText().toString());
        dialog.findViewById(R.id.c2_version_positive).performClick();
    }
}
