package com.melrevik.util.executor;

import rx.O0000Oo0;

/**
 * Callers get their O0000Oo0 through this provider; each implementation chooses which instance to
 * return.
 */
public interface SchedulerProvider {
  O0000Oo0 getScheduler();
}
