/*
 * Drives the persistent notification. Display data is collected in a ResidentSettings state
 * object, turned into a NotificationState by the builder and pushed to a ResidentView. update and
 * loadData rebuild the whole state (skin colours, shortcut count, last clean size, upgrade count)
 * and start a Timer that re-reads the shortcut count every minute through setSkin. fetchData pulls
 * icon data and a refresh interval from the server, throttled by a stored fetch time; both fresh
 * and cached icon data go to loadIcon, which downloads the image with Fresco and pushes a scaled
 * bitmap. The Timer thread, network callbacks, Handler posts and the image subscriber all write
 * the same state and view fields.
 */
package com.rendador;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.data.model.NotificationResponseData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.shortcut.ShortcutCounter;
import com.melrevik.util.AppSettings;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.melrevik.util.notificationmanage.NotificationHelper;
import com.melrevik.util.notificationmanage.residentnotification.view.ResidentView;

import java.util.Timer;
import java.util.TimerTask;

public class ResidentNotificationPresenter implements ResidentPresenter {

    @SuppressLint("CONTEXT_LEAK")
    private ResidentView view;
    /**
     * Persisted switch and skin number, read again on each call, so settings-screen changes apply
     * without rebuilding the presenter.
     */
    private ResidentNotificationSettings config;
    /**
     * Mutable display data that every view call except showPushNotification is built from through
     * builder.loadFrom.
     */
    private ResidentSettings state;
    /**
     * Current repeating task; startTimer and onSwitchChanged cancel it before replacing or
     * dropping it, so old tasks stop running.
     */
    private TimerTask refreshTimer;
    /**
     * Created by the first startTimer and reused for each later task.
     */
    private Timer timer;
    private NotificationState builder;

    /**
     * Package-private, so callers outside the package go through PresenterFactory; config and
     * state both come from ResidentFactory.
     */
    ResidentNotificationPresenter(ResidentView view) {
        this.view = view;
        this.config = ResidentFactory.createPresenter();
        this.state = ResidentFactory.getSettings();
        this.builder = new NotificationState();
    }

    /**
     * The argument is stored as the state's percent value, which the timer fills with the shortcut
     * count; only the skin part of the view is updated.
     */
    @Override
    public void setSkin(int skin) {
        if (!config.isSwitchOn()) {
            return;
        }
        state.setPercent(skin);
        if (view != null) {
            view.updateSkin(builder.loadFrom(state));
        }
    }

    /**
     * Pushes a full notification only when shouldUpdateCount approves, and that check also stores
     * the new upgrade count.
     */
    @Override
    public void refresh() {
        if (!config.isSwitchOn() || !shouldUpdateCount()) {
            return;
        }
        if (view != null) {
            view.showNotification(builder.loadFrom(state));
        }
    }

    /**
     * Unlike refresh, copies the current upgrade count without the one-day check.
     */
    @Override
    public void refreshUpgradeCount() {
        if (!config.isSwitchOn()) {
            return;
        }
        state.setUpgradeCount(DataCenter.getInstance(AppContext.getContext()).getUpgradeCount());
        if (view != null) {
            view.showNotification(builder.loadFrom(state));
        }
    }

    /**
     * Runs even with the switch off; stamping now as the tip time makes shouldUpdateCount reject
     * changes for the next 24 hours.
     */
    @Override
    public void onCleared() {
        state.setTipsShowTime(System.currentTimeMillis());
        state.setUpgradeCount(0);
        if (view != null) {
            view.showNotification(builder.loadFrom(state));
        }
    }

    /**
     * True only if more than a day has passed since the tip time and the stored count differs from
     * the current DataCenter count; then the new count is stored. Example: tip 10 hours ago gives
     * false whatever the count; tip 30 hours ago with stored 3 and current 5 stores 5 and returns
     * true.
     */
    private boolean shouldUpdateCount() {
        long nowTime = System.currentTimeMillis();
        int upgradeCount = DataCenter.getInstance(AppContext.getContext()).getUpgradeCount();
        // The product is 86,400,000, which fits in int before the long comparison.
        if (nowTime - state.getTipsShowTime() <= 1 * 24 * 60 * 60 * 1000
                || upgradeCount == state.getUpgradeCount()) {
            return false;
        }
        state.setUpgradeCount(upgradeCount);
        return true;
    }

