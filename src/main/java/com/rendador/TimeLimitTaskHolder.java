/*
 * Shows a time-limited download task with a live countdown. bindTask fills the texts first, then
 * scans the activity windows in the data for the first two that have not ended. It counts down to
 * the first window's start or, if that has passed, to its end. TimeLimitHandler calls tick once a
 * second. When the count reaches zero, advanceContent switches from waiting for the start to
 * waiting for the end of the same window, or from that end to the next window's start. Clicks
 * store the current window and, while it has not begun, schedule a notification; release stops all
 * ticking for good.
 */
package com.rendador;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.ActivityConf;
import com.melrevik.ui.xingqiu.model.ActivityContent;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.util.AppSettings2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 限时下载任务view
 */
public class TimeLimitTaskHolder extends BaseTaskHolder {

    /**
     * These run once, at class initialisation, from the application context.
     */
    private static final String TIME_LIMIT_DOWNLOAD_DESC
            = AppContext.getContext().getString(R.string.time_limit_download_desc);
    private static final String TIME_LIMIT_DOWNLOAD_START
            = AppContext.getContext().getString(R.string.time_limit_download_start);
    private static final String TIME_LIMIT_DOWNLOAD_END
            = AppContext.getContext().getString(R.string.time_limit_download_end);

    private TextView titleFirst;
    private TextView titleSecond;
    private TextView descView;
    private TextView symbolView;
    private CapsuleButton goButton;
    private TextView countdownView;
    private TextView timeDescView;
    private View itemView;

    private View.OnClickListener externalClickListener;

    /**
     * currentContent is the window being counted and nextContent the one after it;
     * inCountdownToEnd tells whether the target is the end time or the start time.
     */
    private ActivityContent currentContent;
    private ActivityContent nextContent;
    private boolean inCountdownToEnd;
    private int countdownSeconds;
    private String notificationText;
    private String notificationImg;
    private SimpleDateFormat timeFormat;
    /**
     * The task's own description, restored whenever the countdown is hidden.
     */
    private String currentDesc;

    /**
     * The handler keeps only a weak reference, so its queued messages do not keep the holder
     * alive.
     */
    private Handler handler = new TimeLimitHandler(this);

    /**
     * Set only when bindActivity reaches a countdown; this class never resets it.
     */
    public boolean isBound = false;

    TimeLimitTaskHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View result = inflater.inflate(R.layout.item_star_task_time_limit_download, container, false);
        titleContainer = result.findViewById(R.id.task_group_title_container);
        // 内容
        contentView = result.findViewById(R.id.task_group_content);
        titleFirst = result.findViewById(R.id.tv_title_first);
        titleSecond = result.findViewById(R.id.tv_title_second);
        descView = result.findViewById(R.id.tv_desc);
        symbolView = result.findViewById(R.id.tv_symbol);
        // 任务
        goButton = result.findViewById(R.id.star_task_center_item_go);
        timeDescView = result.findViewById(R.id.tv_time_desc);
        countdownView = result.findViewById(R.id.tv_countdown);

        itemView = result;
        // 设置Tag为ViewHolder，方便调用后续方法
        result.setTag(this);

