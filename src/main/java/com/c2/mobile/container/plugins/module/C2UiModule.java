/*
 * Exposes UI controls to web pages through the JS bridge under the module name "ui". Progress-bar
 * color and pull-to-refresh calls are forwarded to the UI callback held by a C2WebView. They are
 * silently ignored when the web view is of another type or has no callback. Loading calls go to a
 * C2BaseActivity host or, when a positive duration is given, to a centered toast kept on screen by
 * two timers. showADAlert looks up a booth record for the current app id and opens it as a dialog
 * when its image is stored locally.
 */
package com.c2.mobile.container.plugins.module;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.c2.mobile.container.bean.C2PullRefreshEnum;
import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.callback.C2JsBridgeCallback;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.webview.ui.C2BoothDialogFragment;
import com.c2.mobile.container.webview.view.C2WebView;
import com.c2.mobile.runtime.advertisement.C2BoothUtils;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.c2.mobile.runtime.bean.C2BoothAnalysisBean;
import com.c2.mobile.runtime.instance.C2AbsRuntimeManager;

import java.util.Timer;
import java.util.TimerTask;

public class C2UiModule extends C2AbsJsModule {
    /**
     * The color string is passed on unparsed, so its accepted format is whatever the web view's UI
     * callback handles.
     */
    @C2JsBridgeMethod
    public void setProgressBarColor(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        String color = mParams.getString("color");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");

        if(jsBridgeAdditional.getmWebView() instanceof C2WebView && ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack() != null){
            ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack().setProgressBarColor(color);
        }

    }

    /**
     * This method and the disable and stop variants below differ only in the C2PullRefreshEnum
     * value sent to the web view's UI callback.
     */
    @C2JsBridgeMethod
    public void pullToRefreshEnable(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");

        if(jsBridgeAdditional.getmWebView() instanceof C2WebView && ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack() != null){
            ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack().setRefreshStatus(C2PullRefreshEnum.ENABLE);
        }
    }

    @C2JsBridgeMethod
    public void pullToRefreshDisable(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");

        if(jsBridgeAdditional.getmWebView() instanceof C2WebView && ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack() != null){
            ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack().setRefreshStatus(C2PullRefreshEnum.DISABLE);
        }

    }

    @C2JsBridgeMethod
    public void pullToRefreshStop(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");

        if(jsBridgeAdditional.getmWebView() instanceof C2WebView && ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack() != null){
            ((C2WebView)jsBridgeAdditional.getmWebView()).getC2WebViewUiCallBack().setRefreshStatus(C2PullRefreshEnum.STOP);
        }

    }

    /**
     * A positive duration, in milliseconds, shows the title as a toast for that long and then
     * calls onSuccess. A zero or missing duration shows the host activity's loading indicator
     * instead, which happens only when the host is a C2BaseActivity.
     */
    @C2JsBridgeMethod
    public void showLoading(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        String title = mParams.getString("title");
        Boolean mask = mParams.getBoolean("mask");
        int duration = mParams.getInt("duration");

        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");

        if (jsBridgeAdditional.getmContext() != null) {
            if (duration > 0) {
                showTimeToast(jsBridgeAdditional.getmContext(),title, duration,onSuccess);
            }else{
                if(jsBridgeAdditional.getmContext() instanceof C2BaseActivity){
                    ((C2BaseActivity)jsBridgeAdditional.getmContext()).showLoading();
                }
            }
        }
    }

    /**
     * Keeps a long toast visible for "time" milliseconds. One timer shows the toast right away and
     * re-shows it every 2000 ms. A second timer fires once after "time" ms to cancel the toast and
     * both timers, then sends a message to onSuccess. For example, with time 5000 the toast is
     * shown at 0, 2000 and 4000 ms and removed at 5000.
     */
    public static void showTimeToast(Context context, String msg,int time,C2JsBridgeCallback onSuccess) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // Re-showing every 2000 ms keeps the toast on screen longer than a single LENGTH_LONG
        // display.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 2000);

        Timer toastTimer = new Timer();
        toastTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the repeat timer stops further re-shows. toastTimer can cancel itself
                // from inside its own task, which makes this run its last.
                toast.cancel();
                timer.cancel();
                toastTimer.cancel();
                if(onSuccess != null){
                    onSuccess.apply("弹出成功");
                }
            }
        },time);

    }

    /**
     * Hides the loading indicator only on a C2BaseActivity host. It does not cancel a toast
     * started by showTimeToast.
     */
    @C2JsBridgeMethod
    public void dismissLoading(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");

        if (jsBridgeAdditional.getmContext() != null) {
            if(jsBridgeAdditional.getmContext() instanceof C2BaseActivity){
                ((C2BaseActivity)jsBridgeAdditional.getmContext()).dismissLoading();
            }
        }
    }

    @C2JsBridgeMethod
    public void setBadgeNumber(C2JsBridgeMap mParams) {

        int number = mParams.getInt("number");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");


    }

    @C2JsBridgeMethod
    public void setTabBarBadge(C2JsBridgeMap mParams) {

        String text = mParams.getString("text");
        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");

    }

    @C2JsBridgeMethod
    public void removeTabBarBadge(C2JsBridgeMap mParams) {

        C2JsBridgeCallback onSuccess = mParams.getCallback("onSuccess");
        C2JsBridgeCallback onFail = mParams.getCallback("onFail");
    }

    /**
     * Reads the booth record for boothCode under the runtime config's app id, passing an empty
     * string as the second argument. The context is later cast to AppCompatActivity and
     * FragmentActivity, so the host must be an activity.
     */
    @C2JsBridgeMethod
    public void showADAlert(C2JsBridgeMap mParams, C2JsBridgeAdditional jsBridgeAdditional) {

        String boothCode = mParams.getString("boothCode");
        C2BoothUtils utils = new C2BoothUtils();
        C2BoothAnalysisBean mbean = utils.analysisBoothDb(jsBridgeAdditional.getmContext(), "", C2AbsRuntimeManager.getInstance().getC2RuntimeConfig().getAppId(), boothCode);
        // 本地图片
        if (jsBridgeAdditional.getmContext() != null && mbean != null) {
            C2BoothAnalysisBean analysisBean = utils.checkLocalPic(((AppCompatActivity)jsBridgeAdditional.getmContext()).getApplication(), mbean);
            // 图片存在
            if (analysisBean.image.startsWith("/storage/") && analysisBean.boothType == 2 && analysisBean.status == 0) {
                C2BoothDialogFragment.startBoothDialog(jsBridgeAdditional.getmContext(), ((FragmentActivity)jsBridgeAdditional.getmContext()).getSupportFragmentManager(), analysisBean);
            }
        }
    }

    @Override
    public String getModuleName() {
        return "ui";
    }

    /**
     * Contract for a host that applies refresh-state and progress-bar-color changes to a web
     * view's UI.
     */
    public interface C2UiModuleCallBack{

        void setRefreshStatus(C2PullRefreshEnum status);
        void setProgressBarColor(String color);
    }

}
