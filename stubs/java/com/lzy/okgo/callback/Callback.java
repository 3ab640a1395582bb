// Stand-in for OkGo's Callback (OkGo is not served by any registry). The on* methods run on the main
// looper; convertResponse runs on OkHttp's thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Turns a successful (2xx) answer into the body handed to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    /** An HTTP error code, a failed connection or a failed conversion. */
    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}
