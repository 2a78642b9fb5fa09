package com.melrevik.util.notificationmanage.residentnotification.view;

/**
 * The acceleration screen opened from the resident notification.
 */
public interface NotificationView {

    void showLoadingAnim();

    /**
     * Ends the loading animation and shows the memory usage in percent.
     */
    void setLoadAnimDone(int percent);

    void setTipsAnim(CharSequence tips, CharSequence moreTips);
}
