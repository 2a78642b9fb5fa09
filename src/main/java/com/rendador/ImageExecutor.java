package com.rendador;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import java.util.concurrent.Executor;

/**
 * Executor for Fresco data source callbacks. The subscribers update views and show dialogs, so
 * their results are delivered on the main thread.
 */
public class ImageExecutor {

    public static Executor getExecutor() {
        return UiThreadImmediateExecutorService.getInstance();
    }
}
