package com.melrevik.ui.home;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for the life of the home screen, which page types have already shown their
 * full-screen ad, so each type shows it at most once.
 */
public final class FullAdManager {
    private static final FullAdManager INSTANCE = new FullAdManager();

    private final Set<Integer> shownTypes = new HashSet<Integer>();

    private FullAdManager() {
    }

    public static FullAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the page type already showed its full-screen ad
     */
    public synchronized boolean isShown(int fragmentType) {
        return shownTypes.contains(fragmentType);
    }

    public synchronized void markShown(int fragmentType) {
        shownTypes.add(fragmentType);
    }

    /**
     * Forgets every shown type; called when the home screen closes.
     */
    public synchronized void release() {
        shownTypes.clear();
    }
}
