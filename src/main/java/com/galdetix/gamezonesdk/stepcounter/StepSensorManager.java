/*
 * Lazily sets up the platform step-counter sensor and keeps one shared listener registered,
 * passing each event to StepData.recordStep. startStepCounterWorker registers the listener and,
 * when the sensor exists, schedules StepCounterWorker 10 minutes ahead; the worker calls back into
 * this method, so the runs repeat. Activity lifecycle callbacks re-register the listener when the
 * most recently started activity stops. Each method reads the application context from
 * StepCounter, so StepCounter.init must store it first.
 */
package com.galdetix.gamezonesdk.stepcounter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.galdetix.gamezonesdk.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

class StepSensorManager {
    /**
     * Held weakly so the tracked activity can be collected; only the most recently started
     * activity is kept.
     */
    private WeakReference<Activity> currentActivityRef = null;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private Sensor stepSensor;
    /**
     * Only initSensor sets this, to true, after a step-counter sensor is found, and no code sets
     * it back to false.
     */
    private boolean supportSensor = false;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StepSensorManager instance;

    private StepSensorManager() {

    }

    static StepSensorManager getInstance() {
        if (instance == null) {
            synchronized (StepSensorManager.class) {
                if (instance == null) {
                    instance = new StepSensorManager();
                }
            }
        }
        return instance;
    }

    boolean isSupportSensor() {
        return supportSensor;
    }

    void registerActivityCallbacks() {
        Context context = StepCounter.getAppContext();
        // Lifecycle callbacks can be registered only on an Application, so any other context, or
        // null, skips them.
        if (!(context instanceof Application)) {
            return;
        }

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the last-started activity counts: if A starts, then B starts, then A stops,
                // the reference is B, so no re-register happens.
                if (currentActivityRef != null && activity == currentActivityRef.get()) {
                    Logger.debugMessages("GameZone.STEP", "currentActivity:", activity.getClass().getSimpleName(), " onActivityStopped");
                    registerSensorListener();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    void startStepCounterWorker() {
        if (StepCounter.getAppContext() == null) {
            Logger.debugMessages("GameZone.STEP", "startStepCounterWorker context 为空");
            return;
        }
        // Registration runs first because it also performs the lazy sensor lookup that sets
        // supportSensor.
        registerSensorListener();
        Logger.debugMessages("GameZone.STEP", "mSupportSensor:", String.valueOf(supportSensor));
        if (supportSensor) {
            // The request has no constraints and a 10-minute delay; because of REPLACE, each call
            // moves the next run to 10 minutes from now.
            OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(StepCounterWorker.class)
                            .setConstraints(Constraints.NONE)
                            .setInitialDelay(10, TimeUnit.MINUTES)
                            .build();
            try {
                // Enqueueing as unique work with REPLACE leaves a single pending request in the chain.
                // Failures are caught so they do not reach init().
                WorkManager.getInstance().enqueueUniqueWork(StepCounterWorker.class.getName(), ExistingWorkPolicy.REPLACE, request);
                Logger.debugMessages("GameZone.STEP", "WorkManager enqueue");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debugMessages("GameZone.STEP", "记步定时任务启动发生异常");
            }
        }
    }

    private void registerSensorListener() {
        // The sensor is looked up only when missing, and the second check catches a device without
        // one or a null context.
        if (sensorManager == null || stepSensor == null) {
            initSensor();
            if (sensorManager == null || stepSensor == null) {
                Logger.debugMessages("GameZone.STEP", "registerSensorEventListener mSensorManager or mCountSensor为空");
                return;
            }
        }
        try {
            // Unregistering first keeps repeated calls from the worker and the lifecycle callbacks
            // from stacking registrations of the shared listener.
            sensorManager.unregisterListener(sensorListener, stepSensor);
            if (sensorListener == null) {
                sensorListener = new SensorEventListener() {

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        StepData.recordStep(event);
                        // recordStep runs before this check and does its own null and length
                        // checks.
                        if (event != null && event.values.length > 0) {
                            Logger.debugMessages("GameZone.STEP", "onSensorChanged timestamp:", String.valueOf(event.timestamp), ",values:", String.valueOf(event.values[0]));
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        Logger.debugMessages("GameZone.STEP", "onAccuracyChanged");
                    }
                };
            }
            sensorManager.registerListener(sensorListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debugMessages("GameZone.STEP", "registerSensorEventListener 发生异常");
        }
    }

    private void initSensor() {
        Context context = StepCounter.getAppContext();
        if (context == null) {
            Logger.debugMessages("GameZone.STEP", "initSensor context 为空");
            return;
        }
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // TYPE_STEP_COUNTER exists from API 19, so older devices leave stepSensor null and
                // supportSensor false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    if (stepSensor != null) {
                        supportSensor = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debugMessages("GameZone.STEP", "initSensor 发生异常");
        }
    }
}
