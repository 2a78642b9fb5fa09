package com.melrevik.targetsdk;

import com.melrevik.library.util.statistic.StatisticReporter;

/**
 * Sends permission results to the app's statistics.
 */
public class ReportAdapter {

    /**
     * Reports the "permission" event, sent once the user has granted every permission asked for
     * at startup.
     */
    public static void uploadEventPermission() {
        StatisticReporter.report("permission");
    }
}
