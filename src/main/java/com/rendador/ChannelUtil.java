package com.rendador;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.melrevik.os.AppContext;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Install facts: the distribution channel written into the APK, the app version, the app in the
 * foreground and the home screen apps; plus the download count text of list rows.
 */
public final class ChannelUtil {
    private static final String DEFAULT_CHANNEL = "default";
    private static volatile String channel;

    private ChannelUtil() {
    }

    /**
     * @return the channel written into the installed APK, or "default" when it has none
     */
    public static String getChannel() {
        if (channel == null) {
            Context context = AppContext.getContext();
            String read = ChannelParser.readChannel(new File(context.getApplicationInfo().sourceDir));
            channel = TextUtils.isEmpty(read) ? DEFAULT_CHANNEL : read;
        }
        return channel;
    }

    /**
     * @return this app's version code
     */
    public static int getChannel(Context context) {
        return DeviceInfo2.getVersionCode(context);
    }

    /**
     * @return this app's version name, or "" when unknown
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return package of the app last moved to the foreground in the past minute, as reported
     * by the usage statistics the user allowed; "" when unknown
     */
    public static String getCurrentChannel(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 60 * 1000L, now);
        if (events == null) {
            return "";
        }
        String last = "";
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                last = event.getPackageName();
            }
        }
        return last;
    }

    /**
     * @return packages of the installed home screen apps
     */
    public static Set<String> getAllowedChannels() {
        Set<String> packages = new HashSet<String>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = AppContext.getContext().getPackageManager()
                .queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : launchers) {
            if (info.activityInfo != null) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /**
     * Same as {@link DownloadCountFormatter#format(String, int)}.
     */
    public static String formatDownloadCount(String totalDowns, int typeId) {
        return DownloadCountFormatter.format(totalDowns, typeId);
    }
}
