package com.melrevik.os.hotpatch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melrevik.os.AppContext;
import com.rendador.AppComponent;
import com.rendador.DaggerAppComponent;
import com.rendador.ProviderModule;

/**
 * Holds what lives as long as the application: the dependency component, built on first use
 * from the application object, and the memory monitor of the main screen.
 */
public class MarketApplicationLike {

    private static final String TAG = "MarketApplicationLike";

    /** How often the monitor samples while it runs. */
    private static final long MONITOR_INTERVAL_MS = 30000L;

    private static final MarketApplicationLike instance = new MarketApplicationLike();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AppComponent appComponent;

    private boolean monitoring;

    private final Runnable memorySample = new Runnable() {
        @Override
        public void run() {
            Runtime runtime = Runtime.getRuntime();
            long used = runtime.totalMemory() - runtime.freeMemory();
            Log.d(TAG, "heap used " + (used >> 10) + " KB of " + (runtime.maxMemory() >> 10) + " KB");
            if (monitoring) {
                handler.postDelayed(this, MONITOR_INTERVAL_MS);
            }
        }
    };

    private MarketApplicationLike() {
    }

    public static MarketApplicationLike getInstance() {
        return instance;
    }

    /**
     * The application's component, built on first use.
     */
    public synchronized AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .setAppModule(new ProviderModule(AppContext.get()))
                    .build();
        }
        return appComponent;
    }

    /**
     * Starts logging the heap use every 30 seconds until {@link #endMemoryMonitor()}.
     */
    public void startMemoryMonitor() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        handler.post(memorySample);
    }

    public void endMemoryMonitor() {
        monitoring = false;
        handler.removeCallbacks(memorySample);
    }
}
