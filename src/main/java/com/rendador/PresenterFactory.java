/*
 * Static factories that keep the concrete presenter classes out of callers' code: a ResidentView
 * gets a ResidentNotificationPresenter, and a NotificationView plus integer type gets a
 * NotificationUpdater.
 */
package com.rendador;

import com.melrevik.util.notificationmanage.residentnotification.view.NotificationView;
import com.melrevik.util.notificationmanage.residentnotification.view.ResidentView;

public class PresenterFactory {
    public static ResidentPresenter createPresenter(ResidentView view) {
        return new ResidentNotificationPresenter(view);
    }

    public static NotificationRefresher createPresenterWithType(NotificationView view, int type) {
        return new NotificationUpdater(view, type);
    }
}
