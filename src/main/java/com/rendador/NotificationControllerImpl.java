/*
 * A process-wide singleton, created lazily: getInstance uses double-checked locking on a volatile
 * field, so threads share a single instance. Both start and stop forward to the UpdateNotifier
 * built in the private constructor. register skips that notifier and passes the data to the
 * NotificationHelper of the application context.
 */
package com.rendador;

import com.melrevik.os.AppContext;

public class NotificationControllerImpl implements NotificationController {

    private static volatile NotificationController instance;
    private Notifier delegate;

    public static NotificationController getInstance() {
        if (instance == null) {
            synchronized (NotificationControllerImpl.class) {
                if (instance == null) {
                    instance = new NotificationControllerImpl();
                }
            }
        }
        return instance;
    }

    private NotificationControllerImpl() {
        this.delegate = new UpdateNotifier(this);
    }

    @Override
    public void register(NotifyData data) {
        com.melrevik.util.notificationmanage.NotificationHelper.getInstance(AppContext.getContext()).register(data);
    }

    @Override
    public void start() {
        delegate.show();
    }

    public void stop() {
        delegate.showSoftUpdate();
    }
}
