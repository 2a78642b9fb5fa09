/*
 * Builds the ongoing resident notification from a NotificationState as custom RemoteViews, with
 * one click PendingIntent per entry, each aimed at NotificationHandleService. createNotification
 * builds a full view set and keeps it in a static cache. The update methods patch one part of that
 * cached set and rebuild the Notification around it, falling back to a full build when nothing is
 * cached or the state is null. Before a Notification is returned, the layout is test-inflated with
 * the host package's resources, and null is returned if that fails.
 */
package com.rendador;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.melrevik.R;
import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.library.util.reflect.ReflectStaticUtil;
import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.NotificationChannelHelper;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.galdetix.magician.api.RCompat;

public class ResidentNotificationHelper {
    /**
     * Paired by index with iconIds: applyBaseState colours textIds[i] and sets the image of
     * iconIds[i] in the same loop, so this array needs at least as many entries as iconIds.
     */
    private static int[] textIds = new int[]{R.id.tv_percent, R.id.tv_speed, R.id.tv_clean,
            R.id.tv_search, R.id.tv_upgrade, R.id.tv_manage};
    /**
     * Six icon views; the state's icon resource array is indexed by the same positions and must
     * hold at least six entries.
     */
    private static int[] iconIds = {R.id.iv_speed_circle, R.id.iv_litter_clean, R.id.iv_search,
            R.id.iv_upgrade, R.id.iv_manage, R.id.iv_settings};
    /**
     * Holds the last views built by createNotification; every update method mutates this object,
     * so changes accumulate across calls until the next full build.
     */
    private static RemoteViews cachedViews;

    public static Notification createNotification(NotificationState state) {
        // A null state yields null without touching the cache.
        if (state == null) return null;
        // The cache is replaced even when the build that follows returns null because the layout
        // check fails.
        cachedViews = ResidentNotificationHelper.createViews(state);
        return buildNotification(cachedViews);
    }

    public static Notification updateUpgradeCount(NotificationState state) {
        // With no cached views a full build runs, which also takes the upgrade count from the
        // state.
        if (cachedViews == null || state == null) {
            return createNotification(state);
        } else {
            applyUpgradeTip(cachedViews, state.getUpgradeCount());
            return buildNotification(cachedViews);
        }
    }

    public static Notification updatePercent(NotificationState state) {
        if (cachedViews == null || state == null) {
            return createNotification(state);
        } else {
            // Only the percent text changes; getPercent2 carries the settings' percent value.
            cachedViews.setTextViewText(RCompat.getHostIdentifier(AppContext.getContext(), R.id.tv_percent), state.getPercent2() + "");
            return buildNotification(cachedViews);
        }
    }

    public static Notification updateCleanText(NotificationState state) {
        if (cachedViews == null || state == null) {
            return createNotification(state);
        } else {
            applyCleanText(cachedViews, state);
            return buildNotification(cachedViews);
        }
    }

    private static void applyCleanText(RemoteViews cleanView, NotificationState state) {
        if (cleanView == null || state == null) return;
        // An empty text leaves the previous label in place.
        if (!TextUtils.isEmpty(state.getCleanText())) {
            cleanView.setTextViewText(RCompat.getHostIdentifier(AppContext.getContext(), R.id.tv_clean), state.getCleanText());
        }
        int t = state.getCleanTextColor();
        // Integer.MIN_VALUE means no colour of its own. After useDefaultCleanText the text equals
        // mobile_clear, so the label takes the common text colour; after setCleanText the red
        // colour applies directly; otherwise the colour is left unchanged.
        if (t != Integer.MIN_VALUE) {
            cleanView.setTextColor(RCompat.getHostIdentifier(AppContext.getContext(), R.id.tv_clean), t);
        } else if (AppContext.getContext().getString(R.string.mobile_clear).equals(state.getCleanText())) {
            cleanView.setTextColor(RCompat.getHostIdentifier(AppContext.getContext(), R.id.tv_clean), state.getBackgroundColor());
        }
    }

    public static Notification updateManageEntry(NotificationState state) {
        if (cachedViews == null || state == null) {
            return createNotification(state);
        } else {
            applyManageEntry(cachedViews, state);
            return buildNotification(cachedViews);
        }
    }

