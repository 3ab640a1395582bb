package com.c2.mobile.runtime.bean;

/**
 * A newer version of the app, as the update dialog shows it.
 */
public class C2VersionReleaseBean {
    int versionCode;
    String url;
    String version;
    String updateInfo;
    String name;
    /**
     * 1 = forced.
     */
    int forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getName() {
        return name;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
