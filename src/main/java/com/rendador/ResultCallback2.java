package com.rendador;

/**
 * Told when a point wall app's download finished, with the app's id and package name, so the
 * point task can be claimed.
 */
public interface ResultCallback2 {

    void onResult(String taskType, String taskId);
}
