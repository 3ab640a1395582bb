/*
 * Checks the server's release list for a newer build of the running app, shows an update dialog,
 * downloads the APK and hands it to the system installer. checkVersion and checkVersionFromJs post
 * the app id to the release endpoint, convert the first returned entry and compare its version
 * code with the installed one. Only a higher code with a non-empty URL leads to a dialog;
 * otherwise the caller hears there is no update and APKs in the download folder are removed. The
 * single instance shares one dialog field across the show and download methods, alongside the
 * static isShowDialog flag and the last install path, and confirming a dialog leads through a
 * download (or an existing file) into startInstallApk.
 */
package com.c2.mobile.runtime.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;

import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.core.permission.C2PermissionGroup;
import com.c2.mobile.core.permission.C2PermissionManager;
import com.c2.mobile.core.util.C2SystemUtils;
import com.c2.mobile.core.util.C2ToastUtils;
import com.c2.mobile.core.util.FileUtils;
import com.c2.mobile.log.C2Log;
import com.c2.mobile.runtime.bean.C2NewVersionReleaseBean;
import com.c2.mobile.runtime.bean.C2VersionReleaseBean;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.filemanager.C2FileManager;
import com.c2.mobile.runtime.net.C2RuntimeNet;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance per process, reached only through getInstance, so the dialog field and apkPath are
 * shared by every caller.
 */
public class C2VersionCheckManager {
    /**
     * 强制更新弹窗是否已显示
     */
    public static boolean isShowDialog = false;

    private C2VersionCheckManager() {

    }

    /**
     * Written by startInstallApk before any intent is built, so it holds the last requested path
     * even when the install screen never opened.
     */
    private String apkPath;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, so the instance is created lazily without explicit locking.
     */
    private static class VersionCheckManagerHolder {
        private static C2VersionCheckManager instance = new C2VersionCheckManager();
    }

    public static C2VersionCheckManager getInstance() {
        return VersionCheckManagerHolder.instance;
    }

    /**
     * Shared by all show methods: showUpdateDialog reuses it, the other two replace it, and the
     * progress download dismisses it on success.
     */
    protected C2VersionUpdateDialog dialog;
    /**
     * Request code passed with startActivityForResult when opening the unknown-sources settings,
     * so the host activity can recognise that result in onActivityResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 10000;

    /**
     * Sends the request asynchronously and reports through versionBack. The context must be a live
     * Activity for any dialog to appear, and a null versionBack only suppresses the callbacks.
     */
    public void checkVersion(final Context context, final CheckVersionBack versionBack, String appId) {
        List<String> appIds = new ArrayList<>();
        appIds.add(appId);
        Map<String, Object> paramsMap = new HashMap<>(1);
        paramsMap.put("appIds", appIds);
        // The request body is {"appIds": [appId]}, a one-element list, so at most the first entry
        // of the reply is used.
        C2RuntimeNet.post("/mams/api/versions/" + "releaseV2")
                .setBodyParams(paramsMap)
                .execute(new C2RuntimeCallBack<List<C2NewVersionReleaseBean>>() {
                    @Override
                    public void onSuccess(String code, List<C2NewVersionReleaseBean> responseBodyToClass, Map<String, List<String>> headers) {
                        C2Log.d("VersionCheckManagerNew onSuccess");
                        // A null or empty reply counts as a failure and is reported as "data
                        // error", not as "no new version".
                        if (responseBodyToClass != null && responseBodyToClass.size() > 0) {
                            C2VersionReleaseBean appBean = C2NewVersionReleaseBean.trans2VersionBean(responseBodyToClass.get(0), C2SystemUtils.getVersionCode(C2ApplicationWrapper.getContext()));
                            // Example: installed code 12 with a release of code 13 and a URL shows
                            // the dialog; a release of code 12, or 13 with an empty URL, takes the
                            // no-update branch.
                            if (C2SystemUtils.getVersionCode(C2ApplicationWrapper.getContext()) < appBean.getVersionCode() && !TextUtils.isEmpty(appBean.getUrl())) {
                                showUpdateDialog(context, appBean, versionBack);
                            } else {
                                // Old APKs are cleared only inside the callback branch, so with a
                                // null versionBack they stay on disk.
                                if (versionBack != null) {
                                    versionBack.haveNewVersion(false, null);
                                    clearApkFile(context);
                                }
                            }
                        } else {
                            if (versionBack != null) {
                                versionBack.checkVersionErr("data error");
                            }
                        }
                    }


                    @Override
                    public void onError(String code, String error) {
                        // The base handler runs first; the server's error text is then passed to
                        // the caller unchanged.
                        super.onError(code, error);
                        C2Log.d("VersionCheckManagerNew onError code = " + code + " error = " + error);
                        if (versionBack != null) {
                            versionBack.checkVersionErr(error);
                        }
                    }
                });
    }

