package com.planet2345.sdk;

/**
 * Stand-in for the task SDK's initialisation callback.
 */
public interface InitCallback {
    void onSuccess();

    void onFailed();
}
