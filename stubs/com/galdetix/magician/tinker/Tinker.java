package com.galdetix.magician.tinker;

import android.util.Log;

/**
 * Stand-in for the hot-patch SDK's Tinker object. No patch is ever loaded in this build; the load
 * reporter only logs what it is told.
 */
public class Tinker {

    private static final Tinker INSTANCE = new Tinker();

    private final LoadReporter loadReporter = new LoadReporter();

    private Tinker() {
    }

    public static Tinker getInstance() {
        return INSTANCE;
    }

    /** Whether a patch is loaded: never. */
    public boolean isTinkerLoaded() {
        return false;
    }

    public LoadReporter getLoadReporter() {
        return loadReporter;
    }

    /** Receives load problems; logs them. */
    public static class LoadReporter {
        public void onDbDowngradeError(String dbName, int oldVersion, int newVersion) {
            Log.w("Tinker", "database " + dbName + " downgraded from " + oldVersion + " to " + newVersion);
        }
    }
}
