/*
 * Drives a BookingView for one topic screen. loadTopic fetches and validates the topic, maps it to
 * TopicInfo and marks it booked if BookedTopicStore already has it, while onScrollChanged fades
 * the header and shows its title as the page scrolls. requestCaptcha and submitBooking validate
 * input, call the API asynchronously, report results through toasts, errors and onBookingSuccess,
 * and record successful bookings in BookedTopicStore. A Timer thread and a main-looper Handler
 * share the countdown: the timer posts ticks, the handler updates the resend text, and release
 * stops both. initHandler must run before a countdown starts or release is called.
 */
package com.melrevik.ui.gamebooking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.melrevik.R;
import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.gamebooking.model.BasicResponse;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.rendador.ApiClient;
import com.rendador.NetworkChecker;
import com.rendador.TopicInfoMapper;

import java.util.Timer;
import java.util.TimerTask;

public class BookingPresenterImpl implements BookingPresenter {

    private BookingView view;
    private Timer timer;
    /**
     * Seconds left on the resend countdown; it is decremented once per tick and reset to 60 by
     * release.
     */
    private int countdownSeconds = 60;
    /**
     * lastAlpha caches the last header alpha sent to the view, so repeated scroll events with the
     * same value make no call. lastPosition is the previous scrollY, and Integer.MIN_VALUE means
     * no scroll has been seen yet.
     */
    private int lastAlpha = Integer.MIN_VALUE;
    private int lastPosition = Integer.MIN_VALUE;
    /**
     * Created by initHandler on the main looper, so countdown ticks from the Timer thread update
     * views on the UI thread.
     */
    private Handler handler;

    public BookingPresenterImpl(@NonNull BookingView view) {
        this.view = view;
    }

    @Override
    public void initHandler() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // message 1 is the countdown tick posted by the timer
                if (msg.what == 1) {
                    updateCountdownText();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, int height, int screenHeight, int statusBarHeight, int titleY, int imageHeight) {
        if (scrollY < 0) {
            return;
        }
        // Worked example: screenHeight 1920, height 1800 and statusBarHeight 60 give offset 60;
        // with titleY 540, secondStageStart is 600.
        int offset = screenHeight - height - statusBarHeight;
        int secondStageStart = titleY + offset;
        // A jump in one event from below secondStageStart to at or past it forces full opacity and
        // a visible title. This branch returns before lastPosition is updated.
        if (lastPosition != Integer.MIN_VALUE && lastPosition < secondStageStart && scrollY >= secondStageStart) {
            view.setHeaderAlpha(255);
            view.setHeaderTitleVisible(true);
            return;
        }

        // Past secondStageStart without such a jump, neither alpha nor title is touched and only
        // lastPosition advances.
        if (scrollY <= secondStageStart) {
            // Integer arithmetic truncates: scrollY 300 with secondStageStart 600 gives
            // 300*255/600 = 127.
            int alpha = scrollY * 255/secondStageStart;
            if (alpha != lastAlpha) {
                lastAlpha = alpha;
                view.setHeaderAlpha(alpha);
            }
            // With offset 60 and imageHeight 400 the title appears from scrollY 460. Both branches
            // below show it once scrollY reaches that value and hide it below that value.
            int thirdStageStart = offset + imageHeight;
            if (lastPosition != Integer.MIN_VALUE && lastPosition < thirdStageStart && scrollY >= thirdStageStart) {
                view.setHeaderTitleVisible(true);
            } else {
                view.setHeaderTitleVisible(scrollY >= thirdStageStart);
            }
        }

        lastPosition = scrollY;
    }

