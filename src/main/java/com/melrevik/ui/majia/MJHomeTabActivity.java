/*
 * Home screen that hosts a bottom tab bar and a view pager, both fed from the same TabManager
 * list. onCreate builds the tab, wires the bottom bar and pager, restores the selected tab type
 * from the saved bundle, and creates a sync account on a background thread. Heavier startup work,
 * including starting MJCoreService in place of CoreService and handling the launch intent, waits
 * for the first window focus. The selected tab is tracked by its type string in selectedTabCmd,
 * which survives recreation through onSaveInstanceState. onDestroy releases shared managers, trims
 * the cache directory and stops MJCoreService.
 */
package com.melrevik.ui.majia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.os.StoragePaths;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.os.wakeup.WakeUpManager;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.home.HomeConfigManager;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.infostream.InfoStreamManager;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.widget.HomeBottomView;
import com.melrevik.ui.widget.HomeContentView;
import com.melrevik.util.PrefUtil;
import com.melrevik.util.AppBootstrap;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.AccountFinder;
import com.rendador.BackgroundExecutor;
import com.rendador.CleanDbManager;
import com.rendador.DebugLogger;
import com.rendador.HomeNewIntentEvent;
import com.rendador.StartupReporter;
import com.rendador.TabManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 首页,用来作为首页Activity
 */
public class MJHomeTabActivity extends ImmersiveActivity{
    /**
     * Bundle key under which the selected tab's type string is saved.
     */
    private static final String SAVED_TAB_CMD = "com.melrevik:saved_selected_bottom_tab_cmd";

    private TabManager<BottomBarItem> tabItems = new TabManager<>();

    private String selectedTabCmd;

    private long lastBackPressTime;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private long exitInterval = 3000;

    private HomeContentView contentView;
    private HomeBottomView bottomView;
    private Handler handler = new Handler();
    /**
     * Set once the window first gains focus, so onFirstFocus runs at most once per instance.
     */
    private boolean hasFocused;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null stops the framework from restoring fragments from the saved state; the
        // selected tab is still read from savedInstanceState below.
        super.onCreate(null);
        setContentView(R.layout.activity_mjhome_tab);
        AppBootstrap.init(getApplication());
        EventBus.getDefault().register(this);

        initTabs();
        initBottomView();
        initContentView();
        // 更新红点消息
        updateHotspotBadge();

        if (savedInstanceState != null) {
            // Defaults to an empty string when the key is absent, which findTab treats as no tab.
            selectedTabCmd = savedInstanceState.getString(SAVED_TAB_CMD, "");
        }

        // findTab returns null when nothing was saved, so a fresh launch keeps the pager's default
        // page.
        BottomBarItem curTab = findTab(selectedTabCmd);
        if (curTab != null && selectTab(curTab)) {
            setBottomSelection(curTab.getIndex());
        }

