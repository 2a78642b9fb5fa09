/*
 * Contract for the booking screen's logic: topic loading, captcha requests with a resend
 * countdown, booking submission and scroll-driven header changes. initHandler must precede
 * requestCaptcha and release.
 */
package com.melrevik.ui.gamebooking;

import android.support.annotation.NonNull;

public interface BookingPresenter {

    void submitBooking(int type, @NonNull String phoneNumber, @NonNull String captcha, int topicId);

    void requestCaptcha(@NonNull String phoneNumber, int topicId);

    void release();

    void initHandler();

    void trackCancel(int topicId);

    void onScrollChanged(int scrollY, int height, int screenHeight, int statusBarHeight, int titleY, int imageHeight);

    void loadTopic(int topicId);
}
