/*
 * Checks core helpers against the Robolectric application. They cover the gateway url, the
 * persistent key-value store, version code and name, and where each storage type puts its folder.
 * FileUtils is tested for MIME lookup, the view intent it builds for a local file, turning file
 * and content uris into paths, and searching a folder tree by extension.
 */
package com.c2.mobile.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.core.storage.*;
import com.c2.mobile.core.util.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;

import c2.mobile.persistent.C2PersistentLoader;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsStoreVersionAndStorage() {
        assertEquals("https://exam-api.example", C2ApplicationWrapper.getGateWayUrl());
        // A key that was never stored reads as an empty string.
        assertEquals("", C2PersistentLoader.getInstance().getString("X-Access-Token"));
        C2PersistentLoader.getInstance().put("X-Access-Token", "t0k");
        assertEquals("t0k", C2PersistentLoader.getInstance().getString("X-Access-Token"));
        assertEquals(39, C2SystemUtils.getVersionCode(app));
        assertEquals("1.3.9", C2SystemUtils.getVersionName(app));
        File data = new File(C2StorageManager.getStorageManager("download", StorageType.DATA_PATH).getFilePath());
        File cache = new File(C2StorageManager.getStorageManager("crop", StorageType.CACHE_PATH).getFilePath());
        // DATA_PATH maps straight to the external files dir of the given name.
        assertEquals(app.getExternalFilesDir("download"), data);
        assertEquals(new File(app.getExternalCacheDir(), "crop"), cache);
        // CACHE_PATH maps to a subfolder of the external cache dir, and that folder exists once
        // the path is requested.
        assertTrue(cache.isDirectory());
    }

    @Test
    public void fileUtils() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "docs"), pdf = new File(dir, "Guide.PDF"), apk = new File(dir, "sub/a.apk");
        apk.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF".getBytes());
        Files.write(apk.toPath(), new byte[]{1});
        // Robolectric's MimeTypeMap starts empty, so the pdf mapping is added by hand. The
        // upper-case .PDF still matches it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        assertEquals("application/pdf", FileUtils.getMIMEType(pdf.getPath()));
        assertEquals("*/*", FileUtils.getMIMEType(dir + "/README"));

        Intent view = FileUtils.openLocalFile(pdf.getPath()); // through FileUtils.INSTANCE.getUriIntent
        // The data uri comes from the app's file provider authority, and the flags are exactly the
        // read grant and nothing else.
        assertEquals(Intent.ACTION_VIEW + " application/pdf com.example.examapp.provider " + Intent.FLAG_GRANT_READ_URI_PERMISSION,
                view.getAction() + " " + view.getType() + " " + view.getData().getAuthority() + " " + view.getFlags());

        // A file uri resolves to its own path.
        assertEquals(pdf.getPath(), FileUtils.getPath(app, Uri.fromFile(pdf)));
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/Guide.PDF");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("%PDF".getBytes()));
        // A downloads-provider document is copied to a local file named after the uri's last
        // segment, with the same bytes.
        File copy = new File(FileUtils.getPath(app, picked));
        assertEquals("Guide.PDF %PDF", copy.getName() + " " + new String(Files.readAllBytes(copy.toPath())));

        // The search goes into subfolders: a.apk sits in sub/, and the pdf beside it is left out.
        JSONArray apks = FileUtils.searchAllFiles(dir.getPath(), ".apk");
        assertEquals(1, apks.length());
        assertEquals(apk.getAbsolutePath(), apks.getJSONObject(0).getString("path"));
    }
}
