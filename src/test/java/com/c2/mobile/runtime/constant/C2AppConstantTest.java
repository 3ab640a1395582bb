/*
 * Checks the two storage paths C2AppConstant derives: the zip folder is .c2Zip in the app's
 * external files dir, and the download folder is xxzk in the public Downloads directory.
 */
package com.c2.mobile.runtime.constant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class C2AppConstantTest {

    @Test
    public void storagePathsEndInTheirFolders() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected strings add the trailing separator that getAbsolutePath alone lacks.
        assertEquals(app.getExternalFilesDir(".c2Zip").getAbsolutePath() + File.separator, C2AppConstant.getZipPath(app));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/xxzk/",
                C2AppConstant.getDownloadPath(app));
    }
}
