/*
 * Change notification; BaseStorage sends onChanged(true) for throttled progress.
 */
package com.rendador;

public interface StateListener {
    void onChanged();
    void onChanged(boolean partial);
}
