package com.jaltetor.commonlib.bean;

/**
 * Stand-in for the upgrade library's check result handed to an ICheckUpdateCallback: whether to
 * update and the offered version's details.
 */
public class UpgradeResponse {

    private final boolean needUpdate;
    private final String packageName;
    private final String updateLog;
    private final String versionCode;
    private final String versionName;
    private final String downloadUrl;
    private final String fileSize;
    private final String channel;

    public UpgradeResponse(boolean needUpdate, String packageName, String updateLog, String versionCode,
                           String versionName, String downloadUrl, String fileSize, String channel) {
        this.needUpdate = needUpdate;
        this.packageName = packageName;
        this.updateLog = updateLog;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
        this.channel = channel;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getChannel() {
        return channel;
    }
}
