/*
 * Scans QR codes from the legacy Camera API's preview stream. The camera is opened in onResume and
 * released in onPause. The preview surface arrives on its own schedule through SurfaceHolder
 * callbacks, and hasSurface records it. Whichever comes second, the opened camera or the created
 * surface, then starts the preview. Every preview frame goes to onPreviewFrame, which finishes the
 * screen on the first successful decode.
 */
package com.c2.mobile.container.webview.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.c2.mobile.log.C2Log;
import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Route /scan/capture: shows the camera and decodes its preview frames with zxing. The first QR
 * code found finishes the screen with RESULT_OK and its text in "codedContent".
 */
public class C2ScanActivity extends C2BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader is reused for every frame rather than built per frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume checks it because the surface can
     * already exist when the camera opens, for example on returning from another screen.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An open or setup failure lands in the catch below; with a null camera the
            // setPreviewCallback call throws a NullPointerException, which is a RuntimeException.
            camera = Camera.open();
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            C2Log.e("scan: camera not available " + e.getMessage());
            showShortToast("无法打开相机");
            finish();
            // Returning here keeps startPreview from running after setup failed.
            return;
        }
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is cleared before stopping, so no frame reaches onPreviewFrame
            // after release. Nulling the field makes startPreview and a repeated onPause skip the
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        hasSurface = true;
        // startPreview does nothing while camera is null, as when the surface appears before
        // onResume opened the camera.
        startPreview();
    }

    private void startPreview() {
        if (camera != null) {
            try {
                // Rotating the display by 90 degrees affects only what is drawn. The frames passed
                // to onPreviewFrame keep the sensor's orientation.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    /**
     * A frame is NV21: its first width*height bytes are the luminance zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame (left 0, top 0, full width and height), and false means the
        // image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("codedContent", result.getText()));
            // finish leads to onPause, which clears the frame callback so scanning stops.
            finish();
        } catch (ReaderException e) {
            // no QR code in this frame: the next one is tried
        }
    }
}
