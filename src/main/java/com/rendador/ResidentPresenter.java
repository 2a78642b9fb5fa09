package com.rendador;

/**
 * Drives the resident notification shown by a {@link
 * com.melrevik.util.notificationmanage.residentnotification.view.ResidentView}.
 */
public interface ResidentPresenter {

    /**
     * Stores the given count as the shown percent and redraws it.
     */
    void setSkin(int skin);

    /**
     * Redraws the notification when the upgrade count changed.
     */
    void refresh();

    /**
     * Shows the current number of app updates on the notification.
     */
    void refreshUpgradeCount();

    /**
     * Clears the upgrade count after the user has looked at the updates.
     */
    void onCleared();

    /**
     * Shows the whole notification.
     */
    void show();

    /**
     * Reloads the shown data and redraws the notification.
     */
    void update();

    /**
     * Applies a change of the stored on/off switch.
     */
    void onSwitchChanged();

    /**
     * Shows content as the clean text.
     */
    void setText(String content);

    /**
     * Redraws the default clean text.
     */
    void onRefresh();

    /**
     * Loads the entrance icon, from the server when the sync interval has passed.
     */
    void fetchData();

    /**
     * Shows the stored push, if it is one meant for the resident notification.
     */
    void showPush();
}
