/*
 * Supplies Fresco with bitmap memory cache limits sized from the device's per-app memory class.
 */
package com.rendador;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
  private final ActivityManager activityManager;

  public MemoryCacheParamsSupplier(ActivityManager activityManager) {
    this.activityManager = activityManager;
  }

  public MemoryCacheParams getMemoryCacheParams() {
    Log.i("ImageCache", "image bitmap cache size is :" + getMaxMemoryCacheSize());
    // Arguments follow MemoryCacheParams order: total size and at most 256 entries, then
    // eviction-queue size, eviction-queue entries and per-entry size, all unbounded.
    return new MemoryCacheParams(
        getMaxMemoryCacheSize(),
        256,
        Integer.MAX_VALUE,
        Integer.MAX_VALUE,
        Integer.MAX_VALUE);
  }

  private int getMaxMemoryCacheSize() {
    // getMemoryClass is in megabytes, so it is scaled to bytes. With 192 the target is 201326592,
    // and the cache gets a quarter, 50331648.
    final int targetMemory = Math.min(activityManager.getMemoryClass() * 1048576,
        Integer.MAX_VALUE);

    // Below 32 MiB the cache is 8 MiB; below 64 MiB it is 10 MiB.
    if (targetMemory < 33554432) {
      return 8388608;
    } else if (targetMemory < 67108864) {
      return 10485760;
    } else {
      return targetMemory / 4;
    }
  }

  @Override
  public MemoryCacheParams get() {
    return getMemoryCacheParams();
  }
}
