/*
 * Tests uploads and downloads against a stub server. C2FileManager uploads to the gateway and
 * reports code and fileUrl, while C2ThirdFileManager posts a file with its own headers and form
 * fields to another url. C2FileManager.downLoad saves to a given or default folder, and Httphelper
 * downloads with a stored access token. Callbacks append to got or fill a slot of a done array,
 * and the shared await pumps the main looper until the expected entries arrive.
 */
package com.c2.mobile.runtime.filemanager;

import static com.c2.mobile.runtime.app.C2VersionCheckManagerTest.await;
import static org.junit.Assert.*;

import android.content.Context;

import c2.mobile.persistent.C2PersistentLoader;

import com.c2.mobile.library.net.Httphelper;
import com.c2.mobile.runtime.net.base.*;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2FileTransferTest {
    private static final String FILES = "https://exam-api.example/files/", UPLOAD = "/mams/api/resource/upload";
    private final StubServer server = StubServer.start();
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getExternalFilesDir("test");
    /**
     * Filled from Random(2) before each test, so every run sends the same content, which is
     * compared byte for byte with what the server received.
     */
    private final byte[] bytes = new byte[300_000];
    private final List<String> got = new ArrayList<>();

    /**
     * Records "code fileUrl" on success and only the code on error, so one list covers both
     * outcomes.
     */
    class Upload extends C2RuntimeCallBack<Map<String, String>> {
        public void onSuccess(String code, Map<String, String> data, Map<String, List<String>> headers) {
            got.add(code + " " + data.get("fileUrl"));
        }

        public void onError(String code, String error) {
            got.add(code);
        }
    }

    @Before
    public void setUp() throws IOException {
        server.reset();
        new Random(2).nextBytes(bytes);
        Files.write(new File(dir, "up.bin").toPath(), bytes);
    }

    @Test
    public void uploadsReachTheGatewayAndThirdPartiesAndErrorsReachOnError() throws Exception {
        String path = dir + "/up.bin";
        C2FileManager.upload(UPLOAD, path, null, null, null, null, new Upload());
        await(() -> got.size() == 1);
        // The returned fileUrl carries the uploaded file's name, up.bin.
        assertEquals("200 " + FILES + "uploads/up.bin", got.get(0));
        StubServer.Request sent = server.lastRequest(UPLOAD);
        assertArrayEquals(bytes, sent.files.get("file").bytes());
        // The gateway upload sends the X-Access-Token header even when it is empty.
        assertEquals("", sent.headers.get("X-Access-Token"));

        // The file part is named doc, and the X-Trace header and userId form field are checked on
        // the request the server saw.
        C2ThirdFileManager.upload("https://exam-api.example/other", path, "doc", Map.of("X-Trace", "t1"), null,
                Map.of("userId", "u1"), new C2RuntimeCallBack<String>() {
                    public void onSuccess(String code, String body, Map<String, List<String>> headers) {
                        got.add(code + " " + body);
                    }
                });
        await(() -> got.size() == 2);
        sent = server.lastRequest("/other");
        assertTrue(got.get(1).startsWith("200 {\"code\":200,\"success\":true"));
        assertEquals("u1 t1", sent.form.get("userId") + " " + sent.headers.get("X-Trace"));
        assertArrayEquals(bytes, sent.files.get("doc").bytes());

        // A 500 on the gateway reaches onError with the status as its code.
        server.failNext(UPLOAD, 500);
        C2FileManager.upload(UPLOAD, path, null, null, null, null, new Upload());
        await(() -> got.size() == 3);
        assertEquals("500", got.get(2));
    }

    @Test
    public void downloadsInBothFormsAndA404() throws Exception {
        server.putFile("/files/doc.bin", bytes);
        File[] done = new File[2];
        // The four-argument form takes folder and name; the three-argument form saves under the
        // app's external download folder.
        C2FileManager.downLoad(FILES + "doc.bin", dir.getPath(), "a.bin", listener(done, 0));
        C2FileManager.downLoad(FILES + "doc.bin", "b.bin", listener(done, 1));
        await(() -> done[0] != null && done[1] != null);
        assertEquals(new File(context.getExternalFilesDir("download"), "b.bin"), done[1]);
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(done[1].toPath()));
        // At least one progress report reached 100.
        assertTrue(got.contains("100"));

        C2FileManager.downLoad(FILES + "missing.bin", dir.getPath(), "c.bin", listener(done, 0));
        // The last entry is checked because progress entries may come before the error; the
        // IOException message starts with HTTP and holds 404.
        await(() -> got.get(got.size() - 1).startsWith("HTTP"));
        assertTrue(got.get(got.size() - 1).contains("404"));
    }

    @Test
    public void httphelperDownloadsWithTheStoredToken() throws Exception {
        server.putFile("/files/h.bin", bytes);
        // The token is stored before the request, and the header the server received must carry
        // it.
        C2PersistentLoader.getInstance().put("X-Access-Token", "tok-1");
        Httphelper.getInstance().requestDownload(FILES + "h.bin", new FileCallback(dir.getPath(), "h.bin") {
            public void onSuccess(Response<File> response) {
                got.add(response.body().getName());
            }

            public void onError(Response<File> response) {
                got.add("error");
            }
        });
        await(() -> !got.isEmpty());
        assertEquals("[h.bin]", got.toString());
        assertEquals("tok-1", server.lastRequest("/files/h.bin").headers.get("X-Access-Token"));
    }

    /**
     * Progress goes to got as numbers, completion stores the file in done at index, and errors add
     * the exception message.
     */
    private C2DownloadListener listener(File[] done, int index) {
        return new C2DownloadListener() {
            public void onProgress(int progress, String message) {
                got.add(String.valueOf(progress));
            }

            public void onComplete(boolean success, File file) {
                done[index] = file;
            }

            public void onError(IOException e) {
                got.add(e.getMessage());
            }
        };
    }
}
