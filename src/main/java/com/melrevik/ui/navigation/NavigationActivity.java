/*
 * Launch activity that, once permissions are granted, either shows a splash, ad or push-navigation
 * fragment or forwards straight to the home tab, and then finishes itself. Most control passes
 * through EventBus. IntentHolder events posted from BackgroundExecutor reach
 * onEventMainThread(IntentHolder), which either shows an ad through AdConfig or calls
 * finishWithIntent; that method adds task and notification extras and starts the home tab.
 * ValueHolder events choose between the push fragment and removing every fragment, after which a
 * one-second timer posts the current intent again. App-start deep links, from the launch intent or
 * from onNewIntent, become intent extras in handleDeepLink, and EventBus registration in onCreate
 * is undone in onDestroy.
 */
package com.melrevik.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.AppSdkInitializer;
import com.melrevik.os.download.services.DownloadServiceManager;
import com.melrevik.targetsdk.PermissionHelper;
import com.melrevik.targetsdk.TargetSdkChecks;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.majia.MJHomeTabActivity;
import com.melrevik.ui.navigation.model.AdDataModel;
import com.melrevik.ui.navigation.view.fragment.GDTAdDetailFragment;
import com.melrevik.ui.navigation.view.fragment.MobileAdFragment;
import com.melrevik.ui.navigation.view.fragment.SplashFragment;
import com.melrevik.ui.xingqiu.view.XQTaskActivity;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.StatisticsReporter;
import com.facebook.common.util.UriUtil;
import com.rendador.AdActionListener;
import com.rendador.AppChannelInfo;
import com.rendador.AppComponent;
import com.rendador.BackgroundExecutor;
import com.rendador.DaggerSplashComponent;
import com.rendador.EnabledFlag;
import com.rendador.IntentHolder;
import com.rendador.Provider2;
import com.rendador.PushNavigationPresenter;
import com.rendador.PermissionCallback;
import com.rendador.RecommendCache;
import com.rendador.SplashComponent;
import com.rendador.SplashModule;
import com.rendador.StartupReporter;
import com.rendador.ValueHolder;
import com.rendador.XQTaskNavigator;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * navigation activity
 */
public class NavigationActivity extends BaseActivity implements NavigationCallback, Provider2, AdActionListener {

    /**
     * Read from the "navigation_key" extra, defaulting to 0. Key 6 reports an event, keys 2, 3 and
     * 5 mark a non-normal launch, and key 7 makes any IntentHolder event finish the activity at
     * once; the value is also passed on to every fragment created here.
     */
    private int navigationKey;

    /**
     * Built only by initComponent, which runs only on a fresh launch with a non-null application
     * component; otherwise it stays null and get() returns null.
     */
    private SplashComponent activityComponent;

    /**
     * Created in onAdDisabled and handed to the NavigationFragment, so it is null until the push
     * path runs.
     */
    private NavigationContract.NavigationPresenter navigationCallback;

    /**
     * Holds at most one pending task, because scheduleAutoFinish cancels the previous task before
     * storing a new one.
     */
    private NavigationTimerTask scheduledTask;

    /**
     * When true, isNavigationHandled makes onEventMainThread(IntentHolder) ignore every later
     * IntentHolder event.
     */
    private boolean isHandled = false;

    /**
     * Set to null by cancelTimers. A cancelled Timer throws IllegalStateException on schedule, so
     * scheduleAutoFinish checks for null instead of scheduling after destroy.
     */
    private Timer timer = new Timer();

    private static final String NAVIGATION_ACTIVITY_NAME = "com.melrevik.ui.navigation.NavigationActivity";

