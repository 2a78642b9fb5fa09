package com.rendador;

/**
 * Result of a share.
 */
public interface ShareCallback {

    void onResult();

    void onError();

    void onCancel();
}
