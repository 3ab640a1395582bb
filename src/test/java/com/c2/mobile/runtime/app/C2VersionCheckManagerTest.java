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
    private final StubServer server = StubServer.start();
    private final C2VersionCheckManager manager = C2VersionCheckManager.getInstance();
    private final List<String> got = new ArrayList<>();
    private final byte[] apk = "PK fake apk".getBytes();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server.reset();
        server.putFile("/files/exam40.apk", apk);
        // Robolectric's public Download folder lies outside its external storage folder, unlike a device's
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        C2AppConstant.DOWNLOAD_PATH = null; // both keep the folders of an earlier test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        manager.dialog = null;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    @Test
    public void newerReleaseShowsTheDialogForcedOrNot() throws Exception {
        release(40, 1);
        manager.checkVersion(activity, null, APP);
        await(() -> ShadowDialog.getLatestDialog() != null);
        C2VersionUpdateDialog forced = (C2VersionUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.c2_version_negative).getVisibility());

        manager.dialog = null;
        release(40, 0);
        manager.checkVersion(activity, this, APP);
        await(() -> !got.isEmpty());
        assertEquals("[true]", got.toString());
        assertEquals(View.VISIBLE, manager.dialog.findViewById(R.id.c2_version_negative).getVisibility());
    }

    @Test
    public void positiveButtonInstallsTheApkThatANewerReleaseNamesAndNoneClearsIt() throws Exception {
        release(40, 0);
        manager.checkVersion(activity, null, APP);
        await(() -> manager.dialog != null && manager.dialog.isShowing());
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        Intent install = awaitInstall();
        assertEquals("content://com.example.examapp.provider", install.getData().toString().replaceAll("(//[^/]+)/.*", "$1"));
        File file = new File(manager.getApkPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        server.failNext("/files/exam40.apk", 404); // a second click installs the stored APK, downloads nothing
        manager.checkVersion(activity, null, APP);
        await(() -> manager.dialog.isShowing());
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        assertNotNull(awaitInstall());

        release(39, 0);
        manager.checkVersion(activity, this, APP);
        await(() -> !got.isEmpty());
        assertEquals("[false]", got.toString());
        assertFalse(file.exists());
        server.failNext("/mams/api/versions/releaseV2", 500);
        manager.checkVersion(activity, this, APP);
        await(() -> got.size() > 1);
        assertTrue(got.get(1), got.get(1).startsWith("err"));
    }

    @Test
    public void secondDialogDownloadsWithProgressAndOldApksAreEmptied() throws Exception {
        File old = new File(C2AppConstant.getDownloadPath(activity) + "apk/sub/old.apk");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), apk);
        manager.deleteFilesInDirectory(new File(C2AppConstant.getDownloadPath(activity) + "apk/"));
        assertTrue(!old.exists() && old.getParentFile().isDirectory());

        manager.showUpdateDialogSecond(activity, null, "1.4.0", "Fixes", APK, "40", null);
        shadowOf(getMainLooper()).idle();
        manager.dialog.findViewById(R.id.c2_version_positive).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitInstall();
        assertTrue(progress.getProgress() == 100 && !progress.isShowing() && !manager.dialog.isShowing());
        assertTrue(manager.getApkPath().contains("/xxzk/apk/xxzk_40_"));
    }

    private void release(int versionCode, int force) {
        server.putRelease("{\"appId\":\"" + APP + "\",\"appName\":\"exam\",\"versionCode\":" + versionCode
                + ",\"versionName\":\"1.4.0\",\"downloadUrl\":\"" + APK + "\",\"forceUpdate\":" + force + "}");
    }

    private Intent awaitInstall() throws InterruptedException {
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return install[0];
    }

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

    public void haveNewVersion(boolean flag, C2VersionUpdateDialog dialog) {
        got.add(String.valueOf(flag));
    }
}
