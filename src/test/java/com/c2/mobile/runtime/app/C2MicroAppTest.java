/*
 * Tests the micro-app flow against a stub server. C2AppManager.requestMicroApp fetches a release,
 * downloads and unpacks a package when the release is newer than the stored one, saves a database
 * row, and answers through a listener. C2ContainerVirtualDomainHelper maps a package folder to a
 * virtual host whose pages C2WebviewClient serves from disk. request turns the asynchronous
 * listener into a string by pumping the main looper, while get and body build and read WebView
 * requests without a real WebView. Rows and the singleton helper persist between requests, so each
 * step builds on the state the last one left.
 */
package com.c2.mobile.runtime.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.c2.mobile.container.webview.view.C2WebviewClient;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.database.C2AppDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2MicroAppTest {

    @After
    public void forgetTheZipFolder() {
        C2AppConstant.ZIP_PATH = null; // cached from this test's context
    }

    /**
     * A minimal main-frame GET with no headers or gesture, for calling shouldInterceptRequest
     * directly.
     */
    static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static String body(WebResourceResponse response) throws IOException {
        // Reads the whole response stream as UTF-8 text.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** What the manager answered: "error", or haveDownload and the url. */
    private static String request(String appId) throws InterruptedException {
        // Atomic because the listener may run on a background thread while this thread polls.
        AtomicReference<String> answer = new AtomicReference<>(); // set on any thread
        C2WebViewParams params = new C2WebViewParams();
        params.setAppId(appId);
        // jump2WebView checks for p=1, so a reply of "params lost" means the launch parameters
        // were not passed through.
        params.setC2_microApp_params("p=1");
        C2AppManager.requestMicroApp(Collections.singletonList(appId), params, new C2AppManager.IJumpToPageContainerListener() {
            public void onError() { answer.set("error"); }
            public void jump2NativePage(C2WebViewParams webViewParams, String p) { }
            public void jump2WebView(C2WebViewParams webViewParams, boolean haveDownload, String p) {
                answer.set("p=1".equals(p) ? haveDownload + " " + webViewParams.getUrl() : "params lost");
            }
        });
        // Up to 1000 rounds 10 ms apart, about ten seconds, idling the main looper each round so
        // callbacks posted to it run; a null return means no answer came.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void aNewerReleaseIsInstalledAndOpenedAndNothingNewerOpensTheStoredPackage() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        String id = "MINE_APP_ID_PLACEHOLDER", zip = "/files/apps/mine.zip";
        String answer = request(id);
        C2MicroAppBean row = C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst(id);
        // The stored row's local path yields the virtual host the page is opened under.
        String url = C2ContainerVirtualDomainHelper.getInstance().queryMicroHost(id, row.getLocalPath()) + "/index.html";
        // true because this first request downloaded the package.
        assertEquals("true " + url, answer);
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/apps/mine/index.html").toPath()), StandardCharsets.UTF_8),
                body(new C2WebviewClient().shouldInterceptRequest(null, get(url))));

        server.reset();
        // The same release again opens the stored package with false, and lastRequest shows the
        // zip was not fetched.
        assertEquals("false " + url, request(id));
        assertNull(server.lastRequest(zip));

        // A version-2 package with start.html; the release names it as start file with start
        // parameter #/a, so the url ends in /start.html#/a.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("start.html"));
            out.write("<p>v2</p>".getBytes(StandardCharsets.UTF_8));
        }
        server.putFile("/files/mine-2.zip", bytes.toByteArray());
        server.putRelease("{\"appId\":\"" + id + "\",\"appCode\":\"mine\",\"appType\":3,\"versionCode\":2,"
                + "\"downloadUrl\":\"https://exam-api.example/files/mine-2.zip\",\"startFile\":\"start.html\",\"startParam\":\"#/a\"}");
        answer = request(id);
        assertTrue(answer.startsWith("true https://") && answer.endsWith("/start.html#/a"));
        assertEquals(2, C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst(id).getVersionCode());
        // The answer is "true " and the url, so substring(5) strips that five-character prefix.
        assertEquals("<p>v2</p>", body(new C2WebviewClient().shouldInterceptRequest(null, get(answer.substring(5)))));
    }

    @Test
    public void anOnlineAppOpensItsPageAndAServerErrorAnUnknownAppOrAMissingPackageCallOnError() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        // A type-5 release with a plain page url opens that url directly with haveDownload false.
        server.putRelease("{\"appId\":\"online\",\"appType\":5,\"versionCode\":1,\"downloadUrl\":\"https://online.example/page\"}");
        assertEquals("false https://online.example/page", request("online"));
        // A server error on the release endpoint, an app id with no release, and a release whose
        // zip is missing each end in onError.
        server.failNext("/mams/api/versions/releaseV2", 500);
        assertEquals("error", request("MINE_APP_ID_PLACEHOLDER"));
        assertEquals("error", request("unknownApp"));
        server.putRelease("{\"appId\":\"gone\",\"appType\":3,\"versionCode\":1,\"downloadUrl\":\"https://exam-api.example/files/apps/gone.zip\"}");
        assertEquals("error", request("gone"));
        // The failed install leaves no row behind.
        assertNull(C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst("gone"));
    }

    /**
     * Writes index.html into a per-version folder, saves a hostApp row with that folder as its
     * local path, and returns the folder.
     */
    private static String packageWith(String version, String page) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pkg/" + version);
        dir.mkdirs();
        Files.write(new File(dir, "index.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
        C2AppDbHelper.getInstance().getMicroAppDao().save(new C2MicroAppBean("hostApp", "host", "host", 3, version, 1, null, dir.getPath(), null, null, null));
        return dir.getPath();
    }

    @Test
    public void theVirtualHostServesThePackageAndTheNewOneAfterAnUpdate() throws IOException {
        C2ContainerVirtualDomainHelper helper = C2ContainerVirtualDomainHelper.getInstance();
        // The host is derived from the version 1 folder.
        String origin = helper.queryMicroHost("hostApp", packageWith("1", "<p>one</p>"));
        C2WebviewClient client = new C2WebviewClient();
        WebResourceResponse page = client.shouldInterceptRequest(null, get(origin + "/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertEquals("<p>one</p>", body(page));
        // A path missing from the package yields a 404 response, while a url outside the virtual
        // host is not intercepted and gives null.
        assertEquals(404, client.shouldInterceptRequest(null, get(origin + "/missing.js")).getStatusCode());
        assertNull(client.shouldInterceptRequest(null, get("https://exam-api.example/index.html")));

        // Saving version 2 alone does not move the host; it keeps serving version 1 until
        // currentMicroHaveUpdate reloads the mapping.
        packageWith("2", "<p>two</p>");
        assertEquals("<p>one</p>", body(client.shouldInterceptRequest(null, get(origin + "/index.html"))));
        helper.currentMicroHaveUpdate();
        assertEquals("<p>two</p>", body(client.shouldInterceptRequest(null, get(origin + "/index.html"))));
    }
}