    private static Notification buildNotification(RemoteViews views) {
        if (views == null) return null;
        // The check runs on every build, including partial updates, and a failed check returns
        // null.
        if (!canInflateLayout(AppContext.getContext(), views.getLayoutId())) {
            return null;
        }
        Intent manageIntent = new Intent("action.2345.manage.fromnotifition");
        manageIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
        // Request code 10 keeps this content intent apart from the manage entry's code 4, although
        // both use the same action and target.
        PendingIntent pIntent = PendingIntent.getService(AppContext.getContext(), 10, manageIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Built on the resident channel, marked ongoing and stamped with the current time on every
        // rebuild.
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder("resident");
        builder.setWhen(System.currentTimeMillis())
                .setContent(views)
                .setOngoing(true)
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // The small icon is assigned on the built object, using the host identifier of
        // resident_notification_icon.
        notification.icon = RCompat.getHostIdentifier(AppContext.getContext(), R.drawable.resident_notification_icon);
        return notification;
    }

    private static RemoteViews createViews(NotificationState state) {
        if (state == null) return null;
        // The views are created for the host package, with the layout id passed through
        // RCompat.getHostIdentifier.
        RemoteViews views = new RemoteViews("com.androidmarket.dingzhi",
                RCompat.getHostIdentifier(AppContext.getContext(), R.layout.ongoing_notification));
        applyBaseState(views, state);
        // Click bindings come before applyManageEntry so that, when manage info exists, its intent
        // with extras replaces the generic manage binding on manage_container.
        bindClickActions(views);
        applyManageEntry(views, state);
        return views;
    }

    private static void applyManageEntry(RemoteViews views, NotificationState state) {
        if (views == null || state == null) return;
        // Without manage info, the manage click bound earlier stays; the bitmap is applied either
        // way.
        NotificationIconInfo info = state.getManageInfo();
        if (info != null) {
            if (!TextUtils.isEmpty(info.title)) {
                views.setTextViewText(RCompat.getHostIdentifier(AppContext.getContext(), R.id.tv_manage), info.title);
            }
            Intent manageIntent = new Intent("action.2345.manage.fromnotifition");
            manageIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
            // The info is passed as a Serializable extra, with its statsField as the pushevent
            // value.
            manageIntent.putExtra("pushevent", info.statsField);
            manageIntent.putExtra("key_notification_serializable", info);
            // The same request code 4, action and target match the PendingIntent from
            // bindClickActions, so FLAG_UPDATE_CURRENT replaces its extras rather than adding a
            // second one.
            PendingIntent pIntent = PendingIntent.getService(AppContext.getContext(), 4, manageIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.manage_container), pIntent);
        }
        if (state.getBitmap() != null) {
            views.setImageViewBitmap(RCompat.getHostIdentifier(AppContext.getContext(), R.id.iv_manage), state.getBitmap());
        }
    }

    private static void applyBaseState(RemoteViews views, NotificationState state) {
        if (views == null || state == null) return;
        // The value from getPercent is used as the background colour and getBackgroundColor as the
        // colour of every label, following how loadFrom fills them.
        views.setInt(RCompat.getHostIdentifier(AppContext.getContext(), R.id.resident_notification_bg), "setBackgroundColor", state.getPercent());
        views.setTextViewText(RCompat.getHostIdentifier(AppContext.getContext(), R.id.tv_percent), state.getPercent2() + "");
        // The loop length comes from iconIds, which has six entries; icon resource ids from the
        // state also go through RCompat.getHostIdentifier.
        for (int i = 0; i < iconIds.length; i++) {
            views.setTextColor(RCompat.getHostIdentifier(AppContext.getContext(), textIds[i]), state.getBackgroundColor());
            views.setImageViewResource(RCompat.getHostIdentifier(AppContext.getContext(), iconIds[i]), RCompat.getHostIdentifier(AppContext.getContext(), state.getIconResIds()[i]));
        }
        // Runs after the loop, so a clean colour of its own overrides the common colour the loop
        // gave tv_clean.
        applyCleanText(views, state);
        applyUpgradeTip(views, state.getUpgradeCount());
    }

    private static void applyUpgradeTip(RemoteViews views, int count) {
        if (views == null) {
            return;
        }
        // Example: a count of 3 shows the badge with the text 3, while 0 or a negative count hides
        // it with GONE.
        if (count > 0) {
            views.setTextViewText(RCompat.getHostIdentifier(AppContext.getContext(), R.id.upgrade_tip), count + "");
            views.setViewVisibility(RCompat.getHostIdentifier(AppContext.getContext(), R.id.upgrade_tip), View.VISIBLE);
        } else {
            views.setViewVisibility(RCompat.getHostIdentifier(AppContext.getContext(), R.id.upgrade_tip), View.GONE);
        }
    }

