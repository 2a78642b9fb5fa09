package com.rendador;

import android.app.Activity;

import com.melrevik.library.util.statistic.StatisticReporter;

/**
 * Statistics of the permission and privacy dialogs; nothing is sent while
 * {@link StatConfig#statEnabled} is off.
 */
public class Tracker {

    /**
     * One showing of the dialog of dialogType for permission.
     */
    public static void trackPermissionDialog(Activity activity, String permission, String dialogType, int closeButtonType, String label) {
        if (!StatConfig.statEnabled || permission == null) {
            return;
        }
        String name = permission.substring(permission.lastIndexOf('.') + 1);
        StatisticReporter.report("epermission_" + dialogType + "_" + name + "_" + closeButtonType
                + (label == null ? "" : "_" + label));
    }

    public static void trackClick(Activity activity, String page, String element) {
        if (StatConfig.statEnabled) {
            StatisticReporter.report("epermission_" + page + "_click" + element.replace('#', '_'));
        }
    }

    public static void trackShow(Activity activity, String page) {
        if (StatConfig.statEnabled) {
            StatisticReporter.report("epermission_" + page + "_show");
        }
    }

    public static void trackPrivacyAgreed(Activity activity) {
        if (StatConfig.statEnabled) {
            StatisticReporter.report("epermission_privacy_agreed");
        }
    }
}
