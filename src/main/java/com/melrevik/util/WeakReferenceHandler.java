package com.melrevik.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so pending messages do not keep the owner alive.
 *
 * @param <T> the owner type
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public WeakReferenceHandler(T owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        handleMessage(msg, ownerRef.get());
    }

    /**
     * @param owner the owner, or null once it has been collected
     */
    public abstract void handleMessage(Message message, T owner);
}
