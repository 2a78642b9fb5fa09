package com.melrevik.os.download.model;

/**
 * Reply to a download hijack report: the address the app should be downloaded from instead.
 */
public class HijackModel {
    public String url;
}
