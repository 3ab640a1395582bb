/*
 * Exposes a JavaScript-bridge module named "file" that lets a web page download, upload, preview,
 * open and pick files. Each bridge method reads its arguments and named callbacks (onSuccess,
 * onFail, onProgress) from a C2JsBridgeMap. It hands the work to C2FileManager,
 * C2ThirdFileManager, FileUtils or an activity intent, and answers the page through those
 * callbacks only when they were passed. Upload results go through getJsResponseBean, which builds
 * a response object with a Base64 body and selected headers.
 */
package com.c2.mobile.container.plugins.module;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.c2.mobile.container.bean.C2JsHeadersBean;
import com.c2.mobile.container.bean.C2JsResponseBean;
import com.c2.mobile.container.bean.C2ProgressBean;
import com.c2.mobile.container.jsbridge.C2ErrorUtil;
import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.plugins.C2MicroContainerPlugins;
import com.c2.mobile.container.webview.ui.C2WebViewActivity;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.core.encryption.C2Base64;
import com.c2.mobile.core.util.C2ToastUtils;
import com.c2.mobile.core.util.FileUtils;
import com.c2.mobile.log.C2Log;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.filemanager.C2FileManager;
import com.c2.mobile.runtime.filemanager.C2ThirdFileManager;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class C2FileModule extends C2AbsJsModule {

    public interface C2FileModuleCallBack {
        void setChooseLocalFileCallback(C2JsBridgeCallback c2JsBridgeCallback);

        void startAcForResult(Intent intent);
    }

    @Override
    public String getModuleName() {
        return "file";
    }

    @C2JsBridgeMethod
    public void downloadFile(C2JsBridgeMap c2JsBridgeMap) {
        String downloadUrl;
        String url = c2JsBridgeMap.getString("url");
        final String name = c2JsBridgeMap.getString("name");
        final C2JsBridgeCallback successCallback = c2JsBridgeMap.getCallback("onSuccess");
        final C2JsBridgeCallback progressCallback = c2JsBridgeMap.getCallback("onProgress");
        final C2JsBridgeCallback errorCallback = c2JsBridgeMap.getCallback("onFail");
        // One bean is shared by every progress event of this download, so it always holds the last
        // value sent and lets repeats be filtered.
        final C2ProgressBean c2ProgressBean = new C2ProgressBean();
        if (!TextUtils.isEmpty(url)) {
            // relative paths are resolved against the gateway
            if (url.startsWith("http")) {
                // The "http" prefix also matches "https", so both kinds of absolute URL are used
                // as given.
                downloadUrl = url;
            } else if (url.startsWith("/")) {
                // Example: "/files/a.pdf" and "files/a.pdf" both become the gateway URL followed
                // by "/files/a.pdf"; the next branch inserts the missing slash.
                downloadUrl = C2ApplicationWrapper.getGateWayUrl() + url;
            } else {
                downloadUrl = C2ApplicationWrapper.getGateWayUrl() + "/" + url;
            }
            C2FileManager.downLoad(downloadUrl, name, new C2DownloadListener() {
                @Override
                public void onProgress(int progress, String message) {
                    // Only a changed value is forwarded, so progress events 10, 20, 20, 30 reach
                    // the page as 10, 20, 30.
                    if (progressCallback != null && c2ProgressBean.getProgress() != progress) {
                        c2ProgressBean.setProgress(progress);
                        progressCallback.apply(c2ProgressBean);
                    }
                }

                @Override
                public void onError(IOException e) {
                    if (errorCallback != null) {
                        errorCallback.apply(C2ErrorUtil.getErrorInfo(e));
                    }
                }

                @Override
                public void onComplete(boolean success, File file) {
                    // The page gets the path whenever a file object came back; the success flag
                    // itself is not checked.
                    super.onComplete(success, file);
                    if (successCallback != null && file != null) {
                        successCallback.apply(file.getAbsolutePath());
                    }
                }
            });
        }
    }

    @C2JsBridgeMethod
    public void uploadFile(C2JsBridgeMap c2JsBridgeMap) {
        String path;
        C2JsBridgeMap sourceMap = c2JsBridgeMap.getJsBridgeMap("source");
        String url = c2JsBridgeMap.getString("url");
        String name = c2JsBridgeMap.getString("name");
        // A literal "null" string from the page is treated as no name.
        if ("null".equals(name)) {
            name = "";
        }
        Log.e("uploadFile", "uploadFile: " + c2JsBridgeMap.toString());
        C2JsBridgeMap headersMap = c2JsBridgeMap.getJsBridgeMap("headers");
        C2JsBridgeMap formDataMap = c2JsBridgeMap.getJsBridgeMap("formdata");
        // path stays null when source or its path key is missing, which the emptiness check below
        // turns into a no-op.
        if (sourceMap == null || !sourceMap.hasKey("path")) {
            path = null;
        } else {
            path = sourceMap.getString("path");
        }
        final C2JsBridgeCallback successCallback = c2JsBridgeMap.getCallback("onSuccess");
        final C2JsBridgeCallback errorCallback = c2JsBridgeMap.getCallback("onFail");
        if (!TextUtils.isEmpty(path)) {
            Map headers = getMap(headersMap);
            Map<String, Object> headerParams = new HashMap<>();
            if (headers != null) {
                // Each header value is cast to String while being copied into headerParams.
                for (String key : (Set<String>) headers.keySet()) {
                    headerParams.put(key, (String) headers.get(key));
                }
            }
            Map formData = getMap(formDataMap);
            String host = "";
            // The host of the runtime's base URL decides which uploader is used; if reading it
            // throws, host stays empty.
            try {
                host = Uri.parse(C2AbsRuntimeManager.getInstance().getC2RuntimeConfig().getBaseUrl()).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any string contains the empty string, so an empty host sends every url to
            // C2FileManager.
            if (!TextUtils.isEmpty(url)) {
                // absolute URLs outside the runtime's own host go through the third-party uploader
                if (url.startsWith("http") && !url.contains(host)) {
                    C2ThirdFileManager.upload(url, path, name, headerParams, null, formData, new C2RuntimeCallBack<String>() {
                        @Override
                        public void onSuccess(String result, String response, Map<String, List<String>> responseHeaders) {
                            C2JsResponseBean jsResponseBean = getJsResponseBean(result, response, responseHeaders);
                            if (successCallback != null) {
                                successCallback.apply(jsResponseBean);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            super.onError(errorCode, errorMessage);
                            if (errorCallback != null) {
                                // Only the error message reaches the page; the error code is not
                                // passed on.
                                errorCallback.apply(errorMessage);
                            }
                        }
                    });
                    // Returning here keeps the same upload from also going through C2FileManager
                    // below.
                    return;
                }
                // Relative URLs and absolute URLs containing the runtime's host use the runtime's
                // own file manager, with the same arguments and callback handling.
                C2FileManager.upload(url, path, name, headerParams, null, formData, new C2RuntimeCallBack<String>() {
                    @Override
                    public void onSuccess(String result, String response, Map<String, List<String>> responseHeaders) {
                        C2JsResponseBean jsResponseBean = getJsResponseBean(result, response, responseHeaders);
                        if (successCallback != null) {
                            successCallback.apply(jsResponseBean);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        if (errorCallback != null) {
                            errorCallback.apply(errorMessage);
                        }
                    }
                });
            }
        }
    }

    @C2JsBridgeMethod
    public void previewFile(C2JsBridgeMap c2JsBridgeMap, C2JsBridgeAdditional c2JsBridgeAdditional) {
        String url = c2JsBridgeMap.getString("url");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("appId", "");
        bundle.putString("tag", "");
        C2WebViewParams c2WebViewParams = new C2WebViewParams();
        c2WebViewParams.setTitle("");
        bundle.putSerializable("webViewParams", c2WebViewParams);
        intent.putExtras(bundle);
        Class cls = C2WebViewActivity.class;
        if (C2MicroContainerPlugins.getInstance().getCustomWebAcClass() != null) {
            cls = C2MicroContainerPlugins.getInstance().getCustomWebAcClass();
        }
        intent.setClass(c2JsBridgeAdditional.getmContext(), cls);
        c2JsBridgeAdditional.getmContext().startActivity(intent);
    }

    @C2JsBridgeMethod
    public void openLocalFile(C2JsBridgeMap c2JsBridgeMap, C2JsBridgeAdditional c2JsBridgeAdditional) {
        String localPath = c2JsBridgeMap.getString("localPath");
        if (!TextUtils.isEmpty(localPath) && c2JsBridgeAdditional.getmContext() != null) {
            Intent openLocalFile = FileUtils.openLocalFile(localPath);
            try {
                c2JsBridgeAdditional.getmContext().startActivity(openLocalFile);
            } catch (ActivityNotFoundException e) {
                // When no installed app can handle the intent, a short toast is shown and the
                // exception goes no further.
                C2ToastUtils.showShort("附件不能打开，请下载相关软件！");
            }
        }
    }

    @C2JsBridgeMethod
    public void chooseLocalFile(C2JsBridgeMap c2JsBridgeMap, C2JsBridgeAdditional c2JsBridgeAdditional) {
        C2JsBridgeCallback callback = c2JsBridgeMap.getCallback("onSuccess");
        c2JsBridgeMap.getCallback("onFail");
        if ((c2JsBridgeAdditional.getmWebView() instanceof C2WebView) && ((C2WebView) c2JsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack() != null) {
            ((C2WebView) c2JsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack().setChooseLocalFileCallback(callback);
        }
    }

    @C2JsBridgeMethod
    public void openFileWithThirdParty(C2JsBridgeMap c2JsBridgeMap, C2JsBridgeAdditional c2JsBridgeAdditional) {
        String path = c2JsBridgeMap.getString("path");
        if (!TextUtils.isEmpty(path) && c2JsBridgeAdditional.getmContext() != null) {
            try {
                c2JsBridgeAdditional.getmContext().startActivity(FileUtils.INSTANCE.getUriIntent(c2JsBridgeAdditional.getmContext(), FileUtils.getMIMEType(path), new File(path)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                C2ToastUtils.showShort("附件不能打开，请下载相关软件！");
            }
        }
    }

    /**
     * Wraps an upload response for the page: code is set to 200, the body is the Base64 of the raw
     * response text, and only Content-Length and Content-Type are copied from the response
     * headers.
     */
    private C2JsResponseBean getJsResponseBean(String result, String response, Map<String, List<String>> map) {
        C2Log.i("Request  convertResponse:  " + response);
        String body = C2Base64.encodeBase64(response);
        C2JsResponseBean c2JsResponseBean = new C2JsResponseBean();
        c2JsResponseBean.setCode(200);
        C2JsHeadersBean c2JsHeadersBean = new C2JsHeadersBean();
        // Header names match without regard to case; when a header lists several values, each is
        // applied in turn, so Content-Type [a, b] leaves b.
        if (map != null && map.size() > 0) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                if (map.get(key) != null) {
                    for (String value : map.get(key)) {
                        if ("Content-Length".equalsIgnoreCase(key)) {
                            // Content-Length is parsed with Integer.parseInt, so its value must be
                            // a decimal integer.
                            c2JsHeadersBean.setContentLength(Integer.parseInt(value));
                        } else if ("Content-Type".equalsIgnoreCase(key)) {
                            c2JsHeadersBean.setContentType(value);
                        }
                    }
                }
            }
        }
        c2JsResponseBean.setHeaders(c2JsHeadersBean);
        c2JsResponseBean.setBody(body);
        return c2JsResponseBean;
    }
}
