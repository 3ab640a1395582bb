package com.c2.mobile.runtime.net.base;

import com.c2.mobile.core.net.download.callback.IDownloadListener;
import com.c2.mobile.log.C2Log;

import java.io.File;
import java.io.IOException;

/**
 * What a download through {@code C2FileManager.downLoad} reports, on the main thread. The default
 * onComplete and onError only log.
 */
public abstract class C2DownloadListener implements IDownloadListener {

    @Override
    public abstract void onProgress(int progress, String message);

    @Override
    public void onComplete(boolean success, File file) {
        C2Log.d("download complete: " + (file == null ? null : file.getAbsolutePath()));
    }

    @Override
    public void onError(IOException e) {
        C2Log.e("download failed: " + e.getMessage());
    }
}
