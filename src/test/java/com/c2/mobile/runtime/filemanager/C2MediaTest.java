/*
 * Exercises the media helpers by making the test itself every listener, so each callback appends
 * to got (or sets compressed) and one assertion on got.toString() checks both which callbacks ran
 * and their order. Compression is checked on a large noise image and then on a missing file.
 * Cropping runs in two forms: one reports the file through a listener, the other answers with a
 * request code and the cropped Uri. The pickers are driven through the selector config's result
 * listener, and the file picker is checked on the intent it starts. For a crop, the test must feed
 * the crop screen's answer back and idle the main looper before asserting.
 */
package com.c2.mobile.runtime.filemanager;

import static android.os.Looper.getMainLooper;
import static com.c2.mobile.runtime.app.C2VersionCheckManagerTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.c2.mobile.runtime.filemanager.bean.*;
import com.luck.picture.lib.config.*;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yalantis.ucrop.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class C2MediaTest implements C2FileHandler.C2Filelistener, C2FileHandler.C2ImageCropListener,
        C2FileHandler.C2ImageCompressListener {
    /**
     * Callback records in arrival order; lists are compared as strings such as "[start, 1002]".
     */
    private final List<String> got = new ArrayList<>();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final File dir = activity.getExternalFilesDir("test");
    private File compressed;

    @Test
    public void compressShrinksALargeImageAndReportsAMissingFile() throws Exception {
        File big = image("big.jpg", 2400, 1800);
        new C2FileHandlerImpl().compressImage(activity, big.getPath(), 100, this);
        // The test polls until onSuccess has set compressed, since the compressed file is not
        // reported within the call.
        await(() -> compressed != null);
        // The noise JPEG is saved at quality 100, and noise compresses badly, so 2400x1800 makes a
        // large source and halving its length is a real shrink.
        assertTrue(compressed.getName().startsWith("CMP_") && compressed.length() < big.length() / 2);
        new C2FileHandlerImpl().compressImage(activity, dir + "/none.jpg", 100, this);
        // Expects exactly one onStart and the onFail code 1002 over both calls, because a success
        // only sets compressed and adds nothing to got.
        assertEquals("[start, 1002]", got.toString());
    }

    @Test
    public void cropYieldsTheAskedAspectAndSizeInBothForms() throws Exception {
        String source = image("photo.png", 400, 300).getPath();
        C2FileManager.cropImage(activity, source, 100, 200, this);
        crop(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("[200x100]", got.toString());
        Bundle registered = new Bundle();
        // The registry saves its registered keys into the bundle, so a crop launcher that was
        // still registered would show up in its text.
        activity.getActivityResultRegistry().onSaveInstanceState(registered);
        assertFalse(registered.toString().contains("CROP_")); // the answered crop's launcher is gone

        // The request-code form reports nothing to this listener; the result comes back as the
        // activity result, and the output Uri is read from it.
        new C2FileHandlerImpl().cropImage(activity, source, 150, 150, 7);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Bitmap small = BitmapFactory.decodeFile(UCrop.getOutput(crop(started)).getPath());
        assertTrue(small.getWidth() <= 150 && small.getHeight() <= 150);
    }

    @Test
    public void pickersHandOnThePickedMediaOrTheCancelAndStartTheFilePicker() throws Exception {
        int[] modes = {SelectMimeType.ofImage(), SelectMimeType.ofImage(), SelectMimeType.ofVideo(), SelectMimeType.ofAll()};
        C2MediaType[] types = {C2MediaType.CAMERA, C2MediaType.GALLERY, C2MediaType.VIDEO, C2MediaType.ALL};
        // lastClickTime is a private static field, so it is reached by reflection and set with a
        // null target.
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        for (int i = 0; i < types.length; i++) {
            lastClick.set(null, -1000L); // the picker ignores calls within 600 ms of the last one
            C2FileManager.readLocalMedia(activity, types[i], 12, this);
            SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
            assertEquals(modes[i], config.chooseMode);
            // For CAMERA (i == 0) no image engine is set; every other type must carry one that
            // equals a fresh Glide engine.
            assertEquals(i == 0 ? null : ImageEgine.createGlideEngine(), config.imageEngine);
            LocalMedia media = LocalMedia.create();
            media.setPath("/m" + i);
            // Calling the registered listener directly stands in for a user's pick. onResult
            // records the first path through onReceiver(List), and onCancel records -101 through
            // onFail.
            config.onResultCallListener.onResult(new ArrayList<>(List.of(media)));
            config.onResultCallListener.onCancel();
        }
        assertEquals("[/m0, -101, /m1, -101, /m2, -101, /m3, -101]", got.toString());

        C2FileManager.readLocalFile(activity, 5);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // readLocalFile must start ACTION_GET_CONTENT for any MIME type, passing the given request
        // code through unchanged.
        assertEquals("5 " + Intent.ACTION_GET_CONTENT + " */*", started.requestCode + " " + started.intent.getAction() + " " + started.intent.getType());
    }

    /** Runs the crop screen on the started intent and hands its answer back to the activity. */
    private Intent crop(IntentForResult started) {
        Activity screen = Robolectric.buildActivity(UCropActivity.class, started.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        // Running the queued main-looper work makes the crop listener run before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
        return data;
    }

    private File image(String name, int width, int height) throws IOException {
        // The fixed seed gives the same pixels on every run. OR-ing in 0xff000000 makes each pixel
        // fully opaque.
        int[] noise = new Random(1).ints(width * height).map(c -> c | 0xff000000).toArray();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(noise, width, height, Bitmap.Config.ARGB_8888)
                    .compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Picker results arrive here; only the first file's URL is recorded.
     */
    public void onReceiver(List<C2FileBean> files) {
        got.add(files.get(0).getFileUrl());
    }

    /**
     * Crop results arrive here. The file is decoded so that its real pixel size is recorded,
     * whatever size was asked for.
     */
    public void onReceiver(C2FileBean file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getFileUrl());
        got.add(bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void onStart() {
        got.add("start");
    }

    public void onSuccess(File file) {
        compressed = file;
    }

    public void onFail(String code, String msg) {
        got.add(code);
    }
}
