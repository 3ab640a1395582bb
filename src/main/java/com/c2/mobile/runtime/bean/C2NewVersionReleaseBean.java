package com.c2.mobile.runtime.bean;

/**
 * One release at the gateway, as the releaseV2 reply lists it (read by Gson).
 */
public class C2NewVersionReleaseBean {
    private String appId;
    private String appCode;
    private String appName;
    private int appType;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateInfo;
    /**
     * 1 = forced.
     */
    private int forceUpdate;
    private int minVersionCode;
    private String startFile;
    private String startParam;
    private String onlineAddress;

    /**
     * The release as the update dialog needs it; forced when the release says so or the installed
     * version is below its minVersionCode.
     */
    public static C2VersionReleaseBean trans2VersionBean(C2NewVersionReleaseBean bean, int currentVersionCode) {
        C2VersionReleaseBean release = new C2VersionReleaseBean();
        release.versionCode = bean.versionCode;
        release.url = bean.downloadUrl;
        release.version = bean.versionName;
        release.updateInfo = bean.updateInfo;
        release.name = bean.appName;
        release.forceUpdate = bean.forceUpdate == 1 || currentVersionCode < bean.minVersionCode ? 1 : 0;
        return release;
    }

    /**
     * The release as a row of the runtime database, not yet unpacked (no localPath).
     */
    public static C2MicroAppBean trans2MicroAppBean(C2NewVersionReleaseBean bean) {
        return new C2MicroAppBean(bean.appId, bean.appCode, bean.appName, bean.appType, bean.versionName, bean.versionCode,
                bean.downloadUrl, null, bean.onlineAddress, bean.startFile, bean.startParam);
    }
}
