/*
 * Hosts a web page or micro app in a C2WebView with a title bar, a pull-to-refresh layout and a JS
 * bridge, and turns bridge requests into native actions. initData reads the launch extras (appId,
 * tag, url, jsCallbackTag, webViewParams), styles the navigation bar, registers micro apps on
 * C2AppStackManager, can fetch micro-app info, and then loads the URL. loadWebView installs a
 * C2WebViewUiCallBack whose overrides keep JS callbacks in fields and start scan, file, sign or
 * PDF screens; onActivityResult later matches the request code and answers the kept callback. The
 * back key, the title-bar buttons, goBack, close and quit share pageResult, onPageResultCallback
 * and the stack key appId + tag to choose between web history, popping the micro-app stack and
 * finishing.
 */
package com.c2.mobile.container.webview.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.c2.mobile.container.R;
import com.c2.mobile.container.bean.C2ContactSelectedBean;
import com.c2.mobile.container.bean.C2DropMenuBean;
import com.c2.mobile.container.bean.C2FileBean;
import com.c2.mobile.container.bean.C2MenuItemBean;
import com.c2.mobile.container.bean.C2PullRefreshEnum;
import com.c2.mobile.container.bean.C2SignBean;
import com.c2.mobile.container.bean.C2SignPdfBean;
import com.c2.mobile.container.bean.C2TitleBarBean;
import com.c2.mobile.container.databinding.ActivityWebviewBinding;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.plugins.route.C2IntentPoolManager;
import com.c2.mobile.container.view.C2DropDownMenu;
import com.c2.mobile.container.webview.view.C2WebChromeClient;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.container.webview.view.C2WebViewUiCallBack;
import com.c2.mobile.container.webview.view.C2WebviewClient;
import com.c2.mobile.core.permission.C2PermissionGroup;
import com.c2.mobile.core.permission.C2PermissionManager;
import com.c2.mobile.core.util.FileUtils;
import com.c2.mobile.log.C2Log;
import com.c2.mobile.runtime.app.C2AppManager;
import com.c2.mobile.runtime.app.C2ContainerVirtualDomainHelper;
import com.c2.mobile.runtime.app.C2VersionCheckManager;
import com.c2.mobile.runtime.app.C2VersionUpdateDialog;
import com.c2.mobile.runtime.base.C2ViewBindActivity;
import com.c2.mobile.runtime.bean.C2MicroStackBean;
import com.c2.mobile.runtime.bean.C2WebViewParams;
import com.c2.mobile.runtime.config.C2ConfigManager;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.filemanager.C2FileManager;
import com.c2.mobile.runtime.plugins.C2AbsRuntimePlugins;
import com.c2.mobile.runtime.router.C2ARouterUtils;
import com.c2.mobile.runtime.stack.C2AppStackManager;
import com.c2.mobile.runtime.util.C2SoftHideKeyBoardUtil;
import com.c2.mobile.runtime.util.DialogUtils;
import com.c2.mobile.runtime.view.PreMenuItem;
import com.c2.mobile.runtime.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class C2WebViewActivity extends C2ViewBindActivity<ActivityWebviewBinding> {
    /**
     * Each code routes a child-screen result in onActivityResult. They must stay distinct from
     * each other and from C2VersionCheckManager.REQUEST_PERMISSION_CODE, which is handled there
     * separately.
     */
    private static final int REQUEST_SCAN_CODE = 1000;
    private static final int REQUEST_READ_LOCAL_FILE_CODE = 1001;
    private static final int REQUEST_SIGN_CODE = 1002;
    private static final int REQUEST_SIGN_PDF_CODE = 1003;
    private static final int REQUEST_FACE_CODE = 1004;
    /**
     * Built by setMenu from every menu item and read by the overflow button's listener when the
     * drop-down opens; each setMenu call with items replaces it.
     */
    private List<C2DropMenuBean> mDropList;
    /**
     * Taken from the binding in initView; loadWebView and the navigation methods use it, so they
     * need initView to have run first.
     */
    private C2WebView webView;
    /**
     * Launch extras. They survive recreation through onSaveInstanceState and onCreate, but
     * initData replaces them with the intent's extras whenever the intent carries any.
     */
    private Bundle mBundle;
    private String title;
    /**
     * A non-empty value marks a micro app, which is pushed, popped and closed through
     * C2AppStackManager under the key appId + tag; with an empty value the activity finishes
     * itself instead.
     */
    private String appId;

    /**
     * Stored in initView. initNavigation, setRightText, setMenu and the title-bar listeners read
     * this field rather than a parameter.
     */
    private ActivityWebviewBinding binding;
    /**
     * Params from the last goBack call; the title bar's close button hands them to
     * onPageResultCallback when they are non-empty.
     */
    private String pageResult;
    /**
     * Navigation style values copied from C2WebViewParams in initNavigation; colour strings may
     * come with or without a leading '#'.
     */
    private String navBgColor;
    private String navTextColor;
    private boolean navHidden = false;
    private String orientation;
    /**
     * Same view as binding.mTitleBar; showHideCloseView uses this field to toggle the close
     * button.
     */
    private TitleBar mTitleBar;
    /**
     * Disabled in initView; only setRefreshStatus turns the pull gesture on or off.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Start URL of the page. goBack treats the web view as being on its first page when the
     * current URL equals this value, and reloadWebView replaces it.
     */
    private String url;
    /**
     * Looked up from C2IntentPoolManager by jsCallbackTag and given the result string when the
     * page is left; every use checks for null first.
     */
    private C2JsBridgeCallback onPageResultCallback;
    /**
     * Kept by the bridge override that asks for a local file and answered in onActivityResult
     * under REQUEST_READ_LOCAL_FILE_CODE.
     */
    private C2JsBridgeCallback readLocalFileCallback;
    /**
     * Success callback of the latest scan request; onActivityResult passes it the scanned text.
     */
    private C2JsBridgeCallback scanCallback;

    /**
     * Each sign, PDF and face field holds only the latest request's callback; a new bridge call
     * overwrites the previous one before its result comes back.
     */
    private C2JsBridgeCallback signSuccessCallback;
    private C2JsBridgeCallback signFailCallback;
    private C2JsBridgeCallback pdfSuccessCallback;
    private C2JsBridgeCallback pdfFailCallback;
    private C2JsBridgeCallback faceCallBack;
    /**
     * Once the page registers this, the back key and the title-bar back button call it instead of
     * goBack, so the page handles back itself.
     */
    private C2JsBridgeCallback fallBack;

    private String jsCallbackTag;
    /**
     * Appended to appId to form the key under which this page sits on the micro-app stack.
     */
    private String tag;

    /**
     * Micro-app params taken from C2WebViewParams in initData and exposed through the getter
     * below.
     */
    private String c2_microApp_params;


    /**
     * Saves the launch extras under "mBundle" so that onCreate can restore them after the activity
     * is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBundle != null) {
            outState.putBundle("mBundle", mBundle);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate, so mBundle already holds the saved extras by the time
        // the base activity's creation steps run.
        if (savedInstanceState != null) {
            mBundle = savedInstanceState.getBundle("mBundle");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActivityWebviewBinding inflateView() {
        return ActivityWebviewBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(ActivityWebviewBinding binding) {
        C2SoftHideKeyBoardUtil.assistActivity(this);
        webView = binding.webView;
        refreshLayout = binding.refreshLayout;
        // Pull-to-refresh stays off until the page sends ENABLE through setRefreshStatus.
        refreshLayout.setEnabled(false);
        this.binding = binding;
        mTitleBar=binding.mTitleBar;
        // Same choice as the back key in onKeyDown: the page's fallBack when one is registered,
        // otherwise goBack with empty params.
        binding.mTitleBar.setBackClickListener(it -> {
            if (fallBack != null) {
                fallBack.apply();
            } else {
                goBack("");
            }
            // The listener is a Kotlin function returning Unit, so the Java lambda returns null.
            return null;
        });
        // Delivers the last goBack params, unless they are empty, then pops a micro app or
        // finishes a plain page. Unlike goBack and close, it leaves the callback registered in
        // C2IntentPoolManager.
        binding.mTitleBar.setCloseClickListener(it -> {
            if (onPageResultCallback != null) {
                if (!TextUtils.isEmpty(pageResult)) {
                    onPageResultCallback.apply(pageResult);
                }
            }
            if (!TextUtils.isEmpty(appId)){
                C2AppStackManager.getInstance().popMicroApp(appId + tag);
            } else {
                finish();
            }
            return null;
        });
    }

    @Override
    protected void initData(@NonNull ActivityWebviewBinding binding) {
        super.initData(binding);
        // Extras on the intent take priority; the bundle restored in onCreate is used only when
        // the intent has none.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }
        if (mBundle != null) {
            appId = mBundle.getString("appId");
            tag = mBundle.getString("tag");
            // Only micro apps go on the stack; the same appId + tag key is used later by
            // popMicroApp and popToMicroApp.
            if (!TextUtils.isEmpty(appId)) {
                C2AppStackManager.getInstance().pushMicroApp(new C2MicroStackBean(this, appId).setTag(tag));
            }
            url = mBundle.getString("url");
            jsCallbackTag = mBundle.getString("jsCallbackTag");
            // The result callback is registered elsewhere and found here through the tag passed in
            // the extras.
            onPageResultCallback = C2IntentPoolManager.getInstance().getJsCallback(jsCallbackTag);
            C2WebViewParams params = (C2WebViewParams) mBundle.getSerializable("webViewParams");
            if (params != null) {
                initNavigation(params);
                //解析微应用参数
                this.c2_microApp_params = params.getC2_microApp_params();

                //请求小程序信息
                if (params.getJumpFromTag() == C2AppConstant.MICRO_JUMP_FROM.C2_JUMP_FROM_OPEN_APP || params.getJumpFromTag() == C2AppConstant.MICRO_JUMP_FROM.C2_JUMP_FROM_OPEN_PAGE) {
                    try {
                        // A failure to start the loading GIF is only printed, so page setup goes
                        // on.
                        Glide.with(binding.ivMicroLoading).asGif().load(R.mipmap.micro_loading).into(binding.ivMicroLoading);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The loading overlay is shown only when there is no URL yet. With a URL the
                    // page loads at once, and the fetch below only checks for a newer version.
                    if (TextUtils.isEmpty(url)) {
                        binding.linearMicroLoading.setVisibility(View.VISIBLE);
                    } else {
                        binding.linearMicroLoading.setVisibility(View.GONE);
                    }
                    // A one-element list holding the appId of the jump params.
                    ArrayList<String> appIds = new ArrayList<>();
                    appIds.add(params.getAppId());
                    // Every UI change in the listener below goes through runOnUiThread, so these
                    // callbacks may arrive off the main thread.
                    C2AppManager.requestMicroApp(appIds, params, new C2AppManager.IJumpToPageContainerListener() {
                        @Override
                        public void onError() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On error only the overlay is hidden; with an empty start URL
                                    // the page stays blank.
                                    binding.linearMicroLoading.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void jump2NativePage(C2WebViewParams webViewParams, String params) {
                        }

                        @Override
                        public void jump2WebView(C2WebViewParams webViewParams, boolean haveDownload, String params) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    binding.linearMicroLoading.setVisibility(View.GONE);
                                    if (webViewParams != null) {
                                        // Cases: downloaded and no start URL loads the fetched
                                        // URL; downloaded with a page already loading asks the
                                        // user to restart, and confirming reloads with the fetched
                                        // URL; not downloaded with no start URL loads the fetched
                                        // URL; not downloaded with a start URL changes nothing.
                                        if (haveDownload) {
                                            if (TextUtils.isEmpty(url)) {
                                                loadWebView(webViewParams.getUrl());
                                            } else {
                                                Dialog dialog = DialogUtils.showConformDialog(C2WebViewActivity.this, "更新提示", "新版本已经准备好，是否重启应用", null, "立即更新", "稍后更新", getColor(R.color.blue_0085FF), new Function1<Dialog, Unit>() {
                                                    @Override
                                                    public Unit invoke(Dialog dialog) {
                                                        dialog.dismiss();
                                                        reloadWebView(webViewParams.getUrl());
                                                        return null;
                                                    }
                                                }, new Function1<Dialog, Unit>() {
                                                    @Override
                                                    public Unit invoke(Dialog dialog) {
                                                        dialog.dismiss();
                                                        return null;
                                                    }
                                                });
                                                // Gives subclasses the update prompt, for example to
                                                // keep a reference to it.
                                                onMicVersionDialogShow(dialog);
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(url)) {
                                                loadWebView(webViewParams.getUrl());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
        // Does nothing for an empty URL, so a micro app opened without one is loaded later by
        // jump2WebView with the fetched URL.
        loadWebView(url);
    }

    /**
     * Replaces the start URL, so goBack afterwards treats the new page as the first one. It tells
     * the virtual-domain helper about the update before loading, and it reuses the bridge and
     * clients set up by loadWebView.
     */
    protected void reloadWebView(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            C2ContainerVirtualDomainHelper.getInstance().currentMicroHaveUpdate();
            webView.loadUrl(url);
        }
    }

    /**
     * Installs the JS bridge, lifecycle observer, web clients and UI callback, then loads the URL;
     * an empty URL skips all of it. In initData's flow it runs with a non-empty URL at most once:
     * either for the extras' URL or for the one fetched by jump2WebView.
     */
    protected void loadWebView(String url) {
        if (!TextUtils.isEmpty(url)) {
            C2Log.i("C2WebViewActivity loadUrl = " + url);
            webView.initJsBridge(this, appId);
            webView.addLifeCycleObserver(getLifecycle());
            webView.setWebViewClient(new C2WebviewClient());
            webView.setWebChromeClient(new C2WebChromeClient(this));
            webView.setC2WebViewUiCallBack(new C2WebViewUiCallBack() {
                // Overrides that only call super keep the default C2WebViewUiCallBack behaviour;
                // the others also store callbacks or forward to the activity.
                @Override
                public void setOnSelectMembersCallback(C2JsBridgeCallback successCallback) {
                    super.setOnSelectMembersCallback(successCallback);
                }

                @Override
                public void setOnSelectedContactCallback(C2ContactSelectedBean contactSelectedBean) {
                    super.setOnSelectedContactCallback(contactSelectedBean);
                }

                @Override
                public void startAcForResult(Intent intent) {
                    super.startAcForResult(intent);
                }

                @Override
                public void setChooseLocalFileCallback(C2JsBridgeCallback callback) {
                    super.setChooseLocalFileCallback(callback);
                    // Stored before any permission step, so the picked file can reach the page
                    // whatever path leads to the picker.
                    readLocalFileCallback = callback;
                    // On Android 11 and later, without all-files access, a dialog asks for it and
                    // the method returns. Confirming opens the system settings and at once also
                    // requests the storage permissions, so the picker can open before the user
                    // comes back from settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        //驱动android 11 适配需要的是这个权限：MANAGE_EXTERNAL_STORAGE
                        if (!Environment.isExternalStorageManager()) {
                            Dialog dialog = DialogUtils.showConformDialog(C2WebViewActivity.this, "提示", "需要授予外部存储文件的访问权限!", null, "确认", "取消", getColor(R.color.blue_0085FF), new Function1<Dialog, Unit>() {
                                @Override
                                public Unit invoke(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    startActivity(intent);
                                    requestPermission(C2PermissionGroup.STORAGE.getPermissions(), new Function1<List<String>, Unit>() {
                                        @Override
                                        public Unit invoke(List<String> list) {
                                            // The chosen file comes back in onActivityResult under
                                            // REQUEST_READ_LOCAL_FILE_CODE.
                                            C2FileManager.readLocalFile(C2WebViewActivity.this, REQUEST_READ_LOCAL_FILE_CODE);
                                            return null;
                                        }
                                    }, new Function1<List<String>, Unit>() {
                                        // A denied permission does nothing here, so the page's
                                        // callback gets no answer.
                                        @Override
                                        public Unit invoke(List<String> list) {
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            }, new Function1<Dialog, Unit>() {
                                @Override
                                public Unit invoke(Dialog dialog) {
                                    dialog.dismiss();
                                    return null;
                                }
                            });
                            onMicVersionDialogShow(dialog);
                            // Skips the general permission request below while the all-files
                            // dialog is up.
                            return;
                        }
                    }
                    // Reached below Android 11 or when all-files access is already granted.
                    requestPermission(C2PermissionGroup.STORAGE.getPermissions(), new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> list) {
                            C2FileManager.readLocalFile(C2WebViewActivity.this, REQUEST_READ_LOCAL_FILE_CODE);
                            return null;
                        }
                    }, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> list) {
                            return null;
                        }
                    });

                }

                @Override
                public void setRefreshCallBack(C2JsBridgeCallback refreshCallback) {
                    super.setRefreshCallBack(refreshCallback);
                }

                @Override
                public void setTitleName(@NonNull String title) {
                    super.setTitleName(title);
                    // Updates the activity's title bar as well as the default handling.
                    binding.mTitleBar.setTitle(title);
                }

                @Override
                public void setRightText(String iconUrl, String id, String rightText, C2JsBridgeCallback successCallback) {
                    super.setRightText(iconUrl, id, rightText, successCallback);
                    // C2WebViewActivity.this is needed because a plain call would resolve to this
                    // anonymous class's own method of the same name and recurse.
                    C2WebViewActivity.this.setRightText(iconUrl, id, rightText, successCallback);
                }

                @Override
                public void setMenu(@NonNull List<C2MenuItemBean> menuList, C2JsBridgeCallback successCallback) {
                    super.setMenu(menuList, successCallback);
                    C2WebViewActivity.this.setMenu(menuList, successCallback);
                }

                @Override
                public void fallBack(C2JsBridgeCallback callback) {
                    super.fallBack(callback);
                    // From now on the back key and the title-bar back button go to the page
                    // instead of goBack.
                    fallBack = callback;
                }

                @Override
                public void goBack(@NonNull String params) {
                    super.goBack(params);
                    C2WebViewActivity.this.goBack(params);
                }

                @Override
                public void close(@NonNull String params, int count) {
                    super.close(params, count);
                    C2WebViewActivity.this.close(params, count);
                }


                @Override
                public void quit() {
                    super.quit();
                    C2WebViewActivity.this.quit();
                }

                @Override
                public void setProgressBarColor(String color) {
                    super.setProgressBarColor(color);
                }

                @Override
                public void setRefreshStatus(C2PullRefreshEnum status) {
                    // Unlike the other forwards, the activity's refresh state is applied before
                    // the default handling.
                    C2WebViewActivity.this.setRefreshStatus(status);
                    super.setRefreshStatus(status);
                }

                @Override
                public void scan(C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback) {
                    super.scan(successCallback, failCallback);
                    // Only the success callback is kept; a denied permission shows a toast instead
                    // of calling failCallback.
                    scanCallback = successCallback;

                    // Built on the stack's current activity and shown at the top of the screen
                    // only while the camera permission is missing, as an explanation beside the
                    // system prompt; both permission outcomes dismiss it.
                    AlertDialog alertDialog = new AlertDialog.Builder(C2AppStackManager.getInstance().currentActivity())
                            .setTitle("权限提示!")
                            .setMessage("扫码功能需要使用到相机，请同意权限申请!")
                            .create();
                    alertDialog.getWindow().setGravity(Gravity.TOP);
                    if (!C2PermissionManager.with(C2WebViewActivity.this).checkPermission(Manifest.permission.CAMERA)) {
                        alertDialog.show();
                    }
                    requestPermission(C2PermissionGroup.CAMERA.getPermissions(), new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> list) {
                            // A registered scan activity is started from the stack's current
                            // activity, otherwise the router path is opened from this activity.
                            // The result reaches this onActivityResult only when this activity is
                            // the one that started the screen.
                            if (C2AbsRuntimePlugins.getInstance().getScanAcClass() != null && C2AppStackManager.getInstance().currentActivity() != null) {
                                Intent intent = new Intent(C2AppStackManager.getInstance().currentActivity(), C2AbsRuntimePlugins.getInstance().getScanAcClass());
                                C2AppStackManager.getInstance().currentActivity().startActivityForResult(intent, REQUEST_SCAN_CODE);
                            } else {
                                C2ARouterUtils.navigation("/scan/capture", null, C2WebViewActivity.this, REQUEST_SCAN_CODE);
                            }
                            alertDialog.dismiss();
                            return null;
                        }
                    }, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> list) {
                            C2WebViewActivity.this.showShortToast("请授权相机权限！");
                            alertDialog.dismiss();
                            return null;
                        }
                    });
                }

                @Override
                public void onFaceVerify(C2JsBridgeCallback callback) {
                    super.onFaceVerify(callback);
                    // Kept for onActivityResult, which passes the "result" extra of a
                    // REQUEST_FACE_CODE result to it.
                    faceCallBack = callback;
                }

                @Override
                public void signAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack) {
                    super.signAnnotation(successCallBack, failCallBack);
                    // Both callbacks are kept; onActivityResult picks one by whether the returned
                    // picture path is empty.
                    signSuccessCallback = successCallBack;
                    signFailCallback = failCallBack;
                    if (C2AbsRuntimePlugins.getInstance().getSignAcClass() != null && C2AppStackManager.getInstance().currentActivity() != null) {
                        Intent intent = new Intent(C2AppStackManager.getInstance().currentActivity(), C2AbsRuntimePlugins.getInstance().getSignAcClass());
                        C2AppStackManager.getInstance().currentActivity().startActivityForResult(intent, REQUEST_SIGN_CODE);
                    } else {
                        C2ARouterUtils.navigation("/sign/Agree", null, C2WebViewActivity.this, REQUEST_SIGN_CODE);
                    }
                }

                @Override
                public void pdfAnnotation(C2JsBridgeCallback successCallBack, C2JsBridgeCallback failCallBack, String name, String filePath, String lic, String fileName, boolean pdfPreview) {
                    super.pdfAnnotation(successCallBack, failCallBack, name, filePath, lic, fileName, pdfPreview);
                    pdfSuccessCallback = successCallBack;
                    pdfFailCallback = failCallBack;
                    // The PDF screen opens only for a file that exists; a missing file or any
                    // exception calls the fail callback right away.
                    try {
                        // A null filePath makes the File constructor throw a NullPointerException,
                        // which the catch below turns into a fail callback.
                        File pdfFile = new File(filePath);
                        if (pdfFile.exists()) {
                            // These extra keys and fixed values are what the PDF screen reads,
                            // whether it is started directly or through the router.
                            Bundle bundle = new Bundle();
                            bundle.putString("demo_name", name);
                            bundle.putString("demo_filename", fileName);
                            bundle.putString("demo_lic", lic);
                            bundle.putString("demo_filePath", filePath);
                            bundle.putBoolean("demo_T7Mode", true);
                            bundle.putBoolean("demo_vectorsign", true);
                            bundle.putBoolean("demo_pdfPreview", pdfPreview);
                            bundle.putInt("demo_viewMode", 0);
                            bundle.putInt("demo_meetingrole", 0);
                            if (C2AbsRuntimePlugins.getInstance().getPdfAnnotationAcClass() != null && C2AppStackManager.getInstance().currentActivity() != null) {
                                Intent intent = new Intent(C2AppStackManager.getInstance().currentActivity(), C2AbsRuntimePlugins.getInstance().getPdfAnnotationAcClass());
                                intent.putExtras(bundle);
                                C2AppStackManager.getInstance().currentActivity().startActivityForResult(intent, REQUEST_SIGN_PDF_CODE);
                            } else {
                                C2ARouterUtils.navigation("/sign/Pdf", bundle, C2WebViewActivity.this, REQUEST_SIGN_PDF_CODE);
                            }
                        } else {
                            C2Log.e("pdfAnnotation file not found");
                            pdfFailCallback.apply();
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        C2Log.e("pdfAnnotation error: " + exception.getMessage());
                        pdfFailCallback.apply();
                    }
                }

                @Override
                public void onVersionDialogShow(C2VersionUpdateDialog dialog) {
                    super.onVersionDialogShow(dialog);
                    // A null dialog is ignored; a shown dialog is also handed to the activity's
                    // onVersionDialogShow hook.
                    if (dialog != null) {
                        dialog.show();
                        C2WebViewActivity.this.onVersionDialogShow(dialog);
                    }
                }

                @Override
                public void orientation(String orientation, C2JsBridgeCallback successCallback, C2JsBridgeCallback failCallback) {
                    super.orientation(orientation, successCallback, failCallback);
                    // Maps "left" to landscape, "right" to reverse landscape and "portrait" to
                    // portrait; any other value, null included, calls failCallback and leaves the
                    // orientation unchanged.
                    if ("left".equals(orientation)) {
                        C2WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if ("right".equals(orientation)) {
                        C2WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if ("portrait".equals(orientation)) {
                        C2WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        if (failCallback != null) {
                            failCallback.apply();
                        }
                        return;
                    }
                    if (successCallback != null) {
                        successCallback.apply();
                    }
                }

                @Override
                public void switchMainTab(String params) {
                    super.switchMainTab(params);
                    // Works only when the host registered a custom main activity; the params go
                    // along as the "switchMainTab" extra, and otherwise the call does nothing.
                    if (C2AbsRuntimePlugins.getInstance().getCustomMainClass() != null) {
                        Intent intent = new Intent(C2WebViewActivity.this, C2AbsRuntimePlugins.getInstance().getCustomMainClass());
                        intent.putExtra("switchMainTab", params);
                        startActivity(intent);
                    }
                }
            });
            // Loaded after all setup, so the bridge and UI callback are in place for the first
            // page.
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install permission's request code is checked before the data null check, so the APK
        // install starts even when no result intent is returned.
        if (resultCode == RESULT_OK && requestCode == C2VersionCheckManager.REQUEST_PERMISSION_CODE) {
            C2VersionCheckManager.getInstance().startInstallApk(this, C2VersionCheckManager.getInstance().getApkPath());
        } else if (data != null && resultCode == RESULT_OK) {
            if (requestCode == REQUEST_READ_LOCAL_FILE_CODE) {
                try {
                    // Turns the picked content URI into a file path. A null path makes the File
                    // constructor throw, which the catch below absorbs, and the page gets no
                    // answer.
                    String url = FileUtils.getPath(this, data.getData());
                    File file = new File(url);
                    if (file.exists()) {
                        C2FileBean fileBean = new C2FileBean();
                        fileBean.setFileName(file.getName());
                        fileBean.setPath(file.getAbsolutePath());
                        fileBean.setSize(file.length());
                        // Files.probeContentType needs API 26, so on older devices, or when
                        // probing fails, the bean's type stays unset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                fileBean.setType(Files.probeContentType(file.toPath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The page gets the file's name, absolute path and size in bytes; a path
                        // that no longer exists yields no callback.
                        if (readLocalFileCallback != null) {
                            readLocalFileCallback.apply(fileBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_SCAN_CODE) {
                try {
                    // The scanned text is passed on as is, even when the extra is missing and the
                    // value is null.
                    String codedContent = data.getStringExtra("codedContent");
                    C2Log.d("扫码结果：" + codedContent);
                    if (scanCallback != null) {
                        scanCallback.apply(codedContent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (requestCode == REQUEST_SIGN_CODE) {
                try {
                    String filePath = data.getStringExtra("signPictureLocalPath");
                    C2Log.d("签字截图本地路径：" + filePath);
                    // An empty or missing picture path counts as failure, so a screen that returns
                    // OK without a path still answers through the fail callback.
                    if (!TextUtils.isEmpty(filePath)) {
                        if (signSuccessCallback != null) {
                            C2SignBean signBean = new C2SignBean();
                            signBean.setSignPictureLocalPath(filePath);
                            signSuccessCallback.apply(signBean);
                        }
                    } else {
                        if (signFailCallback != null) {
                            signFailCallback.apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_SIGN_PDF_CODE) {
                try {
                    String signPdfLocalPath = data.getStringExtra("signPdfLocalPath");
                    C2Log.d("签批pdf本地路径：" + signPdfLocalPath);
                    // Same rule as signing: a non-empty path goes to the success callback in a
                    // C2SignPdfBean, and anything else goes to the fail callback.
                    if (!TextUtils.isEmpty(signPdfLocalPath)) {
                        if (pdfSuccessCallback != null) {
                            C2SignPdfBean signPdfBean = new C2SignPdfBean();
                            signPdfBean.setSignPdfLocalPath(signPdfLocalPath);
                            pdfSuccessCallback.apply(signPdfBean);
                        }
                    } else {
                        if (pdfFailCallback != null) {
                            pdfFailCallback.apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (requestCode == REQUEST_FACE_CODE) {
                try {
                    String faceResult = data.getStringExtra("result");
                    // Without a stored face callback this call throws, and the catch only prints
                    // the error.
                    faceCallBack.apply(faceResult);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /***********************************物理返回键****************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default back handling never closes the activity; the
        // page's fallBack or goBack decides instead. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fallBack != null) {
                fallBack.apply();
            } else {
                goBack("");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * ENABLE and DISABLE switch the pull gesture; STOP only ends a running refresh animation and
     * leaves the gesture as it is. Other values are ignored.
     */
    public void setRefreshStatus(C2PullRefreshEnum status) {
        if (status == C2PullRefreshEnum.ENABLE) {
            refreshLayout.setEnabled(true);
        } else if (status == C2PullRefreshEnum.DISABLE) {
            refreshLayout.setEnabled(false);
        } else if (status == C2PullRefreshEnum.STOP) {
            refreshLayout.setRefreshing(false);
        }
    }

    //导航栏设置
    private void initNavigation(C2WebViewParams bean) {
        // Copies the navigation values into fields and applies title, colours, visibility and
        // orientation to the title bar and activity.
        title = bean.getTitle();
        navBgColor = bean.getNavBgColor();
        navTextColor = bean.getNavTextColor();
        navHidden = bean.isNavHidden();
        orientation = bean.getOrientation();
        binding.mTitleBar.setTitle(title);
        int navigationColor;
        // Colour priority: the params' colour, then the app config's navigation colour as is, then
        // the white resource. A missing '#' is added only to the params' value, so "0085FF"
        // becomes "#0085FF".
        if (!TextUtils.isEmpty(navBgColor)) {
            navigationColor = Color.parseColor(!navBgColor.contains("#") ? "#" + navBgColor : navBgColor);
        } else if (C2ConfigManager.getInstance().getAppConfig() != null && !TextUtils.isEmpty(C2ConfigManager.getInstance().getAppConfig().getNaviColor())) {
            navigationColor = Color.parseColor(C2ConfigManager.getInstance().getAppConfig().getNaviColor());
        } else {
            navigationColor = getResources().getColor(R.color.white, null);
        }
        binding.mTitleBar.setNavigationBgColor(navigationColor);
        if (!TextUtils.isEmpty(navTextColor)) {
            // The title colour changes only when the params give one; otherwise the title bar
            // keeps its own.
            binding.mTitleBar.setTitleColor(Color.parseColor(!navTextColor.contains("#") ? "#" + navTextColor : navTextColor));
        }
        // Hiding is one-way here; nothing in this class shows the title bar again.
        if (navHidden) {
            binding.mTitleBar.setVisibility(View.GONE);
        }
        // Only "landscape" changes orientation at start; a page can still change it later through
        // the bridge's orientation call.
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //右上角按钮设置
    public void setRightText(String iconUrl, String id, String rightText, C2JsBridgeCallback successCallback) {
        // With both the text and the icon empty the right-hand menu is cleared; otherwise it is
        // replaced by a single item built from them and the id.
        if (TextUtils.isEmpty(rightText) && TextUtils.isEmpty(iconUrl)) {
            binding.mTitleBar.clearMenu();
        } else {
            List<PreMenuItem> menuItemList=new ArrayList<>();
            menuItemList.add(new PreMenuItem("", rightText, -1, iconUrl,false,id));
            binding.mTitleBar.setMenu(this, menuItemList, null, new Function2<PreMenuItem, View, Unit>() {
                @Override
                public Unit invoke(PreMenuItem preMenuItem, View view) {
                    // A tap calls the callback with no arguments, so the page learns of the tap
                    // but not the id; setMenu instead sends a C2TitleBarBean.
                    if (successCallback != null) {
                        successCallback.apply();
                    }
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            });
        }
    }

    //更多按钮设置
    public void setMenu(@NonNull List<C2MenuItemBean> menuList, C2JsBridgeCallback successCallback) {
        // An empty or null list changes nothing, so the title bar keeps its previous menu rather
        // than being cleared.
        if (menuList != null && menuList.size() > 0) {
            mDropList = new ArrayList<>();
            // The drop-down list holds every item: with more than two, the title bar shows only
            // its overflow button.
            for (int i = 0; i < menuList.size(); i++) {
                C2DropMenuBean dropMenuBean = new C2DropMenuBean();
                dropMenuBean.setId(menuList.get(i).getId());
                dropMenuBean.setName(menuList.get(i).getText());
                dropMenuBean.setIconUrl(menuList.get(i).getIconUrl());
                mDropList.add(dropMenuBean);
            }
            List<PreMenuItem> menuItemList=new ArrayList<>();
            for (C2MenuItemBean item:menuList){
                PreMenuItem preMenuItem;
                // With three items every PreMenuItem gets true; with one or two items each gets
                // false and shows as its own button.
                if (menuList.size()>2){
                    preMenuItem=new PreMenuItem(item.getId(),item.getIconUrl(), -1, item.getText(),true);
                } else {
                    preMenuItem=new PreMenuItem(item.getId(),item.getIconUrl(), -1, item.getText(),false);
                }
                menuItemList.add(preMenuItem);
            }
            if(menuItemList.size()>0){
                // A direct tap sends a C2TitleBarBean with the item's id. The Function0 runs for
                // the overflow button and opens the drop-down anchored to the title bar's first
                // right view, and its selections send the same bean, so the page gets one format
                // either way.
                binding.mTitleBar.setMenu(this, menuItemList, null, new Function2<PreMenuItem, View, Unit>() {
                    @Override
                    public Unit invoke(PreMenuItem preMenuItem, View view) {
                        if (successCallback != null) {
                            C2TitleBarBean menuItem = new C2TitleBarBean(preMenuItem.getId());
                            successCallback.apply(menuItem);
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        C2DropDownMenu dropDownMenu = new C2DropDownMenu(1, C2WebViewActivity.this);
                        dropDownMenu.setData(mDropList).setOnItemSelectListener(new C2DropDownMenu.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(C2DropMenuBean item) {
                                if (successCallback != null) {
                                    C2TitleBarBean menuItem = new C2TitleBarBean(item.getId());
                                    successCallback.apply(menuItem);
                                }
                            }
                        });
                        dropDownMenu.showPopupWindow(binding.mTitleBar.getFirstRightView());
                        return null;
                    }
                });
            }
        }
    }

    /*******************************************c2 jsBridge接口**********************************************/

    //返回某一页面,params代表参数
    public boolean goBack(@NonNull String params) {
        // Records the params for the close button first. If the web view can go back and its
        // current URL is non-empty and differs from the start URL, it steps back in history.
        // Otherwise it delivers non-empty params, unregisters the callback and leaves the page.
        // Example: start at A, navigate to B; goBack returns to A, and the next goBack leaves
        // because the current URL equals url. It always returns true.
        pageResult = params;
        // Both branches take the same steps; only the final exit differs: popping the micro app
        // from the stack or finishing this activity.
        if (!TextUtils.isEmpty(appId)) {
            if (webView.canGoBack() && !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals(url)) {
                webView.goBack();
                showHideCloseView();
            } else {
                if (onPageResultCallback != null) {
                    if (!TextUtils.isEmpty(params)) {
                        onPageResultCallback.apply(params);
                        C2IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
                    }
                }
                C2AppStackManager.getInstance().popMicroApp(appId + tag);
            }
        } else {
            if (webView.canGoBack() && !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals(url)) {
                webView.goBack();
                showHideCloseView();
            } else {
                if (onPageResultCallback != null) {
                    if (!TextUtils.isEmpty(params)) {
                        onPageResultCallback.apply(params);
                        C2IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
                    }
                }
                finish();
            }
        }
        return true;
    }

    /**
     * The close button stays visible while the web view still has history to go back through.
     */
    private void showHideCloseView() {
        mTitleBar.showCloseBtn(webView.canGoBack());
    }

    //关掉当前页面, params代表参数, 数字代表关闭页面数
    public void close(@NonNull String params, int count) {
        // Delivers non-empty params and unregisters the callback, as goBack does when it leaves
        // the page.
        if (onPageResultCallback != null) {
            if (!TextUtils.isEmpty(params)) {
                onPageResultCallback.apply(params);
                C2IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
            }
        }
        // Pops the same appId + tag key count times; for example, a count of 2 calls popMicroApp
        // twice.
        for (int i = 0; i < count; i++) {
            C2AppStackManager.getInstance().popMicroApp(appId + tag);
        }
        // A page that is no micro app finishes itself. A micro app is closed by popMicroApp,
        // which runs once per count, so a count of zero or less pops nothing.
        if (TextUtils.isEmpty(appId)) {
            finish();
        }
    }

    //退出当前应用或嵌套应用返回app主页
    public void quit() {
        // Uses the stack's popToMicroApp with this page's key; no page result is delivered on this
        // path.
        C2AppStackManager.getInstance().popToMicroApp(appId + tag);
    }

    /**
     * The micro-app params from the launch C2WebViewParams; null when none were given or no params
     * came with the launch.
     */
    public String getC2_microApp_params() {
        return c2_microApp_params;
    }

    /**
     * Empty hooks for subclasses. onMicVersionDialogShow gets the update and storage-access
     * dialogs right after they are created, and onVersionDialogShow gets the version dialog after
     * it is shown.
     */
    protected void onMicVersionDialogShow(Dialog dialog) {
    }
    protected void onVersionDialogShow(C2VersionUpdateDialog dialog) {
    }
}
