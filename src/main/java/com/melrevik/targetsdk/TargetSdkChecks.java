/*
 * Reports permission and device-identifier checks as statistic events. Each method hands its work
 * to BackgroundExecutor, so the caller's thread does not wait on the check or the report. The
 * notification check reports on every call. The IMEI and MAC checks each report once, after which
 * a saved preference flag makes later calls return early.
 */
package com.melrevik.targetsdk;

import android.content.Context;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.PrefUtil;
import com.galdetix.epermission.EPermission;
import com.rendador.BackgroundExecutor;
import com.rendador.DeviceInfo2;

public class TargetSdkChecks {
    public static void reportNotificationCheck(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Granted state is read before any event is sent. After the check event, exactly
                // one of the true or false events follows.
                boolean isGranted = EPermission.newPermissionChecker(context).isGranted();
                StatisticReporter.report("targetsdk_notification_check");
                if (isGranted) {
                    StatisticReporter.report("targetsdk_notification_true");
                } else {
                    StatisticReporter.report("targetsdk_notification_false");
                }
            }
        });
    }

    public static void reportImeiCheck() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (PrefUtil.getBoolean("key_imei_request", Boolean.valueOf(false)).booleanValue()) {
                    return;
                }
                // The flag is written before the IMEI is read or anything is reported, so this
                // check does not run again even if a later step fails.
                PrefUtil.putBoolean("key_imei_request", Boolean.valueOf(true));
                StatisticReporter.report("targetsdk_imei_check");
                String imei = DeviceInfo2.getImei();
                if (TextUtils.isEmpty(imei)) {
                    StatisticReporter.report("targetsdk_imei_false");
                } else {
                    StatisticReporter.report("targetsdk_imei_true");
                }
            }
        });
    }

    public static void reportMacCheck(final boolean auth) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (PrefUtil.getBoolean("key_mac_request", Boolean.valueOf(false)).booleanValue()) {
                    return;
                }
                PrefUtil.putBoolean("key_mac_request", Boolean.valueOf(true));
                // Unlike the IMEI check, no separate check event is sent. The outcome comes from
                // the auth value the caller captured, not from reading the MAC here.
                if (auth) {
                    StatisticReporter.report("targetsdk_mac_true");
                } else {
                    StatisticReporter.report("targetsdk_mac_false");
                }
            }
        });
    }
}
