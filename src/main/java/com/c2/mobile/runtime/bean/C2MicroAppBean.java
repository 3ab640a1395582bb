/*
 * Holds one micro_app row as C2MicroAppDao reads and writes it; each getter matches one column.
 * All fields are fixed at construction except localPath, which can be set later.
 * C2NewVersionReleaseBean.trans2MicroAppBean builds a bean whose localPath is null, and
 * setLocalPath fills it in afterwards.
 */
package com.c2.mobile.runtime.bean;

/**
 * One micro app as the runtime database keeps it. url is the release's download url; for an online
 * app (type 5) it is the page itself. localPath is the folder the package was unpacked into.
 */
public class C2MicroAppBean {
    private final String appId;
    private final String code;
    private final String name;
    private final int type;
    private final String version;
    private final int versionCode;
    private final String url;
    /**
     * The only mutable field; it is null in beans built from a release, before a package folder is
     * known.
     */
    private String localPath;
    private final String onlineAddress;
    private final String startFile;
    private final String startParam;

    /**
     * The arguments follow the micro_app column order, which C2MicroAppDao.queryFirst relies on
     * when it reads the cursor by index 0 to 10.
     */
    public C2MicroAppBean(String appId, String code, String name, int type, String version, int versionCode, String url,
                          String localPath, String onlineAddress, String startFile, String startParam) {
        this.appId = appId;
        this.code = code;
        this.name = name;
        this.type = type;
        this.version = version;
        this.versionCode = versionCode;
        this.url = url;
        this.localPath = localPath;
        this.onlineAddress = onlineAddress;
        this.startFile = startFile;
        this.startParam = startParam;
    }

    public String getAppId() {
        return appId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOnlineAddress() {
        return onlineAddress;
    }

    public String getStartFile() {
        return startFile;
    }

    public String getStartParam() {
        return startParam;
    }
}
