package com.rendador;

/**
 * Told when the camera may be used.
 */
public interface CameraCallback {

    void onGranted();
}
