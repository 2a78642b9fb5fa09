package com.rendador;

/**
 * One user task as the task data source hands it on; filled from a TaskEntity by
 * UserEntityDataMapper: code is the task id, msg its title, versionCode its type, versionName its
 * description, fileSize the times needed, id the times done, forceUpdate whether it is finished,
 * flag its points, kind the check-in days, tags the treasure text and channel the gift redirect.
 */
public class UpgradeResponseData {
    public int code;
    public String msg;
    public int versionCode;
    public String versionName;
    public int fileSize;
    public int id;
    public boolean forceUpdate;
    public int flag;
    public UpgradeAppInfo app;
    public int kind;
    public String tags;
    public String channel;
}
