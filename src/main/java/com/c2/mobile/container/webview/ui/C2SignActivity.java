/*
 * Collects a handwritten signature and hands it back as a PNG file. SignaturePad's listener
 * switches the clear and save buttons together: onSigned enables both and onClear disables both.
 * The clear button only empties the pad. Save takes the pad's bitmap and writes it into the "sign"
 * data folder given by C2StorageManager before setting the result.
 */
package com.c2.mobile.container.webview.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.c2.mobile.core.storage.C2StorageManager;
import com.c2.mobile.core.storage.StorageType;
import com.c2.mobile.runtime.R;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Route /sign/Agree: a signature pad. Save writes the drawing to a local PNG and finishes with
 * RESULT_OK and its path in "signPictureLocalPath"; save and clear are usable only while the pad
 * holds strokes.
 */
public class C2SignActivity extends C2BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pad);
        SignaturePad pad = findViewById(R.id.signature_pad);
        View clear = findViewById(R.id.clear_button);
        View save = findViewById(R.id.save_button);
        // Only onSigned and onClear change the buttons; onStartSigning leaves them as they are.
        pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                clear.setEnabled(true);
                save.setEnabled(true);
            }

            @Override
            public void onClear() {
                clear.setEnabled(false);
                save.setEnabled(false);
            }
        });
        clear.setOnClickListener(v -> pad.clear());
        save.setOnClickListener(v -> save(pad.getSignatureBitmap()));
    }

    private void save(Bitmap signature) {
        String dir = C2StorageManager.getStorageManager("sign", StorageType.DATA_PATH).getFilePath();
        // The millisecond timestamp in the name, as in sign_<millis>.png, keeps each save from
        // replacing an earlier file unless two saves fall in the same millisecond.
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        // The stream is closed when the block ends. An IOException from opening or closing the
        // file aborts the save.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            showShortToast("签名保存失败");
            // After a failure the screen stays open with no result set, so the user can try again.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("signPictureLocalPath", file.getAbsolutePath()));
        finish();
    }
}
