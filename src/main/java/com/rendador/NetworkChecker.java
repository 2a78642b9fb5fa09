package com.rendador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.melrevik.os.AppContext;
import com.melrevik.util.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * State of the device's network connection, for requests and the diagnostic page.
 */
public final class NetworkChecker {
    /** {@link #getNetworkState(Context)} value of a Wi-Fi connection. */
    public static final int STATE_WIFI = -101;
    /** {@link #getNetworkState(Context)} value without a connection. */
    public static final int STATE_NONE = -1;

    private NetworkChecker() {
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** Same as {@link #isNetworkAvailable(Context)}. */
    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** Same as {@link #isNetworkAvailable(Context)}. */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Same as {@link #isWifiConnected(Context)}. */
    public static boolean isWifiActive(Context context) {
        return isWifiConnected(context);
    }

    /**
     * @return whether background downloads such as upgrades may use the connection: Wi-Fi only
     */
    public static boolean isNetworkAllowed(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileActive(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return 1 for 2G, 2 for 3G, 3 for 4G, {@link #STATE_WIFI} for Wi-Fi, {@link #STATE_NONE}
     * without a connection and 0 for another kind
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        }
        String type = NetworkUtil.getNetworkType();
        if ("2g".equals(type)) {
            return 1;
        }
        if ("3g".equals(type)) {
            return 2;
        }
        if ("4g".equals(type)) {
            return 3;
        }
        return 0;
    }

    /**
     * @return the connection type: "wifi", "2g", "3g", "4g", "mobile" or "" without one
     */
    public static String getAccessType() {
        return NetworkUtil.getNetworkType();
    }

    /** Same as {@link #getAccessType()}. */
    public static String getBearer() {
        return getAccessType();
    }

    /** Same as {@link #getAccessType()}, for the mobile connection. */
    public static String getMobileType(Context context) {
        return getAccessType();
    }

    /**
     * @return name of the mobile operator, or ""
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * @return the first non-loopback address of the device, IPv4 or IPv6 as asked, or ""
     */
    public static String getIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isV4 = address instanceof Inet4Address;
                    if (ipv4 == isV4) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // No interfaces can be read.
        }
        return "";
    }

    /**
     * @return the Wi-Fi address as "a.b.c.d", or "" without Wi-Fi
     */
    @SuppressLint("WifiManagerLeak")
    public static String getWifiIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        int ip = info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF, (ip >> 24) & 0xFF);
    }

    /**
     * @return the DNS servers of the active connection
     */
    public static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<String>();
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return servers;
        }
        Network network = cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress address : properties.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }

    /**
     * Looks the host up in DNS. Blocking; call off the main thread.
     *
     * @return its addresses separated by commas, or the error message
     */
    public static String resolveHost(String host) {
        try {
            StringBuilder text = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address.getHostAddress());
            }
            return text.toString();
        } catch (UnknownHostException e) {
            return String.valueOf(e.getMessage());
        }
    }
}