    @Override
    public Object get() {
        // Provider2 lookup result: the splash component, or null before initComponent has built
        // it.
        return getActivityComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noFinishAnima = true;
        // Passing null keeps the framework from restoring saved fragments, while the real
        // savedInstanceState still reaches handleLaunch to pick the fresh or recreated path.
        super.onCreate(null);
        // Registered before any runnable can post an IntentHolder or ValueHolder, so no event
        // posted during launch is lost.
        EventBus.getDefault().register(this);

        navigationKey = getIntent().getIntExtra("navigation_key", 0);

        if (navigationKey == 6) {
            StatisticReporter.onEvent("desktop_hotspot");
        }

        // Runs before setContentView so the first layout pass already uses the fullscreen and
        // cutout settings.
        setupWindowFlags();

        setContentView(R.layout.activity_splash);

        HomeTabLauncher.disableMajia();
        StartPageManager.setSuppressed(true);

        // 存储的版本号不是134时，更新版本号并处理
        if (134 != AppSettings2.getStoredVersion()) {
            // Stores the new value before onVersionChanged, so the handler runs once per
            // stored-version change rather than on every launch.
            AppSettings2.setStoredVersion(134);
            AppSettings2.onVersionChanged();
        }

        TargetSdkChecks.reportNotificationCheck(this);
        StartupReporter.reportFirstStart();

        // 获取权限后继续启动流程
        PermissionHelper.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> perms) {
                // Launch continues only from this callback; the anonymous class captures
                // savedInstanceState so handleLaunch can still tell a fresh start from a
                // recreation.
                PermissionHelper.afterGranted(NavigationActivity.this);
                handleLaunch(savedInstanceState);
            }

