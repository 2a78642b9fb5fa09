package com.melrevik.ui.feedback.model;

import android.text.TextUtils;

import java.util.List;

/**
 * Addresses of the feedback images the server stored.
 */
public class FeedbackImg {
    public List<String> imgUrl;

    /**
     * The addresses joined with commas, as the feedback request sends them; "" for none.
     */
    public String getFormatImgUrl() {
        if (imgUrl == null || imgUrl.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", imgUrl);
    }
}