        return result;
    }

    @Override
    protected void bindTask(TaskListAdapter.TaskListItem task, int index, View.OnClickListener listener) {
        externalClickListener = listener;
        bindData(task);
        bindActivity(task);
    }

    private void bindData(TaskListAdapter.TaskListItem task) {
        // Cancels the tick from any earlier bind, so a recycled view never runs two countdowns at
        // once.
        if (handler != null) {
            handler.removeMessages(TimeLimitHandler.ACTION_COUNTDOWN);
        }
        if (task == null || task.taskData == null) {
            setCountdownVisible(false);
            return;
        }
        SingleTaskData model = task.taskData;

        setGroupTitle(titleContainer, task.taskPosition, model.groupTaskTitle);
        // set itemview background
        setGroupBackground(itemView.findViewById(R.id.ll_group_container), task.taskPosition);
        // set the bottom divider state
        setDividerState(itemView, task.needSeparator);

        titleFirst.setText(model.taskGoldDesc);
        titleSecond.setText(model.taskTitle);

        AppSettings2.setTimeLimitTaskTitle(model.taskGoldDesc + model.taskTitle);

        if (TextUtils.isEmpty(model.taskDesc)) {
            descView.setText(TIME_LIMIT_DOWNLOAD_DESC);
            currentDesc = TIME_LIMIT_DOWNLOAD_DESC;
        } else {
            descView.setText(model.taskDesc);
            currentDesc = model.taskDesc;
        }

        if (TextUtils.isEmpty(model.taskTip)) {
            symbolView.setVisibility(View.GONE);
        } else {
            symbolView.setVisibility(View.VISIBLE);
            symbolView.setText(model.taskTip);
        }

        goButton.setText(model.taskBtn);
        goButton.setTag(model);

        goButton.setOnClickListener(clickListener);
        contentView.setOnClickListener(clickListener);
    }

    private void bindActivity(TaskListAdapter.TaskListItem task) {
        currentContent = null;
        nextContent = null;
        if (task.taskData == null) {
            setCountdownVisible(false);
            return;
        }
        ActivityConf activityConf = task.taskData.activityConf;
        if (activityConf == null) {
            setCountdownVisible(false);
            return;
        }

        notificationText = activityConf.notificationText;
        notificationImg = activityConf.notificationImg;
        // These settings are written before the window list is checked, so they are kept even when
        // no countdown appears.
        AppSettings2.setTimeLimitDefaultUrl(activityConf.defaultUrl);
        AppSettings2.setTimeLimitUsage(activityConf.useTime, activityConf.useFlow);

        List<ActivityContent> contents = activityConf.acList;
        if (contents == null || contents.isEmpty()) {
            setCountdownVisible(false);
            return;
        }
        // All times are in seconds. Without a server time the device clock is used, e.g.
        // 12,345,678 ms becomes 12,345. A later bind of the same data adds the seconds passed
        // since its first, so the countdown goes on where it was.
        int serverTime = activityConf.serverTime;
        if (serverTime <= 0) {
            serverTime = (int) (System.currentTimeMillis() / 1000);
        } else {
            if (activityConf.shownAt == 0) {
                activityConf.shownAt = SystemClock.elapsedRealtime();
            }
            // For example, serverTime 1,000 with shownAt 5,000 ms and elapsedRealtime now 35,500
            // ms gives 1,030.
            serverTime += (int) ((SystemClock.elapsedRealtime() - activityConf.shownAt) / 1000);
        }

        currentContent = null;
        nextContent = null;
        // The list is taken in its given order. Null entries, windows without a positive start,
        // those not starting before they end, and ended ones are skipped. The scan stops at the
        // third valid window. At time 100 with [50,90], [120,200], [300,400]: the first window is
        // skipped, [120,200] becomes current, and [300,400] becomes next.
        for (int i = 0; i < contents.size(); i++) {
            ActivityContent content = contents.get(i);
            if (content == null) {
                continue;
            }
            int start = content.startTime;
            int end = content.endTime;
            if (start <= 0 || start >= end || serverTime >= end) {
                continue;
            }
            if (currentContent == null) {
                currentContent = content;
            } else if (nextContent == null) {
                nextContent = content;
            } else {
                break;
            }
        }

        if (currentContent == null) {
            setCountdownVisible(false);
            return;
        }
        setCountdownVisible(true);
        // In the example, 100 < 120 starts a 20-second count to the start. At 150 the count would
        // instead run 50 seconds to the end.
        if (serverTime < currentContent.startTime) {
            // start countdown
            startCountdown(currentContent, serverTime);
        } else {
            // end countdown
            endCountdown(currentContent, serverTime);
        }
        isBound = true;
    }

    private void setCountdownVisible(boolean visible) {
        if (countdownView == null) {
            return;
        }
        if (visible) {
            if (timeDescView != null) {
                timeDescView.setVisibility(View.VISIBLE);
            }
            if (countdownView != null) {
                countdownView.setVisibility(View.VISIBLE);
            }
        } else {
            if (timeDescView != null) {
                timeDescView.setVisibility(View.GONE);
            }
            if (countdownView != null) {
                countdownView.setVisibility(View.GONE);
            }
            // Puts back the task description that showCountdown may have replaced with a window's
            // description.
            if (descView != null) {
                descView.setText(currentDesc);
            }
        }
    }

    private void startCountdown(ActivityContent content, int now) {
        // Also hides the countdown when advanceContent passes a null nextContent.
        if (content == null || now >= content.startTime) {
            setCountdownVisible(false);
            return;
        }

        inCountdownToEnd = false;
        showCountdown(content.startTime - now, content.startDesc, TIME_LIMIT_DOWNLOAD_START);
    }

    private void endCountdown(ActivityContent content, int now) {
        if (content == null || now >= content.endTime) {
            setCountdownVisible(false);
            return;
        }

        inCountdownToEnd = true;
        showCountdown(content.endTime - now, content.ongoingDesc, TIME_LIMIT_DOWNLOAD_END);
    }

    private void showCountdown(int countdown, String desc, String countdownDesc) {
        countdownSeconds = countdown;
        if (countdownView != null) {
            countdownView.setText(formatTime(countdownSeconds * 1000L));
            descView.setText(TextUtils.isEmpty(desc) ? currentDesc : desc);
            timeDescView.setText(countdownDesc);
        }
        if (handler != null) {
            // Each shown count schedules the first tick one second later, and tick reschedules
            // itself from there.
            handler.sendEmptyMessageDelayed(TimeLimitHandler.ACTION_COUNTDOWN, 1000);
        }
    }

    private String formatTime(long millis) {
        try {
            if (timeFormat == null) {
                // Built lazily and reused. In GMT, a Date at the epoch plus the remaining
                // milliseconds formats as elapsed time, not as local clock time.
                timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            }

            // Hours are computed apart from the formatter so counts of a day or more do not wrap.
            // For 90,061,000 ms, "%02d" gives "25", the formatter gives "01:01:01", and
            // substring(2) leaves ":01:01", for "25:01:01".
            return String.format(Locale.CHINA, "%02d", millis / 3600000L)
                    + timeFormat.format(new Date(millis)).substring(2);
        } catch (Throwable e) {
            return "";
        }
    }

    private void tick() {
        // After release the handler is null, so the countdown stops here.
        if (countdownView == null || handler == null) {
            return;
        }

        countdownSeconds = countdownSeconds - 1;
        countdownView.setText(formatTime(countdownSeconds * 1000L));
        if (countdownSeconds > 0) {
            handler.sendEmptyMessageDelayed(TimeLimitHandler.ACTION_COUNTDOWN, 1000);
        } else {
            advanceContent();
        }
    }

    private void advanceContent() {
        if (handler != null) {
            handler.removeMessages(TimeLimitHandler.ACTION_COUNTDOWN);
        }
        // In the example, when [120,200] ends the holder counts to [300,400] from 200, which is
        // 100 seconds. If there is no next window, startCountdown hides the countdown.
        if (inCountdownToEnd) {
            if (currentContent == null) {
                setCountdownVisible(false);
                return;
            }
            // 当前活动结束，切换到下一个活动并以结束时间为起点倒计时
            int serverTime = currentContent.endTime;
            currentContent = nextContent;
            nextContent = null;
            startCountdown(currentContent, serverTime);
        } else {
            // Once the start is reached, the same window counts to its end from its start time:
            // 200 − 120 = 80 seconds.
            endCountdown(currentContent, currentContent.startTime);
        }
    }

    /**
     * Nulling the handler makes bindData, showCountdown and tick stop scheduling, so a released
     * holder cannot restart its countdown.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(TimeLimitHandler.ACTION_COUNTDOWN);
            handler = null;
        }
    }

    /**
     * Does the same as the click listener's local path, without reporting the statistic.
     */
    public void handleClick() {
        if (currentContent != null && !TextUtils.isEmpty(currentContent.url)) {
            AppSettings2.setTimeLimitContent(currentContent);

            if (!inCountdownToEnd) {
                AppSettings2.setTimeLimitNotification(notificationText, notificationImg);
                // Schedules the notification for the seconds left before the window starts; for
                // example, 20 becomes 20,000 ms.
                TimeLimitNotifier.scheduleTimer(countdownSeconds * 1000L);
            }
        }
        TimeLimitNotifier.setTaskClicked(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticReporter.onEvent("xq_timelimitactivity_click");
            // A listener, when present, takes the click unless the account is logged in locally
            // and has a phone. Only that logged-in-with-phone case, or no listener at all, falls
            // through to local handling.
            if (externalClickListener != null
                    && !(Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())
                    && Account.getExistedInstance().hasPhone(AppContext.getContext()))) {
                externalClickListener.onClick(v);
                return;
            }

            if (currentContent != null && !TextUtils.isEmpty(currentContent.url)) {
                AppSettings2.setTimeLimitContent(currentContent);
                if (!inCountdownToEnd) {
                    AppSettings2.setTimeLimitNotification(notificationText, notificationImg);
                    TimeLimitNotifier.scheduleTimer(countdownSeconds * 1000L);
                }
            }
            TimeLimitNotifier.setTaskClicked(true);
        }
    };

    /**
     * Static so that it holds no implicit reference to the holder.
     */
    public static class TimeLimitHandler extends Handler {
        public static final int ACTION_COUNTDOWN = 1;
        private WeakReference<TimeLimitTaskHolder> ref;

        TimeLimitHandler(TimeLimitTaskHolder holder) {
            ref = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeLimitTaskHolder holder = ref.get();
            // If the holder has been collected, the message is dropped and ticking ends.
            if (holder == null) {
                return;
            }

            if (msg.what == ACTION_COUNTDOWN) {
                holder.tick();
            }
        }
    }
}
