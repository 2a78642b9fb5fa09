package com.melrevik.ui.search.model;

/**
 * A searched keyword and when it was searched, in milliseconds.
 */
public class SearchHistoryEntry {
    public String key;
    public long time;

    public SearchHistoryEntry(String key, long time) {
        this.key = key;
        this.time = time;
    }
}
