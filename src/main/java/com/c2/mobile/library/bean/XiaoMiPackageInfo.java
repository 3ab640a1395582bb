/*
 * Holds a parsed status record: an integer result code, three boolean flags, a message string and
 * an optional nested PackageInfo carrying app name, package name, local and online version codes
 * and version name. Every field is reached only through plain getters and setters, with no checks
 * or derived values, so whatever a caller or deserializer writes is returned unchanged.
 */
package com.c2.mobile.library.bean;

public class XiaoMiPackageInfo {

    /**
     * Primitive fields default to 0 and false until set, so an unset result cannot be told apart
     * from an explicit 0.
     */
    private int result;
    private boolean updateVersion;
    private boolean updateInfo;
    private boolean create;
    private String message;
    /**
     * Stays null until setPackageInfo is called, so callers must check it before reading any
     * nested field.
     */
    private PackageInfo packageInfo;

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setUpdateVersion(boolean updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateInfo(boolean updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean getUpdateInfo() {
        return updateInfo;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public boolean getCreate() {
        return create;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Declared as a non-static inner class, so each PackageInfo needs an enclosing instance,
     * created as outer.new PackageInfo(), and keeps a reference to it.
     */
    public class PackageInfo {

        private String appName;
        private int onlineVersionCode;
        private String packageName;
        private int versionCode;
        private String versionName;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }

        public void setOnlineVersionCode(int onlineVersionCode) {
            this.onlineVersionCode = onlineVersionCode;
        }

        public int getOnlineVersionCode() {
            return onlineVersionCode;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
