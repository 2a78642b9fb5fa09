package com.galdetix.gamezonesdk.bean;

/**
 * Version of the host app handed to the game zone web page as JSON.
 */
public class AppVersionInfo {
    private String versionName;
    private int versionCode;
    private String patchVersionName;
    private String patchVersionCode;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPatchVersionName() {
        return patchVersionName;
    }

    public void setPatchVersionName(String patchVersionName) {
        this.patchVersionName = patchVersionName;
    }

    public String getPatchVersionCode() {
        return patchVersionCode;
    }

    public void setPatchVersionCode(String patchVersionCode) {
        this.patchVersionCode = patchVersionCode;
    }
}