    /**
     * Renders existing state after refreshing the colours only; unlike update it reloads no counts
     * and starts no timer.
     */
    @Override
    public void show() {
        boolean isSwitchOpen = config.isSwitchOn();
        if (view == null || !isSwitchOpen) {
            return;
        }
        applySkinColors();
        view.render(builder.loadFrom(state));
    }

    @Override
    public void update() {
        if (view == null) {
            return;
        }
        if (!config.isSwitchOn()) {
            return;
        }
        loadData();
        view.render(builder.loadFrom(state));
    }

    /**
     * Also called from the image callback when icons have not been set yet.
     */
    private void loadData() {
        applySkinColors();
        int manageCount = getShortcutCount();
        if (state.getPercent() != manageCount) {
            state.setPercent(manageCount);
        }
        // The clean text changes only when the last cleaned size exceeds the threshold; otherwise
        // the earlier text stays.
        long cleanContent = CleanPrefs.getLastCleanSize(AppContext.getContext(), 0L);
        if (cleanContent > AppSettings.getCleanThreshold()) {
            state.setCleanText(SizeFormatter.format(cleanContent) + "垃圾");
        }
        // Called only for its side effect of storing a changed upgrade count; the result is
        // ignored.
        shouldUpdateCount();
        // Each call replaces the previous task, so repeated updates do not stack timers.
        startTimer();
    }

