/*
 * Checks an app store for updates on two device families. When the store reports a higher version
 * code than the installed one, it shows a dialog that cannot be cancelled, and its positive button
 * opens the app's market details page. One path asks the HMS app update client and gets the result
 * as an intent in a callback. The other runs a store query on a new thread, parses the JSON with
 * Gson and posts the dialog to the UI thread. Both fetch the current activity from
 * C2AppStackManager at each step instead of keeping one.
 */
package com.c2.mobile.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.c2.mobile.core.util.C2SystemUtils;
import com.c2.mobile.library.bean.XiaoMiPackageInfo;
import com.c2.mobile.library.utils.XiaoMiUtils;
import com.c2.mobile.runtime.app.C2VersionUpdateDialog;
import com.c2.mobile.runtime.stack.C2AppStackManager;
import com.google.gson.Gson;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class C2UpdateApp {

  /**
   * 华为更新
   */
  public static void huaweiUpdate() {
    // The client and the check both use whichever activity is on top of the stack at call time.
    AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(C2AppStackManager.getInstance().currentActivity());
    try {
      appUpdateClient.checkAppUpdate(C2AppStackManager.getInstance().currentActivity(), new CheckUpdateCallBack() {
        @Override
        public void onUpdateInfo(Intent intent) {
          if (intent != null) {
            // The upgrade details arrive as a Serializable extra. A null intent, or an extra of
            // any other type, ends the check with nothing shown.
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            if (info instanceof ApkUpgradeInfo) {
              ApkUpgradeInfo updateInfoApp = (ApkUpgradeInfo) info;
              int versionCode = updateInfoApp.getVersionCode_();
              // Only a store version code strictly above the installed one shows the dialog; equal
              // codes do nothing.
              if (versionCode > C2SystemUtils.getVersionCode(C2AppStackManager.getInstance().currentActivity())) {//有更新
                //存在需要更新的版本
                C2VersionUpdateDialog dialog = new C2VersionUpdateDialog(C2AppStackManager.getInstance().currentActivity());
                dialog.setTitle("发现新版本").setVersion("V" + updateInfoApp.getVersion_()).setMessage("发现新功能,请前往应用市场更新").setPositive("前往").cancelable(false).setOnClickBottomListener(new C2VersionUpdateDialog.OnClickBottomListener() {
                  @Override
                  public void onPositiveClick() {
                    try {
                      // The market URI goes to whatever store app can handle it. If none can,
                      // ActivityNotFoundException is caught and only printed.
                      Uri uri = Uri.parse("market://details?id=" + "com.example.examapp");
                      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                      C2AppStackManager.getInstance().currentActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                      e.printStackTrace();
                    }
                  }

                  @Override
                  public void onNegativeClick() {
                  }
                }).show();
              }
            }
          }
        }

        // The install info and error callbacks are empty, so store failures show the user nothing.
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int responseCode) {
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 小米更新
   */

  public static void xiaoMiUpdate() {
    XiaoMiUtils xiaoMiUtils = new XiaoMiUtils();
    // The query and the parsing run off the main thread. Only building and showing the dialog is
    // posted to the UI thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 查询应用市场中该包名对应的应用信息
        String json = null;
        try {
          json = xiaoMiUtils.query("dev@mail.example", "YOUR_XIAOMI_API_KEY", "com.example.examapp");
          XiaoMiPackageInfo info = new Gson().fromJson(json, XiaoMiPackageInfo.class);
          // A result of 0 is taken as success; any other value skips the update.
          if (info.getResult() == 0) {
            int newVersionCode = info.getPackageInfo().getOnlineVersionCode();
            int currentVersionCode = C2SystemUtils.getVersionCode(C2AppStackManager.getInstance().currentActivity());
            // For example, an online code of 40 against an installed 39 posts the dialog, while 39
            // does nothing.
            if (newVersionCode > currentVersionCode) {
              // 在主线程显示更新弹窗
              C2AppStackManager.getInstance().currentActivity().runOnUiThread(() -> {
                C2VersionUpdateDialog dialog = new C2VersionUpdateDialog(C2AppStackManager.getInstance().currentActivity());
                dialog.setTitle("发现新版本").setVersion("V" + info.getPackageInfo().getVersionName()).setMessage("发现新功能,请前往应用市场更新").setPositive("前往").cancelable(false).setOnClickBottomListener(new C2VersionUpdateDialog.OnClickBottomListener() {
                  @Override
                  public void onPositiveClick() {
                    try {
                      Uri uri = Uri.parse("market://details?id=" + "com.example.examapp");
                      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                      C2AppStackManager.getInstance().currentActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                      e.printStackTrace();
                    }
                  }

                  @Override
                  public void onNegativeClick() {
                  }
                }).show();
              });
            }
          }
        } catch (Exception e) { // no answer ("" gives no info), or one without packageInfo
          e.printStackTrace();
        }
      }
    }).start();

  }
}
