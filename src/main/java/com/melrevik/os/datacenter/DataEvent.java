package com.melrevik.os.datacenter;

/**
 * One notification from {@link DataCenter}: the key that names what changed. The payload travels
 * beside it, as a String key alone or as a Pair of the key and its value.
 */
public class DataEvent {

    private final String key;

    public DataEvent(String key) {
        this.key = key;
    }

    /**
     * The changed item's key, e.g. "pref.app.install".
     */
    public String getKey() {
        return key;
    }
}
