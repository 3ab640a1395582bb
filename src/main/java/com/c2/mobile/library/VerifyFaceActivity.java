/*
 * Takes one photo from the front camera for a face check. onResume opens the camera and works out
 * the rotation, and the TextureView's surface callback starts the preview. The first preview frame
 * goes to onPreviewFrame, which sets taken, closes the camera, converts and rotates the frame into
 * a JPEG and dispatches it by eventAction. Once taken is set, later frames and later resumes do
 * nothing, and onPause releases any open camera.
 */
package com.c2.mobile.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import androidx.databinding.DataBindingUtil;

import com.c2.mobile.library.databinding.ActivityVerifyFaceBinding;
import com.c2.mobile.library.utils.FaceUtil;
import com.c2.mobile.runtime.base.C2BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The face check: shows the front camera, turns its first preview frame (NV21) into an upright JPEG and hands it
 * to the FaceUtil check that the extra eventAction names; FaceUtil finishes the screen with the "result".
 */
public class VerifyFaceActivity extends C2BaseActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    private ActivityVerifyFaceBinding binding;
    Camera camera;
    /** Degrees the frames are turned clockwise to stand upright. */
    private int rotation;
    /**
     * Set by the first frame; it keeps later frames and later resumes from starting a second
     * capture.
     */
    private boolean taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_face);
        binding.ivToolBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (taken) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Counts down from the last camera to the first front-facing one. If none is found,
            // the loop stops at camera 0 and that camera is used.
            int id = Camera.getNumberOfCameras() - 1;
            for (; id > 0; id--) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }
            // Read again because the loop may have ended at id 0 without reading its info.
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            // The display rotation constant, 0 to 3, times 90 gives its degrees.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // A front camera with sensor orientation 270 on a display turned 90 gives (270+90)%360
            // = 0. A back camera with orientation 90 at display 0 gives (90+360)%360 = 90.
            rotation = (info.orientation + (front ? degrees : 360 - degrees)) % 360;
            camera.setDisplayOrientation(front ? (360 - rotation) % 360 : rotation); // the preview of a front camera is mirrored
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            // Opening or setting up the camera fails with a RuntimeException when it can't be
            // connected, and the screen then closes.
            showShortToast("无法打开相机");
            finish();
            return;
        }
        TextureView view = binding.livenessLayoutTextureview;
        // A surface that already exists fires no available callback, so the preview is started
        // directly.
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        } else {
            view.setSurfaceTextureListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // Cleared first so no further frame is delivered while the camera shuts down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (taken) {
            return;
        }
        taken = true;
        // Read while the camera is still open, because closeCamera releases it on the next line.
        Camera.Size size = camera.getParameters().getPreviewSize();
        closeCamera();
        int w = size.width, h = size.height;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) { // NV21: the luma plane, then V and U for each 2x2 block
            for (int x = 0; x < w; x++) {
                // For w=4, h=2, pixel (3,1) reads luma at index 7, and V and U at 8 + 0*4 + 2 = 10
                // and 11. That pair is shared by the 2x2 block at x 2..3, y 0..1.
                int uv = w * h + (y / 2) * w + (x & ~1);
                float luma = data[y * w + x] & 0xff, v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                // Full-range YUV to RGB: luma 200 with v 100 gives red 200 + 140.2 = 340.2, which
                // is clamped to 255.
                argb[y * w + x] = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is turned by rotation with filtering and stored as a JPEG at quality 90.
        Bitmap.createBitmap(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888), 0, 0, w, h, matrix, true)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        String photo = intent.getStringExtra("photo");
        // A missing eventAction becomes "null" and falls to default, which closes the screen
        // without any check.
        switch (String.valueOf(intent.getStringExtra("eventAction"))) {
            case "verifyFace":
                FaceUtil.verifyFaceOperate(this, jpeg, userId, photo);
                break;
            case "verifyFaceId": // photo holds the source path
                FaceUtil.verifyFaceOperateId(this, jpeg, userId, photo);
                break;
            case "verifyFaceIdByToken":
                FaceUtil.verifyFaceOperateReconize(this, jpeg);
                break;
            case "customFaceId":
                FaceUtil.verifyFaceOperateCustom(this, jpeg, userId, photo, intent.getStringExtra("url"), intent.getStringExtra("fileKeyName"));
                break;
            default:
                finish();
        }
    }

    /**
     * Rounds the channel and keeps it within 0..255.
     */
    private static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // After a pause or a failed open there is no camera, so there is nothing to preview.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            showShortToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
