/*
 * Landscape signature-capture screen: the user draws on a signature pad, and the pad's sign and
 * clear callbacks switch the clear and save buttons on or off together. Saving takes the pad's
 * bitmap, keeps it in a static field, encodes it as JPEG bytes and passes them with this activity
 * to FaceUtil.signPicUpload. initView receives the inflated binding and sets up every listener.
 */
package com.c2.mobile.library;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.c2.mobile.library.databinding.ActivitySignPadBinding;
import com.c2.mobile.library.utils.FaceUtil;
import com.c2.mobile.runtime.base.C2ViewBindActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

public class SignPadActivity extends C2ViewBindActivity<ActivitySignPadBinding> {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static Bitmap signatureBitmap;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public ActivitySignPadBinding inflateView() {
        return ActivitySignPadBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initView(final ActivitySignPadBinding binding) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // onSigned and onClear always set both buttons to the same state, so saving is possible
        // only while the pad holds a stroke.
        binding.signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                binding.clearButton.setEnabled(true);
                binding.saveButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                binding.clearButton.setEnabled(false);
                binding.saveButton.setEnabled(false);
            }
        });
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad triggers the onClear callback, which disables both buttons
                // again.
                binding.signaturePad.clear();
            }
        });
        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap goes into the static field before encoding, so it stays referenced
                // after this click returns.
                SignPadActivity.signatureBitmap = binding.signaturePad.getSignatureBitmap();
                FaceUtil.signPicUpload(SignPadActivity.this, bitmapToByte(signatureBitmap));
            }
        });
    }

    private byte[] bitmapToByte(Bitmap b) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes at quality 100, the highest JPEG setting, into an in-memory stream; the returned
        // array holds the whole compressed image.
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
}