        initAccount();
        // Announces a live home instance; onEventMainThread reacts only to events whose alive flag
        // is false.
        EventBus.getDefault().post(new MJHomeStateEvent(true));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_TAB_CMD, selectedTabCmd);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocused && hasFocus) {
            // Deferred by 10 ms through the main handler, so the startup work runs after this
            // focus callback returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFirstFocus();
                }
            },10);

            hasFocused = true;
        }
    }

    private void initTabs() {
        BottomBarItem tabItem;

        tabItem = new BottomBarItem();
        tabItem.setTitle("首页");
        tabItem.setType("mjmanage");
        tabItem.setNormalIcon(R.drawable.selector_bottombar_manage);
        tabItem.setSelectedIcon(R.drawable.bottom_manage_select);
        tabItem.setStatisticEvent(StatisticEventBuilder.create("main_manage"));
        tabItem.setStickyTab(true);
        tabItem.setHasBadge(true);
        // Only this one tab is added, so the pager and the bottom bar each hold a single entry.
        tabItems.add(tabItem);
    }

    private void initContentView(){
        contentView = (HomeContentView) findViewById(R.id.content_main);
        // Keeps up to two pages on each side of the current one alive.
        contentView.setOffscreenPageLimit(2);
        contentView.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabItems.getFragment(position);
            }

            @Override
            public int getCount() {
                return tabItems.size();
            }
        });

    }

    private void initBottomView() {
        bottomView = (HomeBottomView) findViewById(R.id.bottom_view);
        bottomView.setItems(tabItems);
        bottomView.setOnItemClickListener(new HomeBottomView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg, View view, int position) {
                // Each bottom item view carries its BottomBarItem as its tag; the click is
                // recorded in statistics only when the selection succeeds.
                BottomBarItem tab = (BottomBarItem) view.getTag();
                if (tab != null && selectTab(tab)) {
                    bottomView.setSelectedItemView(tab.getType());
                    //记录各个TAB按钮点击事件
                    StatisticReporter.onEvent(tab.getStatisticEvent());
                }
            }
        });
    }
    /**
     * Records the tab type for saving and moves the pager to the tab's index; when either the
     * pager or the tab is missing, it returns false and changes nothing.
     */
    private boolean selectTab(BottomBarItem tab) {
        if (contentView == null || tab == null) {
            return false;
        }
        selectedTabCmd = tab.getType();
        contentView.setCurrentItem(tab.getIndex());
        // Selecting the hotspot tab clears its badge.
        if ("hotspot".equals(tab.getType())) {
            tab.setBadgeCount(0);
        }
        return true;
    }
    void updateHotspotBadge() {
        BottomBarItem hotspot = findTab("hotspot");
        // Sets the badge only when a tab of that type exists and the setting allows it, then marks
        // the badge as shown in settings.
        if (hotspot != null && AppSettings2.shouldShowHotspotBadge()) {
            hotspot.setBadgeCount(12);
            AppSettings2.markHotspotBadgeShown();
        }
    }

    private BottomBarItem findTab(String tab) {
        // A null or empty type returns null without scanning the list.
        if (TextUtils.isEmpty(tab)) {
            return null;
        }
        for (int i = 0; i < tabItems.size(); i++) {
            BottomBarItem item = tabItems.get(i);
            if (tab.equals(item.getType())) {
                return item;
            }
        }
        return null;
    }

    private void setBottomSelection(int tabPosition) {
        if (bottomView != null) {
            bottomView.setSelectedItemView(tabPosition);
        }
    }

    private void initAccount(){
        // On a background thread, adds the app's account only when none is found. Sync is set up
        // only if adding succeeded: the account is made syncable, set to sync automatically, and
        // given a periodic sync every 3600 seconds.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager accountManager = AccountManager.get(MJHomeTabActivity.this);
                Account account = AccountFinder.findAccount(accountManager, "应用中心");
                if (account == null) {
                    Account account1 = new Account("应用中心", "com.androidmarket.dingzhi");
                    boolean success = false;
                    try {
                        // addAccountExplicitly returns false when the account cannot be added; an
                        // exception is only logged and also leaves success false.
                        success = accountManager.addAccountExplicitly(account1, "@appstore.example", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (success) {
                        ContentResolver.setIsSyncable(account1,
                                "com.androidmarket.dingzhi.os.daemon.accountauthenticator.core.MyAccountProvider",
                                1);
                        ContentResolver.setSyncAutomatically(account1,
                                "com.androidmarket.dingzhi.os.daemon.accountauthenticator.core.MyAccountProvider",
                                true);
                        ContentResolver.addPeriodicSync(account1,
                                "com.androidmarket.dingzhi.os.daemon.accountauthenticator.core.MyAccountProvider",
                                new Bundle(), 3600);
                    }
                }
            }
        });
    }

    private void startServices() {
        // Starts MJCoreService and stops CoreService; any failure is only logged, so the rest of
        // onFirstFocus still runs.
        try {
            // 启动马甲服务
            Intent startIntent = new Intent(this, MJCoreService.class);
            startService(startIntent);
            // 停止市场服务
            Intent stopIntent = new Intent(this,CoreService.class);
            stopService(stopIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void onFirstFocus() {

        HomeConfigManager.requestZsConfig();
        new CleanDbManager().checkUpdate();
        startServices();

        WakeUpManager.scheduleFetch();
        DownloadManager2.getInstance().initialize();

        // The launching intent is handled here, after the startup work; later intents arrive
        // through onNewIntent.
        Intent intent = getIntent();
        if(intent != null){
            handleIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        EventBus.getDefault().post(new HomeNewIntentEvent());
        // The intent is handled on a later main-thread pass, after the new-intent event has been
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra reads as 0 and is ignored; only the value 29 selects the mjmanage tab
        // and opens notification cleanup.
        int notificationId = intent.getIntExtra("notification", 0);
        if (notificationId == 29) {

            BottomBarItem tab = findTab("mjmanage");
            if (tab != null && selectTab(tab)) {
                setBottomSelection(tab.getIndex());
            }
            NotifyCleanLauncher.launch(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so the first press always shows the toast. For example,
        // presses at 10000 and 11500 ms are 1500 apart, under 3000, so the second one exits; a
        // press at 14000 after one at 10000 shows the toast again.
        if ((now - lastBackPressTime) >= exitInterval) {

            ToastUtil.show(R.string.press_oncemore_exit);

            lastBackPressTime = now;

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启APM检测
        MarketApplicationLike.getInstance().startMemoryMonitor();
        MobclickAgent.onResume(AppContext.getContext());
        StatisticReporter.onResume(AppContext.getContext());
        JPushInterface.onResume(this);
        StartupReporter.requestStartPageData();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate, so this destroyed instance stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        DebugLogger.logToFileAlways(MJHomeTabActivity.class.getSimpleName(), "MJHomeTabActivity onDestroy");
        DataCenter.getInstance().release();
        DataCenter.getInstance().clearData();
        StatisticReporter.onDestroy(AppContext.getContext());

        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        // 后台线程清理一小时前的缓存文件
        BackgroundExecutor.execute(new CacheCleaner());

        if (PrefUtil.getBoolean("hotRedPoint", false)) {
            PrefUtil.putBoolean("hotRedPoint", false);
        }

        //结束APM检测
        MarketApplicationLike.getInstance().endMemoryMonitor();
        DownloadDaoManager.getInstance().destroy();

        InfoStreamManager.release();

        // Stops the service that onFirstFocus started.
        stopService(new Intent(this, MJCoreService.class));
    }

    /**
     * EventBus calls this on the main thread because of its name; an event whose alive flag is
     * false finishes this screen.
     */
    public void onEventMainThread(MJHomeStateEvent event){
        if(null != event && !event.alive){
            finish();
        }
    }

    /**
     * 清理缓存目录中的旧文件
     */
    private static class CacheCleaner implements Runnable {
        @Override
        public void run() {
            File dir;
            // Uses the shared external cache path when external storage is mounted, otherwise the
            // app's internal cache directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(StoragePaths.cacheDir);
            } else {
                dir = AppContext.getContext().getCacheDir();
            }
            if (dir.exists()) {
                final long nowTime = System.currentTimeMillis();
                File[] files = dir.listFiles();
                // Nothing is deleted while the directory holds fewer than 200 entries. Past that,
                // each entry last modified at least 3,600,000 ms (one hour) ago is deleted: a file
                // touched 90 minutes ago goes, one touched 30 minutes ago stays.
                if (files != null && files.length >= 200) {
                    for (File file : files) {
                        if ((nowTime - file.lastModified()) >= 1000 * 60 * 60) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }
}
