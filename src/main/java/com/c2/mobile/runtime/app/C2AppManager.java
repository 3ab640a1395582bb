/*
 * Updates and opens micro apps. requestMicroApp posts the app ids and matches each id with the
 * gateway's release and its first stored row. It then either installs the release or opens the
 * row. install saves releases that need no download right away. Otherwise it downloads the zip,
 * unpacks it on one background thread, and records the folder before saving. jump builds the url
 * through urlOf and the virtual-domain helper. Each id in the list ends in its own jump2WebView or
 * onError call.
 */
package com.c2.mobile.runtime.app;

import android.content.Context;
import android.text.TextUtils;

import com.c2.mobile.core.application.C2ApplicationWrapper;
import com.c2.mobile.log.C2Log;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.bean.C2NewVersionReleaseBean;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.database.C2AppDbHelper;
import com.c2.mobile.runtime.database.C2MicroAppDao;
import com.c2.mobile.runtime.filemanager.C2FileManager;
import com.c2.mobile.runtime.net.C2RuntimeNet;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Brings micro apps up to date: asks the gateway for their releases, installs the newer ones and
 * tells the page container which url to open.
 */
public class C2AppManager {
    /**
     * A single thread, so packages are unpacked one at a time, in the order their downloads
     * finish.
     */
    private static final Executor UNZIP = Executors.newSingleThreadExecutor();

    /**
     * The calls may arrive on any thread.
     */
    public interface IJumpToPageContainerListener {
        void onError();

        void jump2NativePage(C2WebViewParams webViewParams, String params);

        void jump2WebView(C2WebViewParams webViewParams, boolean haveDownload, String params);
    }

    /**
     * Per app id: a release newer (versionCode) than the stored row, or with no row, is stored (a
     * package is first downloaded and unpacked to files/c2micro/&lt;appId&gt;/&lt;versionCode&gt;), then
     * jump2WebView gets params with the url set and haveDownload telling whether a package was
     * downloaded. onError when the gateway fails, a download or unpacking fails, or the app has
     * neither a release nor a row to open.
     */
    public static void requestMicroApp(List<String> appIds, C2WebViewParams params, IJumpToPageContainerListener listener) {
        Map<String, Object> body = new HashMap<>(1);
        body.put("appIds", appIds);
        C2RuntimeNet.post("/mams/api/versions/releaseV2")
                .setBodyParams(body)
                .execute(new C2RuntimeCallBack<List<C2NewVersionReleaseBean>>() {
                    @Override
                    public void onSuccess(String code, List<C2NewVersionReleaseBean> releases, Map<String, List<String>> headers) {
                        // Each id is handled on its own: an id with no release still opens its
                        // stored row.
                        for (String appId : appIds) {
                            C2MicroAppBean release = null;
                            // If the list holds several releases for one id, the last one wins. A
                            // null list leaves release null, so every id opens its row.
                            for (int i = 0; releases != null && i < releases.size(); i++) {
                                C2MicroAppBean bean = C2NewVersionReleaseBean.trans2MicroAppBean(releases.get(i));
                                if (appId.equals(bean.getAppId())) {
                                    release = bean;
                                }
                            }
                            C2MicroAppBean row = dao().queryByAppIdFirst(appId);
                            // For example, row version 3 and release version 4 installs. Release
                            // version 3 opens the stored row. No release and no row sends null to
                            // jump, which reports onError.
                            if (release != null && (row == null || release.getVersionCode() > row.getVersionCode())) {
                                install(release, params, listener);
                            } else {
                                jump(row, false, params, listener);
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        // A gateway failure reports onError once for the whole list, however many
                        // ids were asked for.
                        super.onError(code, error);
                        listener.onError();
                    }
                });
    }

    private static void install(C2MicroAppBean release, C2WebViewParams params, IJumpToPageContainerListener listener) {
        // An H5 release or one without a package url has nothing to download, so it is saved and
        // opened directly.
        if (release.getType() == C2AppConstant.MICRO_APP_TYPE.C2_APPTYPE_H5 || TextUtils.isEmpty(release.getUrl())) {
            dao().save(release);
            jump(release, false, params, listener);
            return;
        }
        Context context = C2ApplicationWrapper.getContext();
        // One folder per version. For example, app "demo" at version 12 unpacks to
        // files/c2micro/demo/12.
        File dir = new File(context.getFilesDir(), "c2micro/" + release.getAppId() + "/" + release.getVersionCode());
        // For example, "demo_12.zip" in the zip folder.
        String zipName = release.getAppId() + "_" + release.getVersionCode() + ".zip";
        C2FileManager.downLoad(release.getUrl(), C2AppConstant.getZipPath(context), zipName, new C2DownloadListener() {
            @Override
            public void onProgress(int progress, String message) {
            }

            @Override
            public void onComplete(boolean success, File file) {
                super.onComplete(success, file);
                // The release is not saved here, so the stored row keeps the previous version.
                if (!success || file == null) {
                    listener.onError();
                    return;
                }
                // Unpacking is moved off the download callback thread.
                UNZIP.execute(() -> {
                    try {
                        unzip(file, dir);
                    } catch (IOException | RuntimeException e) {
                        C2Log.e("C2AppManager unzip " + release.getAppId() + " failed: " + e.getMessage());
                        listener.onError();
                        return;
                    } finally {
                        // Runs on both success and failure, so the zip never stays behind after an
                        // attempt.
                        file.delete();
                    }
                    // The row is saved only after unpacking succeeded, so a stored localPath names
                    // a folder that was fully written.
                    release.setLocalPath(dir.getAbsolutePath());
                    dao().save(release);
                    jump(release, true, params, listener);
                });
            }

            @Override
            public void onError(IOException e) {
                super.onError(e);
                listener.onError();
            }
        });
    }

    private static void jump(C2MicroAppBean row, boolean haveDownload, C2WebViewParams params, IJumpToPageContainerListener listener) {
        // A null row, or a row with no url, ends in onError.
        String url = row == null ? null : urlOf(row);
        if (TextUtils.isEmpty(url)) {
            listener.onError();
            return;
        }
        // params is shared by every id of one request, so each jump replaces the url set by the
        // previous one.
        params.setUrl(url);
        listener.jump2WebView(params, haveDownload, params.getC2_microApp_params());
    }

    /**
     * An online app's url as is; a package's start file (index.html) and start parameter on its
     * virtual origin; else the online address.
     */
    private static String urlOf(C2MicroAppBean row) {
        // An H5 app opens its own url and never uses a local folder.
        if (row.getType() == C2AppConstant.MICRO_APP_TYPE.C2_APPTYPE_H5) {
            return row.getUrl();
        }
        if (TextUtils.isEmpty(row.getLocalPath())) {
            return row.getOnlineAddress();
        }
        String startFile = TextUtils.isEmpty(row.getStartFile()) ? "index.html" : row.getStartFile().replaceFirst("^/+", "");
        // queryMicroHost also registers the folder, so the virtual origin serves this version's
        // files from now on.
        return C2ContainerVirtualDomainHelper.getInstance().queryMicroHost(row.getAppId(), row.getLocalPath()) + "/"
                + startFile + (row.getStartParam() == null ? "" : row.getStartParam());
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator stops a sibling folder such as ".../12x" from passing the prefix
        // check for ".../12".
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // An entry such as "../a.js" resolves outside dir and aborts the unpack. Files
                // already written stay, and install reports onError.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates the parent folders of entries whose directories the zip does not list.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, not at the end of the zip.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static C2MicroAppDao dao() {
        return C2AppDbHelper.getInstance().getMicroAppDao();
    }
}
