package com.amap.loc;

import android.util.Log;

/**
 * Stand-in for the location SDK's internal error logger used by its AMapLocation: logs the
 * throwable and sends nothing.
 */
public class LocationErrorLog {

    private LocationErrorLog() {
    }

    public static void report(Throwable t, String className, String method) {
        Log.w("AMapLocation", className + "." + method, t);
    }
}
