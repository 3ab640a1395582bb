// Stand-in for Huawei's app store update check (HMS is not served by any registry): answers "no update"
// unless a test's own call published one with publishForTest. Answers come on the main looper.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

    private static final int STATUS_HAS_UPDATE = 7;
    private static final int STATUS_NO_UPDATE = 3;

    private static volatile ApkUpgradeInfo published;

    AppUpdateClient() {
    }

    /** For tests only: the store then offers this release; null takes it back. Nothing else sets it. */
    public static void publishForTest(ApkUpgradeInfo info) {
        published = info;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        ApkUpgradeInfo info = published;
        Intent intent = new Intent();
        if (info != null) {
            intent.putExtra("updatesdk_update_info", info);
        }
        intent.putExtra("status", info != null ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }
}
