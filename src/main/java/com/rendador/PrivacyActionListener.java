package com.rendador;

/**
 * Receives the user's actions on the privacy agreement dialogs.
 */
public interface PrivacyActionListener {

    void onPrivacyClick();

    void onProtocolClick();

    void onAgreed();

    /**
     * Called after {@link #onAgreed()} once the agreement has been stored.
     */
    void onCompleted();

    void onDisagreed();
}
