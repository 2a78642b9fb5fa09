package com.melrevik.util.executor;

import rx.Scheduler;

/**
 * Callers get their Scheduler through this provider; each implementation chooses which instance to
 * return.
 */
public interface SchedulerProvider {
  Scheduler getScheduler();
}
