/*
 * Uploads a captured image to a face-login, face-comparison, face-recognition, signature or
 * caller-supplied endpoint, then hands the outcome back to the calling activity. Each upload
 * method first writes the image bytes to a private file through getFileFromPrivate and shows a
 * loading indicator. It then posts that file with C2ThirdFileManager.upload. Each callback
 * dismisses the indicator, puts a string under the "result" extra, sets RESULT_OK and finishes the
 * activity, so one call ends the screen. The methods differ in what that string holds: a server
 * message, re-serialized JSON, the word pass, or a serialized wrapper object.
 */
package com.c2.mobile.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.c2.mobile.library.bean.ContrastBackData;
import com.c2.mobile.library.bean.FaceIdBean;
import com.c2.mobile.library.bean.FaceLoginBean;
import com.c2.mobile.library.bean.FaceOperateReconizeBean;
import com.c2.mobile.library.bean.SignPicBean;
import com.c2.mobile.library.bean.SignResultBack;
import com.c2.mobile.runtime.base.C2BaseActivity;
import com.c2.mobile.runtime.filemanager.C2ThirdFileManager;
import com.c2.mobile.runtime.net.base.C2RuntimeCallBack;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceUtil {

    /**
     * Face-login endpoint; the photo and userId form fields travel with the uploaded image.
     */
    private final static String faceUrl =
            "https://exam-api.example/student/admin_anon/v1/sys/faceLogin";
    /**
     * Comparison endpoint; it receives the image together with sourcePath and userId form fields.
     */
    private final static String faceIDUrl =
            "https://exam-api.example/student/student/v1/enrol/register/faceContrast";
    private final static String faceForgetpwd =
        "https://exam-api.example/student/student_anon/v1/forgot/passWord/photoComparison";

    /**
     * Recognition endpoint; it receives only the image, under the img1 field, with no form fields.
     */
    private final static String faceReconizeUrl =
        "https://exam-api.example/student/admin/v1/sys/face/contrastByToken";

    /**
     * Signature image endpoint used by signPicUpload; its query string is part of the constant.
     */
    private final static String signPicUrl =
        "https://exam-api.example/student/admin/v1/sys/file/upload?bizPath=appPath";

    /**
     * Every outcome finishes the activity with RESULT_OK, so callers must read the "result" extra
     * to tell success from failure.
     */
    public static void verifyFaceOperate(final C2BaseActivity activity, byte[] data, String userId, String photo){
        // Loading is shown before the file write and dismissed in whichever callback fires, so
        // each callback branch must keep its dismissLoading call.
        activity.showLoading();
        // The file name is fixed, so each call overwrites the previous capture in the app's
        // private files directory.
        final File faceFile = getFileFromPrivate(data,"xxzk_face.jpg",activity);
        Map<String,Object> params = new HashMap<>(1);
        params.put("photo",photo);
        params.put("userId",userId);
        C2ThirdFileManager.upload(faceUrl, faceFile.getPath(), "file",null, null, params,new C2RuntimeCallBack<String>(){
            @Override
            public void onSuccess(String responseCode, String responseContent, Map<String, List<String>> headers) {
                activity.dismissLoading();
                String result = "";
                // responseCode is compared as a string, so only an exact "200" reaches parsing;
                // any other status gets the fixed failure message.
                if (responseCode.equals("200")) {
                    try {
                        Gson gson = new Gson();
                        //成功
                        FaceLoginBean bean = gson.fromJson(responseContent, FaceLoginBean.class);

                        // This counts as a failure when the code is not 200 or success is false.
                        // The message falls back to getMessages() when getMessage() is empty.
                        if(bean.getCode()!=200||!bean.getSuccess()){
                            result = TextUtils.isEmpty(bean.getMessage())?bean.getMessages():bean.getMessage();
                        }
                        else {
                            // On success the result object is re-serialized to JSON, while
                            // failures put a plain message under the same key, so the caller must
                            // tell the two apart by content.
                            result =  gson.toJson(bean.getResult());
                        }

                    }catch (Exception e){
                        // A body that is not valid JSON, or an empty body, falls back to the same
                        // fixed message as a non-200 status. For an empty body Gson yields null
                        // and the getCode call throws.
                        e.printStackTrace();
                        result = "\u4eba\u8138\u767b\u5f55\u5931\u8d25,\u8bf7\u91cd\u8bd5\u6216\u8005\u91c7\u53d6\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f!";
                    }

                }else {
                    result = "\u4eba\u8138\u767b\u5f55\u5931\u8d25,\u8bf7\u91cd\u8bd5\u6216\u8005\u91c7\u53d6\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f!";
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }

            @Override
            public void onError(String httpErrorCode, String des) {
                // The base handling runs first. The error text des is then ignored and the fixed
                // login-failure message is reported instead, unlike verifyFaceOperateId, which
                // forwards des.
                super.onError(httpErrorCode, des);
                activity.dismissLoading();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", "\u4eba\u8138\u767b\u5f55\u5931\u8d25,\u8bf7\u91cd\u8bd5\u6216\u8005\u91c7\u53d6\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f!");
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    /**
     * A passing comparison yields the literal "pass" rather than JSON.
     */
    public static void verifyFaceOperateId(final C2BaseActivity activity, byte[] data, String userId, String sourcePath){
        activity.showLoading();
        // This file name is shared with verifyFaceOperateReconize, so the two methods overwrite
        // each other's capture.
        final File faceFile = getFileFromPrivate(data,"xxzk_fid.jpg",activity);
        Map<String,Object> params = new HashMap<>(1);
        params.put("sourcePath",sourcePath);
        params.put("userId",userId);
        C2ThirdFileManager.upload(faceIDUrl, faceFile.getPath(), "file",null, null, params,new C2RuntimeCallBack<String>(){
            @Override
            public void onSuccess(String responseCode, String responseContent, Map<String, List<String>> headers) {
                activity.dismissLoading();
                String result = "";
                if (responseCode.equals("200")) {
                    try {
                        Gson gson = new Gson();
                        //成功
                        FaceIdBean bean = gson.fromJson(responseContent, FaceIdBean.class);

                        // Failure detection mirrors verifyFaceOperate. Because server messages
                        // arrive under the same extra, a caller can recognise success only by the
                        // exact string pass.
                        if(bean.getCode()!=200||!bean.getSuccess()){
                            result = TextUtils.isEmpty(bean.getMessage())?bean.getMessages():bean.getMessage();
                        }
                        else {
                            result = "pass";
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        // Parse failures and non-200 statuses share one fixed comparison-failure
                        // message.
                        result = "\u4eba\u8138\u6bd4\u5bf9\u5931\u8d25!";
                    }

                }else {
                    result = "\u4eba\u8138\u6bd4\u5bf9\u5931\u8d25!";
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }

            @Override
            public void onError(String httpErrorCode, String des) {
                super.onError(httpErrorCode, des);
                activity.dismissLoading();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Transport errors forward des as is, so the caller sees the callback's error
                // description rather than a fixed message.
                bundle.putString("result", des);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public static void verifyFaceOperateReconize(final C2BaseActivity activity, byte[] data){
        activity.showLoading();

        final File faceFile = getFileFromPrivate(data,"xxzk_fid.jpg",activity);

        // The image is sent under img1 with no form fields.
        C2ThirdFileManager.upload(faceReconizeUrl, faceFile.getPath(), "img1",null, null, null,new C2RuntimeCallBack<String>(){
            @Override
            public void onSuccess(String responseCode, String responseContent, Map<String, List<String>> headers) {
                activity.dismissLoading();
                String result = "";
                if (responseCode.equals("200")) {
                    try {
                        Gson gson = new Gson();
                        //成功
                        FaceOperateReconizeBean bean = gson.fromJson(responseContent, FaceOperateReconizeBean.class);

                        // No code or success check happens here. Any parseable 200 body passes its
                        // result field through as JSON, whatever code the body carries.
                        result =  gson.toJson(bean.getResult());

                    }catch (Exception e){
                        e.printStackTrace();
                        // Parse failures are wrapped in a ContrastBackData with code "500", so
                        // every onSuccess path yields JSON.
                        ContrastBackData backData = new ContrastBackData();
                        backData.setMsg("\u7167\u7247\u6bd4\u5bf9\u5931\u8d25!");
                        backData.setCode("500");
                        result = new Gson().toJson(backData);
                    }

                }else {
                    ContrastBackData backData = new ContrastBackData();
                    backData.setMsg("\u7167\u7247\u6bd4\u5bf9\u5931\u8d25!");
                    backData.setCode("500");
                    Gson gson = new Gson();
                    result =  gson.toJson(backData);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }

            @Override
            public void onError(String httpErrorCode, String des) {
                super.onError(httpErrorCode, des);
                activity.dismissLoading();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Here des goes through as plain text, unlike the JSON built in onSuccess, so a
                // caller that parses the result as JSON must handle this case.
                bundle.putString("result", des);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public static void signPicUpload(final C2BaseActivity activity, byte[] data){
        activity.showLoading();
        final File faceFile = getFileFromPrivate(data,"sign.jpg",activity);

        C2ThirdFileManager.upload(signPicUrl, faceFile.getPath(), "file",null, null, null,new C2RuntimeCallBack<String>(){
            @Override
            public void onSuccess(String responseCode, String responseContent, Map<String, List<String>> headers) {
                activity.dismissLoading();
                String result = "";
                // One SignResultBack is filled on every onSuccess path. The caller therefore
                // receives JSON with a success flag, plus either the uploaded result or a message.
                SignResultBack backData = new SignResultBack();
                if (responseCode.equals("200")) {
                    try {
                        Gson gson = new Gson();
                        //成功
                        SignPicBean bean = gson.fromJson(responseContent, SignPicBean.class);
                        if(bean.getCode()!=200||!bean.getSuccess()){
                            // The server's message becomes the result text, taken from
                            // getMessages() when getMessage() is empty.
                            String msg = TextUtils.isEmpty(bean.getMessage())?bean.getMessages():bean.getMessage();
                            backData.setSuccess(false);
                            backData.setResult(msg);
                            result =  gson.toJson(backData);
                        }
                        else {

                            backData.setSuccess(true);
                            // On success the result field carries bean.getResult() exactly as the
                            // server returned it.
                            backData.setResult(bean.getResult());
                            result =  gson.toJson(backData);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        backData.setSuccess(false);
                        // Parse failures report a fixed upload-failure message inside the same
                        // wrapper shape.
                        backData.setResult("\u7b7e\u540d\u4e0a\u4f20\u5931\u8d25!");
                        result = new Gson().toJson(backData);
                    }

                }else {

                    backData.setSuccess(false);
                    backData.setResult("\u7b7e\u540d\u4e0a\u4f20\u5931\u8d25!");

                    Gson gson = new Gson();
                    result =  gson.toJson(backData);

                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }

            @Override
            public void onError(String httpErrorCode, String des) {
                super.onError(httpErrorCode, des);
                activity.dismissLoading();

                // Transport errors also produce the wrapper with success set to false, so this is
                // the one upload method whose result is JSON in the same shape on every path.
                SignResultBack backData = new SignResultBack();
                backData.setSuccess(false);
                backData.setResult("\u7b7e\u540d\u4e0a\u4f20\u5931\u8d25!");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("result", gson.toJson(backData));
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public static void verifyFaceOperateCustom(final C2BaseActivity activity, byte[] data, String userId, String photo, String url,String fileKeyName){
        activity.showLoading();
        // Its own file name keeps this capture apart from the other methods' files.
        final File faceFile = getFileFromPrivate(data,"xxzk_forget.jpg",activity);
        // fileKeyName names the multipart field. The response body is passed back unchanged
        // whatever the response code, so the caller must interpret it.
        C2ThirdFileManager.upload(url, faceFile.getPath(), fileKeyName,null, null, null,new C2RuntimeCallBack<String>(){
            @Override
            public void onSuccess(String responseCode, String responseContent, Map<String, List<String>> headers) {
                activity.dismissLoading();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", responseContent);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }

            @Override
            public void onError(String httpErrorCode, String des) {
                super.onError(httpErrorCode, des);
                activity.dismissLoading();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // des is forwarded as is, the same as the raw body in onSuccess.
                bundle.putString("result", des);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    /**
     * Writes bytes to the app's private files directory under the name focusKey and returns that
     * File. MODE_PRIVATE replaces any existing file of the same name. Write errors are only
     * logged, so the return value depends only on whether the file exists afterwards.
     */
    public static File getFileFromPrivate(byte[] bytes, String focusKey, C2BaseActivity activity){
        File faceFile=null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = activity.openFileOutput(focusKey, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream first flushes its pending bytes into fos. The later
            // close of fos then has nothing left to write.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // null when the file could not be written
        faceFile = new File(activity.getFilesDir(), focusKey);
        // Existence is checked instead of relying on the write succeeding, so a file left by an
        // earlier call counts as present even if this write threw.
        if (!faceFile.exists()){
            faceFile = null;
        }

        return faceFile;
    }



    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;

            File oldFile = new File(oldPath);
            // A missing, non-regular or unreadable source returns false before any output file is
            // opened.
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            // Try-with-resources closes both streams. Opening newPath creates or truncates it, so
            // a copy that fails midway can leave a partial file there while the method returns
            // false.
            try (FileInputStream fis = new FileInputStream(oldPath);  //读入原文件
                 FileOutputStream fos = new FileOutputStream(newPath)) {
                // Copies in 1024-byte chunks. read returns -1 at end of file, and each write uses
                // only byteread bytes, so the last short chunk is not padded. For example, a
                // 2500-byte file is copied as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                while ( (byteread = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
                fos.flush();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
}
