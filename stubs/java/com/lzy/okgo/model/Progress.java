// Stand-in for OkGo's Progress (OkGo is not served by any registry): how far a download is.
package com.lzy.okgo.model;

public class Progress {

    /** 0..1; stays 0 while the size is unknown. */
    public float fraction;
    public long currentSize;
    /** -1 when the server sends no length. */
    public long totalSize;
}
