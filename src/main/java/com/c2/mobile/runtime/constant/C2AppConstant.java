/*
 * Holds app-wide constants and lazily built storage paths for a mobile runtime: the module codes,
 * push-history paging values, a debug flag and address, and per-user media folders. Each public
 * media getter hands off to a private generator that builds a relative path from pathPrefix, an
 * optional appKey and the userName, then resolves it against a shared storage root from
 * getStorageDir. The cached paths (ZIP_PATH, DOWNLOAD_PATH, MAP_TARGET_FOLDER, storageDir) are
 * plain static fields filled on first use. pathPrefix has no default here, so it must be assigned
 * before any media path is asked for.
 */
package com.c2.mobile.runtime.constant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class C2AppConstant {
    /**
     * Mutable public statics: any caller may reassign these codes at runtime, and MICRO_APP_CODE
     * repeats the same values in separate fields, so changing one set does not change the other.
     */
    public static String AUTH_CODE = "auth";
    public static String CONTACT_CODE = "contact";
    public static String MESSAGE_CODE = "message";
    public static String MINE_CODE = "mine";
    public static String PLATFORM_APP_CODE = "workbench";
    /**
     * Filled by getZipPath on first call; once it is non-empty, later calls return it unchanged,
     * whatever Context they pass.
     */
    static public String ZIP_PATH;
    public static String DOWNLOAD_PATH;

    public static String LOGIN_CODE = "login";
    //自动登录
    public static String C2_AUTO_LOGIN = "c2_auto_login";
    /**
     * Leading part of every media path built below; if it is still null, StringBuilder appends the
     * text "null" in its place.
     */
    public static String pathPrefix;
    public static String MAP_TARGET_FOLDER;

    /**
     * Caches the app's external ".c2Zip" folder with a trailing separator, so callers can append a
     * file name directly.
     */
    public static String getZipPath(Context context) {
        if (TextUtils.isEmpty(ZIP_PATH)) {
            ZIP_PATH = context.getExternalFilesDir(".c2Zip").getAbsolutePath() + File.separator;
        }
        return ZIP_PATH;
    }


    /**
     * Resolves the public Downloads folder plus an "xxzk" subfolder, ending in "/", and caches it;
     * the folder is not created here.
     */
    public static String getDownloadPath(Context context) {
        if (TextUtils.isEmpty(DOWNLOAD_PATH)) {
            DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/xxzk/";
        }
        return DOWNLOAD_PATH;
    }

    /**
     * Same caching pattern as getZipPath, for the external ".map" folder.
     */
    public static String getMapImagePath(Context context) {
        if (TextUtils.isEmpty(MAP_TARGET_FOLDER)) {
            MAP_TARGET_FOLDER = context.getExternalFilesDir(".map").getAbsolutePath() + File.separator;
        }
        return MAP_TARGET_FOLDER;
    }

    public static String AppId;
    public static String AppSecretKey;
    public static String ClientId;
    public static double PUSH_CUT_DATE = 1;  //单次拉取历史消息的跨度时间(天)
    public static int PUSH_FINISH_DATE = 1;  //拉取大于离线时间之间的历史消息(天)
    public static int PUSH_CUT_NUMBER = 100; //单次拉取历史消息固定数量

    /**
     * Codes grouped under a nested class; the values match the top-level AUTH_CODE through
     * PLATFORM_APP_CODE.
     */
    public static class MICRO_APP_CODE {
        public static String AUTH_APP_CODE = "auth";
        public static String CONTACT_APP_CODE = "contact";
        public static String MESSAGE_APP_CODE = "message";
        public static String MINE_APP_CODE = "mine";
        public static String PLATFORM_APP_CODE = "workbench";
    }

    /**
     * Key names only; the stored offline device name and time live wherever these keys are used.
     */
    public static class DEVICE_OFFLINE {
        public static final String DEVICE_OFFLINE_NAME = "DEVICE_OFFLINE_NAME";
        public static final String DEVICE_OFFLINE_TIME = "DEVICE_OFFLINE_TIME";
    }


    public static class MICRO_JUMP_FROM {

        /**
         * Flags for where a micro app jump started: opening an app (1) or opening a page (2).
         */
        public static final int C2_JUMP_FROM_OPEN_APP = 0x1;
        public static final int C2_JUMP_FROM_OPEN_PAGE = 0x2;
    }

    //微应用类型
    public static class MICRO_APP_TYPE {
        public static final int C2_APPTYPE_APPLETS = 0x3;         //微应用 小程序
        public static final int C2_APPTYPE_MICROAPP = 0x4;        //微应用 Andriod原生,iOS原生
        public static final int C2_APPTYPE_H5 = 0x5;              //H5
        public static final int C2_APPTYPE_MODULE = 0x6;          //原生模块


    }

    /**
     * Folder suffixes with a leading and trailing slash, appended after userName by the
     * generate*Path methods.
     */
    public static final String historyPathName = "/chat/";
    public static final String imagePathName = "/image/";
    public static final String voicePathName = "/voice/";
    public static final String videoPathName = "/video/";
    public static final String filePathName = "/file/";
    public static final String audioPathName = "/audio/";

    /**
     * Private flag and address changed only through setDebug and setDebugAddress; they are
     * unsynchronized statics.
     */
    private static boolean DEBUG = false;

    /**
     * Cached fallback root; it is set only when external storage is missing, see getStorageDir.
     */
    private static File storageDir;

    private static String debugAddress;

    public static final String RESULT_CODE_SHARE_ST = "RESULT_CODE_SHARE";

    /**
     * Get image path
     *
     * @return file path
     */
    public static File getImagePath(String appKey, String userName, Context applicationContext) {
        return generateImagePath(appKey, userName, applicationContext);
    }

    /**
     * Get voice path
     *
     * @return voice file path
     */
    public static File getVoicePath(String appKey, String userName, Context applicationContext) {
        return generateVoicePath(appKey, userName, applicationContext);
    }

    public static File getFilePath(String appKey, String userName,
                                   Context applicationContext) {
        return generateFilePath(appKey, userName, applicationContext);
    }

    /**
     * Get video path
     *
     * @return video file path
     */
    public static File getVideoPath(String appKey, String userName,
                                    Context applicationContext) {
        return generateVideoPath(appKey, userName, applicationContext);
    }

    /**
     * Get chat history path
     *
     * @return file path
     */
    public static File getHistoryPath(String appKey, String userName, Context applicationContext) {
        return generateHistoryPath(appKey, userName, applicationContext);
    }

    /***
     * Get audio path
     *
     * @return audio file path
     */
    public static File getAudioPath(String appKey, String userName,
                                    Context applicationContext) {
        return generateAudioPath(appKey, userName, applicationContext);
    }

    /**
     * Builds "prefix + userName + /image/", or "prefix + appKey + / + userName + /image/" when
     * appKey is given. Example: pathPrefix "c2/", appKey "k1", userName "u" gives "c2/k1/u/image/"
     * under the storage root. A null appKey drops that level, giving "c2/u/image/". The File is
     * only built, never created on disk.
     */
    private static File generateImagePath(String appKey, String userName,
                                          Context applicationContext) {
        StringBuilder builder = new StringBuilder();
        if (appKey == null) {
            builder.append(pathPrefix).append(userName).append(imagePathName);

        } else {
            builder.append(pathPrefix).append(appKey).append("/")
                    .append(userName).append(imagePathName);
        }
        return new File(getStorageDir(applicationContext), builder.toString());
    }

    /**
     * Same layout as generateImagePath, ending in "/voice/".
     */
    private static File generateVoicePath(String appKey, String userName,
                                          Context applicationContext) {
        StringBuilder builder = new StringBuilder();
        if (appKey == null) {
            builder.append(pathPrefix).append(userName).append(voicePathName);
        } else {
            builder.append(pathPrefix).append(appKey).append("/")
                    .append(userName).append(voicePathName);
        }

        return new File(getStorageDir(applicationContext), builder.toString());
    }

    /**
     * Same layout as generateImagePath, ending in "/file/".
     */
    private static File generateFilePath(String appKey, String userName,
                                        Context applicationContext) {
        StringBuilder builder = new StringBuilder();
        if (appKey == null) {
            builder.append(pathPrefix).append(userName).append(filePathName);
        } else {
            builder.append(pathPrefix).append(appKey).append("/")
                    .append(userName).append(filePathName);
        }

        return new File(getStorageDir(applicationContext), builder.toString());
    }

    /**
     * Same layout as generateImagePath, ending in "/video/".
     */
    private static File generateVideoPath(String appKey, String userName,
                                          Context applicationContext) {
        StringBuilder builder = new StringBuilder();
        if (appKey == null) {
            builder.append(pathPrefix).append(userName).append(videoPathName);
        } else {
            builder.append(pathPrefix).append(appKey).append("/")
                    .append(userName).append(videoPathName);
        }

        return new File(getStorageDir(applicationContext), builder.toString());
    }

    /**
     * Same layout as generateImagePath, ending in "/chat/", the folder used for chat history.
     */
    private static File generateHistoryPath(String appKey, String userName,
                                            Context applicationContext) {
        StringBuilder builder = new StringBuilder();
        if (appKey == null) {
            builder.append(pathPrefix).append(userName).append(historyPathName);
        } else {
            builder.append(pathPrefix).append(appKey).append("/")
                    .append(userName).append(historyPathName);
        }

        return new File(getStorageDir(applicationContext), builder.toString());
    }

    /**
     * Same layout as generateImagePath, ending in "/audio/".
     */
    private static File generateAudioPath(String appKey, String userName,
                                          Context applicationContext) {
        StringBuilder builder = new StringBuilder();
        if (appKey == null) {
            builder.append(pathPrefix).append(userName).append(audioPathName);
        } else {
            builder.append(pathPrefix).append(appKey).append("/")
                    .append(userName).append(audioPathName);
        }

        return new File(getStorageDir(applicationContext), builder.toString());
    }

    /**
     * Picks the root for all media paths. When the external storage directory exists, it is
     * returned on each call and is not cached. Only the internal files dir fallback is stored, and
     * after that it is returned even if external storage later appears.
     */
    private static File getStorageDir(Context applicationContext) {
        if (null == storageDir) {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.exists()) {
                return sd;
            }
            storageDir = applicationContext.getFilesDir();
        }
        return storageDir;
    }


    public static void setDebugAddress(String debugAddress) {
        C2AppConstant.debugAddress = debugAddress;
    }

    public static String getDebugAddress() {
        return debugAddress;
    }

    public static void setDebug(boolean debug) {
        C2AppConstant.DEBUG = debug;
    }

    public static boolean isDebug() {
        return DEBUG;
    }


}
