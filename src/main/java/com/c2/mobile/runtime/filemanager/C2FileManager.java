/*
 * A static front that forwards each call to one shared C2FileHandlerImpl. It exposes only part of
 * C2FileHandler: a single-file upload, both downloads, the media picker, listener-based cropping
 * and the request-code document picker. It keeps no state of its own. Unlike C2ThirdFileManager,
 * its uploads are meant for gateway paths.
 */
package com.c2.mobile.runtime.filemanager;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.c2.mobile.core.net.download.callback.IDownloadOperateListener;
import com.c2.mobile.runtime.filemanager.bean.C2MediaType;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.util.Map;

/**
 * Static entry to the app's {@link C2FileHandler}. A relative upload url is a path of the gateway.
 */
public class C2FileManager {
    /**
     * Created once when the class loads and shared by every call.
     */
    private static final C2FileHandler HANDLER = new C2FileHandlerImpl();

    /**
     * Private so the class is used only through its static methods.
     */
    private C2FileManager() {
    }

    public static <T> void upload(String url, String filePath, String fileKeyName, Map<String, Object> header, Map<String, Object> bodyParams, Map<String, Object> formDataParams, C2RuntimeCallBack<T> callBack) {
        HANDLER.upload(url, filePath, fileKeyName, header, bodyParams, formDataParams, callBack);
    }

    /**
     * Returns the handler's download handle unchanged, so the caller can control the download.
     */
    public static IDownloadOperateListener downLoad(String url, String dir, String fileName, C2DownloadListener listener) {
        return HANDLER.downLoad(url, dir, fileName, listener);
    }

    public static IDownloadOperateListener downLoad(String url, String fileName, C2DownloadListener listener) {
        return HANDLER.downLoad(url, fileName, listener);
    }

    public static void readLocalMedia(Context context, C2MediaType type, int maxCount, C2FileHandler.C2Filelistener listener) {
        HANDLER.readLocalMedia(context, type, maxCount, listener);
    }

    public static void cropImage(FragmentActivity context, String path, int height, int width, C2FileHandler.C2ImageCropListener listener) {
        HANDLER.cropImage(context, path, height, width, listener);
    }

    public static void readLocalFile(Activity context, int requestCode) {
        HANDLER.readLocalFile(context, requestCode);
    }
}
