package com.melrevik.ui.infostream.model;

/**
 * An info stream ad whose content comes from a third-party ad network. It is requested when it
 * enters the pool and can be shown once the request has succeeded and the content is still
 * fresh.
 */
public class ThirdAdModel {

    /** How long loaded content may be shown, in milliseconds. */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    /** The ad slot as configured by the app store's server. */
    public AdModel mOriginAdModel;
    public int id;
    /** When the content was loaded (System.currentTimeMillis()). */
    public long pullTime;
    private volatile int state = STATE_IDLE;

    public void requestStart() {
        state = STATE_LOADING;
    }

    public void requestSuccess() {
        state = STATE_SUCCESS;
    }

    public void requestFail() {
        state = STATE_FAILED;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    /** Whether the loaded content is still fresh enough to show. */
    public boolean isAvailable() {
        return isSuccess() && System.currentTimeMillis() - pullTime < VALID_MILLIS;
    }
}
