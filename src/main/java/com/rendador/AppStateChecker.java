package com.rendador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.MacAddressUtil;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.util.NetworkUtil;

import java.util.UUID;

/**
 * Device and install identifiers sent with requests and logs. Identifiers the system does not
 * give out (no permission, or not on this device) come back as "".
 */
public final class AppStateChecker {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private AppStateChecker() {
    }

    private static Context context() {
        return AppContext.getContext();
    }

    public static String getImei() {
        return DeviceInfo2.getImei();
    }

    public static String getDeviceId() {
        return DeviceInfo2.getDeviceId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm == null ? null : tm.getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getSerial() {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static String getMac() {
        String mac = MacAddressUtil.getMacAddress(context());
        return mac == null ? "" : mac;
    }

    /** Same as {@link #getMac()}. */
    public static String getMacAddress() {
        return getMac();
    }

    /**
     * @return the advertising id; not available in this build, so ""
     */
    public static String getAdid() {
        return "";
    }

    /**
     * @return the anonymous device id of the vendor SDK; not available in this build, so ""
     */
    public static String getOaid() {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return screen size in pixels as "width*height"
     */
    public static String getResolution() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getScreenWidth() {
        return DeviceInfo2.getScreenWidth();
    }

    public static String getNetInfo() {
        return NetworkUtil.getNetworkType();
    }

    public static int getTargetSdkVersion() {
        return context().getApplicationInfo().targetSdkVersion;
    }

    public static String getAppVersion() {
        return ChannelUtil.getVersionName(context());
    }

    public static String getChannelId() {
        return ChannelUtil.getChannel();
    }

    /**
     * @return the random id of this install
     */
    public static String getCustomUuid() {
        return DeviceInfo2.getUuid();
    }

    /** Same as {@link #getCustomUuid()}: the key that marks this install in logs. */
    public static String getFallbackId() {
        return DeviceInfo2.getUuid();
    }

    /**
     * @return the signed-in user's id, or ""
     */
    public static String getCustomUid() {
        return DeviceInfo2.getUid();
    }

    /**
     * @return a random id of the current process run
     */
    public static String getSessionId() {
        return SESSION_ID;
    }

    /**
     * @return whether promotional features are off, as in the alternate-skin build
     */
    public static boolean isBlocked() {
        return HomeTabLauncher.isMajiaEnabled();
    }
}
