package com.statistic2345;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the analytics SDK's device and install identifiers. Values the system does not
 * give, and the server-assigned ones the stand-in never gets, come back as the given default.
 */
public class WlbInfoUtils {

    private static final String PREFS = "wlb_info";
    private static final String KEY_UUID = "uuid";

    private WlbInfoUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? defValue : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context, String defValue) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? defValue : id;
        } catch (Exception e) {
            return defValue;
        }
    }

    /** Hardware address of the Wi-Fi interface, as aa:bb:cc:dd:ee:ff. */
    public static String getMAC(Context context, String defValue) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return defValue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list
        }
        return defValue;
    }

    /** A random id made once per install and kept in preferences. */
    public static synchronized String getWlbUUid(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /** The analytics server's user id: the stand-in has none, so {@code defValue}. */
    public static String getWlbUid(Context context, String defValue) {
        return defValue;
    }

    /** The channel of the first install as the analytics server knows it: none here, so "". */
    public static String getFirstInstallChannel(Context context) {
        return "";
    }
}
