package com.we.interfaces;

/**
 * Stand-in for the ad SDK's initialisation listener.
 */
public interface SdkInitListener {
    void onSuccess();

    void onFail();
}
