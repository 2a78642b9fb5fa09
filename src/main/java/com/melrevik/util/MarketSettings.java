package com.melrevik.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevik.os.AppContext;

/**
 * Flags of the home screen. The ones the server config decides are read from {@link AppSettings2};
 * the others are kept in their own preferences.
 */
public class MarketSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("market_settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AppContext.getContext());
    }

    /**
     * True until the user first opens the side menu; the avatar badge shows while it is true.
     */
    public static boolean isLeftMenuDisabled() {
        return prefs().getBoolean("left_menu_unvisited", true);
    }

    /**
     * True when the side menu must refresh on close even though it was visited before.
     */
    public static boolean isLeftMenuForced() {
        return prefs().getBoolean("left_menu_forced", false);
    }

    /**
     * Called when the side menu opens: it counts as visited and a forced refresh is done.
     */
    public static void resetDrawerFlags() {
        prefs().edit().putBoolean("left_menu_unvisited", false).putBoolean("left_menu_forced", false).apply();
    }

    /**
     * Records that the refined-app dialog was shown now, which starts a new prompt period.
     */
    public static void markRefinedShown(Context context, boolean shown) {
        if (shown) {
            AppSettings2.getPreferences(context).edit().putLong("last_prompt_time", System.currentTimeMillis()).apply();
        }
    }

    public static boolean isXqEnabled() {
        return AppSettings2.isXqEnabled();
    }

    public static boolean isGuideShown(int guide) {
        return AppSettings2.isGuideShown(guide);
    }

    public static boolean isGuideDismissed(int guide) {
        return AppSettings2.isGuideDismissed(guide);
    }

    public static boolean isCheckinEnabled() {
        return AppSettings2.isCheckinEnabled();
    }

    /**
     * A named one-time flag, such as "game" once the game tab badge was seen.
     */
    public static boolean getFlag(Context context, String name, boolean defValue) {
        return prefs(context).getBoolean("flag_" + name, defValue);
    }

    public static void setFlag(Context context, String name, boolean value) {
        prefs(context).edit().putBoolean("flag_" + name, value).apply();
    }

    /**
     * True while a banner occupies the top of the right menu.
     */
    public static boolean isBannerShown() {
        return prefs().getBoolean("right_menu_banner_shown", false);
    }

    /**
     * True once the user closed the tip of the right menu.
     */
    public static boolean isTipHidden() {
        return prefs().getBoolean("right_menu_tip_hidden", false);
    }

    /**
     * True when the hotspot tab badge has not been shown today.
     */
    public static boolean isHotspotPending() {
        return AppSettings2.shouldShowHotspotBadge();
    }

    public static void clearHotspotPending() {
        AppSettings2.markHotspotBadgeShown();
    }
}
