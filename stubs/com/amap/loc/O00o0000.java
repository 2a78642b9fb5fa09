package com.amap.loc;

import android.util.Log;

/**
 * Stand-in for the location SDK's internal error logger used by its AMapLocation: logs the
 * throwable and sends nothing.
 */
public class O00o0000 {

    private O00o0000() {
    }

    public static void O000000o(Throwable t, String className, String method) {
        Log.w("AMapLocation", className + "." + method, t);
    }
}
