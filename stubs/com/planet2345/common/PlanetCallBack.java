package com.planet2345.common;

/**
 * Stand-in for the task SDK's result callback.
 */
public interface PlanetCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