    /**
     * Turning off cancels the timer task and removes the notification; turning on goes through
     * update, which restarts the timer.
     */
    @Override
    public void onSwitchChanged() {
        if (view == null) {
            return;
        }
        if (!config.isSwitchOn()) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            view.cancelNotification();
            return;
        }
        update();
    }

    /**
     * Empty content is ignored, so an existing clean text is not blanked.
     */
    @Override
    public void setText(String content) {
        boolean isSwitchOpen = config.isSwitchOn();
        if (TextUtils.isEmpty(content) || !isSwitchOpen) {
            return;
        }
        state.setCleanText(content);
        if (view != null) {
            view.updateText(builder.loadFrom(state));
        }
    }

    /**
     * Ignores the switch and pushes text only while the state reports the default clean text.
     */
    @Override
    public void onRefresh() {
        if (!state.useDefaultCleanText()) {
            return;
        }
        if (view != null) {
            view.updateText(builder.loadFrom(state));
        }
    }

    /**
     * Fetches when nothing was fetched yet (time 0), no interval is known (0) or the interval has
     * passed. Otherwise it schedules a view refresh for the remaining time and, if no icon info is
     * in memory, restores it from cached JSON. Example: interval 600000 ms and last fetch 200000
     * ms ago schedules a refresh in 400000 ms.
     */
    @Override
    public void fetchData() {
        boolean isSwitchOpen = config.isSwitchOn();
        if (!isSwitchOpen) {
            return;
        }
        long fetchTime = state.getFetchTime();
        long switchOn = state.getSyncInterval();
        long elapsed = System.currentTimeMillis() - fetchTime;
        if (fetchTime == 0 || switchOn == 0 || elapsed >= switchOn) {
            // Stamped before the request, so a failed request still blocks a new fetch until the
            // interval passes.
            state.setFetchTime(System.currentTimeMillis());
            ApiClient.getInstance().fetchNotification().enqueue(new Callback2<Response<NotificationResponseData>>() {
                @Override
                public void onSuccess(Call2<Response<NotificationResponseData>> call, Response<NotificationResponseData> response) {
                    if (response == null || !ServiceProxy.isSuccess(response)) {
                        return;
                    }
                    NotificationResponseData resp = response.getData();
                    if (resp == null) {
                        return;
                    }
                    // The server value is multiplied by 1000 to get milliseconds; e.g. 300 becomes
                    // 300000, used as both the new throttle interval and the next refresh delay.
                    long newInterval = resp.time * 1000L;
                    state.setSyncInterval(newInterval);
                    scheduleRefresh(newInterval);
                    try {
                        Gson gs = new Gson();
                        // Cached as JSON so the else branch can restore the icon without a network
                        // call.
                        state.setEntranceInfo(gs.toJson(resp.icon, NotificationIconInfo.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadIcon(resp.icon);
                }

                @Override
                public void onFailure(Call2<Response<NotificationResponseData>> call, Throwable t) {
                    // With no known interval, the refresh comes after 600000 ms (ten minutes);
                    // switchOn is the interval read before the request.
                    scheduleRefresh(switchOn == 0 ? 10 * 60000 : switchOn);
                }
            });
        } else {
            scheduleRefresh(switchOn - elapsed);
            if (state.getManageInfo() == null) {
                try {
                    Gson gs = new Gson();
                    // A missing cache gives null, which loadIcon ignores; malformed JSON throws
                    // and is only logged.
                    NotificationIconInfo c = gs.fromJson(state.getEntranceInfo(), NotificationIconInfo.class);
                    loadIcon(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the stored push as a notification only for styleId 11 with clientTopStyle 1; any
     * other push is skipped. Both intents go to NotificationHandleService, and the second one is
     * built only when a stored App exists and isYybPush is 1.
     */
    @Override
    public void showPush() {
        String pushInfo = AppSettings.getPushInfoJson();
        if (TextUtils.isEmpty(pushInfo)) {
            return;
        }
        try {
            Gson gs = new Gson();
            PushInfo info = gs.fromJson(pushInfo, PushInfo.class);
            if (info.styleId != 11 || info.clientTopStyle != 1) {
                return;
            }
            // Title and content are highlighted using the push's word lists and colours.
            CharSequence title = PushListenerImpl.highlightText(info.title, info.titleWords, info.tWordsColor);
            CharSequence content = PushListenerImpl.highlightText(info.content, info.contentWords, info.cWordsColor);
            Intent openIntent = new Intent("action.2345.jpush.template.title.fromnotifition");
            openIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
            openIntent.putExtra("key_notification_id", info.notificationId);
            openIntent.putExtra("com.androidmarket.dingzhi.parcelable", info);
            openIntent.putExtra("from_notification", false);
            Intent yybIntent = null;
            App app = AppSettings.getYybApp();
            if(app != null && info.isYybPush == 1) {
                yybIntent = new Intent("action.yyb.jpush.download.fromnotifition");
                yybIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
                yybIntent.putExtra("key_notification_id", info.notificationId);
                yybIntent.putExtra("com.androidmarket.dingzhi.parcelable", info);
                yybIntent.putExtra("key_notification_serializable", app);
                yybIntent.putExtra("from_notification", false);
            }
            view.showPushNotification(info.pushId, info.urlIcon, title,
                    DateUtil2.format(System.currentTimeMillis(), "HH:mm"),
                    content, info.isYybPush, openIntent, yybIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero or negative delays are dropped, so an expired interval posts nothing. new Handler()
     * binds to the calling thread's Looper, so callers need a thread that has one.
     */
    private void scheduleRefresh(long delay) {
        if (delay <= 0) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.refreshNotification();
                }
            }
        }, delay);
    }

    /**
     * Skips null info and typeId 24. Otherwise it records the info in state and decodes info.image
     * through the Fresco pipeline, with results delivered on MainExecutor's executor.
     */
    private void loadIcon(NotificationIconInfo info) {
        if (info == null) {
            return;
        }
        if(info.typeId == 24) {
            return;
        }
        state.setManageInfo(info);
        ImageRequest request = ImageRequest.fromUri(com.facebook.common.util.UriUtil.parseUriOrNull(info.image));
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, "jpush");
        dataSource.subscribe(new BitmapDataSubscriber() {
            @SuppressLint("NULL_DEREFERENCE")
            @Override
            protected void onNewBitmap(Bitmap bitmap) {
                boolean isSwitchOpen = config.isSwitchOn();
                if(!isSwitchOpen) {
                    return;
                }
                // If icons were never set, loadData fills the state first, which also restarts the
                // timer.
                if(state.getIconResIds() == null) {
                    loadData();
                }
                NotificationState b = builder.loadFrom(state);
                try {
                    // The bitmap is scaled to a 30dp square before it goes to the view.
                    int size = DensityUtil.dpToPx(30.0F);
                    Bitmap bmp = ImageHelper.scaleBitmap(bitmap, size, size);
                    b.setBitmap(bmp);
                    if (view != null) {
                        view.updateIcon(b);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // On a failed download nothing is pushed to the view.
            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, MainExecutor.getExecutor());
    }

    /**
     * First run after 10 s, then every 60 s, on the Timer's own thread; setSkin checks the switch
     * itself on each run.
     */
    private void startTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new TimerTask() {
            @Override
            public void run() {
                // Caught because an uncaught exception would end the Timer thread and all its
                // tasks.
                try {
                    setSkin(getShortcutCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(refreshTimer, 10 * 1000L, 1 * 60 * 1000L);
    }

    private int getShortcutCount() {
        ShortcutCounter shortcutManager = new ShortcutCounter(AppContext.getContext());
        return shortcutManager.count();
    }

    /**
     * Sets text colour, background colour and six icon resources from the stored skin. Skin 1 is
     * main text colour with dark icons on white, skin 2 is white text with light icons on black,
     * and any other number changes nothing.
     */
    private void applySkinColors() {
        int sign = config.getSkin();
        Resources resources = AppContext.getContext().getResources();
        switch (sign) {
            case 0:
                int textColor = resources.getColor(android.R.color.white);
                int backgroundColor = resources.getColor(android.R.color.transparent);
                state.setIconResIds(new int[] {
                    R.drawable.icon_speed_light,
                    R.drawable.icon_clean_light,
                    R.drawable.icon_search_light,
                    R.drawable.icon_upgrade_light,
                    R.drawable.icon_manager_light,
                    R.drawable.icon_setting_light});
                // For skin 0, a non-zero custom colour becomes the text colour, and if the theme
                // is not dark the icons switch to the dark set on white. A zero colour gives white
                // text with light icons on transparent.
                NotificationHelper notificationHelper = NotificationHelper.getInstance(AppContext.getContext());
                int color = notificationHelper.getCustomColor();
                if (color != 0) {
                    if (!notificationHelper.isDarkTheme()) {
                        state.setIconResIds(new int[] {
                            R.drawable.icon_speed_dark,
                            R.drawable.icon_clean_dark,
                            R.drawable.icon_search_dark,
                            R.drawable.icon_upgrade_dark,
                            R.drawable.icon_manager_dark,
                            R.drawable.icon_setting_dark});
                        backgroundColor = Color.WHITE;
                    }
                } else {
                    color = textColor;
                }
                state.setTextColor(color);
                state.setBackgroundColor(backgroundColor);
                break;

            case 1:
                textColor = resources.getColor(R.color.main_text_color);
                backgroundColor = resources.getColor(android.R.color.white);
                state.setTextColor(textColor);
                state.setBackgroundColor(backgroundColor);
                state.setIconResIds(new int[] {
                    R.drawable.icon_speed_dark,
                    R.drawable.icon_clean_dark,
                    R.drawable.icon_search_dark,
                    R.drawable.icon_upgrade_dark,
                    R.drawable.icon_manager_dark,
                    R.drawable.icon_setting_dark});
                break;

            case 2:
                textColor = resources.getColor(android.R.color.white);
                backgroundColor = resources.getColor(android.R.color.black);
                state.setTextColor(textColor);
                state.setBackgroundColor(backgroundColor);
                state.setIconResIds(new int[] {
                        R.drawable.icon_speed_light,
                        R.drawable.icon_clean_light,
                        R.drawable.icon_search_light,
                        R.drawable.icon_upgrade_light,
                        R.drawable.icon_manager_light,
                        R.drawable.icon_setting_light});
                break;
        }
    }
}
