package com.c2.mobile.runtime.advertisement;

import android.content.Context;
import android.net.Uri;

import com.c2.mobile.core.storage.C2StorageManager;
import com.c2.mobile.core.storage.StorageType;
import com.c2.mobile.runtime.bean.C2BoothAnalysisBean;
import com.c2.mobile.runtime.database.C2AppDbHelper;
import com.c2.mobile.runtime.filemanager.C2FileManager;
import com.c2.mobile.runtime.net.C2RuntimeNet;
import com.c2.mobile.runtime.net.base.C2DownloadListener;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Booths (ad slots): the gateway's booth list kept in the runtime database, and their pictures
 * downloaded to external storage.
 */
public class C2BoothUtils {

    /**
     * Fetches the app's booth list (POST /mams/api/booth/list), stores it in place of the old one
     * and starts downloading the pictures not yet local. Called at start-up.
     */
    public void refreshBooths(Context context, String appId) {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        C2RuntimeNet.post("/mams/api/booth/list").setBodyParams(body).execute(new C2RuntimeCallBack<List<C2BoothAnalysisBean>>() {
            @Override
            public void onSuccess(String code, List<C2BoothAnalysisBean> booths, Map<String, List<String>> headers) {
                if (booths != null) {
                    C2AppDbHelper.getInstance().getBoothDao().saveAll(appId, booths);
                    for (C2BoothAnalysisBean booth : booths) {
                        checkLocalPic(context, booth);
                    }
                }
            }
        });
    }

    /**
     * The stored record of the app's booth code, or null. The second argument is not used: booths
     * are kept per app.
     */
    public C2BoothAnalysisBean analysisBoothDb(Context context, String reserved, String appId, String boothCode) {
        return C2AppDbHelper.getInstance().getBoothDao().query(appId, boothCode);
    }

    /**
     * The booth with image set to the local copy of its picture when that is downloaded; otherwise
     * the download starts and the booth comes back as it was.
     */
    public C2BoothAnalysisBean checkLocalPic(Context context, C2BoothAnalysisBean bean) {
        if (bean.image == null || !bean.image.startsWith("http")) {
            return bean;
        }
        String dir = C2StorageManager.getStorageManager("booth", StorageType.DATA_PATH).getFilePath();
        File local = new File(dir, String.valueOf(Uri.parse(bean.image).getLastPathSegment()));
        if (local.exists()) {
            bean.image = local.getAbsolutePath();
        } else {
            // a partial file must not count as downloaded: it gets its name once complete
            C2FileManager.downLoad(bean.image, dir, local.getName() + ".part", new C2DownloadListener() {
                @Override
                public void onProgress(int progress, String message) {
                }

                @Override
                public void onComplete(boolean success, File file) {
                    file.renameTo(local);
                }
            });
        }
        return bean;
    }
}
