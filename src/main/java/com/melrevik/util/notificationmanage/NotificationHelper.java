package com.melrevik.util.notificationmanage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.push.medium.PushMediumBuilder;
import com.melrevik.os.push.model.PushNotificationState;
import com.melrevik.targetsdk.NotificationChannelHelper;
import com.rendador.NotifyData;

import java.util.Map;

/**
 * Shows and cancels the app's status-bar notifications: pushes, update reminders, clean and recall
 * reminders. It also tells the notification builders which text colours and styles the system's
 * own notifications use, so custom layouts can match them.
 */
public class NotificationHelper {

    /** Id of the update reminder; the click handlers cancel the same id. */
    private static final int ID_UPDATE = 8;
    /** Id of the clean reminder, shared with the recall clean-up reminder. */
    private static final int ID_CLEAN = 256;
    /** Id of the recall reminder for gold tasks. */
    static final int ID_XQ_TASK = 32768;

    private static final String CHANNEL_NORMAL = "normal";

    private static volatile NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;

    /** System title and text colours, read once; 0 when the theme gives none. */
    private int titleColor;
    private int contentColor;
    private boolean colorsResolved;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    public static NotificationHelper getInstance() {
        return getInstance(AppContext.getContext());
    }

    // ---------------------------------------------------------------- showing and cancelling

    /**
     * Shows the push notification the builder carries, under the state's notification id.
     */
    public void show(PushMediumBuilder builder) {
        if (builder == null || builder.getState() == null) {
            return;
        }
        PushNotificationState state = builder.getState();
        RemoteViews views = createViews(state.getRemoteViewInfo());
        if (views == null) {
            return;
        }
        applyTexts(views, state.getTextMap());
        applyVisibilities(views, state.getIntValues());
        applyTextColors(views, state.getExtraIntValues());
        applyRootBackground(views, state.getRootViewInfo());
        Pair<Integer, Bitmap> largeIcon = state.getLargeIcon();
        if (largeIcon != null && largeIcon.first != null && largeIcon.second != null) {
            views.setImageViewBitmap(largeIcon.first, largeIcon.second);
        }
        int id = state.getNotificationId();
        if (state.getActionIntent() != null) {
            views.setOnClickPendingIntent(R.id.check_out, state.getActionIntent());
        }
        NotificationCompat.Builder notification = NotificationChannelHelper.createNotificationBuilder(CHANNEL_NORMAL)
                .setSmallIcon(R.drawable.resident_notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContent(views)
                .setAutoCancel(true);
        PendingIntent contentIntent = state.getContentIntent() != null ? state.getContentIntent() : state.getClickIntent();
        if (contentIntent != null) {
            notification.setContentIntent(contentIntent);
        }
        if (state.getDeleteIntent() != null) {
            notification.setDeleteIntent(state.getDeleteIntent());
        }
        if (!TextUtils.isEmpty(state.getIconPackageName())) {
            notification.setTicker(state.getIconPackageName());
        }
        notify(id, notification.build());
    }

    /**
     * Shows the update reminder built from the data.
     */
    public void register(NotifyData data) {
        showNotifyData(data, NotificationCompat.PRIORITY_DEFAULT);
    }

    /**
     * Shows the update reminder of the recall schedule; it pops up like any recall reminder.
     *
     * @param singleUpdate whether the data describes a single app rather than a list
     */
    public void showNotify(NotifyData data, boolean singleUpdate) {
        showNotifyData(data, NotificationCompat.PRIORITY_HIGH);
    }

    /**
     * Shows the periodic clean reminder for the given amount of rubbish, e.g. "120MB".
     */
    public void showNotification(String clearSize) {
        Intent click = serviceIntent("action.2345.clean.fromnotifition");
        Intent delete = serviceIntent("action.2345.clean.canceled");
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder(CHANNEL_NORMAL)
                .setSmallIcon(R.drawable.resident_notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("发现" + (clearSize == null ? "" : clearSize) + "垃圾")
                .setContentText("点击立即清理，释放手机空间")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, ID_CLEAN + 1, click, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getService(context, ID_CLEAN + 2, delete, PendingIntent.FLAG_UPDATE_CURRENT));
        notify(ID_CLEAN, builder.build());
    }

    /**
     * Shows the recall clean-up reminder as a heads-up notification.
     */
    public void showHeadsUp() {
        Intent click = serviceIntent("action.2345.userrecallcleanup.fromnotifition");
        Intent delete = serviceIntent("action.2345.userrecallcleanup.canceled");
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder(CHANNEL_NORMAL)
                .setSmallIcon(R.drawable.resident_notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("手机垃圾过多")
                .setContentText("点击立即清理，释放手机空间")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, ID_CLEAN + 3, click, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getService(context, ID_CLEAN + 4, delete, PendingIntent.FLAG_UPDATE_CURRENT));
        notify(ID_CLEAN, builder.build());
    }

    /**
     * Shows the recall reminder for gold tasks without sound or pop-up.
     */
    public void showSilent() {
        Intent click = serviceIntent("action.2345.userrecallxqtask.fromnotifition");
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder(CHANNEL_NORMAL)
                .setSmallIcon(R.drawable.resident_notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("金币任务提醒")
                .setContentText("还有金币任务没有完成，点击去领取")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, ID_XQ_TASK + 1, click, PendingIntent.FLAG_UPDATE_CURRENT));
        notify(ID_XQ_TASK, builder.build());
    }

