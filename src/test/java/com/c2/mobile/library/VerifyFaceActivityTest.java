package com.c2.mobile.library;

import static com.c2.mobile.runtime.app.C2VersionCheckManagerTest.await;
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
    private static final String API = "https://exam-api.example/student/";
    private final StubServer server = StubServer.start();

    @Test
    public void eachActionSendsTheFrameToItsEndpointAndFinishesWithTheComparison() throws Exception {
        server.reset();
        server.putFace("p1", photo(200));
        server.putFace("s1", photo(200));
        server.putFace("tok", photo(200));
        C2PersistentLoader.getInstance().put("X-Access-Token", "tok");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);

        JSONObject login = new JSONObject(check("verifyFace", 200, "p1", ""));
        assertTrue(login.getString("userId").equals("u1") && login.has("token"));
        assertEquals("人脸比对失败", check("verifyFace", 40, "p1", ""));
        StubServer.Request sent = server.lastRequest("/student/admin_anon/v1/sys/faceLogin");
        assertEquals("p1 u1 xxzk_face.jpg", sent.form.get("photo") + " " + sent.form.get("userId") + " " + sent.files.get("file").fileName());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        assertEquals("pass", check("verifyFaceId", 200, "s1", ""));
        assertEquals("人脸比对失败", check("verifyFaceId", 40, "s1", ""));
        StubServer.Request contrast = server.lastRequest("/student/student/v1/enrol/register/faceContrast");
        assertEquals("s1 u1", contrast.form.get("sourcePath") + " " + contrast.form.get("userId"));

        assertTrue(new JSONObject(check("verifyFaceIdByToken", 200, "", "")).getBoolean("pass"));
        assertFalse(new JSONObject(check("verifyFaceIdByToken", 40, "", "")).getBoolean("pass"));

        String byToken = API + "admin/v1/sys/face/contrastByToken";
        assertTrue(new JSONObject(check("customFaceId", 200, "", byToken)).getJSONObject("result").getBoolean("pass"));
        assertFalse(new JSONObject(check("customFaceId", 40, "", byToken)).getJSONObject("result").getBoolean("pass"));
        assertEquals("未找到比对照片", check("verifyFaceId", 200, "unknown", ""));
    }

    /** Starts the screen, hands its camera a uniform frame of that brightness and returns the "result" it finishes with. */
    private String check(String action, int luma, String photo, String url) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyFaceActivity.class).putExtra("eventAction", action)
                .putExtra("photo", photo).putExtra("userId", "u1").putExtra("url", url).putExtra("fileKeyName", "img1");
        VerifyFaceActivity activity = Robolectric.buildActivity(VerifyFaceActivity.class, intent).setup().get();
        byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21 at the camera's preview size
        Arrays.fill(frame, 0, 640 * 480, (byte) luma);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        shadowOf(activity.camera).invokePreviewCallback(frame);
        await(activity::isFinishing);
        assertEquals(VerifyFaceActivity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    private static byte[] photo(int grey) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        int[] samples = new int[64 * 48];
        Arrays.fill(samples, grey);
        image.getRaster().setSamples(0, 0, 64, 48, 0, samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
