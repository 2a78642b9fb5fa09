/*
 * Screen operations that BookingPresenterImpl drives: topic display and load states, header alpha
 * and title, loading, toasts, errors, resend button text and booked state. Header alpha is an int
 * from 0 to 255.
 */
package com.melrevik.ui.gamebooking;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.melrevik.ui.topic.model.TopicInfo;

public interface BookingView {

    void showTopic(@NonNull TopicInfo topicInfo);

    void setHeaderAlpha(@IntRange(from = 0, to = 255) int alpha);

    void setHeaderTitleVisible(boolean visible);

    void showToast(CharSequence msg);

    void showLoading();

    void setResendText(boolean enabled, CharSequence text);

    void showError(CharSequence msg);

    void onBookingSuccess();

    void showLoadFailed();

    void showFetching();

    void showTopicLoaded();

}
