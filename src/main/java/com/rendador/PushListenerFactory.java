/*
 * Wraps a PushMessageDisplay in a new PushListenerImpl, returned as a PushEventListener.
 */
package com.rendador;

import com.melrevik.os.push.view.PushMessageDisplay;

public class PushListenerFactory {

    public static PushEventListener createListener(PushMessageDisplay display) {
        return new PushListenerImpl(display);
    }

}
