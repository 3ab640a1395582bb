package com.c2.mobile.runtime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.c2.mobile.container.webview.view.C2WebviewClient;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.database.C2AppDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class C2MicroAppTest {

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
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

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
        String origin = helper.queryMicroHost("hostApp", packageWith("1", "<p>one</p>"));
        C2WebviewClient client = new C2WebviewClient();
        WebResourceResponse page = client.shouldInterceptRequest(null, get(origin + "/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertEquals("<p>one</p>", body(page));
        assertEquals(404, client.shouldInterceptRequest(null, get(origin + "/missing.js")).getStatusCode());
        assertNull(client.shouldInterceptRequest(null, get("https://exam-api.example/index.html")));

        packageWith("2", "<p>two</p>");
        assertEquals("<p>one</p>", body(client.shouldInterceptRequest(null, get(origin + "/index.html"))));
        helper.currentMicroHaveUpdate();
        assertEquals("<p>two</p>", body(client.shouldInterceptRequest(null, get(origin + "/index.html"))));
    }
}
