package com.melrevik.data.model;

/**
 * One common function entry: title, description, icon URL and the app it leads to.
 */
public class FunctionInfo {
    public String title;
    public String desc;
    public String icon;
    public Params params;

    /**
     * The app behind the entry: opened when installed, otherwise its detail page is shown.
     */
    public static class Params {
        public String packageName;
        public int softId;
        public int sourceFrom;
    }
}
