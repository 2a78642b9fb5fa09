/*
 * Opens the activity web page built from stored settings and shows one delayed, time-limited push
 * notification. scheduleTimer starts a Timer whose task runs showTimeLimitNotification on the
 * Timer thread. That method picks the title, optionally prefetches the icon through Fresco, and
 * calls pushNotification, which builds the notification state, shows it, records it and finally
 * calls cancelTimer. The static timer and timerTask pair is the shared state, touched only under
 * the class lock by scheduleTimer, isTimerIdle and cancelTimer, and idle means both are null.
 * defaultIcon caches a decoded fallback icon across pushes.
 */
package com.rendador;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.os.push.medium.PushMediumBuilder;
import com.melrevik.os.push.model.PushNotificationFactory;
import com.melrevik.os.push.model.PushNotificationState;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.widget.FloatingNotification;
import com.melrevik.ui.xingqiu.model.ActivityContent;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.melrevik.util.notificationmanage.NotificationHelper;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

/**
 * Static timer state means at most one time-limited notification can be pending per process. It is
 * cleared once the notification attempt has finished.
 */
public class TimeLimitNotifier {

    private static Timer timer;
    private static TimerTask timerTask;

    /**
     * Uses the url and id of the stored ActivityContent; missing content or an empty url falls
     * back to the default URL, and the id stays 0 without content. FLAG_ACTIVITY_NEW_TASK is
     * needed by Android whenever startActivity is called from a context that is not an Activity.
     */
    public static void openActivityPage(boolean fromXingqiu) {
        ActivityContent activityBaseContent = AppSettings2.getActivityContent();
        String url = "";
        int activityId = 0;
        if(activityBaseContent != null) {
            url = activityBaseContent.url;
            activityId = activityBaseContent.activityId;
        }
        if(TextUtils.isEmpty(url)){
            url = AppSettings2.getActivityDefaultUrl();
        }
        Intent intent = new Intent(AppContext.getContext(), WebViewAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_title", AppSettings2.getActivityTitle())
                .putExtra("key_ad_url", url)
                .putExtra("key_ad_url_source", 4)
                .putExtra("key_ad_post_url", true)
                .putExtra("key_time_limit_download_activity_id", activityId)
                .putExtra("key_from_xq_task_page", fromXingqiu)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * Marks the time-limit task clicked: the click opens the task's activity page.
     *
     * @param fromTaskPage whether the click came from the task page
     */
    public static void setTaskClicked(boolean fromTaskPage) {
        openActivityPage(fromTaskPage);
    }

    /**
     * Does nothing while both timer and task exist, so a second call during a pending wait neither
     * restarts nor shortens it. downloadDelay is in milliseconds, and Timer.schedule throws
     * IllegalArgumentException for a negative value. Example: scheduleTimer(5000), then
     * scheduleTimer(1000) one second later, still fires about four seconds after the second call.
     */
    public static synchronized void scheduleTimer(long downloadDelay) {
        if (timer == null || timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A runtime failure before pushNotification's own finally would leave timer
                    // and task set, so isTimerIdle would stay false and scheduleTimer would ignore
                    // every later call. cancelTimer resets them first, then the rethrow ends this
                    // Timer's thread.
                    try {
                        showTimeLimitNotification();
                    } catch (RuntimeException e) {
                        cancelTimer();
                        throw e;
                    }
                }
            };
            timer.schedule(timerTask, downloadDelay);
        }
    }

    /**
     * Becomes true again only after cancelTimer, which runs once a notification attempt has ended.
     */
    public static synchronized boolean isTimerIdle() {
        return timer == null && timerTask == null;
    }

