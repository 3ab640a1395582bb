/*
 * Starts VerifyFaceActivity directly for each of its four actions, feeds its preview callback one
 * synthetic frame and reads the result it finishes with. The stub server holds the same white
 * reference JPEG under each key the actions compare against. A full-brightness frame is treated as
 * a match and a dark one as a mismatch, so frame brightness alone chooses the branch. The server's
 * recorded requests show which endpoint and form fields each action used.
 */
package com.c2.mobile.library;

import static com.c2.mobile.container.BridgeTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import c2.mobile.persistent.C2PersistentLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** The face check started at its own screen (the licence check before it always refuses). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a real JPEG of the frame
public class VerifyFaceActivityTest {
    private final StubServer server = StubServer.start();

    @Test
    public void eachActionSendsTheFrameToItsEndpointAndFinishesWithTheComparison() throws Exception {
        server.reset();
        BufferedImage face = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        face.getGraphics().fillRect(0, 0, 64, 48); // white; the frames are bright (a match) or dark (a mismatch)
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(face, "jpg", jpeg);
        // One reference face each for the photo key, the source path and the access token.
        for (String key : new String[]{"p1", "s1", "tok"}) {
            server.putFace(key, jpeg.toByteArray());
        }
        C2PersistentLoader.getInstance().put("X-Access-Token", "tok");
        // Camera 0 keeps the default back-facing info and camera 1 faces front; the first check
        // asserts that the screen opens camera 1.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);

        // A matching verifyFace answers with login JSON holding the user id and a token.
        JSONObject login = new JSONObject(check("verifyFace", 255, "p1", ""));
        assertTrue(login.getString("userId").equals("u1") && login.has("token"));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // A dark frame makes the result the comparison-failed message.
        assertEquals("人脸比对失败", check("verifyFace", 40, "p1", ""));
        StubServer.Request sent = server.lastRequest("/student/admin_anon/v1/sys/faceLogin");
        assertEquals("p1 u1", sent.form.get("photo") + " " + sent.form.get("userId"));

        assertEquals("pass", check("verifyFaceId", 255, "s1", ""));
        assertEquals("人脸比对失败", check("verifyFaceId", 40, "s1", ""));
        sent = server.lastRequest("/student/student/v1/enrol/register/faceContrast");
        assertEquals("s1 u1", sent.form.get("sourcePath") + " " + sent.form.get("userId"));

        // verifyFaceIdByToken gets no photo and no url and answers JSON whose pass is false for a
        // dark frame.
        assertFalse(new JSONObject(check("verifyFaceIdByToken", 40, "", "")).getBoolean("pass"));

        // customFaceId posts to the url it is given and answers the server's reply, whose result
        // object holds pass.
        String url = "https://exam-api.example/student/admin/v1/sys/face/contrastByToken"; // a page's own check
        assertTrue(new JSONObject(check("customFaceId", 255, "", url)).getJSONObject("result").getBoolean("pass"));
    }

    /** Starts the screen, hands its camera a grey frame of that brightness and returns the "result" it finishes with. */
    private static String check(String action, int luma, String photo, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyFaceActivity.class).putExtra("eventAction", action)
                .putExtra("photo", photo).putExtra("userId", "u1").putExtra("url", url).putExtra("fileKeyName", "img1");
        VerifyFaceActivity activity = Robolectric.buildActivity(VerifyFaceActivity.class, intent).setup().get();
        // An NV21 frame is 640×480 luma bytes followed by half as many interleaved chroma bytes:
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21 at the camera's preview size
        // Chroma at 128 is neutral, which makes the frame grey; only the luma plane carries the
        // chosen brightness.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 640 * 480, (byte) luma);
        shadowOf(activity.camera).invokePreviewCallback(frame);
        await(activity::isFinishing);
        // Both a match and a mismatch finish with RESULT_OK; the outcome is in the result extra.
        assertEquals(VerifyFaceActivity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }
}
