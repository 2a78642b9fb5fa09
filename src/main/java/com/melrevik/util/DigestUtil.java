package com.melrevik.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.melrevik.os.AppContext;

/**
 * Network use of installed apps.
 */
public class DigestUtil {

    /**
     * Bytes received and sent by the app since the device booted; 0 when the app is not installed
     * or the system does not count per-app traffic.
     */
    public static Long getTraffic(String packageName) {
        if (packageName == null) {
            return 0L;
        }
        try {
            ApplicationInfo info = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            long received = TrafficStats.getUidRxBytes(info.uid);
            long sent = TrafficStats.getUidTxBytes(info.uid);
            if (received == TrafficStats.UNSUPPORTED || sent == TrafficStats.UNSUPPORTED) {
                return 0L;
            }
            return received + sent;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