    public void cancel(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }

    // ---------------------------------------------------------------- download notification parts

    /**
     * The titles of the downloading apps, joined by "、"; with one task only its title.
     */
    public String getSummaryText(Map<String, DownloadTask> tasks) {
        StringBuilder text = new StringBuilder();
        if (tasks != null) {
            for (DownloadTask task : tasks.values()) {
                if (task == null || TextUtils.isEmpty(task.title)) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append("、");
                }
                text.append(task.title);
            }
        }
        return text.toString();
    }

    /**
     * A click intent that opens the download centre and reports the given event.
     *
     * @param requestCode keeps this intent apart from the other notifications' intents
     * @param pushEvent   the statistic event reported on click
     */
    public PendingIntent createIntent(int requestCode, String pushEvent) {
        Intent intent = serviceIntent("action.2345.download.fromnotifition");
        intent.putExtra("pushevent", pushEvent);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The system's text appearance for notification titles.
     */
    public int getTitleRes() {
        return Build.VERSION.SDK_INT >= 21
                ? android.R.style.TextAppearance_Material_Notification_Title
                : android.R.style.TextAppearance_StatusBar_EventContent_Title;
    }

    /**
     * The system's text appearance for notification text.
     */
    public int getContentRes() {
        return Build.VERSION.SDK_INT >= 21
                ? android.R.style.TextAppearance_Material_Notification
                : android.R.style.TextAppearance_StatusBar_EventContent;
    }

    // ---------------------------------------------------------------- system theme

    /**
     * The colour of the system's notification titles, or 0 when it can't be read.
     */
    public int getTitleColor() {
        resolveColors();
        return titleColor;
    }

    /**
     * The colour of the system's notification text, or 0 when it can't be read.
     */
    public int getContentColor() {
        resolveColors();
        return contentColor;
    }

    public int getTitleTextColor() {
        return getTitleColor();
    }

    public int getLogTextColor() {
        return getContentColor();
    }

    /**
     * The text colour custom layouts take to match the system, or 0 when it can't be read.
     */
    public int getCustomColor() {
        return getTitleColor();
    }

    /**
     * Whether the system's notifications are dark, told by their light title text.
     */
    public boolean isDarkTheme() {
        int color = getTitleColor();
        if (color == 0) {
            return false;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /**
     * Whether custom layouts keep a transparent background so the dark system background shows.
     */
    public boolean isTransparentBackground() {
        return isDarkTheme();
    }

    /**
     * Whether the system's dark background shows through the layout root, which then gets no
     * white background of its own.
     */
    public boolean isRootVisible() {
        return isDarkTheme();
    }

    /**
     * Whether the white custom background stays off, as it does on dark system notifications.
     */
    public boolean isCustomLayoutDisabled() {
        return isDarkTheme();
    }

    // ---------------------------------------------------------------- internals

    private void showNotifyData(NotifyData data, int priority) {
        if (data == null) {
            return;
        }
        RemoteViews views = createViews(data.getRemoteViewInfo());
        if (views == null) {
            return;
        }
        SparseArrayCompat<String> texts = data.getTextValues();
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                views.setTextViewText(texts.keyAt(i), texts.valueAt(i));
            }
        }
        SparseArrayCompat<Bitmap> bitmaps = data.getBitmapValues();
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                views.setImageViewBitmap(bitmaps.keyAt(i), bitmaps.valueAt(i));
            }
        }
        applyVisibilities(views, data.getIntValues());
        applyTextColors(views, data.getAttrValues());
        applyRootBackground(views, data.getRootViewInfo());
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder(CHANNEL_NORMAL)
                .setSmallIcon(R.drawable.resident_notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContent(views)
                .setPriority(priority)
                .setAutoCancel(true);
        if (data.getClickIntent() != null) {
            builder.setContentIntent(data.getClickIntent());
        }
        if (data.getUpdateIntent() != null) {
            builder.addAction(0, "立即升级", data.getUpdateIntent());
        }
        if (!TextUtils.isEmpty(data.getIconPackageName())) {
            builder.setTicker(data.getIconPackageName());
        }
        // The update notifier keeps its notification id in the visibility slot.
        int id = data.getVisibility() != 0 ? data.getVisibility() : ID_UPDATE;
        notify(id, builder.build());
    }

    private RemoteViews createViews(Pair<String, Integer> layout) {
        if (layout == null || layout.second == null) {
            return null;
        }
        String packageName = TextUtils.isEmpty(layout.first) ? context.getPackageName() : layout.first;
        return new RemoteViews(packageName, layout.second);
    }

    private static void applyTexts(RemoteViews views, SparseArrayCompat<CharSequence> texts) {
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            views.setTextViewText(texts.keyAt(i), texts.valueAt(i));
        }
    }

    /** Values keyed by view id are the views' visibilities. */
    private static void applyVisibilities(RemoteViews views, SparseArrayCompat<Integer> values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            Integer value = values.valueAt(i);
            if (value != null) {
                views.setViewVisibility(values.keyAt(i), value);
            }
        }
    }

    /** Values keyed by view id are the text colours. */
    private static void applyTextColors(RemoteViews views, SparseArrayCompat<Integer> colors) {
        if (colors == null) {
            return;
        }
        for (int i = 0; i < colors.size(); i++) {
            Integer color = colors.valueAt(i);
            if (color != null) {
                views.setTextColor(colors.keyAt(i), color);
            }
        }
    }

    /** The pair is the root view id and its background colour, -1 being white. */
    private static void applyRootBackground(RemoteViews views, Pair<Integer, Integer> root) {
        if (root != null && root.first != null && root.second != null) {
            views.setInt(root.first, "setBackgroundColor", root.second);
        }
    }

    private Intent serviceIntent(String action) {
        return new Intent(action).setClass(context, NotificationHandleService.class);
    }

    private void notify(int id, Notification notification) {
        if (manager == null || notification == null) {
            return;
        }
        manager.notify(id, notification);
    }

    private synchronized void resolveColors() {
        if (colorsResolved) {
            return;
        }
        colorsResolved = true;
        titleColor = readTextColor(getTitleRes());
        contentColor = readTextColor(getContentRes());
    }

    private int readTextColor(int style) {
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
            return array.getColor(0, 0);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }
}
