/*
 * Downloads a url to a file with a shared OkHttp client and reports the outcome on the main
 * thread. download builds the call, enqueues it and returns its cancel. OkHttp's worker thread
 * then runs onResponse, which checks the status and lets write stream the body to disk, posting
 * progress as it goes. Every listener call goes through a main-looper Handler, including onError
 * for a bad url, so none arrives synchronously inside download.
 */
package com.c2.mobile.core.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.c2.mobile.core.net.download.callback.IDownloadListener;
import com.c2.mobile.core.net.download.callback.IDownloadOperateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File downloads with OkHttp. The listener's calls arrive on the main thread.
 */
public class C2NetApi {
    /**
     * One client for all downloads, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GETs fileUrl into fileDir/fileName (the folder is created; an empty name takes the url's last
     * segment) and reports progress, then onComplete(true, file) or onError.
     */
    public static IDownloadOperateListener download(String fileUrl, String fileDir, String fileName, IDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Call call;
        try {
            call = CLIENT.newCall(new Request.Builder().url(fileUrl).build());
        } catch (IllegalArgumentException e) { // not an http(s) url
            main.post(() -> listener.onError(new IOException(e.getMessage(), e)));
            // No call was created, so the cancel handed back does nothing.
            return () -> { };
        }
        // With an empty fileName, a url ending in /a/report.pdf gives fileDir/report.pdf. A url
        // with no path segment gets the name "null" through String.valueOf.
        File file = new File(fileDir, TextUtils.isEmpty(fileName) ? String.valueOf(Uri.parse(fileUrl).getLastPathSegment()) : fileName);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed on every path, including after the error thrown for a
                // non-2xx status.
                try (response) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    write(response, file, main, listener);
                    // Posted only after write has returned, so by then the file is fully written
                    // and its stream closed.
                    main.post(() -> listener.onComplete(true, file));
                } catch (IOException e) {
                    main.post(() -> listener.onError(e));
                }
            }
        });
        // Cancelling makes OkHttp fail the call or the body read with an IOException, and that
        // ends in onError.
        return call::cancel;
    }

    private static void write(Response response, File file, Handler main, IDownloadListener listener) throws IOException {
        file.getParentFile().mkdirs();
        // This is -1 when the server sends no length.
        long total = response.body().contentLength();
        long done = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // done*100 is a long, so large files don't overflow. With total 200000, the first
                // 8192-byte chunk gives 819200/200000 = 4, so onProgress(4, "8192/200000"). With
                // total -1 the percent stays 0, and since last starts at -1, only the first chunk
                // reports.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != last) { // one report per percent
                    last = percent;
                    String message = done + "/" + total;
                    main.post(() -> listener.onProgress(percent, message));
                }
            }
        } catch (IOException e) {
            // A failed read or write removes the partial file before the error goes on to onError.
            file.delete();
            throw e;
        }
    }
}
