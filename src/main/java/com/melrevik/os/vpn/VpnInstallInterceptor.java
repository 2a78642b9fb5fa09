package com.melrevik.os.vpn;

import com.melrevik.os.download.DownloadTask;

/**
 * Point where the anti-hijack VPN may take over the install of a downloaded APK before the
 * installer starts. Files downloaded through the VPN are verified by the download itself, so no
 * install is taken over: every task goes on to the normal install.
 */
public final class VpnInstallInterceptor {

    private static final VpnInstallInterceptor INSTANCE = new VpnInstallInterceptor();

    private VpnInstallInterceptor() {
    }

    public static VpnInstallInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the install of {@code task} was taken over and the caller must not
     * install it; never the case
     */
    public boolean intercept(DownloadTask task) {
        return false;
    }
}
