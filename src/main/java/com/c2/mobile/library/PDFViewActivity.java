package com.c2.mobile.library;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.c2.mobile.core.storage.C2StorageManager;
import com.c2.mobile.core.storage.StorageType;
import com.c2.mobile.library.databinding.ActivityPdfBinding;
import com.c2.mobile.library.net.Httphelper;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

import kotlin.Unit;

/**
 * Shows a PDF from a url: the title in the title bar, the file downloaded with the user's token and then
 * shown. With isSave "true" the file stays under pdfName in the app's "pdf" folder, else it is a cache file.
 */
public class PDFViewActivity extends C2BaseActivity {
    private ActivityPdfBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pdf);
        binding.mTitleBar.setTitle(getIntent().getStringExtra("title"));
        binding.mTitleBar.setBackClickListener(v -> {
            finish();
            return Unit.INSTANCE;
        });
        boolean save = "true".equals(getIntent().getStringExtra("isSave"));
        String dir = save ? C2StorageManager.getStorageManager("pdf", StorageType.DATA_PATH).getFilePath() : getCacheDir().getPath();
        String name = save ? getIntent().getStringExtra("pdfName") : "view.pdf";
        showLoading();
        Httphelper.getInstance().requestDownload(getIntent().getStringExtra("downloadUrl"), new FileCallback(dir, name) {
            @Override
            public void onSuccess(Response<File> response) {
                dismissLoading();
                binding.pdfView.fromFile(response.body()).onError(t -> showShortToast("PDF打开失败")).load();
            }

            @Override
            public void onError(Response<File> response) {
                dismissLoading();
                showShortToast("PDF下载失败");
            }
        });
    }
}
