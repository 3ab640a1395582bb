/*
 * Implements the file operations of C2FileHandler by handing each one to a library: uploads and
 * downloads go to the runtime network layer, compression to Luban, cropping to UCrop, media
 * picking to PictureSelector, and file picking to the system GET_CONTENT intent. Every result is
 * reported through a listener, with string codes on failure: "1002" for a missing file or a
 * cancelled crop, "1003" for a compression error, "-101" for a cancelled pick. Picked and cropped
 * media are turned into C2FileBean objects that carry id, name, size, MIME type, path, height,
 * width and duration. The class keeps no state of its own, so calls are independent apart from the
 * activity or launcher each one uses.
 */
package com.c2.mobile.runtime.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.c2.mobile.core.net.C2NetApi;
import com.c2.mobile.core.net.download.callback.IDownloadOperateListener;
import com.c2.mobile.core.storage.C2StorageManager;
import com.c2.mobile.core.storage.StorageType;
import com.c2.mobile.core.util.FileUtils;
import com.c2.mobile.runtime.filemanager.bean.C2FileBean;
import com.c2.mobile.runtime.filemanager.bean.C2MediaType;
import com.c2.mobile.runtime.filemanager.bean.ImageEgine;
import com.c2.mobile.runtime.net.C2RuntimeNet;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 文件处理类
 */
class C2FileHandlerImpl implements C2FileHandler {


    /**
     * Opens the file at filePath as an InputStream paired with its bare file name, then posts it
     * as one multipart part under fileKeyName together with the headers, body and form fields. The
     * stream is handed to the network layer here and is never closed by this method.
     */
    @Override
    public <T> void upload(String uploadUrl, String filePath, String fileKeyName, Map<String, Object> header, Map<String, Object> bodyParams, Map<String, Object> formDataParams, C2RuntimeCallBack<T> callBack) {
        Pair<String, InputStream> file = new Pair<String, InputStream>(FileUtils.getFileNameByAbsolutePath(filePath), FileUtils.getInputStreamFromFilePath(filePath));
        C2RuntimeNet.post(uploadUrl)
                .addFile(file)
                .setHeader(header)
                .setBodyParams(bodyParams)
                .setFileKeyName(fileKeyName)
                .setFormDataParams(formDataParams)
                .execute(callBack);

    }

    /**
     * Same as the single-file upload, but builds one name/stream pair per path, in list order; an
     * empty list posts with no file parts.
     */
    @Override
    public <T> void upload(String uploadUrl, List<String> filePaths, String fileKeyName, Map<String, Object> header, Map<String, Object> bodyParams, Map<String, Object> formDataParams, C2RuntimeCallBack<T> callBack) {
        List<Pair<String, InputStream>> files = new ArrayList<>();
        for (String path : filePaths) {
            files.add(new Pair<String, InputStream>(FileUtils.getFileNameByAbsolutePath(path),
                    FileUtils.getInputStreamFromFilePath(path)));
        }

        C2RuntimeNet.post(uploadUrl)
                .setFiles(files)
                .setHeader(header)
                .setBodyParams(bodyParams)
                .setFileKeyName(fileKeyName)
                .setFormDataParams(formDataParams)
                .execute(callBack);
    }

    /**
     * Downloads into the given directory; the returned handle comes straight from C2NetApi and
     * lets the caller control the transfer.
     */
    @Override
    public IDownloadOperateListener downLoad(String fileUrl, String fileDir, String fileName, C2DownloadListener downloadListener) {
        return C2NetApi.download(fileUrl, fileDir, fileName, downloadListener);
    }

    /**
     * Uses the "download" data-path folder from C2StorageManager as the target directory, so
     * callers only choose a file name.
     */
    @Override
    public IDownloadOperateListener downLoad(String fileUrl, String fileName, C2DownloadListener downloadListener) {
        String dir = C2StorageManager.getStorageManager("download", StorageType.DATA_PATH).getFilePath();
        return C2NetApi.download(fileUrl,dir,fileName,downloadListener);
    }

