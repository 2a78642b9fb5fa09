package com.planet2345.common;

/**
 * Stand-in for the task SDK's listener of a share it asked the app to make.
 */
public interface PlanetShareListener {
    void onStart(PlanetShareType type);

    void onResult(PlanetShareType type);

    void onError(PlanetShareType type, Throwable error);

    void onCancel(PlanetShareType type);
}