    /**
     * Cancels the task before the Timer, then purges and nulls both, which is the state
     * isTimerIdle and scheduleTimer test. A second call finds nulls and does nothing. It also runs
     * from inside the Timer's own task, which Timer.cancel allows.
     */
    private static synchronized void cancelTimer() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    private static void showTimeLimitNotification() {
        Pair<String, String> titleAndIconUrl = AppSettings2.getNotificationTitleAndIcon();
        final String titleText = TextUtils.isEmpty(titleAndIconUrl.first) ?
                AppContext.getContext().getString(R.string.time_limit_download_notification_title) :
                titleAndIconUrl.first;
        final String iconUrl = titleAndIconUrl.second;
        if (!TextUtils.isEmpty(iconUrl)) {
            FrescoLoader.prefetchImage(iconUrl, new BitmapDataSubscriber() {

                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        pushNotification(null, "res:///2130838276", titleText);
                    } else {
                        pushNotification(bitmap, iconUrl, titleText);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    pushNotification(null, "res:///2130838276", titleText);
                }

                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    pushNotification(null, "res:///2130838276", titleText);
                }
            });
        } else {
            pushNotification(null, "res:///2130838276", titleText);
        }
    }

    /**
     * Decoded from push_icon only while it is still null and that drawable is not a
     * BitmapDrawable; later pushes reuse the same bitmap.
     */
    private static Bitmap defaultIcon;

    /**
     * 显示推送消息消息
     *
     * @param titleImage 图标
     */
    private static void pushNotification(Bitmap titleImage, String iconUrl,String title) {
        PushInfo info = new PushInfo();
        // The pushId of -1 reaches the shown event name push_show_-1, the pushId extra of the
        // delete intent and the floating notification id.
        info.pushId = -1;
        info.isYybPush = 0;
        info.styleId = 11;
        info.actionId = 18;
        info.urlIcon = iconUrl;
        info.title = title;

        // A null or recycled bitmap is replaced: a BitmapDrawable's own bitmap is used directly,
        // and any other drawable type goes through the cached defaultIcon.
        if (titleImage == null || titleImage.isRecycled()) {
            Drawable d = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.push_icon);
            if (d instanceof BitmapDrawable) {
                titleImage = ((BitmapDrawable) d).getBitmap();
            } else {
                if (defaultIcon == null) {
                    defaultIcon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.push_icon);
                }
                titleImage = defaultIcon;
            }
        }
        try {
            PushNotificationState state = buildNotification(titleImage, info);
            if (state == null) {
                return;
            }
            // The order is show, then handlePushShown, then the statistic. An exception in one
            // step skips the later steps, but cancelTimer still runs in the finally block.
            NotificationHelper.getInstance(AppContext.getContext()).show(new PushMediumBuilder().build(state));
            handlePushShown(info, state);
            StatisticReporter.reportShowEvent("push_show_" + info.pushId);
        } finally {
            // The timer is cleared last, so isTimerIdle stays false until the notification is shown.
            // Errors are ignored so they do not hide the outcome of the push.
            try {
                cancelTimer();
            } catch (Throwable e) {
            }
        }
    }

    private static PushNotificationState buildNotification(Bitmap titleImage, PushInfo info) {
        if (info == null) {
            return null;
        }
        PushNotificationState state = PushNotificationFactory.create();
        // The value passed to setVisibility is the id's successor inside 512..514 and 512
        // otherwise: 512 gives 513, 513 gives 514, and 514 or any other id, such as 0, gives 512.
        int notificationId = state.getNotificationId();
        //通知ID在512到514之间循环
        state.setVisibility((notificationId >= 512 && notificationId < 514) ? (notificationId + 1) : 512);
        //设定标识Style
        state.setStyleId(info.styleId);
        //布局设定
        state.setRemoteViewInfo(new Pair<String, Integer>(AppContext.getContext().getPackageName(), R.layout.notification_jpush_template_title_layout));
        state.setIconPackageName(info.title);
        //icon
        int image_dimen = DisplayUtil.dip2px(AppContext.getContext(), 48.0F);
        // The icon is scaled to a square whose side is 48dp converted to pixels by
        // DisplayUtil.dip2px.
        state.setImage(new Pair<Integer, Bitmap>(R.id.iv_jpush_icon, ImageHelper.scaleBitmap(titleImage, image_dimen, image_dimen)));
        state.setText(R.id.tv_title, info.title);
        //gone
        state.setVisibility(R.id.tv_content, View.GONE);
        state.setVisibility(R.id.tv_time, View.GONE);
        state.setVisibility(R.id.check_out, View.GONE);
        Resources res = AppContext.getContext().getResources();
        state.setRootViewInfo(new Pair<Integer, Integer>(R.id.notification_root, res.getColor(android.R.color.white)));
        state.setTextColor(R.id.tv_title, res.getColor(R.color.detail_downloading));
        //点击事件设置
        Intent intent = new Intent("action.2345.jpush.template.title.fromnotifition");
        intent.setClass(AppContext.getContext(), NotificationHandleService.class);
        intent.putExtra("key_notification_id", state.getNotificationId());
        intent.putExtra("com.androidmarket.dingzhi.parcelable", info);
        intent.putExtra("key_notification_from_topbanner", true);
        // The top-click intent is a copy taken while from_topbanner is true, so switching that
        // extra to false on the next line changes only the intent used for the content
        // PendingIntent.
        state.setTopClickIntent(new Intent(intent));
        intent.putExtra("key_notification_from_topbanner", false);
        // Request codes are the notification id plus 3 for content and minus 3 for delete. For ids
        // 512 to 514, the content codes 515 to 517 and the delete codes 509 to 511 never collide.
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras.
        state.setContentIntent(PendingIntent.getService(AppContext.getContext(), state.getNotificationId() + 3,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // 消息清除事件传递
        Intent canceledIntent = new Intent("action.2345.jpush.canceled.fromnotification");
        canceledIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
        canceledIntent.putExtra("pushId", info.pushId);
        state.setDeleteIntent(PendingIntent.getService(AppContext.getContext(), state.getNotificationId() - 3,
                canceledIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        return state;
    }

    /**
     * With float windows supported and the app in the background, a floating notification is
     * posted using the icon URL, the title text stored on the state, the top-click intent and
     * pushId. When float windows are supported but the app is in the foreground, nothing extra is
     * shown. When they are unsupported, the notification id is copied into info.
     */
    private static void handlePushShown(final PushInfo info, final PushNotificationState state) {
        if (info == null || state == null) {
            return;
        }
        boolean allowFloatingNotification = OsInfo.supportsFloatWindow();
        if (allowFloatingNotification && !ActivityNameUtils.isAppForeground()) {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    new FloatingNotification.Builder(AppContext.getContext())
                            .setIconUrl(info.urlIcon)
                            .setTitle(state.getTextMap().get(R.id.tv_title))
                            .setContentIntent(state.getTopClickIntent())
                            .setNotificationId(info.pushId)
                            .build().show();
                }
            });
        } else if (!allowFloatingNotification) {
            // This is set before the save below so the stored JSON carries the notification id;
            // the other branches leave the field as it was.
            info.notificationId = state.getNotificationId();
        }
        AppSettings2.savePushInfo(new Gson().toJson(info));
    }
}