    /**
     * Compresses asynchronously with Luban when the file exists; a missing file fails at once with
     * "1002" and never reaches onStart. maxFileSize goes to ignoreBy, the size threshold below
     * which Luban leaves an image uncompressed.
     */
    @Override
    public void compressImage(Context context, String imgPath, int maxFileSize, C2ImageCompressListener compressListener) {
        File file = new File(imgPath);
        if (file.exists()) {
            Luban.with(context)
                    .load(file)
                    .ignoreBy(maxFileSize)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // Keeps the source extension and names the output with a "CMP_"
                            // timestamp prefix; for example "/a/pic.png" gives "CMP_<time>.png",
                            // and a path with no dot falls back to ".jpg".
                            int indexOf = filePath.lastIndexOf(".");
                            String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                            return DateUtils.getCreateFileName("CMP_") + postfix;
                        }
                    })
                    .setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                            compressListener.onStart();
                        }

                        @Override
                        public void onSuccess(String source, File compressFile) {
                            // Reports only the compressed file; the source path Luban passes back
                            // is dropped.
                            compressListener.onSuccess(compressFile.getAbsoluteFile());
                        }

                        @Override
                        public void onError(String source, Throwable e) {
                            compressListener.onFail("1003", e.getMessage());
                        }
                    })
                    .launch();
        } else {
            compressListener.onFail("1002", "No such file or directory");
        }
    }

    /**
     * Registers a result launcher for each call, straight with the activity's result registry, so
     * it may run while the activity is resumed; the result unregisters it. Note that the
     * parameters are (height, width), while the aspect ratio is set as width:height.
     */
    @Override
    public void cropImage(FragmentActivity context, String path, int height, int width, C2ImageCropListener listener) {
        // Options shared with the other cropImage overload; this one also fixes the aspect ratio
        // and reports the result through the listener.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true); // 隐藏控制栏
        options.setShowCropFrame(true); // 圆形头像需要设置为false
        options.setShowCropGrid(true); // 圆形头像需要设置为false
        // 设置裁剪比例
        options.withAspectRatio(width, height);
        //是否过滤动图
        options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP());


        //裁剪输出文件命名 目录文件保存在 getExternalFilesDir("crop")
        String fileName = DateUtils.getCreateFileName("CROP_") + ".jpg";
        // Output goes to the app's external "crop" folder, created if absent, so the file name can
        // be appended straight to it.
        String targetFolder = context.getExternalFilesDir("crop").getAbsolutePath() + File.separator;
        File outFile = new File(targetFolder);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        Uri destinationUri = Uri.fromFile(new File(targetFolder + fileName));

        UCrop uCrop = UCrop.of(PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path)), destinationUri);
        uCrop.withOptions(options);
        // Caps the output size at width by height, which is the same order as the aspect ratio
        // above.
        uCrop.withMaxResultSize(width, height);

        // One-slot holder for the launcher, so the callback below can reach the launcher even
        // though it is created in the same register call.
        List<ActivityResultLauncher<Intent>> launched = new ArrayList<>(1);
        // The time-based fileName doubles as the registry key, which keeps each crop call's
        // registration separate.
        ActivityResultLauncher<Intent> launcher = context.getActivityResultRegistry().register(fileName, new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Unregisters first, so the one-off registration is released on every outcome,
                // success or failure.
                launched.get(0).unregister();
                // Success needs both RESULT_OK and a data Intent; a back press or a missing Intent
                // is reported as "crop cancel" with code "1002".
                if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(result.getData());
                    Log.d("hptest", "file path:" + resultUri.getPath());

                    File file = new File(resultUri.getPath());
                    if (file.exists()) {
                        // The bean reports JPEG, the output file name, its size on disk, the
                        // height and width UCrop returned in the Intent, and duration 0.
                        C2FileBean fileBean = new C2FileBean("", fileName, file.length(), PictureMimeType.ofJPEG(),
                                file.getPath(), Crop.getOutputImageHeight(result.getData()),
                                Crop.getOutputImageWidth(result.getData()), 0);
                        listener.onReceiver(fileBean);
                    } else {
                        listener.onFail("1002", "No such file or directory");
                    }

                } else {
                    Log.d("hptest", "error ->crop cancel");
                    listener.onFail("1002", "crop cancel");
                }
            }
        });

        launched.add(launcher);
        launcher.launch(uCrop.getIntent(context));
    }

    /**
     * 裁剪
     */
    @Override
    public void cropImage(Activity activity, String path, int height, int width, int REQUEST_CODE) {
        // Older-style overload: no aspect ratio is set, and the result is delivered to the
        // activity's onActivityResult under REQUEST_CODE rather than to a listener.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true); // 隐藏控制栏
        options.setShowCropFrame(true); // 圆形头像需要设置为false
        options.setShowCropGrid(true); // 圆形头像需要设置为false
        //是否过滤动图
        options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP());
        //裁剪输出文件命名 目录文件保存在缓存 crop 目录
        String fileName = DateUtils.getCreateFileName("CROP_") + ".jpg";
        // Writes to the "crop" cache-path folder from C2StorageManager instead of the external
        // files folder used by the other overload.
        Uri destinationUri = Uri.fromFile(new File(C2StorageManager.getStorageManager("crop", StorageType.CACHE_PATH).getFilePath()
                + File.separator, fileName));
        UCrop uCrop = UCrop.of(PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path)), destinationUri);
        uCrop.withOptions(options);
        uCrop.withMaxResultSize(width, height);
        uCrop.start(activity, REQUEST_CODE);
    }


    /**
     * Returns the external "crop" folder with a trailing separator, creating the folder when it
     * does not exist.
     */
    private String getSandboxPath(Context context) {
        File externalFilesDir = context.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "crop");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    @Override
    public void previewMedia(FragmentActivity context, List<String> paths, int position) {


    }

    /**
     * Chooses the PictureSelector mode from type: CAMERA takes one photo, VIDEO and ALL open the
     * gallery for videos or for any media, and every other value, including null, opens the image
     * gallery. Each branch turns the picked LocalMedia items into C2FileBean objects, preferring
     * getRealPath and falling back to getPath when the real path is empty. Cancelling always
     * reports "-101".
     */
    @Override
    public void readLocalMedia(Context context, C2MediaType type, int maxSelectNum, C2Filelistener listener) {
        if (type == C2MediaType.CAMERA) {
            //相机
            PictureSelector.create(context)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // Only the gallery branches set a Glide image engine and a selection
                            // limit; the camera branch relies on the library defaults.
                            List<C2FileBean> source = new ArrayList<>();
                            for (LocalMedia file : result) {
                                String path = file.getRealPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = file.getPath();
                                }
                                // Duration is 0 for photos; only the VIDEO and ALL branches copy
                                // getDuration.
                                C2FileBean item = new C2FileBean("" + file.getId(), file.getFileName(),
                                        file.getSize(), file.getMimeType(), path,
                                        file.getHeight(), file.getWidth(), 0);
                                source.add(item);
                            }
                            listener.onReceiver(source);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFail("-101", "取消了");
                        }
                    });
        } else if (type == C2MediaType.VIDEO) {
            //获取视频
            PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofVideo())
                    .setImageEngine(ImageEgine.createGlideEngine())
                    .setRecordVideoMaxSecond(60)
                    .setMaxSelectNum(maxSelectNum > 9 || maxSelectNum == 0 ? 9 : maxSelectNum)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            List<C2FileBean> source = new ArrayList<>();
                            for (LocalMedia file : result) {
                                String path = file.getRealPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = file.getPath();
                                }
                                C2FileBean item = new C2FileBean("" + file.getId(), file.getFileName(),
                                        file.getSize(), file.getMimeType(), path,
                                        file.getHeight(), file.getWidth(), file.getDuration());
                                source.add(item);
                            }
                            listener.onReceiver(source);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFail("-101", "取消了");
                        }
                    });
        } else if (type == C2MediaType.ALL) {
            //获取图片 视频
            PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(ImageEgine.createGlideEngine())
                    .setMaxSelectNum(maxSelectNum > 9 || maxSelectNum == 0 ? 9 : maxSelectNum)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            List<C2FileBean> source = new ArrayList<>();
                            for (LocalMedia file : result) {
                                String path = file.getRealPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = file.getPath();
                                }
                                C2FileBean item = new C2FileBean("" + file.getId(), file.getFileName(),
                                        file.getSize(), file.getMimeType(), path,
                                        file.getHeight(), file.getWidth(), file.getDuration());
                                source.add(item);
                            }
                            listener.onReceiver(source);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFail("-101", "取消了");
                        }
                    });
        } else {
            //获取图片
            PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(ImageEgine.createGlideEngine())
                    .setMaxSelectNum(maxSelectNum > 9 || maxSelectNum == 0 ? 9 : maxSelectNum)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            List<C2FileBean> source = new ArrayList<>();
                            for (LocalMedia file : result) {
                                String path = file.getRealPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = file.getPath();
                                }
                                C2FileBean item = new C2FileBean("" + file.getId(), file.getFileName(),
                                        file.getSize(), file.getMimeType(), path,
                                        file.getHeight(), file.getWidth(), 0);
                                source.add(item);
                            }
                            listener.onReceiver(source);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFail("-101", "取消了");
                        }
                    });
        }
    }

    /**
     * Starts the system picker through a launcher the caller registered beforehand, so the result
     * comes back to that launcher's callback; a null launcher does nothing.
     */
    @Override
    public void readLocalFile(ActivityResultLauncher<Intent> launcherForYourResult) {
        if (null != launcherForYourResult) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice to items that can
            // be opened as a stream.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            launcherForYourResult.launch(intent);
        }

    }

    /**
     * Same picker started with startActivityForResult, so the chosen Uri arrives in the activity's
     * onActivityResult under requestCode.
     */
    @Override
    public void readLocalFile(Activity context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        context.startActivityForResult(intent, requestCode);
    }

}
