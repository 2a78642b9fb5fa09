/*
 * Background job that keeps step recording running: each run re-registers the sensor listener,
 * schedules the next run, and reports success.
 */
package com.galdetix.gamezonesdk.stepcounter;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdetix.gamezonesdk.Logger;

public class StepCounterWorker extends Worker {

    public StepCounterWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debugMessages("GameZone.STEP", "StepCounterWorker doWork");
        // A null context means init has not run in this process, so the full init runs; otherwise
        // only the listener and the next run are refreshed.
        if (StepCounter.getAppContext() == null) {
            StepCounter.init(getApplicationContext());
        } else {
            StepSensorManager.getInstance().startStepCounterWorker();
        }
        return Result.success();
    }
}
