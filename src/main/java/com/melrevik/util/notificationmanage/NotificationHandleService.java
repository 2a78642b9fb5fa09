/*
 * Handles taps on and dismissals of the app's notifications. The action string of each start
 * intent selects one branch. Most branches refresh the app icon, report statistics, open a home
 * tab through HomeTabLauncher with a "notification" code extra and a navigation key, and cancel
 * the notification by id. Several branches return at once when the activity they would open is
 * already on top. Push branches also clear the stored pending push template through
 * cancelPushNotification when its id matches. After any branch, the service stops itself for this
 * start id and asks not to be restarted.
 */
package com.melrevik.util.notificationmanage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.hotpatch.activity.KillSelfActivity;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;
import com.melrevik.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.rendador.DebugLogger;
import com.rendador.DownloadCountFormatter;
import com.rendador.ManageIconHandler;
import com.rendador.NetworkChecker;
import com.rendador.HomePicPlaceholderA;
import com.rendador.ResidentFactory;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class NotificationHandleService extends Service {
    /**
     * Started-only service: binding is not supported, so onBind returns null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * startId is final because the Runnable posted at the end captures it. A null intent skips all
     * dispatch, but the service still schedules its own stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            Context context = getApplicationContext();
            String action = intent.getAction();
            // Only the value "notification_bar_statistic" matters. Several branches use it to pick
            // the navigation key and to decide whether to exit early.
            String fromWhere = intent.getStringExtra("key_notification_bar");
            String pushEvent = intent.getStringExtra("pushevent");
            // The pushevent extra is reported for every intent before the action is checked,
            // whatever the action turns out to be.
            StatisticReporter.reportEvent(pushEvent);
            if ("action.2345.startmarket.fromnotification".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent intent4 = new Intent();
                HomeTabLauncher.startHomeTab(context, intent4);
            } else if ("action.2345.updateapps.fromnotification".equals(action)) {
                AppIconUtils.refreshIcon(context);
                if ("notification_bar_statistic".equals(fromWhere)) {
                    // CoreService is asked to refresh the resident view (action_type 5) only while
                    // the stored upgrade count is above zero. Send failures are swallowed so that
                    // the click is still handled.
                    if (ResidentFactory.getSettings().getUpgradeCount() > 0) {
                        Intent intent2 = new Intent(AppContext.getContext(),
                                CoreService.class);
                        intent2.setAction("resident_view");
                        intent2.putExtra("action_type", 5);
                        try {
                            BuddyIntentSender.send(AppContext.getContext(), intent2);
                        } catch (Throwable throwable) {
                        }
                    }
                    // If UpdateAppActivity is already on top, nothing is launched. The service
                    // stops directly here because this return skips the posted stop at the end.
                    if (isActivityOnTop(context, UpdateAppActivity.class)) {
                        stopSelf(startId);
                        return START_NOT_STICKY;
                    }
                }
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 2);
                // Navigation key 5 is used for the notification-bar source and 1 for any other
                // source.
                if ("notification_bar_statistic".equals(fromWhere)) {
                    HomeTabLauncher.startHomeWithNavigationKey(context, intent1, 5);
                } else {
                    HomeTabLauncher.startHomeWithNavigationKey(context, intent1, 1);
                }
                StatisticReporter.reportEvent("notification_click");
            } else if ("action.2345.updateallapps.fromnotification".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent mIntent = new Intent();
                mIntent.putExtra("notification", 7);
                // key_update_single is forwarded as-is and may be null.
                Serializable serialSizeApp = intent.getSerializableExtra("key_update_single");
                mIntent.putExtra("key_update_single", serialSizeApp);
                HomeTabLauncher.startHomeWithNavigationKey(context, mIntent, 1);
                // Id 8 is also cancelled by the userrecallupgrade branches.
                NotificationHelper.getInstance(context).cancel(8);
            } else if ("action.2345.clean.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                if ("notification_bar_statistic".equals(fromWhere)) {
                    String nowSize = ResidentFactory.getSettings().getRubbishSize();
                    // Only a non-empty rubbish size that differs from the last stored one triggers
                    // the statistic and the resident-view refresh with action_type 7.
                    if (!TextUtils.isEmpty(nowSize) && !nowSize.equals(ResidentFactory.getSettings().getLastRubbishSize())) {
                        StatisticReporter.reportEvent("notification_clean_rubbishshow");
                        Intent intent2 = new Intent(AppContext.getContext(),
                                CoreService.class);
                        intent2.setAction("resident_view");
                        intent2.putExtra("action_type", 7);
                        try {
                            BuddyIntentSender.send(AppContext.getContext(), intent2);
                        } catch (Throwable throwable) {
                        }
                    }
                    // Exits early when SilverActivity is already the top activity, so it is not
                    // relaunched.
                    if (SilverActivity.class.getName().equals(DownloadCountFormatter.getTopActivityName(context))) {
                        stopSelf(startId);
                        return START_NOT_STICKY;
                    }
                } else {
                    StatisticReporter.reportEvent("notification_clean_interval_click");
                }
                Intent cleanIntent = new Intent();
                cleanIntent.putExtra("notification", 10);
                // Key 5 for the notification-bar source, 2 otherwise; the interval-click statistic
                // above was reported only for other sources.
                if ("notification_bar_statistic".equals(fromWhere)) {
                    HomeTabLauncher.startHomeWithNavigationKey(context, cleanIntent, 5);
                } else {
                    HomeTabLauncher.startHomeWithNavigationKey(context, cleanIntent, 2);
                }

                // Id 256 is also cancelled by the userrecallcleanup branch.
                NotificationHelper.getInstance(context).cancel(256);
                StatisticReporter.reportEvent("notification_click");
            } else if (TextUtils.equals("action.2345.jpush.template.title.fromnotifition", action)) {
                AppIconUtils.refreshIcon(context);
                // When the PushInfo is missing, navigation and click statistics are skipped, but
                // the notification below is still cancelled.
                PushInfo pushInfo = intent.getParcelableExtra("com.androidmarket.dingzhi.parcelable");
                if (pushInfo != null) {
                    // from_notification defaults to true, so only an explicit false leaves the
                    // pending push template in place.
                    boolean isClick = intent.getBooleanExtra("from_notification", true);
                    if (isClick) {
                        cancelPushNotification(pushInfo.pushId);
                    }

                    // The deeplink is opened directly only when it is non-empty, the push's
                    // package is installed according to DataCenter, and isYybPush is 0; in every
                    // other case the home tab opens with key 3.
                    InstalledApp installedApp = DataCenter.getInstance(AppContext.getContext()).getInstalledApp(pushInfo.packageName);
                    // 直接跳转到app中
                    if (!TextUtils.isEmpty(pushInfo.deeplink) && installedApp != null
                            && pushInfo.isYybPush == 0) {
                        // setPackage limits resolution to the push's own app. If resolveActivity
                        // finds no handler, nothing is launched and no deeplink statistic is sent,
                        // though the click statistic below still is.
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                        launchIntent.setData(Uri.parse(pushInfo.deeplink));
                        launchIntent.setPackage(pushInfo.packageName);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service context rather than an activity.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (launchIntent.resolveActivity(context.getPackageManager()) != null) {
                            try {
                                // A launch failure is only logged, and the deeplink statistic is
                                // reported anyway.
                                context.startActivity(launchIntent);
                            } catch (Exception e) {
                                DebugLogger.error("NotificationHandleService", e);
                            }
                            StatisticReporter.reportClick("push_click_open_deeplink_" + pushInfo.pushId);
                        }
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("notification", 11);
                        intent1.putExtra("com.androidmarket.dingzhi.parcelable", pushInfo);
                        intent1.putExtra("from_where", intent.getIntExtra("from_where", -1));
                        boolean bannerClick = intent.getBooleanExtra("key_notification_from_topbanner", false);
                        intent1.putExtra("key_notification_from_topbanner", bannerClick);
                        // The App extra is forwarded only for isYybPush 1, and only when present.
                        if (pushInfo.isYybPush == 1) {
                            App serial = (App) intent.getSerializableExtra("key_notification_serializable");
                            if (serial != null) {
                                intent1.putExtra("key_notification_serializable", serial);
                            }
                        }
                        boolean isAutoDownload = intent.getBooleanExtra("key_jpush_auto_download", false);
                        intent1.putExtra("key_jpush_auto_download", isAutoDownload);
                        HomeTabLauncher.startHomeWithNavigationKey(context, intent1,
                                3);
                    }
                    // The click statistic prefix depends on isYybPush and on the top-banner flag;
                    // for example, pushId 42 from the top banner with isYybPush 0 gives
                    // "push_pagetop_click_42".
                    if (pushInfo.isYybPush == 1) {
                        StatisticReporter.reportClick(new StringBuilder().append(
                                intent.getBooleanExtra("key_notification_from_topbanner", false) ? "yybpush_pagetop_click_" : "yybpush_ click_").append(pushInfo.pushId).toString());
                    } else {
                        StatisticReporter.reportClick(new StringBuilder().append(
                                intent.getBooleanExtra("key_notification_from_topbanner", false) ? "push_pagetop_click_" : "push_click_").append(pushInfo.pushId).toString());
                    }
                }
                // The notification id defaults to 512 when the extra is absent. It is cancelled
                // even when the PushInfo was null.
                int notificationId = intent.getIntExtra(
                        "key_notification_id", 512);
                NotificationHelper.getInstance(context).cancel(notificationId);
            } else if ("action.2345.jpush.template.banner.fromnotifition".equals(action)) {
                // The banner template differs from the title template: no deeplink path and no
                // clearing of the pending push; it always opens with key 3 and reports
                // "push_click_" plus the id.
                PushInfo pushInfo = intent
                        .getParcelableExtra("com.androidmarket.dingzhi.parcelable");
                if (pushInfo != null) {
                    Intent intent0 = new Intent();
                    intent0.putExtra("notification", 11);
                    intent0.putExtra("com.androidmarket.dingzhi.parcelable", pushInfo);
                    intent0.putExtra("from_where", intent.getIntExtra("from_where", -1));
                    HomeTabLauncher.startHomeWithNavigationKey(context, intent0, 3);
                    StatisticReporter.reportClick("push_click_" + pushInfo.pushId);
                }
                AppIconUtils.refreshIcon(context);
                int notificationId = intent.getIntExtra("key_notification_id", 512);
                NotificationHelper.getInstance(context).cancel(notificationId);
            } else if ("action.2345.jpush.canceled.fromnotification".equals(action)) {
                // Dismissal path: no icon refresh and no navigation. pushId defaults to 0; for
                // example, id 7 with key_jpush_from_yyb 1 reports "yybpush_delete_7", otherwise
                // "push_delete_7", and then the matching pending template is cleared.
                int pushId = intent.getIntExtra("pushId", 0);
                int isYybPush = intent.getIntExtra("key_jpush_from_yyb", 0);
                StatisticReporter.reportClick(new StringBuilder().append(isYybPush == 1 ? "yybpush_delete_" : "push_delete_").append(pushId).toString());
                cancelPushNotification(pushId);
            } else if ("action.2345.accelerate.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent accelerateIntent = new Intent(context, AccelerateActivity.class);
                // NEW_TASK is needed because the activity is started from a service; CLEAR_TOP
                // brings an existing AccelerateActivity to the front.
                accelerateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(accelerateIntent);
                StatisticReporter.reportEvent("notification_click");
            } else if ("action.2345.search.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                // Exits early when CleanSearchActivity is already on top.
                if (CleanSearchActivity.class.getName().equals(DownloadCountFormatter.getTopActivityName(context))) {
                    stopSelf(startId);
                    return START_NOT_STICKY;
                }
                Intent intent3 = new Intent();
                intent3.putExtra("notification", 9);
                HomeTabLauncher.startHomeWithNavigationKey(context, intent3, 5);
                StatisticReporter.reportEvent("notification_click");
            } else if ("action.2345.manage.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Serializable serializable = intent.getSerializableExtra("key_notification_serializable");
                // The instanceof check also rejects a missing extra. When ManageIconHandler
                // reports the icon handled, the service stops here without opening home; otherwise
                // it falls through to code 8.
                if (serializable instanceof NotificationIconInfo) {
                    boolean isManaged = new ManageIconHandler(context)
                            .handle((NotificationIconInfo) serializable);
                    if (isManaged) {
                        StatisticReporter.reportEvent("notification_click");
                        stopSelf(startId);
                        return START_NOT_STICKY;
                    }
                }
                Intent intent3 = new Intent();
                intent3.putExtra("notification", 8);
                intent3.putExtra("from_notification", true);
                HomeTabLauncher.startHomeWithNavigationKey(context, intent3, 5);
                StatisticReporter.reportEvent("notification_click");
            } else if ("action.2345.notification.settings.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                // Settings are opened only when NotificationSettingsActivity is not already on
                // top; "notification_set" is reported in both cases, and the service is not
                // stopped early.
                boolean naviToSettings = !NotificationSettingsActivity.class.getName().equals(DownloadCountFormatter.getTopActivityName(context));
                if (naviToSettings) {
                    Intent settingsInterntent = new Intent();
                    settingsInterntent.putExtra("notification", 16);
                    HomeTabLauncher.startHomeWithNavigationKey(context, settingsInterntent, 5);
                }
                StatisticReporter.reportEvent("notification_set");
            } else if ("action.2345.download.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent mIntent = new Intent();
                mIntent.putExtra("notification", 1);
                // Both flags default to false when absent and are copied onto the launch intent
                // unchanged.
                boolean is360SlienceNotification = intent.getBooleanExtra("key.silence.installed.notify", false);
                mIntent.putExtra("key.silence.installed.notify", is360SlienceNotification);
                boolean isAutoInstallNotification = intent.getBooleanExtra("key.auto.install.notify", false);
                mIntent.putExtra("key.auto.install.notify", isAutoInstallNotification);

                HomeTabLauncher.startHomeTab(context, mIntent);
            } else if ("action.2345.open.app".equals(action)) {
                AppIconUtils.refreshIcon(context);
                String packageName = intent.getStringExtra("package_name");
                NetworkUtil.openApp(context, packageName);
                NotificationHelper.getInstance(context).cancel(16387);
            } else if ("action.2345.clean.canceled".equals(action)) {
                StatisticReporter.reportEvent("notification_clean_interval_cancel");
            } else if ("action.suicide".equals(action)) {
                AppIconUtils.refreshIcon(context);
                // The notification is cancelled before KillSelfActivity starts.
                NotificationHelper.getInstance(context).cancel(16388);
                KillSelfActivity.start(context);
            } else if ("action.yyb.jpush.download.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                PushInfo pushInfo = intent.getParcelableExtra("com.androidmarket.dingzhi.parcelable");
                App app = (App) intent.getSerializableExtra("key_notification_serializable");
                boolean bannerPush = intent.getBooleanExtra("key_notification_from_topbanner", false);
                // A direct download needs all three: an App extra, a network connection, and the
                // package not yet installed. Before the task is queued, sourceFrom is merged with
                // 122 through AppParamUtil.
                if ((app != null) && NetworkChecker.isConnected(context)
                        && !DataCenter.getInstance(context).isInstalled(app.packageName)) {
                    app.sourceFrom = AppParamUtil.mergeSourceFrom(app.sourceFrom, 122);
                    DownloadManager2.getInstance().addTasks(new App[] {app});
                    Intent intent1 = new Intent();
                    intent1.putExtra("notification", 1);
                    intent1.putExtra("key_need_change_tab", true);
                    intent1.putExtra("com.androidmarket.dingzhi.parcelable", pushInfo);
                    intent1.putExtra("from_where", intent.getIntExtra("from_where", -1));
                    intent1.putExtra("key_notification_from_topbanner", bannerPush);
                    HomeTabLauncher.startHomeWithNavigationKey(context, intent1,
                            3);
                    // The statistic prefix depends on bannerPush; for example, pushId 9 without
                    // the banner gives "yybpush_directdownload_9".
                    if (bannerPush) {
                        StatisticReporter.reportClick("yybpush_pagetop_directdownload_" + pushInfo.pushId);
                    } else {
                        StatisticReporter.reportClick("yybpush_directdownload_" + pushInfo.pushId);
                    }
                } else { // 无app信息、无网络或已安装时,直接跳转
                    // In the fallback, a null PushInfo means nothing is launched or reported; only
                    // the notification cancel below still runs.
                    if (pushInfo != null) {
                        boolean isClick = intent.getBooleanExtra("from_notification", true);
                        if (isClick) {
                            cancelPushNotification(pushInfo.pushId);
                        }
                        Intent intent1 = new Intent();
                        intent1.putExtra("notification", 11);
                        intent1.putExtra("com.androidmarket.dingzhi.parcelable", pushInfo);
                        intent1.putExtra("from_where", intent.getIntExtra("from_where", -1));
                        intent1.putExtra("key_notification_from_topbanner", bannerPush);
                        if (app != null) {
                            intent1.putExtra("key_notification_serializable", app);
                        }
                        HomeTabLauncher.startHomeWithNavigationKey(context, intent1,
                                3);
                        if (bannerPush) {
                            StatisticReporter.reportClick("yybpush_pagetop_click_" + pushInfo.pushId);
                        } else {
                            StatisticReporter.reportClick("yybpush_ click_" + pushInfo.pushId);
                        }
                    }
                }
                // Defaults to 512, as in the title-template branch, and runs for both the download
                // path and the fallback path.
                int notificationId = intent.getIntExtra("key_notification_id", 512);
                NotificationHelper.getInstance(context).cancel(notificationId);
            } else if ("action.2345.userrecallcleanup.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent cleanUpIntent = new Intent();
                cleanUpIntent.putExtra("notification", 10);
                HomeTabLauncher.startHomeTab(context, cleanUpIntent);
                NotificationHelper.getInstance(context).cancel(256);
                StatisticReporter.reportEvent("notification_clean_click");
            } else if ("action.2345.userrecallcleanup.canceled".equals(action)) {
                StatisticReporter.reportEvent("notification_clean_remove");
            } else if ("action.2345.userrecallxqtask.fromnotifition".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent intent0 = new Intent();
                intent0.putExtra("notification", 28);
                HomeTabLauncher.startHomeTab(AppContext.getContext(), intent0);
                // This is the only branch that cancels by a named NotificationHelper constant
                // instead of a literal id.
                NotificationHelper.getInstance(context).cancel(NotificationHelper.ID_XQ_TASK);
            } else if ("action.2345.userrecallupgrade.fromnotification".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent intent0 = new Intent();
                intent0.putExtra("notification", 2);
                HomeTabLauncher.startHomeTab(context, intent0);
                NotificationHelper.getInstance(context).cancel(8);
            } else if ("action.2345.userrecallupgradedownload.fromnotification".equals(action)) {
                AppIconUtils.refreshIcon(context);
                Intent intent0 = new Intent();
                Serializable serialSizeApp = intent.getSerializableExtra("key_update_single");
                intent0.putExtra("key_update_single", serialSizeApp);
                intent0.putExtra("notification", 7);
                HomeTabLauncher.startHomeTab(context, intent0);
                NotificationHelper.getInstance(context).cancel(8);
            }
        }
        // onStartCommand runs on the main thread, so this Handler posts to the main looper and
        // stopSelf runs after this call returns. stopSelf(startId) stops the service only if no
        // newer start command has arrived since.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * A null class gives false; otherwise the class's full name is compared with the top activity
     * name.
     */
    private boolean isActivityOnTop(Context context, Class<?> cls) {
        return cls != null
                && cls.getName().equals(DownloadCountFormatter.getTopActivityName(context));
    }

    // 若pushId与待处理的push一致, 则取消push模板
    private void cancelPushNotification(int pushId) {
        // The pending push is stored as JSON in AppSettings2; an empty value means nothing is
        // pending and nothing changes.
        String pendingJson = AppSettings2.getPendingPushJson();
        if (!TextUtils.isEmpty(pendingJson)) {
            try {
                PushInfo pendingPushInfo =
                        new Gson().fromJson(pendingJson, PushInfo.class);
                // Any failure while parsing or reading the stored push is caught below and leaves
                // the pending push in place.
                if (pendingPushInfo.pushId == pushId) {
                    // On a match, HomePicPlaceholderA is posted on the default EventBus, then both
                    // the stored push JSON and its id are cleared.
                    EventBus.getDefault().post(new HomePicPlaceholderA());
                    AppSettings2.clearPendingPush();
                    AppSettings2.clearPendingPushId();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
