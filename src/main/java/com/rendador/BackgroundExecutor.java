package com.rendador;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on a shared pool ({@code execute}, {@code runInBackground}) or
 * back on the main thread ({@code post}, {@code runOnMain*}, {@code postDelayed},
 * {@code executeDelayed}).
 */
public final class BackgroundExecutor {
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    /** Shared pool of background threads. */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "background-" + count.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static {
        ((ThreadPoolExecutor) EXECUTOR).allowCoreThreadTimeOut(true);
    }

    private BackgroundExecutor() {
    }

    /**
     * Runs the work on a background thread.
     */
    public static void execute(Runnable work) {
        EXECUTOR.execute(work);
    }

    /**
     * Runs the work on a background thread after the delay in milliseconds.
     */
    public static void execute(final Runnable work, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                EXECUTOR.execute(work);
            }
        }, delayMillis);
    }

    /** Same as {@link #execute(Runnable)}. */
    public static void runInBackground(Runnable work) {
        execute(work);
    }

    /**
     * Runs the work on the main thread.
     */
    public static void post(Runnable work) {
        MAIN.post(work);
    }

    /** Same as {@link #post(Runnable)}. */
    public static void runOnMain(Runnable work) {
        post(work);
    }

    /** Same as {@link #post(Runnable)}. */
    public static void runOnMainThread(Runnable work) {
        post(work);
    }

    /** Same as {@link #post(Runnable)}. */
    public static void executeDelayed(Runnable work) {
        post(work);
    }

    /**
     * Runs the work on the main thread after the delay in milliseconds.
     */
    public static void postDelayed(Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    /** Same as {@link #postDelayed(Runnable, long)}. */
    public static void runOnMainThread(Runnable work, long delayMillis) {
        postDelayed(work, delayMillis);
    }

    /** Same as {@link #postDelayed(Runnable, long)}. */
    public static void executeDelayed(Runnable work, long delayMillis) {
        postDelayed(work, delayMillis);
    }
}
