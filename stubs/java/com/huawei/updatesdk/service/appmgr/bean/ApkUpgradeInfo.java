// Stand-in for Huawei's ApkUpgradeInfo (HMS is not served by any registry): the release the store offers.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {

    private final int versionCode;
    private final String version;

    public ApkUpgradeInfo(int versionCode, String version) {
        this.versionCode = versionCode;
        this.version = version;
    }

    public int getVersionCode_() {
        return versionCode;
    }

    public String getVersion_() {
        return version;
    }
}
