/*
 * Handles actions sent from web pages through the JS bridge by comparing the event's action
 * string. It stores or clears the access token and reports the app version. It opens the main,
 * signature, PDF, face verification and browser screens, and starts update checks. Each action has
 * its own if, and the strings differ, so an event runs at most one branch. Face actions go through
 * initVeriface. It asks for camera permission, gets a liveness license on a new thread and then
 * starts VerifyFaceActivity from the current activity with request code 1004, the same code the
 * signature pad uses.
 */
package com.c2.mobile.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import c2.mobile.persistent.C2PersistentLoader;

import com.c2.mobile.container.jsbridge.callback.C2H5Event;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.plugins.module.C2CustomModule;
import com.c2.mobile.container.webview.view.C2WebViewUiCallBack;
import com.c2.mobile.core.permission.C2PermissionGroup;
import com.c2.mobile.core.permission.C2PermissionManager;
import com.c2.mobile.core.util.C2SystemUtils;
import com.c2.mobile.core.util.C2ToastUtils;
import com.c2.mobile.runtime.app.C2VersionCheckManager;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.stack.C2AppStackManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.util.ConUtil;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class C2CustomPlugin extends C2CustomModule {

  private ActivityResultLauncher<Intent> activityResultLauncher;

  @Override
  protected void handleEvent(C2H5Event event, Context context) {
    if (event.getAction().equals("enterMain")) {
      try {
        // A missing token param throws inside the try and is only printed, so the stored token
        // stays unchanged and the main activity still opens.
        C2PersistentLoader.getInstance().put("X-Access-Token", event.getParam().get("token").toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
      Intent intent = new Intent(context, C2CustomMainActivity.class);
      // NEW_TASK lets this start from a context that is not an activity. CLEAR_TASK empties the
      // task first, so the main activity becomes the only one in it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      context.startActivity(intent);
    }
    if (event.getAction().equals("logOutAction")) {
      try {
        event.getParam().getBoolean("cleanCache");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Logging out overwrites the token with an empty string instead of removing the key.
      C2PersistentLoader.getInstance().put("X-Access-Token", "");
    }
    if (event.getAction().equals("verifyFace")) {
      //人脸识别
      String photo = "";
      String userId = "";
      try {
        photo = event.getParam().get("photo").toString();
        userId = event.getParam().get("userId").toString();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // If a param is missing, photo or userId stays an empty string and the face screen is still
      // requested with that blank value.
      initVeriface(context, "verifyFace", photo, userId, "", "", "");
    }

    if (event.getAction().equals("verifyFaceId")) {
      //人脸识别
      String sourcePath = "";
      String userId = "";
      try {
        sourcePath = event.getParam().get("sourcePath").toString();
        userId = event.getParam().get("userId").toString();
      } catch (Exception e) {
        e.printStackTrace();
      }
      initVeriface(context, "verifyFaceId", sourcePath, userId, "", "", "");
    }
    // This variant carries no data: every extra passed on is an empty string.
    if (event.getAction().equals("verifyFaceIdByToken")) {
      //人脸识别
      initVeriface(context, "verifyFaceIdByToken", "", "", "", "", "");
    }
    //H5人脸识别
    if (event.getAction().equals("customFaceId")) {
      String url = "";
      String fileKeyName = "";
      try {
        url = event.getParam().get("url").toString();
        fileKeyName = event.getParam().get("fileKeyName").toString();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Only url and fileKeyName are filled for the H5 variant; photo and userId stay empty.
      initVeriface(context, "customFaceId", "", "", "", url, fileKeyName);
    }
    if (event.getAction().equals("signPad")) {
      //H5签字
      Intent intent = new Intent(context, SignPadActivity.class);
      // The intent is started from the top activity rather than from context, so the result for
      // request code 1004 goes back to that activity.
      C2AppStackManager.getInstance().currentActivity().startActivityForResult(intent, 1004);
    }
    if (event.getAction().equals("checkPDF")) {
      try {//打开PDF
        // A missing param makes toString throw. The catch below then calls the error callback, if
        // one is set, and the PDF screen is not opened.
        String pdfUrl = event.getParam().get("pdfUrl").toString();
        String pdfTitle = event.getParam().get("pdfTitle").toString();
        String isSave = event.getParam().get("isSave").toString();
        String pdfName = event.getParam().get("pdfName").toString();
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra("title", pdfTitle);
        intent.putExtra("downloadUrl", pdfUrl);
        intent.putExtra("isSave", isSave);
        intent.putExtra("pdfName", pdfName);
        context.startActivity(intent);
      } catch (Exception e) {
        if (event.getErrorCallback() != null) {
          event.getErrorCallback().apply();
        }
      }
    }
    if (event.getAction().equals("appVersion")) {
      //获取版本号
      String version = String.valueOf(C2SystemUtils.getVersionName(context));
      // String.valueOf turns a null version name into the text "null" before it reaches the
      // callback.
      event.getSuccessCallback().apply(version);
    }
    if (event.getAction().equals("AppVersionCheck")) {//APP版本更新
      String manufacturer = Build.MANUFACTURER;

      // Both manufacturer checks ignore case. Neither branch reads the event's params or calls its
      // success or error callback.
      if ("xiaomi".equalsIgnoreCase(manufacturer) || "Redmi".equalsIgnoreCase(manufacturer)) {
        //小米
        C2UpdateApp.xiaoMiUpdate();
      } else if ("huawei".equalsIgnoreCase(manufacturer)) {
        C2UpdateApp.huaweiUpdate();
      } else {
        try {
          String updateInfo = event.getParam().get("updateInfo").toString();
          String url = event.getParam().get("url").toString();
          String versionCode = event.getParam().get("versionCode").toString();
          String versionName = event.getParam().get("versionName").toString();
          int currentVersionCode = C2SystemUtils.getVersionCode(context);
          // Compares whole version codes. For example, a versionCode of "40" against an installed
          // 39 shows the dialog and reports success, while "39" reports an error. A non-numeric
          // value throws NumberFormatException, which the catch handles.
          if (Integer.parseInt(versionCode) > currentVersionCode) {
            File apkDir = new File(C2AppConstant.getDownloadPath(context) + "apk/");
            // Deletes the files in the apk/ folder under the download path before the dialog is
            // shown, so packages from earlier downloads do not stay there.
            C2VersionCheckManager.getInstance().deleteFilesInDirectory(apkDir);
            C2VersionCheckManager.getInstance().showUpdateDialogSecond(context, null, versionName, updateInfo, url, versionCode, null);
            event.getSuccessCallback().apply();
          } else {
            event.getErrorCallback().apply();
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (event.getErrorCallback() != null) {
            event.getErrorCallback().apply();
          }
        }

      }

    }
    if (event.getAction().equals("OutLink")) {//外部链接打开
      try {
        // A missing OutLinkUrl throws from toString and is only printed. The emptiness check below
        // covers an empty string.
        String outLinkUrl =event.getParam().get("OutLinkUrl").toString();
// 检查是否传入了有效的 URL 字符串
        if (outLinkUrl != null && !outLinkUrl.isEmpty()) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(outLinkUrl));
          // 确保有应用可以处理这个 Intent
          if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            // 添加 FLAG_ACTIVITY_NEW_TASK 标志，如果你是从非 Activity 上下文启动
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 启动浏览器活动
            context.startActivity(browserIntent);
          } else {
            // 处理没有任何应用能处理这个 Intent 的情况
            Log.e("C2CustomPlugin", "没有找到可以处理该 URL 的应用");
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void otherUpdate() {
  }

  /**
   * @param context
   * @param eventAction
   * @param photo
   * @param userId
   */
  private void initVeriface(Context context, String eventAction, String photo, String userId, String idCard, String url, String fileKeyName) {
    // The cast requires context to be a C2BaseActivity. Any other context throws
    // ClassCastException before any permission is requested.
    C2PermissionManager.with((C2BaseActivity) context)
      .request(C2PermissionGroup.CAMERA.getPermissions(), new Function1<List<String>, Unit>() {
        @Override
        public Unit invoke(List<String> deniedPermissions) {
          // License setup runs on a new thread, and only starting the activity is posted back with
          // runOnUiThread.
          new Thread(() -> {
            Manager manager = new Manager(context);
            LivenessLicenseManager licenseManager = new LivenessLicenseManager(context);
            manager.registerLicenseManager(licenseManager);
            // The license is requested with a device UUID string from ConUtil. A cached license
            // check above zero counts as success and opens the face screen.
            manager.takeLicenseFromNetwork(ConUtil.getUUIDString(context));
            if (licenseManager.checkCachedLicense() > 0) {
              // 授权成功
              C2AppStackManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Intent intent = new Intent(context, VerifyFaceActivity.class);
                  intent.putExtra("eventAction", eventAction);
                  intent.putExtra("photo", photo);
                  intent.putExtra("userId", userId);
                  intent.putExtra("url", url);
                  intent.putExtra("fileKeyName", fileKeyName);
                  C2AppStackManager.getInstance().currentActivity().startActivityForResult(intent, 1004);
                }
              });
            } else {
              C2ToastUtils.showShort("人脸识别SDK初始化失败！");
            }
          }).start();
          return null;
        }
      }, new Function1<List<String>, Unit>() {
        @Override
        public Unit invoke(List<String> deniedPermissions) {
          // Shown when camera permission is denied; the face flow does not start.
          C2ToastUtils.showShort("请授予人脸识别相机权限！");
          return null;
        }
      });

  }

  @Override
  protected void handleEvent(C2H5Event c2H5Event, Context context, String pagePath, C2WebViewUiCallBack callBack) {
    // After the base handling, this registers a face verify callback on the web view UI. It passes
    // any result arguments unchanged to this event's success callback.
    super.handleEvent(c2H5Event, context, pagePath, callBack);
    callBack.onFaceVerify(new C2JsBridgeCallback() {
      @Override
      public void apply(Object... result) {
        c2H5Event.getSuccessCallback().apply(result);
      }
    });
  }
}
