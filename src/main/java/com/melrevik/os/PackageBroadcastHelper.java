/*
 * Tracks packages being installed and, when asked, re-announces installs and removals as local
 * PACKAGE_ADDED and PACKAGE_REMOVED broadcasts. recordInstalledPackage stores an APK's package
 * name with a timestamp; notifyPendingInstalls later checks each pending name on a background
 * thread, dropping it after ten minutes and sending a local add broadcast while it is installed.
 * notifyPendingRemovals compares DataCenter's known packages with the package manager and sends a
 * local removal for each that is gone. The pending map is concurrent, so its iterator tolerates
 * puts and removes from other threads during the background pass.
 */
package com.melrevik.os;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.util.AppSettings2;
import com.rendador.BackgroundExecutor;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PackageBroadcastHelper {
    /**
     * Maps a package name to the time it was recorded, in epoch milliseconds; recording the same
     * name again resets its time.
     */
    private static Map<String, Long> pendingPackages = new ConcurrentHashMap<>();

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(receiver, filter);
        }
    }

    /**
     * The name is read from the APK file itself; a path the package manager cannot parse yields
     * null and nothing is recorded.
     */
    public static void recordInstalledPackage(String packagePath) {
        if (!TextUtils.isEmpty(packagePath)) {
            String pkgName = readPackageName(packagePath);
            if (!TextUtils.isEmpty(pkgName)) {
                pendingPackages.put(pkgName, System.currentTimeMillis());
            }
        }
    }

    /**
     * Any Throwable from the package manager is swallowed and reported as a null name.
     */
    private static String readPackageName(String apkPath) {
        String packageName = null;
        if (!TextUtils.isEmpty(apkPath)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = AppContext.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 256);
            } catch (Throwable ignore) {
            }
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        }
        return packageName;
    }

    public static void removePendingPackage(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            pendingPackages.remove(pkgName);
        }
    }

    /**
     * Skips the executor when nothing is pending. Entries are not removed after their broadcast,
     * so within the window each call re-sends PACKAGE_ADDED for an installed name until
     * removePendingPackage drops it.
     */
    public static void notifyPendingInstalls() {
        if (pendingPackages.size() > 0) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    Iterator<Map.Entry<String, Long>> iter = PackageBroadcastHelper.pendingPackages.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Long> entry = iter.next();
                        // Entries older than ten minutes are dropped.
                        if (currentTime - BaseHelper.unboxLongOrZero(entry.getValue()) >= 600000L) {
                            iter.remove();
                        } else {
                            String pkgName = entry.getKey();
                            if (PackageBroadcastHelper.isPackageInstalled(pkgName)) {
                                Uri packageURI = Uri.fromParts("package", pkgName, null);
                                Intent addedIntent = new Intent("android.intent.action.PACKAGE_ADDED", packageURI);
                                // Marks the broadcast as a replacement when DataCenter already
                                // lists the package as installed.
                                if (DataCenter.getInstance().getInstalledApps().isInstalled(pkgName))
                                    addedIntent.putExtra(Intent.EXTRA_REPLACING, true);
                                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(addedIntent);
                                // Reported once: the stored settings flag stops later passes from
                                // reporting again.
                                if (!AppSettings2.isInstallBroadcastReported()) {
                                    StatisticReporter.report("installbroadcast_abnormal");
                                    AppSettings2.markInstallBroadcastReported();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on every call and keeps no record of what it sent, so each call broadcasts again for
     * any package DataCenter still lists but the package manager no longer finds.
     */
    public static void notifyPendingRemovals() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> packages = DataCenter.getInstance().getInstalledPackageMap().keySet();
                if (packages.size() > 0) {
                    for (String pkgName : packages) {
                        if (!TextUtils.isEmpty(pkgName) && !PackageBroadcastHelper.isPackageInstalled(pkgName)) {
                            Uri packageURI = Uri.fromParts("package", pkgName, null);
                            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("android.intent.action.PACKAGE_REMOVED", packageURI));
                        }
                    }
                }
            }
        });
    }

    @SuppressLint({"PackageManagerGetSignatures"})
    private static boolean isPackageInstalled(String pkgName) {
        boolean result = false;
        if (!TextUtils.isEmpty(pkgName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(pkgName, 256);
            } catch (Throwable ignore) {
            }
            if (packageInfo != null) {
                result = true;
            }
        }
        return result;
    }
}
