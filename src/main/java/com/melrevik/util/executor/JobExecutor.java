/*
 * Runs submitted Runnables on a ThreadPoolExecutor created with three core threads, a maximum of
 * five, a 10-second keep-alive and an unbounded FIFO LinkedBlockingQueue. Tasks that find every
 * running thread busy wait in that queue. Threads come from a private factory that numbers them in
 * creation order: android_0, android_1, and so on.
 */
package com.melrevik.util.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobExecutor implements JobRunner{
  private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

  private final BlockingQueue<Runnable> workQueue;
  private final ThreadPoolExecutor threadPool;
  private final ThreadFactory threadFactory;

  @Inject
  public JobExecutor() {
    this.workQueue = new LinkedBlockingQueue<>();
    this.threadFactory = new NamedThreadFactory();
    // The queue and factory are built first because the pool keeps references to both. The pool is
    // created once per JobExecutor instance and is never shut down here.
    this.threadPool = new ThreadPoolExecutor(3, 5, 10, TIMEOUT_UNIT, workQueue, threadFactory);
  }

  /**
   * Null is rejected with IllegalArgumentException before the pool sees it, so callers get that
   * exception type rather than the pool's own NullPointerException.
   */
  @Override public void execute(final Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("Runnable to execute cannot be null");
    }
    this.threadPool.execute(runnable);
  }

  private static class NamedThreadFactory implements ThreadFactory {
    private int count = 0;
    @Override public Thread newThread(Runnable runnable) {
      // The counter is post-incremented, so the first thread is named android_0 and the second
      // android_1.
      return new Thread(runnable, "android_" + count++);
    }
  }
}
