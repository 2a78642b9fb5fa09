package com.melrevik.util;

import com.melrevik.util.executor.SchedulerProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Results are delivered on the Android main thread.
 */
@Singleton
public class UIThread implements SchedulerProvider {

    @Inject
    public UIThread() {
    }

    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