    /**
     * Same request and version decision as checkVersion; the only difference is that a newer
     * release goes to showUpdateDialogFromJs, which always builds a fresh dialog.
     */
    public void checkVersionFromJs(final Context context, final CheckVersionBack versionBack, String appId) {
        List<String> appIds = new ArrayList<>();
        appIds.add(appId);
        Map<String, Object> paramsMap = new HashMap<>(1);
        paramsMap.put("appIds", appIds);
        C2RuntimeNet.post("/mams/api/versions/" + "releaseV2")
                .setBodyParams(paramsMap)
                .execute(new C2RuntimeCallBack<List<C2NewVersionReleaseBean>>() {
                    @Override
                    public void onSuccess(String code, List<C2NewVersionReleaseBean> responseBodyToClass, Map<String, List<String>> headers) {
                        C2Log.d("VersionCheckManagerNew onSuccess");
                        if (responseBodyToClass != null && responseBodyToClass.size() > 0) {
                            C2VersionReleaseBean appBean = C2NewVersionReleaseBean.trans2VersionBean(responseBodyToClass.get(0), C2SystemUtils.getVersionCode(C2ApplicationWrapper.getContext()));
                            if (C2SystemUtils.getVersionCode(C2ApplicationWrapper.getContext()) < appBean.getVersionCode() && !TextUtils.isEmpty(appBean.getUrl())) {
                                showUpdateDialogFromJs(context, appBean, versionBack);
                            } else {
                                if (versionBack != null) {
                                    versionBack.haveNewVersion(false, null);
                                    clearApkFile(context);
                                }
                            }
                        } else {
                            if (versionBack != null) {
                                versionBack.checkVersionErr("data error");
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        super.onError(code, error);
                        C2Log.d("VersionCheckManagerNew onError code = " + code + " error = " + error);
                        if (versionBack != null) {
                            versionBack.checkVersionErr(error);
                        }
                    }
                });
    }

    /**
     * Does nothing, and sends no callback, unless the context is an Activity that is not
     * finishing; the dialog work is posted to that activity's UI thread.
     */
    private void showUpdateDialog(Context context, C2VersionReleaseBean appBean, CheckVersionBack versionBack) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When a dialog is already on screen the caller gets true with a null
                        // dialog, signalling that nothing new needs showing.
                        if (dialog != null && dialog.isShowing()) {
                            if (versionBack != null) {
                                versionBack.haveNewVersion(true, null);
                            }
                            return;
                        } else if (dialog == null) {
                            // With forceUpdate equal to 1 the negative label is empty and the
                            // dialog cannot be cancelled; any other value gives a "later" button
                            // and allows cancelling. The negative click does nothing here.
                            dialog = new C2VersionUpdateDialog(context).setTitle("发现新版本").setVersion("V" + appBean.getVersion())
                                    .setMessage(!TextUtils.isEmpty(appBean.getUpdateInfo()) ? appBean.getUpdateInfo() : "发现新版本,是否更新")
                                    .setNegative(appBean.getForceUpdate() == 1 ? "" : "稍后更新")
                                    .setPositive("立即更新").cancelable(appBean.getForceUpdate() != 1)
                                    .setOnClickBottomListener(new C2VersionUpdateDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            downLoadApk(context, appBean);
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });
                            // a dismissed dialog is built anew at the next check, for its activity and release
                            dialog.setOnDismissListener(d -> {
                                // The identity check keeps a late dismiss of an older dialog from
                                // clearing a newer one stored in the field.
                                if (dialog == d) {
                                    dialog = null;
                                }
                            });
                            try {
                                // Checked again because the activity may have started finishing
                                // between posting the runnable and running it.
                                if (!((Activity) context).isFinishing()) {

                                    if (versionBack != null) {
                                        // With a callback the dialog is handed over unshown, and
                                        // the caller decides when to show it; without one it is
                                        // shown here.
                                        versionBack.haveNewVersion(true, dialog);
                                    } else {
                                        dialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached when a dialog exists but is not showing, such as one handed
                            // to a callback and never shown; it is reused with the activity and
                            // release it was first built for.
                            try {
                                if (!((Activity) context).isFinishing()) {

                                    if (versionBack != null) {
                                        versionBack.haveNewVersion(true, dialog);
                                    } else {
                                        dialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示不可取消的更新弹窗，确认后申请存储权限并下载安装包
     */
    public void showUpdateDialogSecond(final Context context, C2VersionReleaseBean appBean, String versionName, String updateInfo, final String url, final String versionCode, final CheckVersionBack versionBack) {
        // Unlike the other show methods this one takes the URL and version code directly and uses
        // the progress download. isShowDialog is reset first so the new dialog is allowed to show.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                isShowDialog = false;
                // Any showing dialog is dismissed before posting, so the runnable normally finds
                // none showing and builds a replacement.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            return;
                        } else {
                            // Built without a negative label and not cancelable, so the positive
                            // button is the only way out.
                            dialog = new C2VersionUpdateDialog(context).setTitle("发现新版本").setVersion("V" + versionName)
                                    .setMessage(!TextUtils.isEmpty(updateInfo) ? updateInfo : "发现新版本!")
                                    .setPositive("立即更新").cancelable(false)
                                    .setOnClickBottomListener(new C2VersionUpdateDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            // Below Android 8 there is no per-app install
                                            // permission, so the check counts as passed; from 8 on
                                            // it asks the package manager.
                                            boolean haveInstallPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
                                            if (!haveInstallPermission) {
                                                // 跳转至设置未知来源
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                                context.startActivity(intent);
                                                return;
                                            }
                                            // The context is cast to ComponentActivity, so it must
                                            // be one here. A grant starts the progress download; a
                                            // denial only shows a toast and leaves the dialog
                                            // open.
                                            C2PermissionManager.with((ComponentActivity) context)
                                                    .request(C2PermissionGroup.STORAGE.getPermissions(), new Function1<List<String>, Unit>() {
                                                        @Override
                                                        public Unit invoke(List<String> strings) {
                                                            downLoadApk(context, url, versionCode);

                                                            return null;
                                                        }
                                                    }, new Function1<List<String>, Unit>() {
                                                        @Override
                                                        public Unit invoke(List<String> strings) {
                                                            C2ToastUtils.showShort("该操作需要存储权限,请授予!");

                                                            return null;
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });
                            try {
                                if (!((Activity) context).isFinishing()) {
                                    // Shows the dialog only while the flag is false and then sets
                                    // it. The flag is cleared again by a successful progress
                                    // download or by the next call to this method.
                                    if (!isShowDialog) {//仅在没有显示版本dialog的情况,显示
                                        dialog.show();
                                        isShowDialog = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike showUpdateDialog, this always builds a new dialog and overwrites the field without
     * checking for one already showing, and it sets no dismiss listener.
     */
    private void showUpdateDialogFromJs(final Context context, C2VersionReleaseBean appBean, CheckVersionBack versionBack) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = new C2VersionUpdateDialog(context).setTitle("发现新版本").setVersion("V" + appBean.getVersion())
                                .setMessage(!TextUtils.isEmpty(appBean.getUpdateInfo()) ? appBean.getUpdateInfo() : "发现新版本,是否更新")
                                .setNegative(appBean.getForceUpdate() == 1 ? "" : "稍后更新")
                                .setPositive("立即更新").cancelable(appBean.getForceUpdate() != 1)
                                .setOnClickBottomListener(new C2VersionUpdateDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        downLoadApk(context, appBean);
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }
                                });
                        try {
                            if (!((Activity) context).isFinishing()) {


                                if (versionBack != null) {
                                    versionBack.haveNewVersion(true, dialog);
                                } else {
                                    dialog.show();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * The file name is the release name plus its version code, e.g. "demo" and 13 give
     * "demo13.apk"; File.getName keeps only the last path segment. An existing file with that name
     * is installed directly without downloading.
     */
    private void downLoadApk(final Context context, final C2VersionReleaseBean appBean) {
        String apkFileName = new File(appBean.getName() + appBean.getVersionCode() + ".apk").getName();
        String downloadPath = C2AppConstant.getDownloadPath(context) + apkFileName;
        File file = new File(downloadPath);
        if (file.exists()) {
            startInstallApk(context, file.getAbsolutePath());
            return;
        }
        C2FileManager.downLoad(appBean.getUrl(), C2AppConstant.getDownloadPath(context), apkFileName, new C2DownloadListener() {
            @Override
            public void onProgress(int progress, String rate) {

            }

            @Override
            public void onComplete(boolean success, File file) {
                super.onComplete(success, file);
                C2Log.d("downLoadApk onComplete");
                // No progress UI here; a null file leaves nothing to install, and download errors
                // are only logged.
                if (file != null) {
                    startInstallApk(context, file.getAbsolutePath());
                }
            }

            @Override
            public void onError(IOException e) {
                super.onError(e);
                C2Log.d("downLoadApk onError ：" + e.getMessage());
            }

        });
    }

    /**
     * Shows a non-cancelable progress dialog from 0 to 100 and saves into an "apk/" subfolder. The
     * name joins a fixed prefix, the version code and the current milliseconds, e.g. code "13" at
     * 5000 ms gives prefix_13_5000.apk, so each download gets a new file and none is reused.
     */
    private void downLoadApk(final Context context, final String apkUrl, final String versionCode) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("示例应用下载中");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        C2FileManager.downLoad(apkUrl, C2AppConstant.getDownloadPath(context) + "apk/", "xxzk_" + versionCode + "_" + System.currentTimeMillis() + ".apk", new C2DownloadListener() {
            @Override
            public void onProgress(int progress, String rate) {
                // The listener's progress is fed straight into a bar whose maximum is 100.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onComplete(boolean success, File file) {
                super.onComplete(success, file);
                C2Log.d("downLoadApk onComplete");
                progressDialog.dismiss();
                if (file != null) {
                    // On success the update dialog is closed and isShowDialog cleared, so a later
                    // showUpdateDialogSecond can show a dialog again.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        isShowDialog = false;
                    }
                    startInstallApk(context, file.getAbsolutePath());
                }
            }

            @Override
            public void onError(IOException e) {
                super.onError(e);
                C2Log.d("downLoadApk onError ：" + e.getMessage());
                // On failure only the progress dialog closes; the non-cancelable update dialog
                // stays up so the user can retry.
                progressDialog.dismiss();
                C2ToastUtils.showShort("下载失败！");
            }

        });
    }

    /**
     * A null path throws NullPointerException before anything else happens.
     */
    public void startInstallApk(Context context, String apkPath) {
        Objects.requireNonNull(apkPath);
        setApkPath(apkPath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        File apkF = new File(apkPath);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkF);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // Without install permission the settings screen for this package opens with
                // REQUEST_PERMISSION_CODE and the install is not started; the context must be an
                // Activity for this cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//适配安卓8.0安装未知应用APK问题
                    boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {
                        // 跳转至设置未知来源
                        Uri packageUri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        ((Activity) context).startActivityForResult(intent, REQUEST_PERMISSION_CODE);
                        return;
                    }
                }
            } else {
                i.setDataAndType(Uri.fromFile(apkF), "application/vnd.android.package-archive");
                // Before Android 7 a plain file URI is used, with a new-task flag.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The intent is started only if some activity can handle it; otherwise nothing happens
            // and no error is reported.
            int size = context.getPackageManager().queryIntentActivities(i, 0).size();
            if (size > 0) {
                context.startActivity(i);
            }
        } catch (Throwable ex) {
            // Every failure, including the FileProvider lookup or the cast, is only printed.
            ex.printStackTrace();
        }
    }


    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    /**
     * 清空安装包apk
     * <p>
     * 删除下载目录下所有的apk安装包
     */
    public void clearApkFile(Context context) {
        // Each entry is a JSON object whose "path" names a file; entries without a path are
        // skipped, a failing entry does not stop the rest, and delete results are ignored.
        JSONArray search = FileUtils.searchAllFiles(C2AppConstant.getDownloadPath(context), ".apk");
        if (search != null) {
            for (int i = 0; i < search.length(); i++) {
                try {
                    JSONObject jsonObject = search.getJSONObject(i);
                    if (jsonObject.has("path")) {
                        File file = new File(jsonObject.getString("path"));
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空文件夹里面的数据不删除文件夹
     *
     * @param directory
     */
    public void deleteFilesInDirectory(File directory) {
        // A missing path or a plain file is ignored, and a null listing from listFiles leaves
        // everything as is.
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Subdirectories are emptied recursively but the directories themselves are kept.
                if (file.isDirectory()) {
                    // 递归删除子文件夹中的文件
                    deleteFilesInDirectory(file);
                } else {
                    // 删除文件
                    file.delete();
                }
            }
        }
    }


    /**
     * checkVersionErr gets "data error" or the server's message. haveNewVersion(false, null) means
     * no update; (true, null) means a dialog is already showing; (true, dialog) passes a built
     * dialog for the caller to show.
     */
    public interface CheckVersionBack {
        void checkVersionErr(String msg);

        void haveNewVersion(boolean flag, C2VersionUpdateDialog dialog);
    }
}
