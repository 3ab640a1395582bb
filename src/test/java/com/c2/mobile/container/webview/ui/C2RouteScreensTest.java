/*
 * Robolectric tests of bridge calls that open a native screen for a result: QR scanning, drawing a
 * signature, and PDF annotation. Each test follows the same order. A bridge call makes the page
 * start a screen. screen() checks the class and request code of that screen and builds it. The
 * test then works the screen, and answer() requires it to be finishing and hands its result code
 * and intent back to the page. The page's callback script, read through lastJs and arg, is then
 * checked against what the screen produced.
 */
package com.c2.mobile.container.webview.ui;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static com.c2.mobile.container.plugins.module.C2FileModuleTest.arg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.*;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.c2.mobile.runtime.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import stub.pdfsign.PdfSignActivity;

@RunWith(RobolectricTestRunner.class)
public class C2RouteScreensTest {
    private C2WebViewActivity page;

    @Before
    public void setUp() {
        page = openPage("https://exam-api.example/files/page.html");
    }

    /** Runs the screen the page started for a result and hands its answer back to the page. */
    private Activity screen(Class<? extends Activity> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Class name and request code are compared as one string; scan uses 1000, sign 1002 and
        // PDF annotation 1003.
        assertEquals(type.getName() + " " + requestCode, started.intent.getComponent().getClassName() + " " + started.requestCode);
        // setup() takes the activity through resume, so cameras and views are ready before the
        // test works them.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void answer(Activity screen) {
        assertTrue(screen.isFinishing());
        // receiveResult finds the request code by the intent it is given, so this must be the
        // intent the page started, read from the started-activities list.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void scanAnswersTheTextOfTheFirstQrCodeInTheCameraFrames() throws Exception {
        // Without the camera permission the scan screen could not open its camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call(page, "device.scan", "{onSuccess:'s'}");
        Activity scan = screen(C2ScanActivity.class, 1000);
        // The scan screen's camera field is read by reflection so the test can push preview frames
        // into it.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height bytes of luminance followed by half as many of colour: a 640x480
        // preview would need 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then colour
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        // A uniform grey frame has no code in it, so the scan screen must stay open.
        assertFalse(scan.isFinishing());
        BitMatrix code = new QRCodeWriter().encode("考试 https://exam-api.example/e/1", BarcodeFormat.QR_CODE,
                size.height, size.height, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                // Each module is written into the top-left square of the luminance plane, where
                // row y starts at y*width. Set modules are dark (20) and unset ones light (230).
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 20 : 230);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        answer(scan);
        // The text must come back exactly as encoded, non-ASCII part and url included.
        assertEquals("考试 https://exam-api.example/e/1", arg(lastJs(page)));
    }

    @Test
    public void signAnswersTheLocalImageOfWhatWasDrawn() throws Exception {
        call(page, "device.signAnnotation", "{onSuccess:'s',onFail:'f'}");
        Activity sign = screen(C2SignActivity.class, 1002);
        View pad = sign.findViewById(R.id.signature_pad), save = sign.findViewById(R.id.save_button);
        // Save stays disabled until something has been drawn.
        assertFalse(save.isEnabled());
        float[][] stroke = {{20, 20}, {80, 60}, {140, 100}, {200, 60}};
        for (int i = 0; i < stroke.length; i++) {
            // Four points make one stroke: DOWN at the first, UP at the last, MOVE in between,
            // spaced 30 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 30L, action, stroke[i][0], stroke[i][1], 0));
        }
        assertTrue(save.isEnabled());
        save.performClick();
        answer(sign);
        String path = ((JSONObject) arg(lastJs(page))).getString("signPictureLocalPath");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image keeps the pad's own width and height.
        assertEquals(pad.getWidth() + "x" + pad.getHeight(), saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void pdfAnnotationFailsForAMissingFileAndTheStandInRefusesItsLicence() throws Exception {
        File pdf = new File(page.getExternalFilesDir("test"), "a.pdf");
        // The file does not exist yet, so onFail runs with no argument and no screen is started.
        call(page, "device.pdfAnnotation", "{filePath:'" + pdf + "',lic:'key',onFail:'missing'}");
        assertEquals("missing()", lastJs(page));

        // createNewFile returns false if the file already exists, so this also proves the previous
        // call did not create it.
        assertTrue(pdf.createNewFile());
        call(page, "device.pdfAnnotation", "{filePath:'" + pdf + "',fileName:'a.pdf',lic:'key',onSuccess:'s',onFail:'refused'}");
        Activity sdk = screen(PdfSignActivity.class, 1003);
        // The lic value is passed to the PDF screen as its demo_lic extra.
        assertEquals("key", sdk.getIntent().getStringExtra("demo_lic"));
        // The licence check fails, and the toast names the file given as fileName.
        assertEquals("PDF签批授权校验失败，无法打开a.pdf", ShadowToast.getTextOfLatestToast());
        answer(sdk);
        // The refusal reaches the page as onFail, again with no argument.
        assertEquals("refused()", lastJs(page));
    }
}
