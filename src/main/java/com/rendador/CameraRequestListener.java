package com.rendador;

import android.support.v4.app.FragmentActivity;

/**
 * Asks the host app for the camera permission on behalf of a screen that wants to take a photo.
 */
public interface CameraRequestListener {

    /**
     * @param callback called once the camera may be used; not called on denial
     */
    void onCameraRequest(FragmentActivity activity, CameraCallback callback);
}
