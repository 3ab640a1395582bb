package com.c2.mobile.core.net.download.callback;

/**
 * A running download, returned by {@code C2NetApi.download}.
 */
public interface IDownloadOperateListener {
    /**
     * Stops the download; its listener then gets {@code onError} with the cancel.
     */
    void cancel();
}
