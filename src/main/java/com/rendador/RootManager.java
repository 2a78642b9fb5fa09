package com.rendador;

/**
 * Whether this app was granted root (super user) rights; set by {@link RootExecutor}.
 */
public final class RootManager {

    private static final RootManager INSTANCE = new RootManager();

    private volatile boolean rootGranted;

    private RootManager() {
    }

    public static RootManager getInstance() {
        return INSTANCE;
    }

    /** Whether the last root request was granted. */
    public boolean hasRoot() {
        return rootGranted;
    }

    void setRootGranted(boolean granted) {
        rootGranted = granted;
    }
}
