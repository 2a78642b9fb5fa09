package com.just.agentweb;

/**
 * Stand-in for the agentweb library's web view lifecycle: the host forwards its own lifecycle.
 */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
