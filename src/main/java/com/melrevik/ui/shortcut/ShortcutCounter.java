package com.melrevik.ui.shortcut;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;

/**
 * Counts the app's shortcuts pinned to the launcher.
 */
public class ShortcutCounter {

    private final Context context;

    public ShortcutCounter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The number of the app's pinned shortcuts; 0 before Android 7.1, which has no shortcut
     * manager.
     */
    public int count() {
        if (Build.VERSION.SDK_INT < 25) {
            return 0;
        }
        ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        return manager == null ? 0 : manager.getPinnedShortcuts().size();
    }
}
