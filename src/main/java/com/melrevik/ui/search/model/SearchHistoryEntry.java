package com.melrevik.ui.search.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * A searched keyword and when it was searched, in milliseconds. The key is stored URL-encoded
 * with the default charset, as the history is read decoded and removed by the encoded word.
 */
public class SearchHistoryEntry {
    public String key;
    public long time;

    public SearchHistoryEntry(String key, long time) {
        try {
            this.key = URLEncoder.encode(key, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
            this.key = key;
        }
        this.time = time;
    }
}
