package com.rendador;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * The apps taking part in the union login, as the server configures them.
 */
public class UnionConfig {
    private List<AppEntry> apps;

    public List<AppEntry> getApps() {
        return apps;
    }

    /**
     * @return the configuration, or null for text that is not one
     */
    public static UnionConfig parse(String json) {
        try {
            return new Gson().fromJson(json, UnionConfig.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * One app of the union: its id, package, the tag its records are filed under, and the lowest
     * version whose records are accepted.
     */
    public static class AppEntry {
        private String appId;
        private String packageName;
        private String tag;
        private int minVersion;

        public AppEntry(String appId, String packageName, String tag, int minVersion) {
            this.appId = appId;
            this.packageName = packageName;
            this.tag = tag;
            this.minVersion = minVersion;
        }

        public String getAppId() {
            return appId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTag() {
            return tag;
        }

        public int getMinVersion() {
            return minVersion;
        }
    }
}
