/*
 * Handles a push event delivered by JPushReceiver. Each start carries a PushInfo, which is checked
 * against AccuratePushFilter on a background thread. If it matches, it is dispatched by its action
 * id to a PushEventListener built with this service as the display. The listener calls back
 * through showPushMessage or showNotification. The latter keeps the FloatingNotification, so
 * EventBus events can later dismiss it and stop the service, using lastStartId recorded in
 * onStartCommand.
 */
package com.melrevik.os.push.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrevik.os.AppContext;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.os.push.medium.PushMediumBuilder;
import com.melrevik.os.push.model.PushInfoCache;
import com.melrevik.ui.widget.FloatingNotification;
import com.melrevik.util.notificationmanage.NotificationHelper;
import com.rendador.AccuratePushFilter;
import com.rendador.BackgroundExecutor;
import com.rendador.HomePicPlaceholderA;
import com.rendador.HomePicPlaceholderB;
import com.rendador.PushEventListener;
import com.rendador.PushListenerFactory;

import de.greenrobot.event.EventBus;

public class JPushService extends Service implements PushMessageDisplay {

    /**
     * 最近一次onStartCommand传入的startId
     */
    private int lastStartId = Integer.MIN_VALUE;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets the onEventMainThread methods below receive events. onDestroy must
        // unregister, or the bus keeps a reference to the destroyed service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is ignored and leaves lastStartId unchanged.
        if (intent != null) {
            lastStartId = startId;
            final PushInfo pushInfo = intent.getParcelableExtra("com.melrevik.extra.pushInfo");
            // The cache fields matter only for action 11 with isCache true; missing extras default
            // to false and 0.
            final boolean isCache = intent.getBooleanExtra("com.melrevik.extra.iscache", false);
            final long cacheTime = intent.getLongExtra("com.melrevik.extra.cachetime", 0L);
            final long delayTime = intent.getLongExtra("com.melrevik.extra.delaytime", 0L);

            if (pushInfo != null) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The filter runs as a task passed to execute, and only after its result
                        // is known is the listener work queued with post as a separate task.
                        if (AccuratePushFilter.matchesPush(pushInfo.accuratePush)) {
                            BackgroundExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    PushEventListener pushEventListener = PushListenerFactory.createListener(JPushService.this);
                                    // Action 11 either shows the push or, when flagged as cache,
                                    // wraps it with its delay and cache times for onCacheUpdate.
                                    // Ids 12 to 17 each map to one listener callback. Any other id
                                    // calls nothing and leaves the service running.
                                    switch (pushInfo.actionId) {
                                        case 11:
                                            if (isCache) {
                                                PushInfoCache pushInfoCache = new PushInfoCache();
                                                pushInfoCache.mPushInfo = pushInfo;
                                                pushInfoCache.delayTime = delayTime;
                                                pushInfoCache.cacheTime = cacheTime;
                                                pushEventListener.onCacheUpdate(pushInfoCache);
                                            } else {
                                                pushEventListener.onShow(pushInfo);
                                            }
                                            break;
                                        case 12:
                                            pushEventListener.onTimeout(pushInfo);
                                            break;
                                        case 13:
                                            pushEventListener.onDismiss(pushInfo);
                                            break;
                                        case 14:
                                            pushEventListener.onSkip(pushInfo);
                                            break;
                                        case 15:
                                            pushEventListener.onClose(pushInfo);
                                            break;
                                        case 16:
                                            pushEventListener.onClick(pushInfo);
                                            break;
                                        case 17:
                                            pushEventListener.onShowFailed(pushInfo);
                                            break;
                                    }
                                }
                            });
                        } else {
                            BackgroundExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    // stopSelf() with no start id stops the service even if later
                                    // starts are still queued. The event handlers instead call
                                    // stopSelf(lastStartId), which stops only when that id is the
                                    // most recent start.
                                    JPushService.super.stopSelf();
                                }
                            });
                        }
                    }
                });
            }
        }
        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void showPushMessage(PushMediumBuilder builder) {
        NotificationHelper.getInstance(AppContext.getContext()).show(builder);
    }

    /**
     * Set by showNotification and cleared when the HomePicPlaceholderA handler dismisses it; null
     * means no floating notification is held.
     */
    private FloatingNotification notificationWidget;

    @Override
    public void showNotification(int pushId, String title, CharSequence route, CharSequence content, CharSequence icon, int displayTime, Intent openIntent, Intent closeIntent) {
        // Keeping this reference is what lets the two event handlers decide whether to stop the
        // service.
        notificationWidget = FloatingNotification.create(getApplicationContext(), pushId, title, route, content, icon, displayTime, openIntent, closeIntent);
    }

    /**
     *某些兼容问题会导致Service残留，需要外部手动清除
     */
    public void onEventMainThread(HomePicPlaceholderB event) {
        // Stops only when no floating notification is held, so a held one keeps the service alive
        // until a HomePicPlaceholderA event.
        if (notificationWidget == null) {
            super.stopSelf(lastStartId);
        }
    }

    /**
     * Dismisses the held floating notification, clears the field, then stops the service if a
     * start id was recorded. With no notification held, the event does nothing.
     */
    public void onEventMainThread(HomePicPlaceholderA event) {
        if (notificationWidget != null) {
            notificationWidget.dismiss();
            notificationWidget = null;
            if (lastStartId != Integer.MIN_VALUE) {
                super.stopSelf(lastStartId);
            }
        }
    }

}
