package com.galdetix.gamezonesdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (such as checking and installing a downloaded game) off the
 * calling thread.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Queues the task on the shared pool. A null task is ignored.
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        executor.execute(task);
    }
}