    private static void bindClickActions(RemoteViews views) {
        if (views == null) return;
        // Each entry gets its own request code from 0 to 5; createActionIntent matches the action
        // again to choose extras.
        views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.speed_container), createActionIntent("action.2345.accelerate.fromnotifition", 0));
        views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.clean_container), createActionIntent("action.2345.clean.fromnotifition", 1));
        views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.search_container), createActionIntent("action.2345.search.fromnotifition", 2));
        views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.upgrade_container), createActionIntent("action.2345.updateapps.fromnotification", 3));
        views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.manage_container), createActionIntent("action.2345.manage.fromnotifition", 4));
        views.setOnClickPendingIntent(RCompat.getHostIdentifier(AppContext.getContext(), R.id.iv_settings), createActionIntent("action.2345.notification.settings.fromnotifition", 5));
    }

    private static PendingIntent createActionIntent(String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setClass(AppContext.getContext(), NotificationHandleService.class);
        // Each known action gets a pushevent label; an unlisted action gets none.
        if ("action.2345.accelerate.fromnotifition".equals(action)) {
            intent.putExtra("pushevent", "notification_onekeyaccelerator");
        } else if ("action.2345.clean.fromnotifition".equals(action)) {
            intent.putExtra("pushevent", "notification_clean");
        } else if ("action.2345.search.fromnotifition".equals(action)) {
            intent.putExtra("pushevent", "notification_search");
        } else if ("action.2345.updateapps.fromnotification".equals(action)) {
            intent.putExtra("pushevent", "notification_updatesoft");
        } else if ("action.2345.manage.fromnotifition".equals(action)) {
            intent.putExtra("pushevent", "notification_manage");
        } else if ("action.2345.notification.settings.fromnotifition"
                .equals(action)) {
            intent.putExtra("pushevent", "notification_set");
        }
        // Only the clean and update entries also carry the key_notification_bar extra.
        if ("action.2345.clean.fromnotifition".equals(action)
                || "action.2345.updateapps.fromnotification".equals(action)) {
            intent.putExtra("key_notification_bar", "notification_bar_statistic");
        }
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so an older one stops
        // working and the new extras apply.
        return PendingIntent.getService(AppContext.getContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * 用宿主资源尝试加载布局，只允许 RemoteViews 支持的控件类
     */
    public static boolean canInflateLayout(Context context, @LayoutRes int resource) {
        try {
            // Any failure below, including a refused view class, is logged and reported as false.
            Context dingzhiContext = getDingzhiContext();
            // Inflation takes resources, theme and package name from the host context, and
            // everything else from the caller's context.
            Context contextWrapper = new ResourceContextWrapper(context, dingzhiContext);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return false;
            }
            inflater = inflater.cloneInContext(contextWrapper);
            // A class without the RemoteView annotation is refused, which makes inflate throw and
            // lands in the catch below.
            inflater.setFilter(new LayoutInflater.Filter() {
                @Override
                public boolean onLoadClass(Class clazz) {
                    return clazz.isAnnotationPresent(RemoteViews.RemoteView.class);
                }
            });
            // A null root with attachToRoot false only builds the view tree, which is discarded
            // after the check.
            View inflateView = inflater.inflate(resource, null, false);
            if (inflateView == null) {
                DebugLogger.logErrorToFile("ResidentNotificationHelper", "inflateView is null when inflate remoteviews");
                return false;
            }
        } catch (Exception e) {
            DebugLogger.logErrorToFile("ResidentNotificationHelper", "an error occur when inflate remoteviews :\r\n" + Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    private static Context getDingzhiContext() {
        Context context = AppContext.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws when the host package is not installed, which falls through to returning the
            // application's own context.
            PackageInfo info = packageManager.getPackageInfo("com.androidmarket.dingzhi",
                    PackageManager.GET_GIDS);
            ApplicationInfo applicationInfo = info.applicationInfo;
            Context dingzhiContext;
            try {
                // createApplicationContext is called reflectively with the package's
                // ApplicationInfo; if that fails, createPackageContext by name is tried, and a
                // failure there reaches the outer catch.
                dingzhiContext = (Context) ReflectStaticUtil.invoke(context,
                        "createApplicationContext", applicationInfo,
                        Context.CONTEXT_RESTRICTED);
            }catch (Exception e){
                dingzhiContext = context.createPackageContext("com.androidmarket.dingzhi",
                        Context.CONTEXT_RESTRICTED);
            }
            return dingzhiContext;
        } catch (Exception e) {
            DebugLogger.logErrorToFile("ResidentNotificationHelper", "an error occur when getContextForResources:\r\n" + Log.getStackTraceString(e));
        }
        // With this fallback, the inflation check uses this app's own resources.
        return context;
    }

    /**
     * Context whose resources, theme and package name come from the host context, while system
     * services and everything else stay with the base.
     */
    private static class ResourceContextWrapper extends ContextWrapper {
        private final Context hostContext;

        ResourceContextWrapper(Context base, Context hostContext) {
            super(base);
            this.hostContext = hostContext;
        }

        @Override
        public Resources getResources() {
            return hostContext.getResources();
        }

        @Override
        public Resources.Theme getTheme() {
            return hostContext.getTheme();
        }

        @Override
        public String getPackageName() {
            return hostContext.getPackageName();
        }
    }
}