            @Override
            public void onPermissionsDenied(List<String> granted, List<String> denied) {
                // ignore
            }
        });
    }

    /**
     * Android 9.0 需要隐藏状态栏解决刘海屏适配问题
     */
    private void setupWindowFlags() {
        // layoutInDisplayCutoutMode exists only from API 28, which is why the whole block sits
        // behind this check.
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = getWindow();
            if (window == null) {
                return;
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            View decorView = window.getDecorView();

            if (lp == null || decorView == null) {
                return;
            }

            // Hides the status bar and lets content lay out behind it, so SHORT_EDGES can draw
            // into the cutout area.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * 启动过程分发
     */
    private void handleLaunch(Bundle savedInstanceState) {
        AppSdkInitializer.initWebConfig();

        // In this branch the activity skips splash, ads and deep-link handling, opens
        // MJHomeTabActivity and finishes immediately.
        if (HomeTabLauncher.isMajiaEnabled()) {
            if (savedInstanceState == null) {
                onNoopInit();
            }

            PermissionHelper.afterGranted(this);
            startActivity(new Intent(this, MJHomeTabActivity.class));
            finish();

        } else {

            // Both flags are computed once up front because several later steps test them.
            // shouldRedirect is true for an app-start link, a non-normal key or a decoded deferred
            // link.
            boolean isLauncher = isNormalLaunch(getIntent());
            boolean doShouldRedirect = shouldRedirect();

            // A null bundle means a fresh launch: build the component, bind views and optionally
            // add the splash fragment.
            if (savedInstanceState == null) {
                // 创建组件
                initComponent();

                // 绑定ButterKnife
                ButterKnife.bind(this);

                // 当不需要重定向时，显示启动页
                if (!doShouldRedirect) {
                    // A splash is added only when no redirect will follow, so deep links and keys
                    // 2, 3 and 5 go on without it.
                    showSplashFragment();
                }

                onNoopInit();

            } else {
                // On recreation no splash is added; an empty intent with enabled set to isLauncher
                // is posted, which leads either to an ad or straight to finishWithIntent.
                postResultEvent(isLauncher);
            }

            RecommendCache.getInstance().load();
            DownloadServiceManager.init();
            // Ad configuration is initialised only when no redirect is pending, matching the
            // splash decision above.
            if (!doShouldRedirect) {
                AdConfig.init();
            }

            // Pending statistics are sent off the main thread so reporting does not delay startup.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    StatisticsReporter.reportPending();
                }
            });

            isNavigationHandled();

            // Example: navigation_key 3 makes isLauncher false, so an empty IntentHolder with
            // enabled=false is posted and onEventMainThread dispatches it to the home tab without
            // an ad.
            if (!isLauncher) {
                postResultEvent(false);

            } else if (doShouldRedirect) {
                // 处理启动链接
                handleDeepLink(getIntent());
            }

            // Runs on every non-majia launch, after deep-link handling may already have saved a
            // switch value, in which case it returns early.
            restoreCleanStats();
        }
    }

    private void postResultEvent(final boolean isLauncher){
        // Posting from BackgroundExecutor makes the event arrive later on the main thread, after
        // handleLaunch has returned. The enabled flag decides whether an ad may be shown first.
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                final IntentHolder holder = new IntentHolder();
                holder.intent = intent;
                holder.enabled = isLauncher;
                EventBus.getDefault().post(holder);
            }
        });
    }

    /**
     * 判断是否为常规启动
     */
    private boolean isNormalLaunch(Intent intent) {
        // A missing intent counts as a normal launch, so only an explicit key of 2, 3 or 5 marks
        // the launch as not normal.
        if (intent == null) {
            return true;
        }

        int key = intent.getIntExtra("navigation_key", 0);
        switch (key) {
            case 2:
            case 3:
            case 5:
                return false;
        }

        return true;
    }

    private boolean shouldRedirect() {

        Intent intent = getIntent();
        // Short-circuit order: decodeUriData runs only when the first two checks are false, so it
        // can change the intent's data only in that case.
        return isAppStartLink(intent)
                || !isNormalLaunch(intent)
                || decodeUriData(intent);

    }

    /**
     * 判定已处理Intent，不处理接下来的请求
     */
    private boolean isNavigationHandled() {
        return isHandled;
    }

    private void showSplashFragment() {
        // The guard stops fragment transactions on a finishing activity or a destroyed manager.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        FragmentManager fm = getSupportFragmentManager();
        if (isFinishing() || fm.isDestroyed()) {
            return;
        }

        SplashFragment fragment = SplashFragment.newInstance(navigationKey);
        fm.beginTransaction()
                .add(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 创建启动页组件
     */
    private void initComponent() {

        // The key is read again from the current intent, defaulting to 0, and handed to
        // SplashModule.
        Intent intent = getIntent();
        int key = 0;
        if (intent != null) {
            key = intent.getIntExtra("navigation_key", 0);
        }

        StartPageStats.logIntentEvent(0, getIntent());

        AppComponent applicationComponent = getApplicationComponent();

        // When getApplicationComponent returns null no component is built, and get() keeps
        // returning null.
        if (applicationComponent != null) {
            activityComponent = DaggerSplashComponent.builder()
                    .setApplicationComponent(applicationComponent)
                    .setActivityModule(getActivityModule())
                    .setSplashModule(new SplashModule(key))
                    .build();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling timers stops a pending NavigationTimerTask from posting after destroy.
        // Unregistering ends event delivery, and setSuppressed(false) reverses the call made in
        // onCreate.
        super.onDestroy();
        ButterKnife.unbind(this);
        cancelTimers();
        EventBus.getDefault().unregister(this);
        StartPageManager.setSuppressed(false);
    }

    /**
     * cancel Timer
     */
    private void cancelTimers() {
        // The task is cancelled before the timer; purge drops cancelled tasks, and nulling the
        // timer marks it unusable for scheduleAutoFinish.
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    public SplashComponent getActivityComponent() {
        return activityComponent;
    }

    /**
     * 移除所有启动页
     */
    @Override
    public void onNoAd() {

        // Removes every attached fragment, each in its own transaction, then schedules the current
        // intent to be posted after 1 second, which ends in finishWithIntent.
        final FragmentManager fm = getSupportFragmentManager();
        if (isFinishing() || fm.isDestroyed()) {
            return;
        }

        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }

        scheduleAutoFinish(1);
    }

    @Override
    public void onAdDisabled() {

        // Replaces whatever is in the content container with the push NavigationFragment. Its
        // arguments are the launch extras, or an empty Bundle, plus navigation_key.
        FragmentManager fm = getSupportFragmentManager();
        if (isFinishing() || fm.isDestroyed()) {
            return;
        }

        NavigationFragment fragment = NavigationFragment.resetViews();

        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("navigation_key", navigationKey);
        fragment.setArguments(args);

        // The presenter and fragment are linked both ways: the presenter is built with the
        // fragment, and the fragment receives the presenter.
        navigationCallback = new PushNavigationPresenter(this, fragment);
        fragment.setPresenter(navigationCallback);

        fm.beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAdReady(AdDataModel model) {
        FragmentManager fm = getSupportFragmentManager();
        if (isFinishing() || fm.isDestroyed()) {
            return;
        }
        // Adds the ad detail fragment on top of the existing content rather than replacing it.
        GDTAdDetailFragment fragment = GDTAdDetailFragment.newInstance(navigationKey);
        fm.beginTransaction()
                .add(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAdDisplayed(AdDataModel model) {
        FragmentManager fm = getSupportFragmentManager();
        if (isFinishing() || fm.isDestroyed()) {
            return;
        }

        // Like onAdReady, this adds rather than replaces, so earlier fragments stay underneath.
        MobileAdFragment fragment = MobileAdFragment.newInstance(navigationKey);
        fm.beginTransaction()
                .add(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    public void onEventMainThread(ValueHolder eventHolder) {
        // "push" selects the push navigation fragment and "default" removes all fragments and
        // schedules the finish; any other value does nothing.
        switch (eventHolder.value) {
            case "push":
                onAdDisabled();
                break;

            case "default":
                onNoAd();
                break;
        }
    }

    public void postCurrentIntent() {

        // The runnable reads getIntent() when it runs, so a setIntent done earlier in
        // handleNewIntent is picked up. Only extras are copied, not action or data.
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                final IntentHolder eventHolder = new IntentHolder();
                eventHolder.intent = intent;
                EventBus.getDefault().post(eventHolder);
            }
        });

    }

    public void onEventMainThread(final IntentHolder eventHolder) {

        // Key 7 finishes without starting the home tab, whatever the event holds.
        if (navigationKey == 7) {
            finish();
            return;
        }

        if (isNavigationHandled() || eventHolder == null) {
            return;
        }

        // An ad is shown only when the event allows it and AdConfig is enabled; otherwise the
        // intent is dispatched at once.
        if (eventHolder.enabled && AdConfig.isEnabled()) {
            FragmentManager fm = getSupportFragmentManager();
            // If the activity is already going away an ad cannot be attached, so the result is
            // dispatched directly instead of being dropped.
            if (isFinishing() || fm.isDestroyed()) {
                dispatchResult(eventHolder);
                return;
            }

            AdConfig.show(fm, R.id.content);
            return;
        }

        dispatchResult(eventHolder);
    }

    private void dispatchResult(@NonNull IntentHolder eventHolder) {
        if (eventHolder == null) {
            return;
        }

        // finishWithIntent both starts the target and finishes the activity.
        finishWithIntent(eventHolder.intent);
    }

    private void finishWithIntent(@NonNull Intent intent) {

        // 兴趣星球渠道首次点击图标启动时附加任务信息
        applyXqLaunchExtras(intent);
        // 继承从通知栏跳转的Activity附加信息
        copyNotificationExtras(intent);

        // The extra set by markExistingNavigation suppresses starting the home tab when
        // NavigationActivity sits directly on an XQTaskActivity; the activity still finishes.
        if (intent != null && !intent.getBooleanExtra("key_exist_already", false)) {
            HomeTabLauncher.startHomeTab(this, intent);
        }

        // super.finish is called directly, so any finish override in this class or BaseActivity is
        // not used.
        super.finish();
    }

    private void copyNotificationExtras(Intent target){
        if(target == null){
            return;
        }

        Intent intent = getIntent();
        if(intent != null){
            // Integer.MIN_VALUE marks "no notification extra". Launch extras are copied only when
            // the target has none and the launch intent has one; the XQ extras are applied just
            // before this, so they take precedence.
            if(target.getIntExtra("notification", Integer.MIN_VALUE) == Integer.MIN_VALUE){
                if(intent.getIntExtra("notification", Integer.MIN_VALUE) != Integer.MIN_VALUE){
                    target.putExtras(intent);
                }
            }
        }
    }

    /**
     * 兴趣星球渠道首次点击图标启动时附加任务信息
     */
    private void applyXqLaunchExtras(Intent target){
        // Applies only when the setting is on and the channel equals the literal string; both must
        // hold.
        if (AppSettings2.isXqLaunchEnabled() && "zhushou_xqlm_zbdh".equals(AppChannelInfo.getChannel())) {
                Intent intent = getIntent();
                if(intent != null && target != null){
                    // Requires the first launcher start and an ACTION_MAIN launch intent, then a
                    // LAUNCHER category with no data, which together mean a plain icon tap.
                    if(AppSettings2.isFirstLauncherStart() && Intent.ACTION_MAIN.equals(intent.getAction())){
                        // 第一次启动同时满足点击图标启动，下次不再重复拉起
                        Set<String> categories = intent.getCategories();
                        if(categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)
                                && intent.getData() == null){
                            // The flag is cleared before the extras are added, so the extras are
                            // attached on one launch only.
                            AppSettings2.setFirstLauncherStart(false);
                            target.putExtra("notification", 24);
                            target.putExtra("key_homepage_from", 3);
                            target.putExtra("deeplink_task_id", 4);
                        }
                    }
                }
        }
    }

    @Override
    public void onNavigationFinished() {
        // EnabledFlag goes out before the intent, so subscribers see it first when they run in the
        // same delivery order.
        EventBus.getDefault().post(new EnabledFlag());
        postCurrentIntent();
    }

    /**
     * 延时发送当前 Intent
     */
    public void scheduleAutoFinish(int seconds) {
        // Replaces any pending task. Example: seconds=1 schedules the post after 1 * 1000 = 1000
        // ms on the timer thread.
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        scheduledTask = new NavigationTimerTask(this);
        // After onDestroy the timer is null, so a late call creates a task but never schedules it.
        if (timer != null) {
            timer.purge();
            timer.schedule(scheduledTask, seconds * 1000);
        }
    }

    @Override
    public void onNavigationIntent(Intent intent) {
        // enabled=false makes onEventMainThread skip the ad and go straight to finishWithIntent
        // with the given intent.
        EventBus.getDefault().post(new EnabledFlag());
        IntentHolder eventHolder = new IntentHolder();
        eventHolder.intent = intent;
        eventHolder.enabled = false;
        EventBus.getDefault().post(eventHolder);
    }

    /**
     * 静态类，持有Activity引用， 使用弱引用处理
     */
    private static class NavigationTimerTask extends TimerTask {

        /**
         * The weak reference lets the timer thread hold the task without keeping a destroyed
         * activity alive.
         */
        WeakReference<NavigationActivity> activityRef;

        public NavigationTimerTask(NavigationActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NavigationActivity activity = activityRef.get();
            if (activity != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                // A destroyed fragment manager means the activity is gone, so no intent is posted.
                if (fm.isDestroyed()) {
                    return;
                }

                activity.postCurrentIntent();
            }
        }
    }

    /**
     * Empty on purpose so Back cannot leave the launch screen before navigation finishes.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * 启动链接分发
     */
    protected void handleNewIntent(Intent intent) {
        // Only app-start links are handled here; setIntent makes later getIntent() reads see the
        // new link.
        if (isAppStartLink(intent)) {
            // postCurrentIntent and copyNotificationExtras read the link through getIntent().
            setIntent(intent);
            handleDeepLink(intent);
        }
    }

    /**
     * deep link跳转
     */
    private void handleDeepLink(@NonNull Intent intent) {
        // Each recognised page value adds its own extras and push_type. Example: page=xingqiu2345
        // with task=singleGame sets notification 24, key_homepage_from 1, deeplink_task_id 14 and
        // push_type "singleGame". postCurrentIntent runs even when the intent has no data.
        Uri uri = intent.getData();
        if (uri != null) {
            String page = uri.getQueryParameter("page");
            String typeFrom = uri.getQueryParameter("channel");

            String push_type = null;
            if ("xingqiu2345".equals(page)) {
                push_type = uri.getQueryParameter("task");
                //兴趣星球拉活，数据上报
                reportDumpCleanSize();
                // Must run before the intent is posted, because finishWithIntent reads
                // key_exist_already to decide whether to start the home tab.
                markExistingNavigation(intent);
                intent.putExtra("notification", 24);
                intent.putExtra("key_homepage_from", 1);
                if (!TextUtils.isEmpty(push_type)) {
                    switch (push_type) {
                        case "useApp":
                            intent.putExtra("deeplink_task_id", 4);
                            break;
                        case "timeLimitDownload":
                            intent.putExtra("deeplink_task_id", 12);
                            break;
                        case "singleGame":
                            intent.putExtra("deeplink_task_id", 14);
                            break;
                        case "miniGame":
                            intent.putExtra("deeplink_task_id", 17);
                            break;
                        case "mobileGame":
                            intent.putExtra("deeplink_task_id", -1);
                            break;
                        default:
                            // Do nothing
                    }
                } else {
                    push_type = null;
                }
            } else if ("useAppTask".equals(page)) {
                push_type = "useAppTask";
                intent.putExtra("notification", 24);
                intent.putExtra("key_homepage_from", 1);
                intent.putExtra("deeplink_task_id", 4);
            } else if ("clean".equals(page)) {
                // params can be null; any value other than the four listed takes the generic clean
                // path, and the event name then contains "null".
                String params = uri.getQueryParameter("params");
                if ("clean_wechat".equals(params) || "clean_qq".equals(params)) {
                    intent.putExtra("notification", 30);
                    intent.putExtra("key_object_action", params);
                    push_type = params;
                } else if ("show_apk_files".equals(params) || "show_video_clean".equals(params)) {
                    intent.putExtra("notification", 31);
                    intent.putExtra("key_object_action", params);
                    push_type = params;
                } else {
                    push_type = "clean";
                    intent.putExtra("notification", 10);
                }
                StatisticReporter.onEvent("lahuo_" + typeFrom + "_" + AppChannelInfo.getChannel() + "_clean_" + params);
            } else if ("appdetail".equals(page) || "topicdetail".equals(page)) {

                String sourceFrom = uri.getQueryParameter("sourceFrom");
                String params = uri.getQueryParameter("params");

                // The item may be null when params are missing or malformed; it is stored under
                // key_serializable anyway.
                TopicItem topicItem = parseTopicItem(page, sourceFrom, params, typeFrom);
                intent.putExtra("notification", 20);
                intent.putExtra("key_serializable", topicItem);
                push_type = page;
            } else {
                StatisticReporter.onEvent("lahuo_" + typeFrom + "_" + AppChannelInfo.getChannel() + "_recommend");
            }

            // The full link is kept as an extra so the receiving screen can see the original URI.
            intent.putExtra("deeplink_content", uri.toString());

            //deep_link_open_navigation_打开launcher事件上报
            StatisticReporter.onEvent("deeplink_open_navigation_" + uri.toString());

            //deep link拉活上报，上报两个值1.type来源2.push_type拉活类型
            StatisticReporter.onEvent("lahuo_deeplink_" + typeFrom + "_" + push_type);
        }

        postCurrentIntent();
    }

    /**
     * Example: appdetail with params "123,com.x" gives softId 123 and type "detail". topicdetail
     * with "55,tpl,7" gives topicId 55, type "tpl" and template 7. A bad sourceFrom leaves it at
     * 0. A parse error after the item exists, such as "55,tpl,x", returns the partly filled item.
     */
    private TopicItem parseTopicItem(@NonNull String type, String sourceFrom, String params, String typeFrom) {
        TopicItem topicItem = null;
        if (!TextUtils.isEmpty(params)) {
            int sourceFromInt = 0;
            if (!TextUtils.isEmpty(sourceFrom)) {
                try {
                    sourceFromInt = Integer.valueOf(sourceFrom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String[] strs = params.split(",");
            try {
                if ("appdetail".equals(type)) {
                    if (strs.length == 2) {
                        int softId = Integer.valueOf(strs[0]);
                        String packageName = strs[1];

                        topicItem = new TopicItem();

                        topicItem.softId = softId;
                        topicItem.sourceFrom = sourceFromInt;
                        topicItem.packageName = packageName;
                        topicItem.type = "detail";

                        StatisticReporter.onEvent(
                                "lahuo_" + typeFrom + "_" + AppChannelInfo.getChannel() + "_detail_" + softId);
                    }

                } else if ("topicdetail".equals(type)) {
                    // Two or more fields are accepted here, while appdetail needs exactly two; the
                    // extra fields are read only for tpl, model or detail types.
                    if (strs.length >= 2) {
                        int topicId = Integer.valueOf(strs[0]);
                        String typeStr = strs[1];

                        topicItem = new TopicItem();

                        topicItem.topicId = topicId;
                        topicItem.type = typeStr;
                        topicItem.sourceFrom = sourceFromInt;

                        if (!TextUtils.isEmpty(typeStr) && topicId > 0) {

                            if ("tpl".equals(typeStr) || "model".equals(typeStr)) {
                                if (strs.length >= 3) {
                                    int templateId = Integer.valueOf(strs[2]);
                                    if (templateId > 0) {
                                        topicItem.template = templateId;
                                    }
                                }
                            } else if ("detail".equals(typeStr)) {
                                if (strs.length >= 4) {
                                    int softId = Integer.valueOf(strs[2]);
                                    String packageName = strs[3];
                                    topicItem.softId = softId;
                                    topicItem.packageName = packageName;
                                }
                            }

                            StatisticReporter.onEvent("lahuo_" + typeFrom + "_" + AppChannelInfo.getChannel()
                                    + "_topic_" + topicId);
                        }
                    }
                }
            } catch (Exception e) {
                // 参数格式不正确时忽略
            }
        }
        return topicItem;
    }

    private boolean isAppStartLink(Intent intent) {
        if (intent == null) {
            return false;
        }

        // The link is matched with contains rather than a prefix check, and the action is compared
        // case-insensitively.
        Uri uri = intent.getData();

        // 是否符合Scheme
        boolean checkScheme = Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())
                && uri != null
                && (uri.toString().contains("com.androidmarket.dingzhi.navigation://startApp?")
                || uri.toString().contains("com.androidmarket.dingzhi://startApp?"));

        return checkScheme;
    }

    private void markExistingNavigation(Intent intent) {

        // Looks only at the top two tracked activities. With fewer than two, no extra is set, and
        // finishWithIntent's default of false applies.
        List<Activity> activities = AppContext.getInstance().getActivities();

        try {
            int size = activities.size();
            int activeIndex = size - 1;
            if (size >= 2) {
                if ((activities.get(activeIndex) instanceof NavigationActivity) &&
                        (activities.get(activeIndex - 1) instanceof XQTaskActivity)) {
                    intent.putExtra("key_exist_already", true);
                } else {
                    intent.putExtra("key_exist_already", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 兴趣星球拉活，保存并上报数据
     */
    private void reportDumpCleanSize() {
        Intent intent = getIntent();
        if (isAppStartLink(intent)) {
            // The check is against getIntent(), not the intent being handled; in the onNewIntent
            // path setIntent has already made them the same.
            long useSize = DateUtils.getTimestamp();

            XQTaskNavigator.saveUserSwitch(1, useSize);
            XQTaskNavigator.uploadUserSwitch(1, useSize);
        }
    }

    /**
     * 没有存有数据时，已登录用户保存当前值
     */
    private void restoreCleanStats() {
        // Runs only when no switch value is stored yet, so a value saved by deep-link handling is
        // not overwritten.
        if (XQTaskNavigator.hasUserSwitch()) {
            return;
        }

        //检查用户是否登录
        if (Account.getExistedInstance().isLocalExisted()) {
            XQTaskNavigator.saveUserSwitch(1, DateUtils.getTimestamp());
        }
    }

    /**
     * 将解码后的 Uri 设置到传入的 Intent
     *
     * @param intent 非 Splash 启动后，传过来的 Intent
     * @return 是否处理了 DeepLink 的请求
     */
    private boolean decodeUriData(Intent intent) {
        if (intent == null) {
            return false;
        }

        String data = "";
        if (TextUtils.isEmpty(data) || !AppSettings2.isDeferredLinkEnabled()) {
            return false;
        }

        try {
            // The data is percent-decoded before parsing. On success it replaces the intent data
            // and returns true, which makes shouldRedirect true.
            Uri uri = UriUtil.parseUriOrNull(URLDecoder.decode(data, "UTF-8"));

            intent.setData(uri);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当且仅当 null == savedInstanceState
     * 执行内容
     */
    private void onNoopInit() {

    }
}
