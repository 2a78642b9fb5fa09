/*
 * Shows a pushed promotional picture full-screen with a per-second countdown. It closes on
 * timeout, on the close button, or after a picture tap opens the push's target screen. onCreate
 * reads the PushInfo extra, logs the display, loads the image and wires both click handlers.
 * onStart then starts the countdown and the entry animation. Every close path runs
 * closeWithAnimation, whose animation end calls finishSafely, and onStop calls finishSafely as
 * well. pushInfo.showTime is shared state: the timer decrements it and the countdown label reads
 * it.
 */
package com.melrevik.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.topic.TopicActivity;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.AppSettings2;
import com.rendador.HomePicHelper;
import com.rendador.BackgroundExecutor;

public class HomePicActivity extends Activity {

    /**
     * Null when the intent or its extra is missing; onCreate then skips all view setup, and
     * onStart finishes the activity instead of starting the timer.
     */
    private PushInfo pushInfo;
    /**
     * Target of both the entry and exit animations; stays null when onCreate returns early.
     */
    private View contentView;
    private TextView countDownView;

    /**
     * Created on each onStart that has a non-null pushInfo, and cancelled only inside
     * finishSafely.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pic);
        final Intent intent = getIntent();

        // Nothing can be shown without a PushInfo, so a missing intent and a missing extra both
        // return before any view is bound.
        if (intent != null) {
            pushInfo = intent.getParcelableExtra("com.melrevik.extra.push_info");
        } else {
            return;
        }

        if (pushInfo == null) {
            return;
        }

        //统计展现次数
        StatisticReporter.reportEvent("desktop_push_zhanshi_" + pushInfo.pushId);
        // The date as yyyy-MM-dd goes into the log tag; filterSuccess is false when the formatted
        // date is empty, otherwise AppSettings2 decides it for that date, giving tags like
        // HomePic_show_<date>_true_<pushId>.
        String today = DateUtil2.format(System.currentTimeMillis(), "yyyy-MM-dd");
        boolean filterSuccess = !TextUtils.isEmpty(today) && AppSettings2.isFilterSuccess(today);
        StatisticReporter.reportLog("HomePic_show_" + today + "_" + filterSuccess+"_"+pushInfo.pushId);

        final SimpleDraweeView picView = (SimpleDraweeView) findViewById(R.id.pic);
        
        // Builds a Fresco controller for the URL returned by HomePicHelper.adaptDpiUrl; auto-play
        // lets animated images run without a separate start call.
        PipelineDraweeControllerBuilder picControllerBuilder = Fresco.newDraweeControllerBuilder();
        picControllerBuilder.setUri(UriUtil.parseUriOrNull(HomePicHelper.adaptDpiUrl(pushInfo.imgUrlDesk)));
        picControllerBuilder.setAutoPlayAnimations(true);
        picView.setController(picControllerBuilder.build());

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoIntent = null;

                // jumpType picks the target: 1 detail, 2 web view, 3 topic, 4 classify with the
                // booking action, 7 home tab with NEW_TASK and CLEAR_TOP. Any other value leaves
                // gotoIntent null.
                switch (pushInfo.jumpType) {
                    case 2:
                        gotoIntent = new Intent(getApplicationContext(), WebViewAppActivity.class);
                        gotoIntent.putExtra("pushId", pushInfo.pushId);
                        gotoIntent.putExtra("topicId", pushInfo.topicId);
                        gotoIntent.putExtra("sourceFrom", pushInfo.sourceFrom);
                        break;
                    case 1:
                        gotoIntent = new Intent(getApplicationContext(), DetailActivity.class);
                        gotoIntent.putExtra("sid", pushInfo.softId);
                        gotoIntent.putExtra("sourceFrom", pushInfo.sourceFrom);
                        gotoIntent.putExtra("app_packagename", pushInfo.packageName);
                        gotoIntent.putExtra("com.melrevik.extra.statistic_download_info", "desktop_push_click_download_" + pushInfo.pushId);
                        break;
                    case 3:
                        gotoIntent = new Intent(getApplicationContext(), TopicActivity.class);
                        gotoIntent.putExtra("pushId", pushInfo.pushId);
                        gotoIntent.putExtra("topicId", pushInfo.topicId);
                        gotoIntent.putExtra("topicTemplate", pushInfo.topicTemplateId);
                        gotoIntent.putExtra("com.melrevik.extra.statistic_download_info", "desktop_push_click_download_" + pushInfo.pushId);
                        gotoIntent.putExtra("sourceFrom", pushInfo.sourceFrom);
                        break;
                    case 4:
                        gotoIntent = new Intent(AppContext.getContext(), ClassifyActivity.class);
                        gotoIntent.putExtra("topic_id", pushInfo.topicId);
                        gotoIntent.setAction("show_game_booking_page");
                        break;
                    case 7:
                        gotoIntent = new Intent(AppContext.getContext(), HomeTabActivity.class);
                        gotoIntent.putExtra("com.androidmarket.dingzhi.parcelable", pushInfo);
                        gotoIntent.putExtra("notification", 24);
                        gotoIntent.putExtra("key_homepage_from", 2);
                        gotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                }

                // The click event and log are sent only when a target was opened, but the picture
                // closes either way.
                if (gotoIntent != null) {
                    // Every target intent receives from_where 116 in addition to its own extras.
                    gotoIntent.putExtra("from_where", 116);
                    startActivity(gotoIntent);
                    StatisticReporter.reportEvent("desktop_push_click_" + pushInfo.pushId);
                    String today = DateUtil2.format(System.currentTimeMillis(), "yyyy-MM-dd");
                    boolean filterSuccess = !TextUtils.isEmpty(today) && AppSettings2.isFilterSuccess(today);
                    StatisticReporter.reportLog("HomePic_click_" + today + "_" + filterSuccess+"_"+pushInfo.jumpType+"_"+pushInfo.pushId);

                }

                closeWithAnimation();
            }
        });

        contentView = findViewById(R.id.content);
        countDownView = (TextView) findViewById(R.id.count_down);

        // The close button reports a close event, then leaves through the same animated exit as a
        // picture tap.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pushInfo != null) {
                    StatisticReporter.reportEvent("desktop_push_close_" + pushInfo.pushId);
                }
                closeWithAnimation();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pushInfo != null) {
            // Runs for showTime seconds with 100 ms ticks; only ticks 0, 10, 20 and so on
            // decrement showTime and redraw the label, so the text changes about once per second.
            // With showTime 5, the first tick fires at start and already shows 4.
            countDownTimer = new CountDownTimer(pushInfo.showTime * 1000, 100) {
                private int tickCount = 0;

                @Override
                public void onTick(long l) {
                    if (tickCount++ % 10 == 0) {
                        pushInfo.showTime--;
                        updateCountDownText(pushInfo, countDownView);
                    }
                }

                @Override
                public void onFinish() {
                    // A timeout takes the same animated exit as the buttons.
                    closeWithAnimation();
                }
            };

            countDownTimer.start();

            final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.dialog_modal_in);
            contentView.startAnimation(animationIn);
        } else {
            // Without pushInfo there is nothing to show, so finishSafely is posted through
            // BackgroundExecutor rather than run inside onStart.
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    finishSafely();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop dismisses the picture whenever another screen covers it,
        // including the target opened by a picture tap.
        finishSafely();
    }

    /**
     * Builds the seconds followed by a fixed suffix, coloring the digits orange (#ffa13d) and the
     * suffix grey (#cccccc). For showTime 12, indices 0 to 2 are orange and everything from 2 to
     * the end is grey.
     */
    private void updateCountDownText(PushInfo pushInfo, TextView countDownView) {
        if (pushInfo == null || countDownView == null) {
            return;
        }

        String count = String.valueOf(pushInfo.showTime);
        SpannableString spannableString = new SpannableString(count + "\u79d2\u540e\u6d88\u5931");
        ForegroundColorSpan sp = new ForegroundColorSpan(Color.parseColor("#ffa13d"));
        spannableString.setSpan(sp, 0, count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp = new ForegroundColorSpan(Color.parseColor("#cccccc"));
        spannableString.setSpan(sp, count.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        countDownView.setText(spannableString);
    }

    /**
     * The activity finishes only from onAnimationEnd, so the exit animation must complete first;
     * with a null contentView no animation starts and nothing finishes here.
     */
    private void closeWithAnimation() {
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.dialog_modal_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishSafely();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (contentView != null) {
            contentView.startAnimation(animationOut);
        }
    }

    /**
     * The isFinishing guard makes repeat calls harmless: the animation end and onStop can both
     * arrive, but only the first one finishes and cancels the timer. overridePendingTransition(0,
     * 0) removes the system exit transition because the modal-out animation has already played.
     */
    private void finishSafely() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Back presses do nothing; the picture closes only through the close button, a picture tap,
     * the timer, or onStop.
     */
    @Override
    public void onBackPressed() {

    }

}
