package com.melrevik.os.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.melrevik.os.AppContext;

/**
 * Tells whether the device currently routes its traffic through a VPN.
 */
public class VpnManager {

    private static final VpnManager instance = new VpnManager();

    private VpnManager() {
    }

    public static VpnManager getInstance() {
        return instance;
    }

    /**
     * VPN networks can only be detected from Android 5.0.
     */
    public static boolean isVpnSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when a connected network uses the VPN transport.
     */
    public boolean isConnected() {
        if (!isVpnSupported()) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
