/*
 * Exposes image operations to web pages through the JS bridge: previewing a list of image URLs,
 * picking images from the gallery or camera with optional cropping, and uploading a local file.
 * Each method reads its arguments and its onSuccess and onFail callbacks from the bridge map. It
 * then hands the work to an activity or to the runtime file manager, and reports results later
 * through those callbacks. previewImage stores its success callback in C2IntentPoolManager under a
 * tag, so the preview screen can look it up afterwards. chooseImage turns each picked file into a
 * C2MicroFileBean holding path, size, name and, on API 26 and above, a probed MIME type.
 */
package com.c2.mobile.container.plugins.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.c2.mobile.container.bean.C2MicroFileBean;
import com.c2.mobile.container.bean.C2UploadFileBean;
import com.c2.mobile.container.jsbridge.C2ErrorUtil;
import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeArray;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.plugins.route.C2IntentPoolManager;
import com.c2.mobile.runtime.filemanager.C2FileHandler;
import com.c2.mobile.runtime.filemanager.C2FileManager;
import com.c2.mobile.runtime.filemanager.bean.C2FileBean;
import com.c2.mobile.runtime.filemanager.bean.C2MediaType;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;
import com.c2.mobile.runtime.plugins.C2AbsRuntimePlugins;
import com.c2.mobile.runtime.stack.C2AppStackManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class C2ImageModule extends C2AbsJsModule {
    /**
     * Opens an image preview for the URLs in "urls", starting at "current". A missing or empty
     * list opens nothing and only reports error code "0" through onFail.
     */
    @C2JsBridgeMethod
    public void previewImage(C2JsBridgeMap jsBridgeMap, C2JsBridgeAdditional jsBridgeAdditional) {
        C2JsBridgeArray urlList = jsBridgeMap.getJsBridgeArray("urls");
        String currentUrl = jsBridgeMap.getString("current");
        C2JsBridgeCallback onSuccess = jsBridgeMap.getCallback("onSuccess");
        C2JsBridgeCallback onFail = jsBridgeMap.getCallback("onFail");
        ArrayList<String> imgList = new ArrayList<>();
        if (urlList != null && urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                // Each element is cast to String, so the page must send the URLs as strings.
                imgList.add((String) urlList.get(i));
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls", imgList);
            bundle.putString("current", currentUrl);
            if (onSuccess != null) {
                // The tag is the current time in milliseconds. It travels in the bundle as
                // "jsCallbackTag" so the preview screen can fetch the stored onSuccess from
                // C2IntentPoolManager.
                String jsCallbackTag = String.valueOf(System.currentTimeMillis());
                C2IntentPoolManager.getInstance().setJsCallback(jsCallbackTag, onSuccess);
                bundle.putString("jsCallbackTag", jsCallbackTag);
            }
            // A preview activity class registered with the runtime plugins takes precedence and is
            // started from the top activity of the app stack. If either the class or the current
            // activity is null, the same bundle goes to the ARouter path "/preview/image" instead.
            if(C2AbsRuntimePlugins.getInstance().getPreviewImageAcClass() != null && C2AppStackManager.getInstance().currentActivity() != null){
                Intent intent = new Intent(C2AppStackManager.getInstance().currentActivity(), C2AbsRuntimePlugins.getInstance().getPreviewImageAcClass());
                intent.putExtras(bundle);
                C2AppStackManager.getInstance().currentActivity().startActivity(intent);
            } else{
                ARouter.getInstance().build("/preview/image").with(bundle).navigation();
            }
        } else if (onFail != null) {
            onFail.apply(C2ErrorUtil.getErrorInfo("0", "参数异常，预览图片失败"));
        }
    }

    /**
     * Picks up to "count" images and returns them as a list of C2MicroFileBean, cropping the first
     * one when isCircleCrop is set.
     */
    @C2JsBridgeMethod
    public void chooseImage(C2JsBridgeMap jsbMap, final C2JsBridgeAdditional jsBridgeAdditional) {
        int count = jsbMap.getInt("count");
        final Boolean isCircleCrop = jsbMap.getBoolean("isCircleCrop");
        final String height = jsbMap.getString("height");
        final String width = jsbMap.getString("width");

        C2JsBridgeArray mSizeType = jsbMap.getJsBridgeArray("sizeType");
        C2JsBridgeArray mSourceType = jsbMap.getJsBridgeArray("sourceType");
        final C2JsBridgeCallback onSuccess = jsbMap.getCallback("onSuccess");
        final C2JsBridgeCallback onFail = jsbMap.getCallback("onFail");
        // Gallery is the default source. Only the exact string "camera" at index 0 of sourceType
        // switches to the camera, so ["album","camera"] still opens the gallery.
        C2MediaType c2MediaType = C2MediaType.GALLERY;
        if (mSourceType != null && mSourceType.size() > 0) {
            if ("camera".equals(mSourceType.getString(0)))
                c2MediaType = C2MediaType.CAMERA;
        }

        // The listener runs after the user finishes picking. The context from jsBridgeAdditional
        // is passed through unchanged, and the crop branch later casts it to FragmentActivity.
        C2FileManager.readLocalMedia(jsBridgeAdditional.getmContext(), c2MediaType, count, new C2FileHandler.C2Filelistener() {
            @Override
            public void onReceiver(List<C2FileBean> path) {
                if (path != null && path.size() > 0) {
                    // When cropping, only the first picked file is used, with height and width
                    // parsed from strings by Integer.valueOf ("200" becomes 200). The cropped file
                    // is reported as a one-element list.
                    if (isCircleCrop) {
                        //裁剪
                        C2FileManager.cropImage((FragmentActivity) jsBridgeAdditional.getmContext(), path.get(0).getFileUrl(), Integer.valueOf(height), Integer.valueOf(width), new C2FileHandler.C2ImageCropListener() {
                            @Override
                            public void onReceiver(C2FileBean path) {
                                List<C2MicroFileBean> files = new ArrayList<>();
                                File mFile = new File(path.getFileUrl());
                                C2MicroFileBean file = new C2MicroFileBean();
                                file.setPath(path.getFileUrl());
                                file.setSize(mFile.length());
                                file.setFileName(mFile.getName());
                                // Files.probeContentType is available from API 26 (O). Below that,
                                // or when probing throws, the type stays unset while path, size
                                // and name are still reported.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    try {
                                        String mimeType = Files.probeContentType(mFile.toPath());
                                        file.setType(mimeType);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                files.add(file);
                                if (onSuccess != null) {
                                    onSuccess.apply(files);
                                }
                            }

                            @Override
                            public void onFail(String code, String msg) {
                                if (onFail != null) {
                                    onFail.apply(C2ErrorUtil.getErrorInfo(code, msg));
                                }
                            }
                        });
                    } else {
                        // Without cropping, each picked file becomes one C2MicroFileBean in the
                        // picker's order. The whole list goes to onSuccess in a single call.
                        List<C2MicroFileBean> files = new ArrayList<>();
                        for (int i = 0; i < path.size(); i++) {
                            File mFile = new File(path.get(i).getFileUrl());
                            C2MicroFileBean file = new C2MicroFileBean();
                            file.setPath(path.get(i).getFileUrl());
                            file.setSize(mFile.length());
                            file.setFileName(mFile.getName());
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                try {
                                    String mimeType = Files.probeContentType(mFile.toPath());
                                    file.setType(mimeType);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            files.add(file);

                        }
                        if (onSuccess != null) {
                            onSuccess.apply(files);
                        }
                    }
                } else {
                    // A null or empty result counts as nothing selected and is reported with code
                    // "0".
                    if (onFail != null) {
                        onFail.apply(C2ErrorUtil.getErrorInfo("0", "用户未选择"));
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (onFail != null) {
                    onFail.apply(C2ErrorUtil.getErrorInfo("0", "用户取消"));
                }
            }
        });
    }

    /**
     * Uploads the file named by source.path to "/mams/api/resource/upload" and hands the returned
     * C2UploadFileBean to onSuccess. If source is absent or its path is missing or empty, nothing
     * is uploaded and no callback runs.
     */
    @C2JsBridgeMethod
    public void uploadImage(C2JsBridgeMap jsbMap) {
        C2JsBridgeMap mSource = jsbMap.getJsBridgeMap("source");
        String filePath = null;
        if(mSource != null && mSource.hasKey("path")){
            filePath = mSource.getString("path");
        }
        Boolean isShowProgressTips = jsbMap.getBoolean("isShowProgressTips");
        final C2JsBridgeCallback onSuccess = jsbMap.getCallback("onSuccess");
        final C2JsBridgeCallback onFail = jsbMap.getCallback("onFail");

        if(!TextUtils.isEmpty(filePath)){
            C2FileManager.upload("/mams/api/resource/upload", filePath, null, null, null, null,
                    new C2RuntimeCallBack<C2UploadFileBean>() {
                        @Override
                        public void onSuccess(String code, C2UploadFileBean data, Map<String, List<String>> headers) {
                            if(onSuccess != null){
                                onSuccess.apply(data);
                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            // The base callback's own error handling runs first. The page's onFail
                            // then receives the code and message unchanged.
                            super.onError(code, error);
                            if(onFail != null){
                                onFail.apply(C2ErrorUtil.getErrorInfo(code, error));
                            }
                        }
                    });
        }
    }

    @Override
    public String getModuleName() {
        return "image";
    }

}