    @Override
    public void loadTopic(int topicId) {
        // Offline is reported as a load failure without attempting the request.
        if (!NetworkChecker.isConnected(AppContext.getContext())) {
            view.showLoadFailed();
            return;
        }
        view.showFetching();
        ApiClient.getApi().fetchTopic(topicId, 0).enqueue(new Callback2<Response<TplTopicEntity>>() {
            @Override
            public void onSuccess(Call2<Response<TplTopicEntity>> call, Response<TplTopicEntity> response) {
                if (response == null || !ServiceProxy.isSuccessCode(response.getCode()) || response.getData() == null) {
                    view.showLoadFailed();
                    return;
                }
                TplTopicEntity entity = response.getData();
                // A topic counts as usable only with a game name, a publish time and an imgInfo
                // containing a comma; anything else is shown as a load failure.
                if (TextUtils.isEmpty(entity.gameName) || TextUtils.isEmpty(entity.publishTime)
                        || TextUtils.isEmpty(entity.imgInfo) || !entity.imgInfo.contains(",")) {
                    view.showLoadFailed();
                    return;
                }
                TopicInfo topicInfo = new TopicInfoMapper().convertTopicInfo(entity);
                if (!TextUtils.isEmpty(topicInfo.mWelfareContent)) {
                    topicInfo.mWelfareContent = highlightWelfare(topicInfo.mWelfareContent.toString()
                            , topicInfo.mColorfulWords);
                }
                // The topic is shown first so that the onBookingSuccess call from
                // refreshBookedState applies to the displayed topic, and showTopicLoaded comes
                // last.
                view.showTopic(topicInfo);
                refreshBookedState(topicId);
                view.showTopicLoaded();
            }

            @Override
            public void onFailure(Call2<Response<TplTopicEntity>> call, Throwable e) {
                view.showLoadFailed();
            }
        });
    }

    /**
     * Colors only the first occurrence of colorfulWords orange; content "get 100 coins" with words
     * "100" gets a span from index 4 to 7. Returns the content unchanged when the words are empty
     * or absent.
     */
    private CharSequence highlightWelfare(String content, String colorfulWords) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        if (TextUtils.isEmpty(colorfulWords) || !content.contains(colorfulWords)) {
            return content;
        }

        int color = ContextCompat.getColor(AppContext.getContext(), R.color.color_orange);
        int start = content.indexOf(colorfulWords);
        int end = start + colorfulWords.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text inserted right at the end of the
        // span.
        spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void requestCaptcha(@NonNull String phoneNumber, int topicId) {
        // The stat is reported on every call, before the network and phone checks.
        StatisticReporter.report("zhuanti_yuyue_VerificationCode_" + topicId);
        view.showLoading();
        if (!NetworkChecker.isConnected(AppContext.getContext())) {
            view.showToast(AppContext.getContext().getString(R.string.network_tips2));
            return;
        }
        // The countdown starts before the request is sent and keeps running whatever the response
        // is; an invalid number shows an error and starts no countdown.
        if (AppIconUtils.isValidPhone(phoneNumber)) {
            startCountdown();
            ApiClient.getApi().sendCaptcha(phoneNumber, topicId).enqueue(new Callback2<Response<BasicResponse>>() {
                @Override
                public void onSuccess(Call2<Response<BasicResponse>> call, Response<BasicResponse> response) {
                    if (response == null || response.getData() == null) {
                        view.showToast(AppContext.getContext().getString(R.string.network_tips2));
                        return;
                    }
                    BasicResponse basicResponse = response.getData();
                    // Code 6 shows the booked_successfull text, marks the topic booked and reports
                    // success to the view. Code 0 shows nothing, and any other code shows the
                    // server message or, if that is empty, the generic network text.
                    if (basicResponse.code == 6) {
                        view.showToast(AppContext.getContext().getString(R.string.booked_successfull));
                        view.onBookingSuccess();
                        BookedTopicStore.markBooked(topicId);
                        return;
                    }
                    if (basicResponse.code != 0) {
                        if (TextUtils.isEmpty(basicResponse.msg)) {
                            view.showToast(AppContext.getContext().getString(R.string.network_tips2));
                        } else {
                            view.showError(basicResponse.msg);
                        }

                    }
                }

                @Override
                public void onFailure(Call2<Response<BasicResponse>> call, Throwable e) {
                    view.showToast(AppContext.getContext().getString(R.string.network_tips2));
                }
            });
        } else {
            view.showError(AppContext.getContext().getString(R.string.wrong_phone_numer));
        }
    }

