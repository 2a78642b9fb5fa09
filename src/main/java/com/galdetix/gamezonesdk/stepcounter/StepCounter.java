/*
 * Entry point for step counting: init stores the application context that the sensor manager and
 * worker read, then starts lifecycle tracking and the repeating worker. The other calls report
 * sensor support and return the saved JSON.
 */
package com.galdetix.gamezonesdk.stepcounter;

import android.content.Context;

public class StepCounter {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        StepSensorManager.getInstance().registerActivityCallbacks();
        StepSensorManager.getInstance().startStepCounterWorker();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 传感器是否可用
     */
    public static boolean isSupportSensor() {
        return StepSensorManager.getInstance().isSupportSensor();
    }

    /**
     * 获取当前计步数据json
     */
    public static String getStepDataJson() {
        return StepData.getRawStepData();
    }
}
