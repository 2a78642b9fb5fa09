package com.melrevik.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Package and launcher queries for Android versions before 8.0.
 */
public class PackageUtils {

    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher.settings",
            "com.android.launcher2.settings",
            "com.android.launcher3.settings"
    };

    /**
     * True when a home screen shortcut titled title and pointing into packageName exists. Only
     * launchers that expose their favorites can be asked; any other launcher gives false.
     */
    public static boolean hasShortcut(Context context, String title, String packageName) {
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        for (String authority : LAUNCHER_AUTHORITIES) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
                cursor = resolver.query(uri, new String[]{"title", "intent"}, "title=?", new String[]{title}, null);
                if (cursor == null) {
                    continue;
                }
                while (cursor.moveToNext()) {
                    String intent = cursor.getString(1);
                    if (TextUtils.isEmpty(packageName) || (intent != null && intent.contains(packageName))) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                // This launcher does not share its favorites.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
