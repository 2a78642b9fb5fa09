package com.melrevik.util;

import android.support.v4.app.FragmentManager;

import com.melrevik.ui.navigation.EssentialAppFragment;
import com.melrevik.ui.navigation.NavigationFragment;

/**
 * Switches that turn off the app's ads and prompts for the current run, and the pages that show
 * the launch ad and the essential apps. All switches start off (everything shown).
 */
public final class AdConfig {
    /** Turns off ads and download bubbles on the home screen. */
    public static boolean disabled;
    /** Turns off the full-screen ads of the home lists. */
    public static boolean adDisabled;
    /** Hides the ad of the recommended info stream. */
    public static boolean hidden;
    /** Hides the full-screen ad of the topic lists. */
    public static boolean hideFullAd;
    /** Hides the floating activity entrance of the app lists. */
    public static boolean entranceHidden;
    /** Turns off the floating ad of the management page. */
    public static boolean floatAdDisabled;
    /** Turns off the interstitial of the management page. */
    public static boolean interstitialDisabled;
    /** Turns off the update prompt. */
    public static boolean promptDisabled;

    /** Set once a launch ad has loaded in this run; the ad SDKs here never fill. */
    private static boolean launchAdReady;

    private AdConfig() {
    }

    /**
     * Starts the run's launch-ad state when the splash is shown: no launch ad has loaded yet.
     */
    public static void init() {
        launchAdReady = false;
    }

    /**
     * @return whether the launch ad may be shown
     */
    public static boolean isEnabled() {
        return launchAdReady && !disabled;
    }

    /**
     * Shows the launch ad page in the container.
     */
    public static void show(FragmentManager fragmentManager, int containerId) {
        fragmentManager.beginTransaction()
                .replace(containerId, NavigationFragment.resetViews())
                .commitAllowingStateLoss();
        launchAdReady = false;
    }

    /**
     * Shows the essential apps page in the container.
     */
    public static void addSemEssentialAppFragment(FragmentManager fragmentManager, int containerId) {
        fragmentManager.beginTransaction()
                .add(containerId, EssentialAppFragment.resetViews())
                .commitAllowingStateLoss();
    }

    /**
     * Forgets the launch ad state when the home screen closes.
     */
    public static void reset() {
        launchAdReady = false;
    }
}
