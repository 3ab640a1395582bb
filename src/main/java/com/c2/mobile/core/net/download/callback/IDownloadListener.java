package com.c2.mobile.core.net.download.callback;

import java.io.File;
import java.io.IOException;

/**
 * What a download reports, on the main thread.
 */
public interface IDownloadListener {
    /**
     * progress is 0..100 (0 while the size is unknown); message is "received/total" bytes.
     */
    void onProgress(int progress, String message);

    void onComplete(boolean success, File file);

    /**
     * A failed connection or write, a cancel, or an HTTP error (its code in the message, e.g. "HTTP 404 …").
     */
    void onError(IOException e);
}
