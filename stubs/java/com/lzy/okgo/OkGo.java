// Stand-in for OkGo (com.lzy.net:okgo, not served by any registry): only what the app calls, handing
// the work on to OkHttp. Own code written from the callers. Needs no init call.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    private OkGo() {
    }

    /** A GET whose answer the callback given to {@code execute} turns into a {@code T}. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
