package com.rendador;

/**
 * Runs once a push or patch step is done, whatever its outcome.
 */
public interface PushCallback {
    void execute();
}
