package com.rendador;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import java.util.concurrent.Executor;

/**
 * The executor image pipeline callbacks run on when they touch views: the main thread, directly
 * when already on it.
 */
public class MainExecutor {

    public static Executor getInstance() {
        return UiThreadImmediateExecutorService.getInstance();
    }

    /**
     * Same as {@link #getInstance()}.
     */
    public static Executor getExecutor() {
        return getInstance();
    }
}
