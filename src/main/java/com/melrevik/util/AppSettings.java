package com.melrevik.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.data.model.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File and preference storage handed to the disk caches (the injected FileManager is one), plus
 * static start-page and push values kept with {@link AppSettings2}.
 */
public class AppSettings {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // ---------------------------------------------------------------- cache storage

    /**
     * The whole file as UTF-8 text, or "" when it is missing or unreadable.
     */
    public String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content with the UTF-8 text, creating parent folders as needed.
     */
    public void writeFile(File file, String content) {
        if (file == null || content == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public void putLong(Context context, String prefsName, String key, long value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * The long stored under key in the named preferences file, or 0.
     */
    public long getLong(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    // ---------------------------------------------------------------- start page

    /**
     * True until {@link #markStartPageShown()} has run once.
     */
    public static boolean shouldShowStartPage() {
        return !AppSettings2.prefs().getBoolean("start_page_shown", false);
    }

    public static void markStartPageShown() {
        AppSettings2.prefs().edit().putBoolean("start_page_shown", true).apply();
    }

    /**
     * When the start page was first requested; -1 before any request, 0 once handled.
     */
    public static long getStartPageRequestTime() {
        return AppSettings2.prefs().getLong("start_page_request_time", -1L);
    }

    public static void setStartPageRequestTime(long time) {
        AppSettings2.prefs().edit().putLong("start_page_request_time", time).apply();
    }

    // ---------------------------------------------------------------- resident notification

    /**
     * Cleaned size in bytes above which the resident notification shows it.
     */
    public static long getCleanThreshold() {
        return AppSettings2.getJunkThreshold();
    }

    /**
     * The last top-style push saved by AppSettings2, as JSON, or "".
     */
    public static String getPushInfoJson() {
        return AppSettings2.prefs().getString(AppSettings2.KEY_PUSH_INFO, "");
    }

    /**
     * The app advertised by the last top-style push, or null.
     */
    public static App getYybApp() {
        String json = AppSettings2.prefs().getString(AppSettings2.KEY_PUSH_APP, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, App.class);
        } catch (Exception e) {
            return null;
        }
    }
}
