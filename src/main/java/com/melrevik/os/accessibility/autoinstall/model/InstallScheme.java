package com.melrevik.os.accessibility.autoinstall.model;

/**
 * How auto-install works on one system version.
 */
public class InstallScheme {
    public String osVersion;
    public String solution;
}
