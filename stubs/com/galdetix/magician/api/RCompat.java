package com.galdetix.magician.api;

import android.content.Context;

/**
 * Stand-in for the hot-patch SDK's resource-id mapper. Without a patch the app's own resource ids
 * are the host's, so an id maps to itself.
 */
public class RCompat {

    private RCompat() {
    }

    public static int getHostIdentifier(Context context, int id) {
        return id;
    }
}