    private void startCountdown() {
        // Ticks start immediately and repeat every 1000 ms on the Timer's own thread. They only
        // post message 1 and leave all view work to the handler, so handler must already exist.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }


    private void updateCountdownText() {
        boolean enabled;
        String text;
        int color;

        // Starting from 60, the first tick shows "60s" and later ticks count down to "1s". The
        // next tick re-enables the button with the resend label and calls release, which resets
        // the count to 60.
        if (countdownSeconds > 0) {
            enabled = false;
            text = "" + countdownSeconds + "s";
            color = ContextCompat.getColor(AppContext.getContext(), R.color.gray80);
            countdownSeconds--;
        } else {
            enabled = true;
            text = AppContext.getContext().getString(R.string.getsmscode);
            color = ContextCompat.getColor(AppContext.getContext(), android.R.color.white);
            // Stopping here also clears any ticks already queued on the handler, so no stale
            // number appears after the label.
            release();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setResendText(enabled, spannableStringBuilder);
    }

    @Override
    public void release() {
        // countdownSeconds is reset only when a timer existed, but the handler's queue is cleared
        // even when none did; handler must be non-null.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            countdownSeconds = 60;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void submitBooking(final int type, @NonNull String phoneNumber, @NonNull final String captcha, final int topicId) {
        view.showLoading();
        // type 1 skips the network, phone number and captcha checks
        if (type != 1 && !NetworkChecker.isConnected(AppContext.getContext())) {
            view.showToast(AppContext.getContext().getString(R.string.network_tips2));
            return;
        }

        if (type != 1 && !AppIconUtils.isValidPhone(phoneNumber)) {
            view.showError(AppContext.getContext().getString(R.string.wrong_phone_numer));
            return;
        }
        // The captcha must be exactly six characters for submissions other than type 1, while the
        // dialog enables commit for any non-empty input.
        if (type != 1 && (captcha == null || captcha.length() != 6)) {
            view.showError(AppContext.getContext().getString(R.string.wrong_captcha));
            return;
        }
        ApiClient.getApi().submitBooking(type, phoneNumber, captcha, topicId).enqueue(new Callback2<Response<BasicResponse>>() {
            @Override
            public void onSuccess(Call2<Response<BasicResponse>> call, Response<BasicResponse> response) {
                if (response == null || response.getData() == null) {
                    view.showToast(AppContext.getContext().getString(R.string.network_tips2));
                    return;
                }
                BasicResponse basicResponse = response.getData();
                // Code 6 and code 0 both mark the topic booked, call onBookingSuccess and record
                // the phone number through AppSettings2. Only code 0 also reports the success stat
                // and uses the booking_successfull text.
                if (basicResponse.code == 6) {
                    view.showToast(AppContext.getContext().getString(R.string.booked_successfull));
                    view.onBookingSuccess();
                    BookedTopicStore.markBooked(topicId);
                    AppSettings2.recordBooking(phoneNumber);
                    return;
                }
                if (basicResponse.code != 0) {
                    // For type 1 the server message is never shown, only the generic network text.
                    if (type == 1 || TextUtils.isEmpty(basicResponse.msg)) {
                        view.showToast(AppContext.getContext().getString(R.string.network_tips2));
                    } else {
                        view.showError(basicResponse.msg);
                    }

                } else {
                    view.onBookingSuccess();
                    BookedTopicStore.markBooked(topicId);
                    view.showToast(AppContext.getContext().getString(R.string.booking_successfull));
                    StatisticReporter.report("zhuanti_yuyue_success_" + topicId);
                    AppSettings2.recordBooking(phoneNumber);
                }
            }

            @Override
            public void onFailure(Call2<Response<BasicResponse>> call, Throwable e) {
                view.showToast(AppContext.getContext().getString(R.string.network_tips2));
            }
        });

    }

    @Override
    public void trackCancel(int topicId) {
        StatisticReporter.report("zhuanti_yuyue_cancel_" + topicId);
    }

    /**
     * Reads BookedTopicStore only and makes no network call, so a topic booked earlier through
     * this store shows as booked as soon as it loads.
     */
    private void refreshBookedState(int topicId) {
        if (BookedTopicStore.isBooked(topicId)) {
            view.onBookingSuccess();
        }
    }
}
