/*
 * Plain data holder for one config entry with a key, label, value, enabled flag (false by default)
 * and a map of named items.
 */
package com.melrevik.os;

import android.support.v4.util.ArrayMap;

public class AppConfig {

    public String key;
    public String label;
    public String value;
    public boolean enabled = false;
    /**
     * Items are keyed by an Integer; each item's description defaults to an empty string, not
     * null.
     */
    public ArrayMap<Integer, ConfigItem> items;

    public static class ConfigItem {
        public String name;
        public String description = "";
        public String url;
    }
}
