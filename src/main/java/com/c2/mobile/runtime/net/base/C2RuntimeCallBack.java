package com.c2.mobile.runtime.net.base;

import com.c2.mobile.log.C2Log;

import java.util.List;
import java.util.Map;

/**
 * The answer of a {@code C2RuntimeNet} request, on the main thread. T is read from the subclass's
 * type argument: {@code String} gets the raw body of any 2xx answer, any other T the envelope's
 * {@code result} converted by Gson.
 */
public abstract class C2RuntimeCallBack<T> {

    /**
     * code is the HTTP status as text ("200").
     */
    public abstract void onSuccess(String code, T data, Map<String, List<String>> headers);

    /**
     * code is the HTTP status of a non-2xx answer, the envelope's code when it says success false,
     * or "-1" when no answer came or it could not be read. The default only logs.
     */
    public void onError(String code, String error) {
        C2Log.e("C2RuntimeCallBack onError code = " + code + " error = " + error);
    }
}
