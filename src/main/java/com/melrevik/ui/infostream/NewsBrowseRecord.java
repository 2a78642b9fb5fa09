package com.melrevik.ui.infostream;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevik.os.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * The news pages whose browsing has been reported, kept in SharedPreferences so a page counts
 * only once, also across restarts.
 */
public class NewsBrowseRecord {

    private static final String PREFS_NAME = "news_browse_record";
    private static final String KEY_URLS = "recorded_urls";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized boolean isRecorded(String url) {
        return prefs().getStringSet(KEY_URLS, new HashSet<String>()).contains(url);
    }

    public static synchronized void record(String url) {
        // The stored set must not be changed in place, so a copy is written back.
        Set<String> urls = new HashSet<>(prefs().getStringSet(KEY_URLS, new HashSet<String>()));
        if (urls.add(url)) {
            prefs().edit().putStringSet(KEY_URLS, urls).apply();
        }
    }
}
