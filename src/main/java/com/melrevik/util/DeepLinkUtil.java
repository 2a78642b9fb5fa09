package com.melrevik.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens deep links: addresses that an installed app (not a browser page) handles.
 */
public final class DeepLinkUtil {

    private DeepLinkUtil() {
    }

    private static Intent viewIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return whether some installed app can open the link
     */
    public static boolean canHandle(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        return !context.getPackageManager()
                .queryIntentActivities(viewIntent(link), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Same as {@link #canHandle(Context, String)}. */
    public static boolean isDeepLinkSupported(Context context, String link) {
        return canHandle(context, link);
    }

    /**
     * Opens the link in the app that handles it.
     *
     * @return whether an app was started
     */
    public static boolean open(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            context.startActivity(viewIntent(link));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Same as {@link #open(Context, String)}. */
    public static boolean openDeeplink(Context context, String link) {
        return open(context, link);
    }
}
