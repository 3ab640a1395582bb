/*
 * Declares the runtime's file operations. These are multipart uploads of one or several files with
 * headers, body and form fields, reported through C2RuntimeCallBack. Downloads return an
 * IDownloadOperateListener. The rest are image compression and cropping, media preview, and
 * pickers for media and documents. Results come back through the nested listener interfaces, each
 * with a result method and an onFail that carries a code and a message. C2FileManager and
 * C2ThirdFileManager both forward to the C2FileHandlerImpl implementation.
 */
package com.c2.mobile.runtime.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.c2.mobile.core.net.download.callback.IDownloadOperateListener;
import com.c2.mobile.runtime.filemanager.bean.C2FileBean;
import com.c2.mobile.runtime.filemanager.bean.C2MediaType;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Uploads, downloads, image compression and cropping, and the media and file pickers.
 */
public interface C2FileHandler {

    <T> void upload(String uploadUrl, String filePath, String fileKeyName, Map<String, Object> header, Map<String, Object> bodyParams, Map<String, Object> formDataParams, C2RuntimeCallBack<T> callBack);

    <T> void upload(String uploadUrl, List<String> filePaths, String fileKeyName, Map<String, Object> header, Map<String, Object> bodyParams, Map<String, Object> formDataParams, C2RuntimeCallBack<T> callBack);

    /**
     * Returns a handle to the download in progress; the overload without a folder leaves the
     * folder to the implementation.
     */
    IDownloadOperateListener downLoad(String fileUrl, String fileDir, String fileName, C2DownloadListener downloadListener);

    IDownloadOperateListener downLoad(String fileUrl, String fileName, C2DownloadListener downloadListener);

    void compressImage(Context context, String imgPath, int maxFileSize, C2ImageCompressListener compressListener);

    /**
     * The crop can come back two ways: through a listener here, or through a request code for the
     * given activity in the overload below.
     */
    void cropImage(FragmentActivity context, String path, int height, int width, C2ImageCropListener listener);

    void cropImage(Activity activity, String path, int height, int width, int REQUEST_CODE);

    void previewMedia(FragmentActivity context, List<String> paths, int position);

    void readLocalMedia(Context context, C2MediaType type, int maxSelectNum, C2Filelistener listener);

    /**
     * The picked file can come back two ways: through a launcher the caller registered, or through
     * a request code on the given activity in the overload below.
     */
    void readLocalFile(ActivityResultLauncher<Intent> launcherForYourResult);

    void readLocalFile(Activity context, int requestCode);

    /**
     * Reports the picked files as C2FileBean items, or a code and a message on failure.
     */
    interface C2Filelistener {
        void onReceiver(List<C2FileBean> files);

        void onFail(String code, String msg);
    }

    interface C2ImageCropListener {
        void onReceiver(C2FileBean file);

        void onFail(String code, String msg);
    }

    interface C2ImageCompressListener {
        void onStart();

        void onSuccess(File file);

        void onFail(String code, String msg);
    }
}
