/*
 * Launch gate that compares the app's signing value from CheckDevice.getSign with an expected
 * string built from two joined pieces. On a mismatch it shows a dialog that cannot be cancelled,
 * and its only button kills the process. On a match it reads a first-launch flag through SPUtil
 * and opens FirstActivity when the flag is false, otherwise C2SplashActivity, finishing itself
 * either way.
 */
package com.c2.mobile.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.c2.mobile.core.kit.C2SplashActivity;
import com.c2.mobile.library.constant.C2MicoConstant;
import com.c2.mobile.library.utils.CheckDevice;
import com.c2.mobile.library.utils.SPUtil;

public class SplashActivity extends Activity {
    /**
     * Second half of the expected value; shaCheck puts the first half in front of it.
     */
    private String signStr = "caf6b0f54b47f650a8caa21";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.hnksyxxzk.edu.R.layout.activity_splash);
        shaCheck();
    }

    private void shaCheck() {
        String getSHA = CheckDevice.getSign(this);
        if (!getSHA.equals("2bc31a710b740fa79" + this.signStr)) {
            // With setCancelable(false) the back key can't dismiss the dialog, so confirming,
            // which kills the process, is the only way out.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("应用错误!").setMessage("应用签名被篡改,请下载正规渠道的应用!").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog2, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).setCancelable(false).create();
            dialog.show();
            // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns the button only after
            // show(), hence this order.
            dialog.getButton(-1).setTextColor(Color.parseColor("#1890FF"));
            // Returning here keeps startAction from running when the check fails.
            return;
        }
        startAction();
    }

    private void startAction() {
        // Defaults to false when the key is unset, so a fresh install is sent to FirstActivity.
        boolean isFirst = (Boolean) SPUtil.get(this, C2MicoConstant.SPConfig.OPEN_FIRST, false);
        if (!isFirst) {
            Intent intent = new Intent(this, FirstActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        Intent intent = new Intent(this, C2SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
