package com.melrevik.util;

import com.melrevik.R;
import com.melrevik.os.AppContext;

/**
 * Title of the "guess you like" blocks.
 */
public final class GuessTitleHelper {

    private GuessTitleHelper() {
    }

    public static String getTitle() {
        return AppContext.getContext().getString(R.string.guess_you_likes_title);
    }
}
