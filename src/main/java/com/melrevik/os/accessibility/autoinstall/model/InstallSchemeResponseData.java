package com.melrevik.os.accessibility.autoinstall.model;

/**
 * The auto-install scheme and, in data, this object's own JSON for storing it.
 */
public class InstallSchemeResponseData {
    public InstallScheme list;
    public String data;
}
