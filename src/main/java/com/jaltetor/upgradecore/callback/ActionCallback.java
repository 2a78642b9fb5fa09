/*
 * A single callback with no arguments, run through invoke.
 */
package com.jaltetor.upgradecore.callback;

public interface ActionCallback {
    void invoke();
}
