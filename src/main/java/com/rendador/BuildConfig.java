package com.rendador;

/**
 * Build flags of this package, as the Android build would generate them for a release build.
 */
public final class BuildConfig {
    /** False in release builds; debug-only output is off. */
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
