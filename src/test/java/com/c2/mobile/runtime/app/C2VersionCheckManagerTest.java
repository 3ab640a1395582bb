/*
 * Tests the app update flow against a stub server. checkVersion asks for the latest release of APP
 * and shows C2VersionUpdateDialog when it is newer. The dialog's positive button downloads the APK
 * and starts an install activity through a FileProvider uri. The test class is the
 * CheckVersionBack callback and logs every outcome to got. The manager is a singleton whose dialog
 * field is cleared between steps so each wait sees a fresh dialog. await pumps the main looper
 * until a condition holds, and the second test covers the progress dialog and the emptying of old
 * APK folders.
 */
package com.c2.mobile.runtime.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.*;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.constant.C2AppConstant;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2VersionCheckManagerTest implements C2VersionCheckManager.CheckVersionBack {
    private static final String APP = "examapp-android";
    private static final String APK = "https://exam-api.example/files/exam40.apk";
    private static final String TYPE = "application/vnd.android.package-archive";
    private final StubServer server = StubServer.start();
    private final C2VersionCheckManager manager = C2VersionCheckManager.getInstance();
    private final List<String> got = new ArrayList<>();
    private final byte[] apk = "PK fake apk".getBytes();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server.reset();
        // Served at the path the APK url points to.
        server.putFile("/files/exam40.apk", apk);
        // on a device Download lies in external storage, as the FileProvider's paths expect
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The singleton keeps its dialog from earlier tests.
        manager.dialog = null;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Installs may be requested, and a fake installer accepting ACTION_VIEW of the APK type is
        // registered so the install intent resolves.
        packages.setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("android", "Installer");
        packages.addActivityIfNotPresent(installer);
        packages.addIntentFilterForActivity(installer, IntentFilter.create(Intent.ACTION_VIEW, TYPE));
    }

    @Before
    @After
    public void forgetFolders() throws Exception { // these two keep the folders of the test that set them
        C2AppConstant.DOWNLOAD_PATH = null;
        // FileProvider caches its path roots per authority in a private static map; clearing it by
        // reflection makes the next lookup read the current storage paths.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void newerReleaseShowsTheDialogWhosePositiveButtonInstallsAndNoneClearsTheApk() throws Exception {
        // Version 40 with force 1, so the negative button is hidden.
        release(40, 1);
        manager.checkVersion(activity, null, APP);
        await(() -> manager.dialog != null);
        assertEquals(View.GONE, manager.dialog.findViewById(R.id.c2_version_negative).getVisibility());
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        // The install intent's uri comes from the FileProvider authority rather than a file path.
        assertEquals("com.example.examapp.provider", awaitInstall().getData().getAuthority());
        File file = new File(manager.getApkPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        server.failNext("/files/exam40.apk", 404); // a forced dialog stays; its next click installs the stored APK
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        awaitInstall();

        manager.dialog = null;
        // The same version, not forced: with a listener, haveNewVersion gets true and the negative
        // button shows.
        release(40, 0);
        manager.checkVersion(activity, this, APP);
        await(() -> !got.isEmpty());
        assertEquals(View.VISIBLE, manager.dialog.findViewById(R.id.c2_version_negative).getVisibility());
        // An older release reports false and removes the downloaded APK.
        release(39, 0);
        manager.checkVersion(activity, this, APP);
        await(() -> got.size() == 2);
        assertFalse(file.exists());
        // A server error reaches checkVersionErr with the manager's message.
        server.failNext("/mams/api/versions/releaseV2", 500);
        manager.checkVersion(activity, this, APP);
        await(() -> got.size() == 3);
        assertEquals("[true, false, err 请求失败]", got.toString());

        manager.dialog.show(); // "later" dismisses it: the next check builds one for its activity
        manager.dialog.findViewById(R.id.c2_version_negative).performClick();
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        release(40, 0);
        manager.checkVersion(other, null, APP);
        await(() -> manager.dialog != null && manager.dialog.isShowing());
        // The dialog's context wraps the activity passed to checkVersion.
        assertSame(other, ((ContextWrapper) manager.dialog.getContext()).getBaseContext());
    }

    @Test
    public void secondDialogDownloadsWithProgressAndOldApksAreEmptied() throws Exception {
        // An APK in a nested folder under apk/; deleteFilesInDirectory removes the files but keeps
        // the folders.
        File old = new File(C2AppConstant.getDownloadPath(activity) + "apk/sub/old.apk");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), apk);
        manager.deleteFilesInDirectory(new File(C2AppConstant.getDownloadPath(activity) + "apk/"));
        assertTrue(!old.exists() && old.getParentFile().isDirectory());

        // Builds the dialog without a release check; the idle lets it appear.
        manager.showUpdateDialogSecond(activity, null, "1.4.0", "Fixes", APK, "40", null);
        shadowOf(getMainLooper()).idle();
        server.failNext("/files/exam40.apk", 404); // a failed download closes its progress dialog
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        // Right after the click, the download's progress dialog is the latest dialog.
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !failed.isShowing());
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitInstall();
        assertTrue(progress.getProgress() == 100 && !progress.isShowing() && !manager.dialog.isShowing());
        // The saved APK name carries version code 40 under xxzk/apk/.
        assertTrue(manager.getApkPath().contains("/xxzk/apk/xxzk_40_"));
    }

    private void release(int versionCode, int force) {
        // Replaces the release the stub serves for APP; only versionCode and forceUpdate change
        // between calls.
        server.putRelease("{appId:'" + APP + "',appName:exam,versionCode:" + versionCode + ",downloadUrl:'" + APK + "',forceUpdate:" + force + "}");
    }

    /**
     * Waits for the next started activity and checks it is an APK install; the one-element array
     * lets the lambda store it.
     */
    private Intent awaitInstall() throws InterruptedException {
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TYPE, install[0].getType());
        return install[0];
    }

    /**
     * Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round, then fails
     * with "timed out"; other test classes reuse it statically.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void checkVersionErr(String msg) {
        got.add("err " + msg);
    }

    /**
     * Logs only the flag; the dialog is read through manager.dialog instead.
     */
    public void haveNewVersion(boolean flag, C2VersionUpdateDialog dialog) {
        got.add(String.valueOf(flag));
    }
}
