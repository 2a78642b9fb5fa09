/*
 * Reads the distribution channel string out of the installed package file and caches it for the
 * whole process. The one-argument getChannel resolves the package path through getApkPath, hands
 * that file to ChannelParser, and reuses the cached value on later calls. The two-argument form
 * wraps it and returns a caller default instead of an empty result.
 */
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.rendador.ChannelParser;

import java.io.File;

public class ChannelReaderUtil {

    /**
     * Process-wide cache; it stays null or empty until a parse yields text, so an empty result is
     * parsed again on the next call.
     */
    private static String channel = null;

    public static String getChannel(Context context, String defaultChannel) {
        String channel = getChannel(context);

        // Null and empty channels both fall back to defaultChannel.
        if (TextUtils.isEmpty(channel)) {
            return defaultChannel;
        }

        return channel;
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            String apkPath = getApkPath(context);
            channel = ChannelParser.readChannel(new File(apkPath));
        }

        Log.d("ChannelReaderUtil", "getChannel() channel:" + channel);
        return channel;
    }

    /**
     * Returns the installed package's sourceDir, or null when there is no ApplicationInfo or the
     * lookup throws; the Throwable is printed and swallowed.
     */
    public static String getApkPath(Context context) {
        String apkSourcePath = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            apkSourcePath = appInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return apkSourcePath;
    }

}
