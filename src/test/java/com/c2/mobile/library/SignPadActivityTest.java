/*
 * Runs the page's signPad action through the signature screen. A drawn stroke enables saving,
 * saving uploads a JPEG of the pad, and the outcome reaches the page as a JSON answer to the
 * onSuccess callback. sign() plays the whole round trip and hands the pad's result back to the
 * page itself, since the two activities are built separately. The upload's file part and bizPath
 * query are checked on success, and a 500 from the server becomes a failure answer.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.c2.mobile.container.webview.ui.C2WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a real JPEG of the signature
public class SignPadActivityTest {
    /**
     * The upload endpoint the pad posts to.
     */
    private static final String UPLOAD = "/student/admin/v1/sys/file/upload";
    private final StubServer server = StubServer.start();

    @Test
    public void aStrokeEnablesSaveWhichUploadsTheJpegAndAnswersThePageWithTheStoredPath() {
        server.reset();
        C2WebViewActivity page = openPage("https://exam-api.example/files/page.html");
        // On success the answer carries the path the server stored, passed as a quoted JSON string
        // to the callback.
        assertEquals("signed(" + JSONObject.quote("{\"success\":true,\"result\":\"appPath/sign.jpg\"}") + ")", sign(page));
        StubServer.Request upload = server.lastRequest(UPLOAD);
        byte[] jpeg = upload.files.get("file").bytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded file part is a JPEG.
        assertTrue("appPath".equals(upload.query.get("bizPath")) && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        server.failNext(UPLOAD, 500);
        // After the server fails, the page still gets the onSuccess callback, with success false
        // and the failure message as the result.
        assertEquals("signed(" + JSONObject.quote("{\"success\":false,\"result\":\"签名上传失败!\"}") + ")", sign(page));
    }

    /** The page asks for a signature; one stroke on the pad, save, and the pad's answer goes back to the page. */
    private static String sign(C2WebViewActivity page) {
        call(page, "custom.call", "{action:'signPad',onSuccess:'signed'}");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        SignPadActivity pad = Robolectric.buildActivity(SignPadActivity.class, started.intent).setup().get();
        View save = pad.findViewById(R.id.save_button), signature = pad.findViewById(R.id.signature_pad);
        // Save stays disabled until a stroke is drawn.
        assertFalse(save.isEnabled());
        // Down, move and up events at increasing times and positions make up one stroke.
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 120, 60, 0));
        assertTrue(save.isEnabled());
        save.performClick();
        await(pad::isFinishing);
        // Delivers the pad's result code and intent to the page as the answer to the request it
        // started.
        shadowOf(page).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The request code the page used when starting the pad.
        assertEquals(1004, started.requestCode);
        return lastJs(page);
    }
}
