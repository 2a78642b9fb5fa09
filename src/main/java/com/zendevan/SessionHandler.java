package com.zendevan;

/**
 * Told whether changing the password succeeded; the old login session ends after a change.
 */
public interface SessionHandler {

    void setResult(boolean success);
}
