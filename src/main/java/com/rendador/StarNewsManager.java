package com.rendador;

import com.starnews2345.api.StarNewsFragment;

/**
 * Entry to the news feed module: its start-up, the signed-in user it shows news for and the
 * feed page.
 */
public final class StarNewsManager {
    private static volatile boolean initialized;
    private static volatile boolean adsReady;
    private static volatile String phone;
    private static volatile String passId;

    private StarNewsManager() {
    }

    /**
     * Starts the news module; later calls do nothing.
     */
    public static synchronized void init() {
        initialized = true;
    }

    /**
     * Called once the ad SDKs are ready, so the feed can show ads.
     */
    public static void initAdSdks() {
        adsReady = true;
    }

    /**
     * @return whether the news feed can be shown
     */
    public static boolean isNewsEnabled() {
        return initialized;
    }

    /**
     * Tells the news module who is signed in.
     *
     * @param encodedPhone the user's phone number, Base64-encoded
     */
    public static void login(String encodedPhone, String passId) {
        phone = encodedPhone;
        StarNewsManager.passId = passId;
    }

    /**
     * @return the feed page, or null before the module is started
     */
    public static StarNewsFragment getNewsFragment() {
        return initialized ? new StarNewsFragment() : null;
    }
}
