/*
 * Runs a memory acceleration from the resident notification and drives its view through the
 * loading, done and tips animations. refresh starts a new acceleration, or only replays the
 * animations when the last time recorded in the AccelerateTimeStore is under 30 seconds old. A
 * static Handler subclass handles the numbered messages on the looper of the thread that built it.
 * It reaches the updater through a weak reference, so pending messages do not keep the updater
 * alive.
 */
package com.rendador;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.shortcut.MemoryHelper;
import com.melrevik.ui.shortcut.MemoryUsageCalculator;
import com.melrevik.util.notificationmanage.residentnotification.view.NotificationView;

import java.lang.ref.WeakReference;

public class NotificationUpdater implements NotificationRefresher {
    private MessageHandler handler;
    NotificationView view;
    AccelerateTimeStore timeStore;
    /**
     * Fixed at construction and used only to choose the tip text.
     */
    private int mode;

    NotificationUpdater(NotificationView view, int mode) {
        this.view = view;
        this.timeStore = ResidentFactory.createTimeStore();
        this.handler = new MessageHandler(this);
        this.mode = mode;
    }

    @Override
    public void refresh() {
        if (view == null) return;
        // Example: a stored time of 0 (never accelerated) gives a difference far above 30000 ms,
        // so acceleration runs.
        if (System.currentTimeMillis() - timeStore.getAccelerateTime() > 30 * 1000) {
            handler.sendEmptyMessage(333);
            MemoryHelper mem = new MemoryHelper(AppContext.getContext());
            // The handler's own mode is set to the usage read before accelerating; message 3 uses
            // it as the before value when it is positive.
            handler.setMode(mem.getMemoryUsage());
            mem.accelerate(handler);
        } else {
            // 距上次加速不足 30 秒，只播放动画和提示
            handler.sendEmptyMessageDelayed(333, 500L);
            // Message 3 is not part of this path, so the stored time is not renewed and
            // setLoadAnimDone is not called.
            handler.sendEmptyMessageDelayed(166, 3500L);
        }
    }

    private static class MessageHandler extends Handler {
        private WeakReference<NotificationUpdater> ownerRef;
        private String processSize;
        private int mode;

        private MessageHandler(NotificationUpdater owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            NotificationUpdater owner = ownerRef.get();
            // Once the updater has been collected or has no view, every message falls through to
            // the default handling.
            if (owner == null || owner.view == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case 333:
                    owner.view.showLoadingAnim();
                    break;
                case 3:
                    // Recording the time when the result arrives is what opens the 30 second
                    // window checked in refresh.
                    owner.timeStore.setAccelerateTime(System.currentTimeMillis());
                    processSize = msg.getData().getString("process_size");
                    // With a positive pre-acceleration usage, the done animation gets
                    // MemoryUsageCalculator's result for the before and after usage; otherwise it
                    // gets the raw current usage.
                    if (mode > 0) {
                        owner.view.setLoadAnimDone(MemoryUsageCalculator
                                .calculate(mode, new MemoryHelper(AppContext.getContext()).getMemoryUsage()));
                    } else {
                        owner.view.setLoadAnimDone(new MemoryHelper(AppContext.getContext()).getMemoryUsage());
                    }
                    // Tips follow 3 s after the done animation; the throttled path likewise posts
                    // 166 3 s after its 500 ms loading message.
                    sendMessageDelayed(obtainMessage(166), 3000L);
                    break;
                case 166:
                    // Passes the updater's constructor mode, not the handler's usage-based mode
                    // field; 1 selects the notify-clean count messages.
                    owner.view.setTipsAnim(buildTips((owner != null ? owner.mode : 0)),
                            buildMoreTips());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildTips(int mode) {
            if (mode == 1) {
                int count = NotifyCleanLauncher.getInstance().getCount();
                if (count > 0) {
                    return Html.fromHtml(AppContext.getContext().getString(
                            R.string.accelerate_notify_tips, count));
                } else {
                    return Html.fromHtml(AppContext.getContext().getString(
                            R.string.accelerate_notify_end));
                }
            } else {
                // An empty size, or one starting with 0.00 or .00, is treated as nothing freed and
                // shows the end message instead.
                if (!TextUtils.isEmpty(processSize) && !processSize.startsWith("0.00") && !processSize.startsWith(".00")) {
                    return Html.fromHtml(AppContext.getContext().getString(
                            R.string.accelerate_tips, processSize));
                } else {
                    return AppContext.getContext().getString(
                            R.string.accelerate_end);
                }
            }
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildMoreTips() {
            return AppContext.getContext().getString(
                    R.string.more_tips);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
