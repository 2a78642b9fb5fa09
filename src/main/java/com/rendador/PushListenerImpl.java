/*
 * Receives push lifecycle callbacks and turns push messages into custom notifications. Incoming
 * pushes go from onShow or onCacheUpdate into dispatchPushWithDelay. That method filters them by
 * blacklist and install state, or for recommendation pushes first swaps in a fetched ad.
 * showNotification then loads the icon or banner with Fresco, and buildNotification fills the
 * shared notificationModel and hands it to pushView. Close, dismiss and failed-show callbacks send
 * the message down the notification path, and skip launches the desktop picture. notificationModel
 * and currentApp are instance state reused across the pushes one instance handles, and many exit
 * paths post a HomePicPlaceholderB event on the EventBus.
 */
package com.rendador;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.os.push.medium.PushMediumBuilder;
import com.melrevik.os.push.model.PushInfoCache;
import com.melrevik.os.push.model.PushNotificationFactory;
import com.melrevik.os.push.model.PushNotificationState;
import com.melrevik.os.push.view.PushMessageDisplay;
import com.melrevik.ui.detail.model.DetailRecommendAdData;
import com.melrevik.ui.navigation.NavigationPushHelper;
import com.melrevik.ui.search.entity.RecommendAd;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.log.AdExposureReporter;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.melrevik.util.notificationmanage.NotificationHelper;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PushListenerImpl implements PushEventListener {

    private static final String logTag = "ft";

    /**
     * Target that shows the built notification medium and, for the top style, the in-app view;
     * buildNotification does nothing while it is null.
     */
    private PushMessageDisplay pushView;
    /**
     * One mutable template shared by every push: fillTemplate and its helpers write into it before
     * each build, and fields a style does not set are not cleared here.
     */
    private PushNotificationState notificationModel;
    /**
     * App of the most recently loaded recommendation ad; assigned only in onAdLoaded, then read
     * when building download intents, saving the last push and reporting exposure.
     */
    private App currentApp;

    /**
     * Package-private; the model comes from PushNotificationFactory once and lives as long as this
     * listener.
     */
    PushListenerImpl(PushMessageDisplay pushView) {
        this.pushView = pushView;
        this.notificationModel = PushNotificationFactory.create();
    }

    @Override
    public void onShow(PushInfo message) {
        // A null push ends here with only the placeholder event; nothing is counted or shown.
        if (message == null) {
            EventBus.getDefault().post(new HomePicPlaceholderB());
        } else {
            // Only pushes naming a package are counted, keyed by pushId.
            if (!TextUtils.isEmpty(message.packageName)) {
                StatisticReporter.onEvent("push_all_soft_" + message.pushId);
            }
            // Immediate dispatch with needLoadDelay false, so a recommendation push takes its wait
            // from settings and is cached.
            dispatchPush(message);
        }
    }

    @Override
    public void onCacheUpdate(PushInfoCache pushInfoCache) {
        if (pushInfoCache != null && pushInfoCache.mPushInfo != null) {
            // The remaining wait is the configured delay minus the time already spent in the
            // cache; e.g. delayTime 10000 cached 4000 ms ago leaves 6000.
            long delayMillis = pushInfoCache.delayTime - (System.currentTimeMillis() - pushInfoCache.cacheTime);
            // Overdue or exactly-due entries get a floor of one second, so the random pick below
            // becomes 0 or 1 second.
            if (delayMillis <= 0) {
                delayMillis = 1000;
            }
            Random random = new Random();
            int delaySecond = 0;
            try {
                // Truncates to whole seconds: 6500 ms gives 6.
                delaySecond = (int) (delayMillis / 1000);
            } catch (Exception e) {
            }
            // nextInt's bound is exclusive, so +1 makes the pick 0..delaySecond inclusive; with 6
            // seconds the push fires after 0 to 6000 ms, in whole seconds only.
            int randomSecond = random.nextInt(delaySecond + 1);
            // The dispatch below passes needLoadDelay true, which keeps this randomized wait and
            // stops the recommendation branch from caching the push again.
            long randomDelay = (long) randomSecond * 1000;
            //使用随机延时（0--delayTime)
            dispatchPushWithDelay(pushInfoCache.mPushInfo, randomDelay, true);
        } else {
            // An empty cache, or a cache entry without a push, posts the placeholder event and
            // schedules nothing.
            EventBus.getDefault().post(new HomePicPlaceholderB());
        }
    }

    /**
     * Shortcut for an immediate, non-cached dispatch; also used to re-run a recommendation push as
     * an ordinary one after its isYybPush is cleared.
     */
    private void dispatchPush(final PushInfo pushInfo) {
        dispatchPushWithDelay(pushInfo, 0, false);
    }

    /**
     * Decides whether and when a push reaches showNotification. Pushes without a packageName skip
     * every check. needLoadDelay is true only from onCacheUpdate, where delayMillis is already the
     * computed wait; otherwise the recommendation branch replaces the passed delay.
     */
    private void dispatchPushWithDelay(final PushInfo pushInfo, long delayMillis, boolean needLoadDelay) {
        try {
            if (!TextUtils.isEmpty(pushInfo.packageName)) {
                // Recommendation pushes return here without the blacklist or install checks; those
                // run on the picked ad in pickRecommendAd, or on the original push if loading
                // falls back.
                if (pushInfo.isYybPush == 1) {
                    // First arrival: the wait comes from settings and the push is cached with that
                    // wait; a replay from the cache already carries its wait and is not cached
                    // again.
                    if (!needLoadDelay) {
                        delayMillis = AppSettings2.getYybPushDelay();
                        PushCacheHelper.Companion.cachePush(pushInfo, delayMillis);
                    }
                    // The ad fetch itself starts only after the wait, on the background executor.
                    BackgroundExecutor.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRecommendAd(pushInfo);
                        }
                    }, delayMillis);
                    return;
                }

                // Blacklisted packages are dropped without the placeholder event.
                if (isPackageBlocked(pushInfo.packageName)) {
                    return;
                }

                // Installed app: a push without a deeplink ends with the placeholder event; one
                // with a deeplink falls through and is shown.
                if (DataCenter.getInstance(AppContext.getContext()).getInstalledApp(pushInfo.packageName) != null) {
                    if (TextUtils.isEmpty(pushInfo.deeplink)) {
                        EventBus.getDefault().post(new HomePicPlaceholderB());
                        return;
                    }
                } else if (!TextUtils.isEmpty(pushInfo.deeplink)) {
                    // Not installed but deeplinked: notInstall 1 drops it silently, other values
                    // fall through to show it. A non-installed push without a deeplink is shown
                    // too.
                    if (pushInfo.notInstall == 1) {
                        return;
                    }
                }
            }

        } catch (Throwable e) {
            // The catch posts the placeholder but does not return, so showNotification still runs
            // for the same push.
            DebugLogger.error(logTag, e.getMessage());
            EventBus.getDefault().post(new HomePicPlaceholderB());
        }

        showNotification(pushInfo);
    }

    /**
     * Fetches recommendation ads and picks one, then either rewrites the push into an ad
     * notification or sends it down the ordinary path.
     */
    private void loadRecommendAd(final PushInfo pushInfo) {
        if (pushInfo == null) {
            return;
        }
        // map sits before observeOn, so pickRecommendAd runs on the thread that emits the fetch
        // result; only the subscriber callbacks move to the main thread. subscribeOn(io) starts
        // the request from an io thread.
        new RecommendAdFetcher().fetchRecommendAds()
                .map(new Func1<DetailRecommendAdData, RecommendAd>() {
                    @Override
                    public RecommendAd call(DetailRecommendAdData detailRecommendAdData) {
                        return pickRecommendAd(detailRecommendAdData);
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RecommendAd>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing isYybPush before re-dispatch sends the original push through
                        // the blacklist and install checks instead of back into this loader, so a
                        // failing fetch does not loop.
                        pushInfo.isYybPush = 0;
                        dispatchPush(pushInfo);
                    }

                    @Override
                    public void onNext(RecommendAd recommendAd) {
                        onAdLoaded(recommendAd);
                    }

                    // A null ad, which pickRecommendAd returns when no candidate qualifies, takes
                    // the same fallback as an error.
                    public void onAdLoaded(RecommendAd recommendAd) {
                        if (recommendAd != null && recommendAd.mApp != null) {
                            // Rewrites the push in place as a style 11 icon notification with a
                            // button, using the ad app's title, icon, package and sid and the
                            // material's ad text. showNotification then records this new package.
                            pushInfo.styleId = 11;
                            pushInfo.title = recommendAd.mApp.title;
                            pushInfo.content = recommendAd.materialInfo.adText;
                            pushInfo.urlIcon = recommendAd.mApp.icon;
                            pushInfo.showButton = 1;
                            pushInfo.packageName = recommendAd.mApp.packageName;
                            pushInfo.sid = recommendAd.mApp.sid;
                            // Read later by fillTitleTemplate for its intents and by
                            // buildNotification for saving and exposure reporting.
                            currentApp = recommendAd.mApp;
                            showNotification(pushInfo);
                        } else {
                            pushInfo.isYybPush = 0;
                            dispatchPush(pushInfo);
                        }
                    }
                });
    }

    /**
     * Exact, case-sensitive match against the configured blacklist; empty names and a null or
     * empty list never block.
     */
    private boolean isPackageBlocked(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<String> blacklist = AppSettings2.getPushBlacklist();
        if (blacklist == null || blacklist.isEmpty()) {
            return false;
        }

        for (String s : blacklist) {
            if (packageName.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first ad in list order whose app info has a url, whose material has non-empty ad
     * text, and whose package is neither installed nor blacklisted. It also fills ad.mApp by
     * converting appInfo, which onAdLoaded relies on. Returns null when nothing qualifies.
     */
    private RecommendAd pickRecommendAd(DetailRecommendAdData adData) {
        if (adData == null || adData.adList == null) {
            return null;
        }
        List<RecommendAd> list = adData.adList;
        for (RecommendAd ad : list) {
            if (ad != null && ad.appInfo != null
                    && !TextUtils.isEmpty(ad.appInfo.url) && ad.materialInfo != null
                    && !TextUtils.isEmpty(ad.materialInfo.adText)
                    && !DataCenter.getInstance(AppContext.getContext()).getInstalledAppManager().isInstalled(ad.appInfo.packageName)
                    && !isPackageBlocked(ad.appInfo.packageName)) {
                ad.mApp = new AppConverter2().convert(ad.appInfo);
                return ad;
            }
        }
        return null;
    }

    @Override
    public void onDismiss(PushInfo message) {
        // Dismissal, close and a failed show all go through handleTopicPush, so the message is
        // still offered as a system notification.
        handleTopicPush(message);
    }

    @Override
    public void onClose(PushInfo message) {
        handleTopicPush(message);
    }

    @Override
    public void onClick(PushInfo message) {
        // Taps are handed entirely to NavigationPushHelper; no notification and no placeholder
        // event here.
        NavigationPushHelper.handlePush(message);
    }

    @Override
    public void onSkip(PushInfo message) {
        // jumpType 7 goes to the desktop only when lifecycle pushes are on and
        // XQTaskNavigator.isAccountBound allows it; every other jumpType goes. The placeholder
        // event is posted in every case.
        if (message != null && (message.jumpType != 7 || (AppSettings2.isLifecyclePushEnabled() && XQTaskNavigator.isAccountBound(message.xqlmUserState)))) {
            StatisticReporter.onEvent("desktop_push_all_" + message.pushId);
            // A gif, when present, replaces the desktop image before launch.
            if (!TextUtils.isEmpty(message.imgUrlGif)) {
                message.imgUrlDesk = message.imgUrlGif;
            }
            HomePicHelper.launchHomePic(message);
        }
        EventBus.getDefault().post(new HomePicPlaceholderB());
    }

    @Override
    public void onShowFailed(PushInfo message) {
        handleTopicPush(message);
    }

    @Override
    public void onTimeout(PushInfo message) {
        // With lifecycle pushes off, a timeout does nothing, not even the placeholder event.
        if (AppSettings2.isLifecyclePushEnabled()) {
            if (message == null) {
                EventBus.getDefault().post(new HomePicPlaceholderB());
            } else {
                // A bound account turns the timed-out push into a notification; otherwise it is
                // dropped without an event.
                if (XQTaskNavigator.isAccountBound(message.xqlmUserState)) {
                    showNotification(message);
                }
            }
        }
    }

    //专题推送 统计，展示通知栏
    private void handleTopicPush(PushInfo message) {
        // Null posts the placeholder; otherwise the push is counted under its pushId and shown.
        if (message == null) {
            EventBus.getDefault().post(new HomePicPlaceholderB());
        } else {
            StatisticReporter.onEvent("push_all_zhuanti_" + message.pushId);
            showNotification(message);
        }
    }

    /**
     * Checks the user's push setting, then records the package as shown before any image loads,
     * then picks the image by style: the icon url for 11, the banner url for 12. Any other styleId
     * stops after the package is recorded.
     */
    private void showNotification(PushInfo message) {
        if (message == null) {
            return;
        }
        if (!SettingUtils.isPushEnabled(AppContext.getContext())) {
            return;
        }
        if (!TextUtils.isEmpty(message.packageName)) {
            // Recorded up front; loadNotificationImage removes it again if the image fails.
            AppSettings2.addShownPushPackage(message.packageName);
        }
        if (message.styleId == 11) {
            loadNotificationImage(message.urlIcon, message);
        } else if (message.styleId == 12) {
            loadNotificationImage(message.urlBanner, message);
        }
    }

    /**
     * Loads the decoded image through Fresco's pipeline with the given caller context and runs the
     * callbacks on MainExecutor. Both outcomes post the placeholder event.
     */
    private void loadNotificationImage(String url, final PushInfo message) {
        if (message == null) {
            return;
        }
        String str = "jpush";
        ImageRequest requestBuilder = ImageRequest.fromUri(com.facebook.common.util.UriUtil.parseUriOrNull(url));
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(requestBuilder, str);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Both styles take the same path; a null bitmap makes buildNotification return
                // early, yet the placeholder is still posted.
                if (message.styleId == 11) {
                    buildNotification(bitmap, message);
                } else if (message.styleId == 12) {
                    buildNotification(bitmap, message);
                }
                EventBus.getDefault().post(new HomePicPlaceholderB());
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                EventBus.getDefault().post(new HomePicPlaceholderB());
                // Undoes the shown-package record made in showNotification.
                if (!TextUtils.isEmpty(message.packageName)) {
                    AppSettings2.removeShownPushPackage(message.packageName);
                }
            }
        }, MainExecutor.getInstance());
    }

    /**
     * Fills the shared template from the bitmap, then builds and shows the medium and caches the
     * push. After that it handles the optional top view and statistics. The top view reads the
     * text, intents and id that fillTemplate just wrote, so the fill must come first.
     */
    private void buildNotification(Bitmap bitmap, PushInfo message) {
        if (pushView == null || bitmap == null || message == null) {
            return;
        }
        fillTemplate(bitmap, message);
        PushMediumBuilder builder = new PushMediumBuilder();
        pushView.showPushMessage(builder.build(notificationModel));
        //缓存最后显示的notification
        PushCacheHelper.Companion.saveShownPush(message);
        // Top style applies only to style 11 pushes that ask for it. If supported and the app is
        // in the background, the in-app top view is shown too; if unsupported, the template's
        // notification id is copied into the message before it is serialized. Supported with the
        // app in the foreground does neither.
        if (message.styleId == 11 && message.clientTopStyle == 1) {
            boolean topStyleSupported = OsInfo.isTopStyleSupported();
            boolean showTop = topStyleSupported && !ActivityNameUtils.isAppOnTop();
            if (showTop) {
                //时间
                Object obj = notificationModel.getTextMap().get(R.id.tv_time);
                // Falls back to the current time as HH:mm when the template holds no time text.
                CharSequence timeStr = obj == null ? DateUtil2.format(System.currentTimeMillis(), "HH:mm") : (CharSequence) obj;
                pushView.showNotification(message.pushId, message.urlIcon, notificationModel.getTextMap().get(R.id.tv_title),
                        timeStr, notificationModel.getTextMap().get(R.id.tv_content),
                        message.isYybPush, notificationModel.getTopClickIntent(), notificationModel.getTopDownloadIntent());
            } else if (!topStyleSupported) {
                message.notificationId = notificationModel.getNotificationId();
            }
            // Runs for both the supported and unsupported cases; currentApp may belong to an
            // earlier recommendation when this push is not one.
            AppSettings2.saveLastPushInfo(new Gson().toJson(message));
            AppSettings2.saveLastPushApp(currentApp);
        }
        // Recommendation pushes report their own show event and, if the ad app has extraInfo, an
        // exposure owned by this listener; other pushes report the generic show event.
        if (message.isYybPush == 1) {
            StatisticReporter.onEvent("yybpush_show_" + message.pushId);
            if (currentApp != null && !TextUtils.isEmpty(currentApp.extraInfo)) {
                AdExposureReporter.getInstance().reportExposureForOwner(currentApp.extraInfo, this);
            }
        } else {
            StatisticReporter.onEvent("push_show_" + message.pushId);
        }
    }

    /**
     * Writes layout, image, texts, colors and intents for styles 11 and 12 into notificationModel;
     * other styles get only the id step.
     */
    private void fillTemplate(Bitmap bitmap, final PushInfo message) {
        if (bitmap == null || message == null) {
            return;
        }
        // id，在512到514之间轮换
        int id = notificationModel.getNotificationId();
        // Any id below 512 or at least 514 maps to 512, otherwise id+1: 512 gives 513, 513 gives
        // 514, 514 gives 512.
        int newId = id < 512 || id >= 514 ? 512 : id + 1;
        notificationModel.setVisibility(newId);

        if (message.styleId == 11) {

            notificationModel.setStyleId(message.styleId);
            //tiker text
            notificationModel.setIconPackageName(message.title);
            //remote views
            notificationModel.setRemoteViewInfo(new Pair<>(AppContext.getContext().getPackageName(), R.layout.notification_jpush_template_title_layout));

            // 48dp converted to pixels for the device density; the icon is scaled to that square.
            float iconWidth = 48;
            int validIcon = DensityUtil.dip2px(AppContext.getContext(), iconWidth);
            //icon
            notificationModel.setImage(new Pair<>(R.id.iv_jpush_icon, ImageHelper.scaleBitmap(bitmap, validIcon, validIcon)));
            //title
            notificationModel.setText(R.id.tv_title, highlightText(message.title, message.titleWords, message.tWordsColor));

            //content
            notificationModel.setText(R.id.tv_content, highlightText(message.content, message.contentWords, message.cWordsColor));

            // Recommendation pushes are filled again by fillTitleTemplate, which overwrites the
            // highlighted texts with plain ones and adds its own intents. Other pushes get colors,
            // intents and button mode from applyNotificationColors.
            if (message.isYybPush == 1) {
                fillTitleTemplate(bitmap, message);
            } else {
                applyNotificationColors(message);
            }
        } else if (message.styleId == 12) {
            notificationModel.setStyleId(message.styleId);
            //tiker text
            notificationModel.setIconPackageName("");
            //remote views
            notificationModel.setRemoteViewInfo(new Pair<>(AppContext.getContext().getPackageName(), R.layout.notification_jpush_template_banner_layout));

            //banner
            notificationModel.setImage(new Pair<>(R.id.iv_jpush_banner, bitmap));
            // Banners use the unscaled bitmap and get only the bound intents; no colors or button
            // mode are set.
            bindActionIntents("action.2345.jpush.template.banner.fromnotifition", message);
        }
    }

    /**
     * Template for recommendation ad pushes: plain title and content, a fixed download label on a
     * visible button, the time hidden, and three service intents. When AnimationUtil.shouldSkip
     * returns true nothing here is set, leaving what fillTemplate wrote.
     */
    private void fillTitleTemplate(Bitmap bitmap, final PushInfo message) {
        if (AnimationUtil.shouldSkip(message)) return;

        notificationModel.setStyleId(message.styleId);
        //tiker text
        notificationModel.setIconPackageName(message.title);
        //remote views
        notificationModel.setRemoteViewInfo(new Pair<>(AppContext.getContext().getPackageName(), R.layout.notification_jpush_template_title_layout));

        float iconWidth = 48;
        int validIcon = DensityUtil.dip2px(AppContext.getContext(), iconWidth);
        //icon
        notificationModel.setImage(new Pair<>(R.id.iv_jpush_icon, ImageHelper.scaleBitmap(bitmap, validIcon, validIcon)));
        //title
        notificationModel.setText(R.id.tv_title, message.title);
        //content
        notificationModel.setText(R.id.tv_content, message.content);
        //按钮文字
        notificationModel.setText(R.id.check_out, "立即下载");
        //按钮和时间显示
        notificationModel.setVisibility(R.id.tv_time, View.GONE);
        notificationModel.setVisibility(R.id.check_out, View.VISIBLE);
        //add intent
        Intent intent = new Intent("action.2345.jpush.template.title.fromnotifition");
        // All three intents here target NotificationHandleService explicitly, so the pending
        // intents below are service intents.
        intent.setClass(AppContext.getContext(), NotificationHandleService.class);
        intent.putExtra("key_notification_id", notificationModel.getNotificationId());
        intent.putExtra("com.androidmarket.dingzhi.parcelable", message);
        intent.putExtra("key_notification_serializable", currentApp);
        intent.putExtra("key_notification_from_topbanner", true);
        intent.putExtra("from_where", 122);
        // The top-view copy is taken while from_topbanner is true; the next putExtra changes only
        // the original, which then backs the content PendingIntent.
        notificationModel.setTopClickIntent(new Intent(intent));
        intent.putExtra("key_notification_from_topbanner", false);
        // Request codes are offsets from the notification id, so the content, delete and button
        // intents do not replace each other: id 512 gives 515, 509 and 518. FLAG_CANCEL_CURRENT
        // cancels an existing match and creates a new one.
        PendingIntent mUpdateIntent = PendingIntent.getService(AppContext.getContext(), notificationModel.getNotificationId() + 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationModel.setContentIntent(mUpdateIntent);

        //delete intent
        Intent deleteIntent = new Intent("action.2345.jpush.canceled.fromnotification");
        deleteIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
        deleteIntent.putExtra("pushId", message.pushId);
        // Unlike bindActionIntents, the delete intent here also carries the recommendation flag.
        deleteIntent.putExtra("key_jpush_from_yyb", message.isYybPush);
        PendingIntent values = PendingIntent.getService(AppContext.getContext(), notificationModel.getNotificationId() - 3, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationModel.setDeleteIntent(values);

        //download intent
        Intent downIntent = new Intent("action.yyb.jpush.download.fromnotifition");
        downIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
        downIntent.putExtra("key_notification_id", notificationModel.getNotificationId());
        downIntent.putExtra("com.androidmarket.dingzhi.parcelable", message);
        downIntent.putExtra("from_where", 122);
        downIntent.putExtra("key_notification_serializable", currentApp);
        downIntent.putExtra("key_notification_from_topbanner", true);
        // Same copy-then-flip pattern as the click intent: the top view's download intent keeps
        // from_topbanner true, while the button's PendingIntent gets false.
        notificationModel.setTopDownloadIntent(new Intent(downIntent));
        downIntent.putExtra("key_notification_from_topbanner", false);
        PendingIntent downintent = PendingIntent.getService(AppContext.getContext(), notificationModel.getNotificationId() + 6, downIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationModel.setButtonIntent(downintent);
    }


    /**
     * 设置通知栏背景和文字颜色，绑定点击意图，并按showButton显示按钮或时间.
     *
     * @param message
     */
    private void applyNotificationColors(PushInfo message) {
        // When AnimationUtil.shouldSkip returns true, no colors, intents or button mode are set.
        if (AnimationUtil.shouldSkip(message)) return;

        Resources resources = AppContext.getContext().getResources();
        NotificationHelper helper = NotificationHelper.getInstance(AppContext.getContext());
        int titleColor = helper.getTitleColor();
        int contentColor = helper.getContentColor();
        // backgroundStyle 1 takes colors from NotificationHelper, where 0 means none was given:
        // the title falls back to white, content and time to the notification text color.
        if (message.backgroundStyle == 1) {
            if (titleColor == 0) {
                titleColor = Color.WHITE;
            }
            notificationModel.setTextColor(R.id.tv_title, titleColor);
            if (contentColor == 0) {
                contentColor = resources.getColor(R.color.notification_text_color);
            }
            notificationModel.setTextColor(R.id.tv_content, contentColor);
            notificationModel.setTextColor(R.id.tv_time, contentColor);

            // contentColor is reused as the root background once the text colors are set: white
            // normally, transparent when the helper reports a transparent background.
            if (!helper.isTransparentBackground()) {
                contentColor = Color.WHITE;
            } else {
                contentColor = resources.getColor(android.R.color.transparent);
            }
            notificationModel.setRootViewInfo(new Pair<>(R.id.notification_root, contentColor));

        } else {
            // Any other backgroundStyle uses fixed resource colors on a white root.
            int whiteColor = resources.getColor(android.R.color.white);
            notificationModel.setRootViewInfo(new Pair<>(R.id.notification_root, whiteColor));
            notificationModel.setTextColor(R.id.tv_title, resources.getColor(R.color.detail_downloading));
            int textColor = resources.getColor(R.color.notification_content_text_color);
            notificationModel.setTextColor(R.id.tv_content, textColor);
            notificationModel.setTextColor(R.id.tv_time, textColor);
        }

        // Must run before the button branch: showButton 1 reuses the content intent this call
        // sets.
        bindActionIntents("action.2345.jpush.template.title.fromnotifition", message);

        // showButton 2 shows the download label and keeps the auto-download button intent from
        // bindActionIntents. 1 shows the button wired to the content intent. Any other value hides
        // the button and shows the current time as HH:mm.
        if (message.showButton == 2) {
            notificationModel.setVisibility(R.id.tv_time, View.GONE);
            notificationModel.setVisibility(R.id.check_out, View.VISIBLE);
            notificationModel.setText(R.id.check_out, resources.getString(R.string.jpush_download));
        } else if (message.showButton == 1) {
            notificationModel.setVisibility(R.id.tv_time, View.GONE);
            notificationModel.setVisibility(R.id.check_out, View.VISIBLE);
            notificationModel.setButtonIntent(notificationModel.getContentIntent());
        } else {
            notificationModel.setVisibility(R.id.tv_time, View.VISIBLE);
            notificationModel.setVisibility(R.id.check_out, View.GONE);
            notificationModel.setText(R.id.tv_time, DateUtil2.format(System.currentTimeMillis(), "HH:mm"));
        }
    }

    /**
     * Colors only the first occurrence of content inside str. An empty str gives "", and a missing
     * keyword or color, a keyword not found, or a color Color.parseColor rejects gives str
     * unchanged. Example: str "Big sale today" with content "sale" gives start 4, end 8.
     */
    public static CharSequence highlightText(String str, String content, String color) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(color) || !str.contains(content)) {
            return str;
        }
        int clolor = 0;
        try {
            clolor = Color.parseColor(color);
        } catch (Exception e) {
            DebugLogger.error(logTag, e.getMessage());
            return str;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int start = str.indexOf(content);
        int end = start + content.length();
        // SPAN_EXCLUSIVE_INCLUSIVE lets text later inserted at the span's end take the color.
        builder.setSpan(new ForegroundColorSpan(clolor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Wires the click, optional download and delete intents for templates that are not
     * recommendation ads; from_where is 114 here versus 122 in fillTitleTemplate.
     * FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request code and replaces
     * its extras.
     */
    private void bindActionIntents(String actionPushMessageFromNotifition, PushInfo message) {
        if (message == null) {
            return;
        }
        //bind intent
        Intent intent = new Intent(actionPushMessageFromNotifition);
        intent.setClass(AppContext.getContext(), NotificationHandleService.class);
        intent.putExtra("key_notification_id", notificationModel.getNotificationId());
        intent.putExtra("com.androidmarket.dingzhi.parcelable", message);
        intent.putExtra("from_where", 114);
        intent.putExtra("key_notification_from_topbanner", true);
        // Copy before the flag flips, as in fillTitleTemplate: the top view keeps true, the
        // content PendingIntent gets false.
        notificationModel.setTopClickIntent(new Intent(intent));
        intent.putExtra("key_notification_from_topbanner", false);
        PendingIntent mUpdateIntent = PendingIntent.getService(AppContext.getContext(), notificationModel.getNotificationId() + 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationModel.setContentIntent(mUpdateIntent);
        if (message.showButton == 2) {
            // Built from intent after the flip, so it inherits from_topbanner false plus the
            // auto-download extra, under request code id+6.
            Intent downloadService = new Intent(intent);
            downloadService.putExtra("key_jpush_auto_download", true);
            PendingIntent downintent = PendingIntent.getService(AppContext.getContext(), notificationModel.getNotificationId() + 6, downloadService, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationModel.setButtonIntent(downintent);
        }
        //add delete intent
        Intent deleteIntent = new Intent("action.2345.jpush.canceled.fromnotification");
        deleteIntent.setClass(AppContext.getContext(), NotificationHandleService.class);
        deleteIntent.putExtra("pushId", message.pushId);
        PendingIntent values = PendingIntent.getService(AppContext.getContext(), notificationModel.getNotificationId() - 3, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationModel.setDeleteIntent(values);
    }

}
