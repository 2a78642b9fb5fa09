/*
 * Static helpers that report one-off startup statistics, each doing its preference reads and
 * writes on BackgroundExecutor. reportImeiCheck reports once, guarded by a stored flag, whether an
 * IMEI could be read. reportFirstStart and requestStartPageData run only when the start page is
 * enabled, and track its first showing and its first and next-day data requests.
 */
package com.rendador;

import android.text.TextUtils;

import com.light2345.commonlib.utils.DateUtil;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.AppSettings;
import com.melrevik.util.PrefUtil;

public class StartupReporter {
    public static void reportImeiCheck() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isChecked = PrefUtil.getBoolean("key_check_imei", false);
                if (isChecked) {
                    return;
                }
                // The flag is set before the lookup, so a crash during it still prevents a second
                // report.
                PrefUtil.putBoolean("key_check_imei", true);
                StatisticReporter.report("check_imei_start");
                String imei = AppStateChecker.getImei();
                if (TextUtils.isEmpty(imei)) {
                    StatisticReporter.report("check_imei_false");
                } else {
                    StatisticReporter.report("check_imei_true");
                }
            }
        });
    }

    public static void reportFirstStart() {
        if (!ActivityNameUtils.isStartPageEnabled()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (AppSettings.shouldShowStartPage()) {
                    StatisticReporter.report("startpage_first");
                    AppSettings.markStartPageShown();
                }
            }
        });
    }

    public static void requestStartPageData() {
        if (!ActivityNameUtils.isStartPageEnabled()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long noticeTime = AppSettings.getStartPageRequestTime();
                // -1 means no request has been recorded; a stored 0 matches neither branch, so
                // after the next-day step nothing more is reported.
                if (noticeTime == -1) {
                    AppSettings.setStartPageRequestTime(System.currentTimeMillis());
                    StatisticReporter.report("startpage_first_request");
                } else if (noticeTime > 0) {
                    // Example: first request on day one; a call on day two finds time plus one day
                    // is today, reports once and stores 0; a call three days later stores 0
                    // without reporting; a same-day call changes nothing.
                    if (!DateUtil.isToday(noticeTime)) {
                        if (DateUtil.isToday(noticeTime + 86400000L)) {
                            StatisticReporter.report("startpage_nextday_request");
                            AppSettings.setStartPageRequestTime(0);
                        } else {
                            AppSettings.setStartPageRequestTime(0);
                        }
                    }
                }
            }
        });
    }
}
