package com.zendevan;

/**
 * Receives the web address fetched for a third-party page, or false with an empty address.
 */
public interface ThirdPartyListener {

    void onResult(boolean success, String url);
}
