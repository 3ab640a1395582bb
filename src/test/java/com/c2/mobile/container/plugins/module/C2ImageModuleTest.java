/*
 * Robolectric tests drive the image bridge module through the page's JavaScript bridge and check
 * the callback script the page is asked to run. setUp writes a 400x300 PNG before each test, and
 * that file serves as both the picked and the uploaded photo. The gallery and camera picker never
 * shows its screen here: pick() fires the selector's result listener directly. pick() therefore
 * has to follow the chooseImage call whose configuration it reads. Crop screens are built from the
 * intent the page started and their result is fed back, so the whole choose, crop and answer path
 * runs in one test.
 */
package com.c2.mobile.container.plugins.module;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static com.c2.mobile.container.plugins.module.C2FileModuleTest.arg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.ViewGroup;

import com.c2.mobile.container.webview.ui.*;
import com.c2.mobile.runtime.R;
import com.luck.picture.lib.config.*;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCropActivity;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class C2ImageModuleTest {
    private final StubServer server = StubServer.start();
    private C2WebViewActivity page;
    private File photo;

    @Before
    public void setUp() throws IOException {
        server.reset();
        page = openPage("https://exam-api.example/files/page.html");
        // The photo lives under the page's external files dir, so its absolute path is what the
        // module must report back as "path".
        photo = new File(page.getExternalFilesDir("test"), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument of 100 has no effect. Later assertions
            // compare against photo.length() rather than a fixed byte count.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void previewShowsTheCurrentImageAndAnswersOnCloseAndNeedsUrls() throws Exception {
        // Two urls with the second marked current, so the answer shows which image was on screen
        // rather than simply the first.
        call(page, "image.previewImage", "{urls:['https://exam-api.example/files/a.png','https://exam-api.example/files/b.png'],"
                + "current:'https://exam-api.example/files/b.png',onSuccess:'s'}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(C2PreviewImageActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the preview screen through create, start and resume, so the pager has laid
        // out its pages before one is tapped.
        Activity preview = Robolectric.buildActivity(C2PreviewImageActivity.class, started).setup().get();
        // The pager's first child holds the page views, and its child 0 is the page bound to the
        // current image.
        ViewGroup list = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.preview_pager)).getChildAt(0);
        list.getChildAt(0).performClick(); // a tap on the image shown closes it
        // The success callback gets the url of the current image, b.png, not the first of the
        // list.
        assertEquals("https://exam-api.example/files/b.png", arg(lastJs(page)));

        // An empty urls list goes straight to onFail with this message, and no preview screen is
        // started.
        call(page, "image.previewImage", "{urls:[],onFail:'f'}");
        assertEquals("参数异常，预览图片失败", ((JSONObject) arg(lastJs(page))).getString("message"));
    }

    @Test
    public void chooseImageAnswersTheFilesFromGalleryOrCameraAndCropsWhenAsked() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the picker ignores calls within 600 ms
        // sourceType album alone, so the picker must not be limited to the camera. count:2 still
        // gets one file because pick() hands back only one.
        call(page, "image.chooseImage", "{count:2,sourceType:['album'],onSuccess:'s'}");
        assertFalse(pick().isOnlyCamera);
        JSONObject file = ((JSONArray) arg(lastJs(page))).getJSONObject(0);
        // All four fields are joined into one string so a failing run shows every field at once.
        // The type is derived from the .png file.
        assertEquals("photo.png " + photo.length() + " image/png " + photo, file.getString("fileName") + " "
                + file.getLong("size") + " " + file.getString("type") + " " + file.getString("path"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Camera only, with a circular crop of width 200 and height 100, so picking a file starts
        // a crop screen instead of answering at once.
        call(page, "image.chooseImage", "{sourceType:['camera'],isCircleCrop:true,height:100,width:200,onSuccess:'c'}");
        assertTrue(pick().isOnlyCamera);
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        // The crop screen is only created, and whatever result intent it set is handed back to the
        // page as RESULT_OK, which ends in the 'c' callback.
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(((JSONArray) arg(awaitJs(page, "c("))).getJSONObject(0).getString("path"));
        // The cropped file has the requested width and height (200x100), not the 400x300 of the
        // photo.
        assertEquals("200x100", cropped.getWidth() + "x" + cropped.getHeight());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // No sourceType is given, yet cropping is still asked for, so a picked file again leads to
        // a crop screen.
        call(page, "image.chooseImage", "{isCircleCrop:true,height:100,width:200,onSuccess:'c',onFail:'f'}");
        pick();
        // A cancelled crop with no data must end in onFail rather than onSuccess.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("crop cancel", ((JSONObject) arg(awaitJs(page, "f("))).getString("message"));
    }

    @Test
    public void uploadImageAnswersTheUploadBean() throws Exception {
        // The source path is the local photo; the upload goes to the stub server started with this
        // instance.
        call(page, "image.uploadImage", "{source:{path:'" + photo + "'},onSuccess:'s'}");
        JSONObject bean = (JSONObject) arg(awaitJs(page, "s("));
        assertEquals("photo.png https://exam-api.example/files/uploads/photo.png " + photo.length(),
                bean.getString("fileName") + " " + bean.getString("fileUrl") + " " + bean.getLong("size"));
    }

    /** The picker hands back the photo. */
    private SelectorConfig pick() {
        // The selector config read here is the one set up by the latest chooseImage call, so each
        // pick() must come right after its call.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        LocalMedia media = LocalMedia.create();
        media.setRealPath(photo.getPath());
        // One media item whose real path is the test photo, passed in a mutable ArrayList rather
        // than the immutable List.of.
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // idle() lets the work queued by the listener run, so the bridge's answer exists before
        // the caller asserts.
        idle();
        return config;
    }
}
