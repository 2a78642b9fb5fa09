package com.rendador;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The rx scheduler of the main thread.
 */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /** Same as {@link #mainThread()}. */
    public static Scheduler get() {
        return mainThread();
    }

    /** Same as {@link #mainThread()}. */
    public static Scheduler getInstance() {
        return mainThread();
    }

    /** Same as {@link #mainThread()}. */
    public static Scheduler getScheduler() {
        return mainThread();
    }
}
