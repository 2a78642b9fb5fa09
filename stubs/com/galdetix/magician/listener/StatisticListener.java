package com.galdetix.magician.listener;

/**
 * Stand-in for the hot-patch SDK's statistics callback.
 */
public interface StatisticListener {
    void onEvent(String event);

    void onError(String error);
}
