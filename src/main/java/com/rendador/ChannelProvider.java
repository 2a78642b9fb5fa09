package com.rendador;

import android.content.Context;

import com.melrevik.os.AppContext;

/**
 * Channel, package and version of this app, as the SDK parts report them.
 */
public class ChannelProvider {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static String getChannel() {
        return ChannelUtil.getChannel();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static int getVersionCode() {
        return DeviceInfo2.getVersionCode(getContext());
    }

    /**
     * The package of the app hosting the SDK parts: this app.
     */
    public static String getHostPackageName() {
        return getContext().getPackageName();
    }
}
