package com.melrevik.data.model;

import java.util.Set;

/**
 * One package installed on the device, as read from the package manager.
 */
public class InstalledApp {
    public String packageName;
    public String appName;
    public String versionName;
    public int versionCode;
    /** Time of the last install or update, in milliseconds. */
    public long lastUpdateTime;
    /** MD5 digests of the package's signing certificates. */
    public Set<String> signatures;
    public boolean isSignedWithSysSignature;
    /** 0 for a system app, otherwise a user-installed app. */
    public int flag;
}
