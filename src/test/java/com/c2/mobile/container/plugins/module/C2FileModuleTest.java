/*
 * Robolectric tests of the bridge's "file" module, run against a local stub server. Each test
 * opens a page and writes 200,000 random bytes to a file in the app's external files directory. It
 * then calls file methods and checks four things: the JavaScript the bridge answers with, the
 * intents it starts, the dialogs and toasts it shows, and what the server received.
 */
package com.c2.mobile.container.plugins.module;

import static android.os.Looper.getMainLooper;
import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2FileModuleTest {
    private final StubServer server = StubServer.start();
    private final byte[] bytes = new byte[200_000];
    private C2WebViewActivity page;
    private File file;

    @Before
    public void setUp() throws Exception {
        server.reset();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // roots of an earlier test
        // A fixed seed gives the same bytes in every run, so a failure can be repeated.
        new Random(3).nextBytes(bytes);
        page = openPage("https://exam-api.example/files/page.html");
        file = new File(page.getExternalFilesDir("test"), "doc.pdf");
        Files.write(file.toPath(), bytes);
    }

    /** The first argument of the page function the bridge ran. */
    public static Object arg(String js) throws JSONException {
        // Takes the text between the first '(' and the last character, which must be ')', wraps it
        // in brackets and parses it as a JSON array. For example, p({"progress":100}) gives the
        // object {"progress":100}, and a string argument comes back as a String.
        return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]").get(0);
    }

    @Test
    public void downloadReportsProgressThenThePathOfAFileAtARelativeUrl() throws Exception {
        server.putFile("/files/doc.bin", bytes);
        call(page, "file.downloadFile", "{url:'/files/doc.bin',name:'doc.bin',onProgress:'p',onSuccess:'s'}");
        List<String> js = new ArrayList<>();
        // Runs main-looper tasks one at a time instead of idle(), so each progress call is seen
        // before the next one replaces lastJs. It sleeps while the looper is empty to let
        // background work post more tasks, and stops at the first s( call or after 500 rounds.
        for (int i = 0; i < 500 && (js.isEmpty() || !js.get(js.size() - 1).startsWith("s(")); i++) {
            if (shadowOf(getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(getMainLooper()).runOneTask();
            // Only texts not yet seen are kept, so js lists distinct calls in the order they ran.
            if (lastJs(page) != null && !js.contains(lastJs(page))) js.add(lastJs(page));
        }
        assertTrue(js.get(0), js.get(0).startsWith("p({\"progress\":"));
        assertEquals("p({\"progress\":100})", js.get(js.size() - 2));
        // The success call's argument is the saved file's path, and that file must hold the served
        // bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File((String) arg(js.get(js.size() - 1))).toPath()));
    }

    @Test
    public void uploadToTheOwnHostAnswersTheReplyAndToAnotherHostItsError() throws Exception {
        // The params are left without the closing brace, so each call below can append its own url
        // and '}'.
        String params = "{source:{path:'" + file + "'},name:'doc',headers:{'X-Trace':'t1'},formdata:{userId:'u1'},onSuccess:'s',onFail:'f'";
        call(page, "file.uploadFile", params + ",url:'https://exam-api.example/mams/api/resource/upload'}");
        JSONObject answer = (JSONObject) arg(awaitJs(page, "s("));
        assertEquals(200, answer.getInt("code"));
        assertTrue(answer.getJSONObject("headers").getString("contentType").startsWith("application/json"));
        // The reply body arrives Base64-encoded and is decoded here before reading the server's
        // JSON.
        JSONObject body = new JSONObject(new String(Base64.decode(answer.getString("body"), Base64.DEFAULT)));
        assertEquals("https://exam-api.example/files/uploads/doc.pdf", body.getJSONObject("result").getString("fileUrl"));
        StubServer.Request sent = server.lastRequest("/mams/api/resource/upload");
        // The server must have received the file under the form name given as name, along with the
        // extra header and form field.
        assertArrayEquals(bytes, sent.files.get("doc").bytes());
        assertEquals("t1 u1", sent.headers.get("X-Trace") + " " + sent.form.get("userId"));

        call(page, "file.uploadFile", params + ",url:'https://api.developer.xiaomi.com/upload'}");
        // A call to a host other than the page's own is expected to answer the onFail callback
        // with the server's error text.
        assertEquals("f(\"not found\")", awaitJs(page, "f("));
    }

    @Test
    public void previewFileOpensAWebPageOnTheUrl() {
        call(page, "file.previewFile", "{url:'https://exam-api.example/files/doc.pdf'}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(C2WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://exam-api.example/files/doc.pdf", started.getStringExtra("url"));
    }

    @Test
    public void openingAFileStartsAViewerOrToastsWhenNoneIsInstalled() {
        for (String method : new String[]{"openLocalFile", "openFileWithThirdParty"}) {
            call(page, "file." + method, "{localPath:'" + file + "',path:'" + file + "'}");
            Intent viewer = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " application/pdf content", viewer.getAction() + " " + viewer.getType() + " " + viewer.getData().getScheme());
        }
        // From here, starting an activity that nothing resolves fails, so the second loop checks
        // the toast shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String method : new String[]{"openLocalFile", "openFileWithThirdParty"}) {
            // Cleared so the latest toast can only come from this call.
            ShadowToast.reset();
            call(page, "file." + method, "{localPath:'" + file + "',path:'" + file + "'}");
            assertEquals("附件不能打开，请下载相关软件！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void chooseLocalFileAsksForStorageOpensThePickerAndAnswersTheFile() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device without all-files access:
        // The all-files access mode is left at default, not allowed, so the module has to ask
        // first.
        shadowOf(page.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                page.getApplicationInfo().uid, page.getPackageName(), AppOpsManager.MODE_DEFAULT);
        call(page, "file.chooseLocalFile", "{onSuccess:'s'}");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要授予外部存储文件的访问权限!", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // receiveResult below delivers the result to the request made with this same intent.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " 1001", picker.intent.getAction() + " " + picker.requestCode);
        shadowOf(page).getNextStartedActivity(); // the picker again, started after the settings screen:
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(page).getNextStartedActivity().getAction());
        // A content URI for the test file, made through the app's FileProvider authority.
        Uri picked = FileProvider.getUriForFile(page, "com.example.examapp.provider", file);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject bean = (JSONObject) arg(awaitJs(page, "s("));
        assertEquals("doc.pdf " + bytes.length + " application/pdf", bean.getString("fileName") + " " + bean.getLong("size") + " " + bean.getString("type"));
        // The answered path must point to a file with the picked file's bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(bean.getString("path")).toPath()));
    }
}
