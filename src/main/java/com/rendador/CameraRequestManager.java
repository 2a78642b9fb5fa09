package com.rendador;

/**
 * Holds the listener the host app registered for camera permission requests.
 */
public class CameraRequestManager {

    private static CameraRequestListener listener;

    /**
     * Replaces the registered listener; null removes it.
     */
    public static void register(CameraRequestListener listener) {
        CameraRequestManager.listener = listener;
    }

    /**
     * The registered listener, or null when none is registered.
     */
    public static CameraRequestListener getListener() {
        return listener;
    }
}
