/*
 * Holds the descriptive data of one scan result, including its size, timestamps, names, paths and
 * URI.
 */
package com.rendador;

import android.net.Uri;

public class ScanItemInfo {
    public long size;
    public long lastModified;
    public String name;
    public String path;
    public String packageName;
    public String label;
    public CharSequence title;
    public String description;
    public Uri uri;
    public int state;
    public int sourceType;

    /**
     * The string fields start empty rather than null, while uri stays null and the numeric fields
     * stay zero.
     */
    public ScanItemInfo() {
        name = "";
        path = "";
        packageName = "";
        title = "";
        description = "";
        label = "";
    }
}
