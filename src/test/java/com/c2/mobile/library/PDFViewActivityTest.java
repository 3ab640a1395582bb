/*
 * Follows the page's checkPDF action into the PDF screen and checks its title bar, the download
 * that carries the stored access token, where the file lands and the failure toasts. With isSave
 * true, the file is kept in the app's external pdf folder under the given name. With isSave false,
 * it goes to view.pdf in the cache folder and the kept copy is not recreated. open() builds a
 * fresh PDFViewActivity from each intent the page starts.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import c2.mobile.persistent.C2PersistentLoader;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    private final StubServer server = StubServer.start();
    private final C2WebViewActivity page = openPage("https://exam-api.example/files/page.html");

    @Test
    public void checkPdfShowsTheTitleDownloadsWithTheTokenKeepsTheFileWhenSavedAndShowsIt() throws Exception {
        byte[] pdf = "%PDF-1.4 rules".getBytes();
        server.reset();
        server.putFile("/files/rules.pdf", pdf);
        C2PersistentLoader.getInstance().put("X-Access-Token", "tok");
        PDFViewActivity activity = open(true);
        // The title bar's first child is a frame holding the title text at index 0 and the back
        // control at index 1.
        FrameLayout bar = (FrameLayout) ((ViewGroup) activity.findViewById(R.id.mTitleBar)).getChildAt(0); // title, back, …
        assertEquals("考试须知", ((TextView) bar.getChildAt(0)).getText().toString());
        File kept = new File(activity.getExternalFilesDir("pdf"), "rules.pdf");
        await(kept::exists);
        // The token stored under X-Access-Token is sent as a request header of the same name.
        assertEquals("tok", server.lastRequest("/files/rules.pdf").headers.get("X-Access-Token"));
        // pdfium's native library cannot load under Robolectric: the viewer reports that as a load error
        await(() -> "PDF打开失败".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(pdf, Files.readAllBytes(kept.toPath()));
        // Pressing back finishes the screen.
        bar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());

        kept.delete();
        open(false);
        await(() -> new File(activity.getCacheDir(), "view.pdf").exists());
        assertFalse(kept.exists());
        // A 404 on the next download yields the download-failure toast.
        server.failNext("/files/rules.pdf", 404);
        open(true);
        await(() -> "PDF下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page's checkPDF opens the PDF screen. */
    private PDFViewActivity open(boolean isSave) {
        call(page, "custom.call", "{action:'checkPDF',params:{pdfUrl:'https://exam-api.example/files/rules.pdf',pdfTitle:'考试须知',isSave:"
                + isSave + ",pdfName:'rules.pdf'}}");
        // Robolectric records started intents without launching them, so the screen is built here
        // from the one the page started.
        return Robolectric.buildActivity(PDFViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }
}
