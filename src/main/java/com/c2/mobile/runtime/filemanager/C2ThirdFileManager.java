package com.c2.mobile.runtime.filemanager;

import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.util.Map;

/**
 * Uploads to an absolute url outside the gateway (face check, sign upload, a page's own server).
 */
public class C2ThirdFileManager {
    private static final C2FileHandler HANDLER = new C2FileHandlerImpl();

    private C2ThirdFileManager() {
    }

    public static <T> void upload(String url, String filePath, String fileKeyName, Map<String, Object> header, Map<String, Object> bodyParams, Map<String, Object> formDataParams, C2RuntimeCallBack<T> callBack) {
        HANDLER.upload(url, filePath, fileKeyName, header, bodyParams, formDataParams, callBack);
    }
}
