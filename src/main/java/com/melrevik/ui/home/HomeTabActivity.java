/*
 * Hosts the app's home screen: a left drawer menu, a top search bar, a bottom tab bar and a view
 * pager whose pages come from the tab list in tabItems. onCreate builds the views, loads the tabs
 * and picks the first page, then defers most other start-up work to messages on the HomeHandler.
 * Each launching or new Intent goes through handleIntent, which reads an integer "notification"
 * extra and routes to a tab, another screen or an onboarding guide. Bus events and DataCenter
 * callbacks keep the badges, avatar, tabs and download entry in step. switchToTab and
 * selectBottomItem are normally called together so the pager page and the highlighted bottom item
 * agree.
 */
package com.melrevik.ui.home;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.client.android.CaptureActivity;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.os.StoragePaths;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadNotifyHelper;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.activity.DownloadActivity;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.download.services.DownloadServiceManager;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.os.wakeup.WakeUpManager;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.GetAvartarEvent;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.account.model.event.SignOutResultEvent;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.applist.activity.ClassifyListActivity;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.ui.base.activity.BackPressHandler;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.base.activity.ViewClickListener;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.dumpclean.DumpCleanLauncher;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.gamebooking.GameBookingFragment;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.bottom.BottomTabManager;
import com.melrevik.ui.home.left.LeftSlidingFragment;
import com.melrevik.ui.home.recommend.ClassifyArgs;
import com.melrevik.ui.home.view.HotSearchListener;
import com.melrevik.ui.infostream.InfoStreamManager;
import com.melrevik.ui.majia.MJHomeTabActivity;
import com.melrevik.ui.majia.MajiaEvent;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.mustappdialog.RefinedAppFragment;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.search.ClearSearchEvent;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.usercenter.view.activity.PointMallActivity;
import com.melrevik.ui.widget.HomeBottomView;
import com.melrevik.ui.widget.HomeContentView;
import com.melrevik.ui.widget.download.DownloadEntranceView;
import com.melrevik.ui.widget.download.InstallStatusView;
import com.melrevik.ui.xingqiu.view.XQTaskActivity;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppBootstrap;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.MarketSettings;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.PrefUtil;
import com.melrevik.util.PrefsHelper;
import com.melrevik.util.PromptChecker;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.ViewUtils;
import com.melrevik.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;
import com.planet2345.sdk.PlanetManager;
import com.rendador.AccountFinder;
import com.rendador.AppTag;
import com.rendador.BackgroundExecutor;
import com.rendador.CleanTabOpenedEvent;
import com.rendador.CounterState;
import com.rendador.DebugLogger;
import com.rendador.DelayedRefreshEvent;
import com.rendador.DensityUtil;
import com.rendador.DownloadBubbleEvent;
import com.rendador.DownloadNoticeBubble;
import com.rendador.TaggedView;
import com.rendador.DrawerOpenEvent;
import com.rendador.ExitDialogProvider;
import com.rendador.GuideState;
import com.rendador.GuideTipConfig;
import com.rendador.HotSearchPresenter;
import com.rendador.ManageGuideClickEvent;
import com.rendador.NavigationResult;
import com.rendador.NetworkChecker;
import com.rendador.NewIntentEvent;
import com.rendador.OpenDownloadCenterEvent;
import com.rendador.PlanetSdkManager;
import com.rendador.PointFEvaluator;
import com.rendador.PushNavigationState;
import com.rendador.RecommendCache;
import com.rendador.ResetNotificationEvent;
import com.rendador.ResidentFactory;
import com.rendador.ResidentRefreshEvent;
import com.rendador.ResultHolder;
import com.rendador.ResumeDownloadEvent;
import com.rendador.RewardVideoManager;
import com.rendador.SearchGuideConfig;
import com.rendador.SelfUpgradeManager;
import com.rendador.StartupReporter;
import com.rendador.StringUtils;
import com.rendador.TabManager;
import com.rendador.TabsChangedEvent;
import com.rendador.TimeLimitNotifier;
import com.rendador.ToggleDrawerEvent;
import com.rendador.UpdateNotifier;
import com.rendador.NotificationControllerImpl;
import com.rendador.UsagePermissionUtil;
import com.rendador.ViewListener;
import com.rendador.XQTaskNavigator;
import com.rendador.XqRedPacketConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onDataChanged is the DataCenter observer callback, and onHotSearchWords receives the words
 * requested by the HotSearchPresenter set up in initHotSearchLoader.
 */
public class HomeTabActivity extends ImmersiveActivity implements DataObserver,
		GameBookingFragment.BookingCallback, HotSearchListener {

	/**
	 * Bundle key under which onSaveInstanceState stores selectedTabCmd; onCreate reads it back to
	 * choose the first page after recreation.
	 */
	private static final String STATE_SELECTED_BOTTOM_TAB_CMD = "com.melrevik:saved_" +
			"selected_bottom_tab_cmd";

	private FrameLayout leftMenuLayout; // 左侧抽屉菜单 fragment 装载器
	private Fragment leftMenuFragment; // 左侧抽屉菜单 fragment
	private DrawerLayout drawerLayout; // 整体滑动菜单
	/**
	 * Stays 0 until the drawer first changes state, because the listener only measures the menu
	 * then; until that happens onDrawerSlide does not move the content area.
	 */
	private int leftMenuWidth; // 左侧抽屉菜单的宽度
	/**
	 * At slide offset 0 the menu is scrolled by -drawerOffset, and at offset 1 by 0, so it catches
	 * up with the drawer as it opens.
	 */
	private float drawerOffset = DensityUtil.dp(150.0F); // 左侧抽屉菜单开始相对屏幕的偏移
	private ViewGroup contentRoot; // 右侧内容区的根视图
	private LinearLayout rightMenuLayout;
	private View authorityAccessView; // 权限入口
	private RelativeLayout downloadAccessView; // 下载入口
	private DownloadEntranceView downloadEntranceView; // 下载入口（图）
	private HomeContentView contentView;

	private View fakeStatusBar; // 假的状态栏

	/**
	 * Set by the pager adapter's setPrimaryItem; it gets the first chance at back presses and is
	 * told when the fake status bar is clicked.
	 */
	private Fragment currentFragment;

	TextView searchEditText;// 搜索区域
	View sloganView; // 搜索区域的 slogan 描述

	/**
	 * 顶部的搜索条
	 * */
	private View searchBar;
	private ImageView loginBadge;
	private SimpleDraweeView avatarView; // 头像
	TextView searchWordView; // 搜索区域的热搜词入口
	RelativeLayout searchArea;
	private HomeBottomView bottomView; // 底部导航栏
	/**
	 * Guide that highlights the manage tab; its onDismiss sets this field back to null.
	 */
	private com.blog.www.guideview.Guide manageGuide; // 管理引导层
	/**
	 * Guide that highlights the clean entry inside the manage page; also set to null on dismiss.
	 */
	private com.blog.www.guideview.Guide cleanGuide;
	/**
	 * Set when the manage guide is clicked and cleared when showCleanGuide actually builds its
	 * guide, so the clean guide appears at most once per manage-guide click.
	 */
	private boolean pendingCleanGuide; // 清理引导是否待显示

	HotSearchPresenter hotSearchLoader;
	protected List<HotSearchWord> hotSearchWords;

	private UpdateNotifier updateNotifier;

	/**
	 * Every use in this class checks it for null before calling it.
	 */
	private DownloadNoticeBubble downloadTipPopup;

	/**
	 * Passed to CleanSearchActivity.createIntent by openSearch as the word to search for.
	 */
	HotSearchWord hotSearchWord;

	Dialog exitDialog;
	/**
	 * Deferred work is posted to this handler as integer message codes: from onWindowFocusChanged,
	 * sendDeferredMessage, setupViews, onHotSearchWords, loadHotSearch and the DelayedRefreshEvent
	 * handler.
	 */
	Handler handler = new HomeHandler(this);
	/**
	 * Set in onDestroy; showExitDialog checks it so no dialog is shown on a destroyed activity.
	 */
	boolean destroyed = false;
	/**
	 * Window for the second back press to fall through to the default back handling after the
	 * first one showed the exit dialog or toast.
	 */
	long exitIntervalMs = 3000L;
	long lastBackPressTime = 0; // 上一次用户点击返回键的时间

	// -1:未检查；1:后台第一次检查;2:手动检查
	int updateCheckState = -1;
	/**
	 * Together with updateCheckState just above, this must be true before showMustAppDialog will
	 * show anything; both are set from AppTag events.
	 */
	boolean refinedAppLoaded = false; // 是否加载完重点推荐

	/**
	 * Copied from the "notification" extra of each incoming intent (0 when absent) and set to
	 * Integer.MAX_VALUE by a ResetNotificationEvent.
	 */
	public int notificationType; // 当前通知条类型

	/**
	 * 是否已经进行了 onWindowFocusChange 之后的操作
	 */
	private boolean startupDone = false;

	/**
	 * Read only in onCreate, where it gates the first tab switch; handleIntent clears it when the
	 * intent opens the download screen.
	 */
	private boolean autoSwitchTab = true;

	/**
	 * The tab list in display order; a tab's index is its pager position, and loadTabItems appends
	 * to it, so refreshTabs clears it before reloading.
	 */
	private TabManager<BottomBarItem> tabItems = new TabManager<>();
	/**
	 * Type string of the last tab switched to; it is saved across recreation and used to find the
	 * tab again after refreshTabs rebuilds the list.
	 */
	private String selectedTabCmd;

	private boolean ignoreRefinedEvents = false;

	private boolean xqTaskOpened = false;

	// 引导层处理
	public boolean guideShowing = false;
	/**
	 * The guideShowing flag above is set by each guide's onShown and cleared by its onDismiss;
	 * while it is true, back presses are ignored and the must-have-apps dialog is held back.
	 */
	private com.blog.www.guideview.Guide homeGuide = null;

	/**
	 * The order matters: the drawer and status bar need the views found first, the bottom bar and
	 * badges need loadTabItems to have filled tabItems, and the first tab switch needs the pager
	 * adapter in place, since switchToTab returns false while contentView is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mImmersiveMode = false;
		// The superclass gets null instead of savedInstanceState, so the support library restores
		// no fragments from the bundle; only the selected tab command is read back below.
		super.onCreate(null);
		// When disableMajia returns true this activity only starts MJHomeTabActivity and finishes,
		// returning before any view, observer or bus registration is made.
		if (HomeTabLauncher.disableMajia()) {
			Intent intent = new Intent(this, MJHomeTabActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// This activity subscribes to MajiaEvent too, but only an event with finish set to true
		// makes it close, so the false posted here does not affect it.
		EventBus.getDefault().post(new MajiaEvent(false));

		super.setContentView(R.layout.activity_home);
		// Paired with removeObserver in onDestroy; changes then reach onDataChanged.
		DataCenter.getInstance(getApplicationContext()).addObserver(this);
		// 配置初始化
		AppBootstrap.init(getApplication());
		// Paired with unregister in onDestroy; the onEventMainThread methods below are the
		// handlers.
		EventBus.getDefault().register(this);
		updateNotifier = new UpdateNotifier(NotificationControllerImpl.getInstance());

		// 可伸缩抽屉
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftMenuLayout = (FrameLayout) findViewById(R.id.left_menu);
		contentRoot = (ViewGroup) findViewById(R.id.home_content);

		reserveHook();

		setupDrawerListener();

		setupStatusBar();

		startupDone = false;

		// tab关联item
		loadTabItems();
		// 导航栏的view的初始化
		initBottomViews();

		// 设置更新数量
		refreshManageBadge();
		// 热点标记加载
		refreshHotspotBadge();

		contentView = (HomeContentView) findViewById(R.id.content_main);
		// Keeps up to four pages on each side of the current one alive; with five tabs every page
		// stays created after the first visit.
		contentView.setOffscreenPageLimit(4);	// 页面缓存
		setupPager();

		Intent intent = getIntent();
		// After recreation the saved command is used; a missing key gives "", for which
		// findTabByCmd returns null, so no tab is switched below.
		if (savedInstanceState != null) {
			selectedTabCmd = savedInstanceState.getString(STATE_SELECTED_BOTTOM_TAB_CMD, "");
		} else {
			// On a fresh start the recommend tab is chosen if it exists; otherwise selectedTabCmd
			// stays null and no tab is switched.
			BottomBarItem recommendTab = findTabByCmd("recommend");
			if (recommendTab != null) {
				selectedTabCmd = recommendTab.getType();
			}
		}

		//处理推送
		if (intent == null || intent.getIntExtra("notification", -1) < 0) {
			// An intent with no "notification" extra (read as -1) or a negative one selects the
			// remembered tab; other values are routed later by handleIntent.
			BottomBarItem tabItem = findTabByCmd(selectedTabCmd);
			if (autoSwitchTab && tabItem != null && switchToTab(tabItem)) {
				selectBottomItem(tabItem.getIndex());
			}
		} else if (intent.getIntExtra("notification", -1) == 10) {
			// 切换到管理页
			BottomBarItem manageTab = findTabByCmd("manage");
			// Value 10 selects the manage tab here; handleIntent later switches again and launches
			// the clean screen for the same value.
			if (autoSwitchTab && manageTab != null && switchToTab(manageTab)) {
				selectBottomItem(manageTab.getIndex());
			}
		}

		// Posts a message the handler processes once the current main-thread work has finished.
		sendDeferredMessage();
		createSyncAccount();
		// Start time kept in preferences for code elsewhere to read.
		PrefUtil.put("last_starttime_hometab", System.currentTimeMillis());

		// Resets the exit-dialog counter that showExitDialog increments when the dialog was last
		// shown on an earlier day, giving a per-day count.
		if(!DateUtils.isToday(PrefUtil.get("last_showdialog_time", 0L).longValue())){
			PrefUtil.put("exitdialog_show_times", 0);
		}

		if(intent != null) {
			// Same read as in onNewIntent, with 0 when the extra is absent.
			notificationType = intent.getIntExtra("notification", 0);
		}

		// stateCode 0 marks a pending automatic jump to the xingqiu tab; handleIntent sets it to 1
		// if the jump happens and otherwise resets it to -1.
		XqRedPacketConfig.fromXqChannel = XqRedPacketConfig.canAutoJump() && !AdConfig.disabled;
		if (XqRedPacketConfig.fromXqChannel) XqRedPacketConfig.stateCode = 0;
		else XqRedPacketConfig.stateCode = -1;

		// Caches the prompt check in a static field; onDestroy sets it back to false.
		PromptChecker.shouldPrompt = PromptChecker.shouldPrompt();

		// Balanced by unregisterListener in onDestroy.
		RewardVideoManager.getInstance().registerListener();

		//初始化热词加载
		initHotSearchLoader();
	}

	/**
	 * Makes the drawer a parallax slide: the content area moves right by the full menu width while
	 * the menu itself starts drawerOffset to the left and catches up.
	 */
	private void setupDrawerListener() {
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 移动应用内容区和抽屉菜单
				contentRoot.scrollTo(-(int) (leftMenuWidth * slideOffset), 0);
				// Example: with leftMenuWidth 600 and slideOffset 0.5 the content is scrolled to x
				// = -300, and the menu's scroll becomes half of drawerOffset minus drawerOffset,
				// that is minus half of drawerOffset.
				leftMenuLayout.scrollTo((int) (drawerOffset * slideOffset - drawerOffset), 0);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Reports which page the drawer was opened from; pages 0 to 4 map to separate
				// events and any other index reports nothing.
				int index = contentView.getCurrentItem();
				if (index == 0) {
					StatisticReporter.report("main_usercenter");
				} else if (index == 1) {
					StatisticReporter.report("game_usercenter");
				} else if (index == 2) {
					StatisticReporter.report("soft_usercenter");
				} else if (index == 3) {
					StatisticReporter.report("ranking_usercenter");
				} else if (index == 4) {
					StatisticReporter.report("manage_usercenter");
				}
				// For a user not logged in, opening the drawer hides the login badge on the avatar
				// and tells subscribers through a DrawerOpenEvent.
				if((loginBadge != null) && !Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())){
					loginBadge.setVisibility(View.GONE);
					EventBus.getDefault().post(new DrawerOpenEvent());
				}

				MarketSettings.resetDrawerFlags();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// The left fragment is only refreshed when the left menu is enabled or forced on.
				if (!MarketSettings.isLeftMenuDisabled() || MarketSettings.isLeftMenuForced()) {
					if (leftMenuFragment instanceof LeftSlidingFragment) {
						((LeftSlidingFragment) leftMenuFragment).refreshData();
					}
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// 宽度在首次状态变化时获取
				if (leftMenuWidth == 0) {
					// Measured lazily because the menu has its size only after layout; the first
					// state change is the earliest point the listener reads it.
					leftMenuWidth = leftMenuLayout.getMeasuredWidth();
				}
			}
		});
	}

	/**
	 * handleIntent is posted rather than called, so it runs after the current message;
	 * notificationType is updated right away, before that post runs. getIntent() still returns the
	 * launching intent because setIntent is not called.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handler.post(new Runnable() {
			@Override
			public void run() {
				handleIntent(intent);
			}
		});
		EventBus.getDefault().post(new NewIntentEvent());

		if(intent != null) {
			notificationType = intent.getIntExtra("notification", 0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once, on the first time the window gains focus, posting two delayed messages (10 ms
		// and 1 s).
		if (!startupDone && hasFocus) {
			handler.sendEmptyMessageDelayed(5, 10L);
			//延迟进行
			handler.sendEmptyMessageDelayed(9, 1000L);
			startupDone = true;
		}
	}

	/**
	 * On KitKat and later the window draws behind the status bar, and fake_status_bar, sized to
	 * the bar height, fills that space in the layout.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From Android M the bar is made transparent with dark icons via
			// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; KitKat up to M only gets a translucent bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			drawerLayout.setFitsSystemWindows(false);

			// Before KitKat this view is never looked up, so the field stays null there.
			fakeStatusBar = findViewById(R.id.fake_status_bar);
			ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
			layoutParams.height = StatusBarUtil.getStatusBarHeight();
			fakeStatusBar.setLayoutParams(layoutParams);

			StatusBarUtil.setStatusBarLightMode(this);
		}
	}

	/**
	 * Sends message 14 with no delay.
	 */
	private void sendDeferredMessage() {
		handler.sendEmptyMessage(14);
	}

	/**
	 * Runs on a background executor because AccountManager calls can block; any failure is
	 * swallowed.
	 */
	private void createSyncAccount() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AccountManager accountManager = AccountManager.get(HomeTabActivity.this);
				// 查找账号
				if (AccountFinder.findAccount(accountManager, "应用中心") == null) {
					android.accounts.Account syncAccount = new android.accounts.Account("应用中心",
							"com.androidmarket.dingzhi");
					try {
						// addAccountExplicitly returns false when the account could not be added,
						// and then no sync settings are changed.
						boolean success = accountManager.addAccountExplicitly(syncAccount, "@market.example", null);
						if(success) {
							// The account is made syncable for this provider authority, with
							// automatic sync on and a periodic sync every 60 * 60 = 3600 seconds.
							String authority = "com.androidmarket.dingzhi.os.daemon.accountauthenticator.core.MyAccountProvider";
							// 允许当前应用同步数据
							ContentResolver.setIsSyncable(syncAccount, authority, 1);
							// 允许自动同步数据
							ContentResolver.setSyncAutomatically(syncAccount, authority, true);
							// 每小时同步一次
							ContentResolver.addPeriodicSync(syncAccount, authority, new Bundle(), 60 * 60);
						}
					} catch (Throwable ignored) {}
				}
			}
		});
	}

	/**
	 * Every condition must hold: the prompt check passes, the only update check so far is the
	 * first background one (state 1, not a manual check), the recommended apps have loaded, the
	 * red-packet state is unset, and no guide is on screen. Called after each AppTag event.
	 */
	private void showMustAppDialog() {
		if (PromptChecker.shouldPrompt()
				&& updateCheckState == 1 // 只依赖后台检测更新的首次检测
				&& refinedAppLoaded
				&& XqRedPacketConfig.isStateUnset()
				// 当前页面没有引导层存在
				&& !guideShowing) {
			StatisticReporter.report("jxh_show");
			RefinedAppFragment fragment = new RefinedAppFragment();
			if (!isFinishing()) {
				// The shown flag is written just before show, and only when the activity is not
				// finishing.
				MarketSettings.markRefinedShown(AppContext.AppContext(), true);
				fragment.show(getSupportFragmentManager(), "mustapp");
			}
		}
	}

	/**
	 * Routes an incoming intent. ACTION_VIEW links and "download_task" extras return early;
	 * everything else dispatches on the integer "notification" extra. Any open guide and the
	 * drawer are closed first so the target screen is not covered.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) return;
		// 取消所有 guide 展示
		dismissGuides();

		// Debug trace of each routed intent.
		DebugLogger.debug("HomeTabActivity", "handleIntentTag");

		String action = intent.getAction();

		// 当有 intent 传递进来时，关闭侧滑菜单
		closeDrawer();

		// Both ACTION_VIEW branches return here, so for link intents the red-packet state reset at
		// the end of the method is skipped.
		if (Intent.ACTION_VIEW.equals(action)) {
			String scheme = intent.getScheme();
			// An http or https link is queued in DownloadManager2 as a plain web-page entry and
			// the download screen is opened.
			if ("http".equals(scheme) || "https".equals(scheme)) {
				String urlString = intent.getDataString();
				if (!TextUtils.isEmpty(urlString)) {
					try {
						App app = new App();
						app.url = urlString;

						// A malformed link throws here, before addApps, so nothing is queued and
						// the exception is only printed.
						URL url = new URL(urlString);
						// sid -1000 marks the entry as an ordinary web page; the title is the
						// url_from string followed by the link's authority (host and port part).
						app.sid = -1000; // 普通网页
						app.title = getString(R.string.url_from) + url.getAuthority();
						app.packageName = urlString;

						DownloadManager2.getInstance().addApps(new App[]{app});

						// Stops onCreate's first tab switch from overriding the download screen.
						autoSwitchTab = false;
						Intent i = new Intent(HomeTabActivity.this, DownloadActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						HomeTabActivity.this.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("market2345".equals(scheme)) {
				try {
					// For the custom market scheme the softId query parameter names the task to
					// start.
					String softId = intent.getData().getQueryParameter("softId");
					if (!TextUtils.isEmpty(softId)) {
						// A non-numeric softId throws NumberFormatException, which the catch below
						// prints; no task starts.
						int sid = Integer.valueOf(softId);
						DownloadServiceManager.startTask(sid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}


		// A download notification carries its App; the download screen is opened with it and the
		// notification-type dispatch is skipped.
		App app = (App) intent.getSerializableExtra("download_task"); // 点下载通知条进入下载中心
		if (app != null) {
			autoSwitchTab = false;
			Intent i = new Intent(HomeTabActivity.this, DownloadActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("download_task", app);
			startActivity(i);
			return;
		}

		// Defaults to 0, which matches no branch and so falls to the final else.
		int type = intent.getIntExtra("notification", 0);

		if (type == 1) {
			// Holding the class lock serialises these preference edits with any other code locking
			// the same class.
			synchronized (DownloadNotifyHelper.class) {
				// 清除安装进度
				if (intent.getBooleanExtra("key.silence.installed.notify", false)) {
					// Clears the stored silent-install progress so the install notification starts
					// fresh; commit writes synchronously.
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.
							AppContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.remove("key.installing");
					editor.remove("key.installed.total");
					editor.remove("key.installed.packages");
					editor.commit();
				}

				// Same clean-up for the auto-install keys.
				if (intent.getBooleanExtra("key.auto.install.notify", false)) {
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.
							AppContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.remove("key.auto.install");
					editor.remove("key.auto.install.packages");
					editor.commit();
				}

				// Optionally returns to the first tab before the download screen opens.
				if (intent.getBooleanExtra("key_need_change_tab", false)) {
					if (switchToTab(tabItems.get(0))) {
						selectBottomItem(0);
					}
				}
			}

			// Type 1 always ends on the download screen.
			Intent i = new Intent(HomeTabActivity.this, DownloadActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (type == 2) {

			// Type 2: first tab, then the update screen.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}

			Intent i = new Intent(HomeTabActivity.this, UpdateAppActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (type == 7) {
			// Type 7 opens the update screen with the single app to update and download_all set.
			Intent i = new Intent(HomeTabActivity.this, UpdateAppActivity.class);
			i.putExtra("key_update_single", intent.getSerializableExtra("key_update_single"));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("download_all", true);
			startActivity(i);
		} else if (type == 3) {

			// Type 3 posts ClassifyArgs with show_list and the intent's extras, but only when the
			// first tab could be selected.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
				ClassifyArgs args = new ClassifyArgs();
				args.showClassifyKey = "show_list";
				args.bundle = intent.getExtras();
				EventBus.getDefault().post(args);
			}
		} else if (type == 4) {
			// Type 4 opens the list of necessary apps with a fixed type and title.
			Intent i = new Intent(HomeTabActivity.this, WonderfulFoundActivity.class);
			i.putExtra("type", "az_zjbb");
			i.putExtra("title", getString(R.string.title_recommend_necessary));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		else if (type == 5) {

			// Type 5 only returns to the first tab.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
		} else if (type == 8) {
			// 点清理进入手机管理
			BottomBarItem manageItem = findTabByCmd("manage");
			// Type 8: on the manage tab the search is cleared, and CleanTabOpenedEvent is posted
			// unless from_notification is set.
			if (manageItem != null && switchToTab(manageItem)) {
				selectBottomItem(manageItem.getIndex());
				EventBus.getDefault().post(new ClearSearchEvent());
				if (!intent.getBooleanExtra("from_notification", false)) {
					EventBus.getDefault().post(new CleanTabOpenedEvent());
				}
			}
		} else if (type == 9) {
			// Type 9 returns to the first tab and opens search without auto-searching.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
			openSearch(false);
		} else if (type == 10) {
			// Type 10 selects the manage tab and launches the dump-clean screen.
			BottomBarItem manageItem = findTabByCmd("manage");
			if (manageItem != null && switchToTab(manageItem)) {
				selectBottomItem(manageItem.getIndex());
			}

			// Only CLEAR_TOP is passed; DumpCleanLauncher decides the target.
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			DumpCleanLauncher.launch(this, i);
		} else if (type == 11) {
			// 打开推送信息
			PushInfo info = (PushInfo) intent.getParcelableExtra("com.androidmarket.dingzhi.parcelable");
			// Type 11 carries a PushInfo whose actionId picks the target; whatever the action, the
			// first tab is selected afterwards. An absent PushInfo only does that tab switch.
			if (info != null) {
				// actionId 11 opens the app detail page with the push's sid, source, package and
				// the event name to report on download.
				if (info.actionId == 11) {
					//true则来自首页轮播条推送的点击事件
					boolean isTopBannerPush = intent.getBooleanExtra("key_notification_from_topbanner", false);
					boolean isAutoDownload = intent.getBooleanExtra("key_jpush_auto_download", false);

					Intent i = new Intent(HomeTabActivity.this, DetailActivity.class);
					// The event name depends on the push kind. Example: pushId 42 from the top
					// banner gives "yybpush_pagetop_download_42", otherwise "yybpush_download_42";
					// the App in the intent is passed on when present.
					if(info.isYybPush == 1){
						i.putExtra("pushAppDownloadEvent", (isTopBannerPush ? "yybpush_pagetop_download_" : "yybpush_download_") + info.pushId);

						App myApp = (App) intent.getSerializableExtra("key_notification_serializable");
						if (myApp != null) {
							i.putExtra(App.class.getSimpleName(), myApp);
						}
					}else{
						// For other pushes the event name records whether the download starts
						// directly, e.g. "push_soft_click_directdownload_42" versus
						// "push_soft_click_download_42".
						if(isAutoDownload){
							i.putExtra("pushAppDownloadEvent", "push_soft_click_directdownload_" + info.pushId);
						}else{
							i.putExtra("pushAppDownloadEvent", "push_soft_click_download_" + info.pushId);
						}
					}
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("sid", info.sid);
					i.putExtra("sourceFrom", info.sourceFrom);
					i.putExtra("app_packagename", info.packageName);
					i.putExtra("from_where", intent.getIntExtra("from_where", -1));
					i.putExtra("key_jpush_auto_download", isAutoDownload);
					startActivity(i);
					// A deeplink click is reported only when a deeplink exists and notInstall is
					// 0.
					if (!TextUtils.isEmpty(info.deeplink) && info.notInstall == 0) {
						StatisticReporter.reportEvent("push_click_detail_deeplink_" + info.pushId);
					}
				} else if (info.actionId == 13) {
					TopicLauncher.startTopicFromPush(this, info, 5,
							intent.getIntExtra("from_where", -1));
				} else if (info.actionId == 12) {
					// 直接打开网页专题
					TopicLauncher.startWebTopicFrom(this, info.topicId, 6,
							info.sourceFrom, intent.getIntExtra("from_where", -1));
				} else if (info.actionId == 16) {
					// 预约推送
					TopicLauncher.openGameBookingPage(info.topicId);
				} else if (info.actionId == 17) {
					XQTaskNavigator.openTaskPage(this, 1,
							info.xqlmPage, info.pushId);
				} else if (info.actionId == 18) {
					// 限时任务消息
					TimeLimitNotifier.openActivityPage(false);
				}
			}
			// Runs after any push action, and also when no PushInfo was found.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
		} else if (type == 12) {
			// Type 12 selects the game tab if present.
			BottomBarItem tabItem = findTabByCmd("game");
			if (tabItem != null && switchToTab(tabItem)) {
				selectBottomItem(tabItem.getIndex());
			}
		} else if (14 == type) {
			// Type 14 opens the detail page; a missing sid is passed as -1.
			Intent i = new Intent(HomeTabActivity.this, DetailActivity.class);
			int sid = intent.getIntExtra("sid", -1);
			i.putExtra("sid", sid);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (16 == type) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}

			// Type 16: first tab, then the notification settings screen.
			Intent i = new Intent(HomeTabActivity.this, NotificationSettingsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (17 == type) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}

			// Type 17 reads the saved push target; jump type 7 opens the task page instead of
			// starting the built intent.
			PushNavigationState state = PushNavigationState.create();
			if (state.getTarget() != null) {
				Intent i = state.getTarget().createIntent(this);
				if (state.getJumpType() == 7) {
					XQTaskNavigator.openTaskPage(this, 5,
							state.getXqlmPage(), state.getPushId());
				} else {
					startActivity(i);
				}
			}

		} else if (18 == type) {
			// Type 18 only shows a toast.
			ToastUtil.show(getString(R.string.hotspot_enter_tip));
		} else if (type == 19) {
			// Type 19 posts an empty ClassifyArgs, unlike type 3 which adds show_list and the
			// extras.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
				EventBus.getDefault().post(new ClassifyArgs());
			}
		} else if (type == 20) {
			// Type 20 maps a TopicItem to a navigation result; each missing step (wrong type, null
			// result, null intent) ends the branch quietly.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
			Serializable serializable = intent.getSerializableExtra("key_serializable");
			if (serializable instanceof TopicItem) {
				TopicItem topicItem = (TopicItem) serializable;
				NavigationResult result = topicItem.map();
				if (result != null) {
					Intent topicIntent = result.getIntent();
					if (topicIntent != null) {
						topicIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						super.startActivity(topicIntent);
					}
				}
			}
		} else if (type == 21) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}

			// Types 21 and 22 forward all the intent's extras to the target list screen.
			Intent jumpIntent = new Intent(AppContext.AppContext(), ClassifyListActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			jumpIntent.putExtras(intent);
			super.startActivity(jumpIntent);
		} else if (type == 22) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}

			Intent jumpIntent = new Intent(AppContext.AppContext(), AppListActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			jumpIntent.putExtras(intent);
			super.startActivity(jumpIntent);
		} else if (type == 23) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}

			// Type 23 opens the points mall marked with extra_from 1.
			Intent jumpIntent = PointMallActivity.buildIntent();
			jumpIntent.putExtra("extra_from", 1);
			super.startActivity(jumpIntent);
		} else if (type == 24) {
			// Type 24: a from value of 1 or 3 opens the task screen directly, and only when
			// xingqiu is enabled; other values use the PushInfo's page and push id.
			xqTaskOpened = true;
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
			Intent jumpIntent = new Intent(HomeTabActivity.this, XQTaskActivity.class);
			int from = intent.getIntExtra("key_homepage_from", 0);
			if (from == 1 || from == 3) {
				if (MarketSettings.isXqEnabled()) {
					jumpIntent.putExtras(intent);
					jumpIntent.putExtra("from", from);
					super.startActivity(jumpIntent);
				}
			} else {
				PushInfo info = (PushInfo) intent.getParcelableExtra("com.androidmarket.dingzhi.parcelable");
				if (info != null) {
					XQTaskNavigator.openTaskPage(this, 4,
							info.xqlmPage, info.pushId);
				}
			}
		} else if (25 == type) {
			// Type 25 shows the search guide for the word in the intent.
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
			showHomeGuide(intent.getStringExtra("key_search_word"));
			StatisticReporter.report("xq_search_guide_start");
		} else if (26 == type) {
			// Type 26 shows the manage-tab guide.
			showManageGuide();
		} else if (27 == type) {
			// Type 27: if there is no soft tab, findTabByCmd returns null and switchToTab returns
			// false, so getIndex is never reached.
			ToastUtil.show(super.getString(R.string.xq_reward_toast));
			BottomBarItem softTabItem = findTabByCmd("soft");
			if (switchToTab(softTabItem)) {
				selectBottomItem(softTabItem.getIndex());
			}
		} else if (28 == type) {
			// 点通知跳转到星球
			if (MarketSettings.isXqEnabled()) {
				// Type 28 has the same null protection for a missing xingqiu tab.
				BottomBarItem xqTab = findTabByCmd("xingqiu");
				if (switchToTab(xqTab)) {
					selectBottomItem(xqTab.getIndex());
				}
			}
		} else if (29 == type) {
			// Type 29: manage tab, then the notification-clean screen with mode 1.
			BottomBarItem manageItem = findTabByCmd("manage");
			if (manageItem != null && switchToTab(manageItem)) {
				selectBottomItem(manageItem.getIndex());
			}
			NotifyCleanLauncher.launch(this, 1);
		} else if (30 == type) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
			// Types 30 and 31 start a screen with the action string from the intent; an empty
			// action starts nothing.
			String act = intent.getStringExtra("key_object_action");
			if (!TextUtils.isEmpty(act)) {
				Intent si = new Intent(this, TencentCleanActivity.class);
				si.setAction(act);
				startActivity(si);
			}
		} else if (31 == type) {
			if (switchToTab(tabItems.get(0))) {
				selectBottomItem(0);
			}
			String act = intent.getStringExtra("key_object_action");
			if (!TextUtils.isEmpty(act)) {
				Intent si = new Intent(this, ClassifyActivity.class);
				si.setAction(act);
				startActivity(si);
			}
		} else {
			// Type 0 and any unknown type land here; a pending xingqiu auto-jump counts the jump
			// and sets stateCode to 1.
			if (XqRedPacketConfig.fromXqChannel) {
				BottomBarItem xqTabItem = findTabByCmd("xingqiu");
				if (xqTabItem != null && switchToTab(xqTabItem)) {
					XqRedPacketConfig.incrementAutoJumpNum();
					selectBottomItem(xqTabItem.getIndex());
					XqRedPacketConfig.stateCode = 1;
				}
			}
		}

		// Every path that reaches here without making the auto-jump leaves stateCode at -1, so a
		// later intent does not jump.
		if (XqRedPacketConfig.stateCode != 1) {
			XqRedPacketConfig.stateCode = -1;
		}
	}

	/**
	 * Highlights the search area with a rounded cut-out; tapping the highlight dismisses the guide
	 * and opens search for the given word. A guide already showing is dismissed first.
	 */
	public void showHomeGuide(final String searchWord) {
		if (guideShowing && homeGuide != null) {
			homeGuide.dismiss();
		}

		com.blog.www.guideview.GuideBuilder builder = new com.blog.www.guideview.GuideBuilder();
		builder.setTargetView(searchArea)
				.setAlpha(150)
				.setAutoDismiss(false)
				.setHighTargetCorner(DensityUtil.dp(28.0F))
				.setHighTargetGraphStyle(0)
				.setHighTargetPadding(10)
				.setOverlayTarget(false)
				.setHighlightClickOnly(true)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dismiss fires onDismiss and clears guideShowing before search opens.
						if (HomeTabActivity.this.homeGuide != null) {
							HomeTabActivity.this.homeGuide.dismiss();
						}
						// open home search
						openSearchWithWord(searchWord);
					}
				})
				.setOutsideTouchable(false);

		// guideShowing follows this guide's visibility; onBackPressed and showMustAppDialog read
		// it.
		builder.setOnVisibilityChangedListener(new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
				guideShowing = true;
			}

			@Override
			public void onDismiss() {
				guideShowing = false;
			}
		});

		SearchGuideConfig searchGuideConfig = new SearchGuideConfig();
		builder.addComponent(searchGuideConfig);

		homeGuide = builder.createGuide();
		// With back-dismiss off, and onBackPressed returning early while guideShowing is true, the
		// back key does nothing while the guide is up.
		homeGuide.setBackDismiss(false);
		homeGuide.show(this);
	}

	/**
	 * The target comes from the rect cached by updateManageGuideTarget when one exists, else from
	 * the tab's item view. The page is moved to the first tab before the guide shows.
	 */
	private void showManageGuide() {
		if (guideShowing && manageGuide != null) {
			manageGuide.dismiss();
		}

		final BottomBarItem manageItem = findTabByCmd("manage");
		// Without a manage tab there is nothing to highlight.
		if (manageItem == null) return;

		com.blog.www.guideview.GuideBuilder builder = new com.blog.www.guideview.GuideBuilder();

		// A view target is only usable when the item view exists; otherwise the method returns
		// with no guide.
		if (GuideState.getInstance().manageTarget == null) {
			View manageView = manageItem.getItemView();
			if (manageView == null) return;
			builder.setTargetView(manageView);
		} else {
			builder.setTargetRect(GuideState.getInstance().manageTarget);
		}

		if(switchToTab(tabItems.get(0))) {
			selectBottomItem(0);
		}

		builder.setAlpha(150)
				.setOverlayTarget(false)
				.setAutoDismiss(false)
				.setHighTargetGraphStyle(1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Arms showCleanGuide and posts ManageGuideClickEvent before switching
						// tabs, so listeners know the guide was tapped.
						pendingCleanGuide = true;
						EventBus.getDefault().post(new ManageGuideClickEvent());
						if (manageGuide != null) {
							manageGuide.dismiss();
						}

						if (switchToTab(manageItem)) {
							selectBottomItem(manageItem.getIndex());
						}

						// When the clean target is known the second guide follows at once;
						// otherwise the CounterState step-2 event can show it later.
						if (GuideState.getInstance().cleanTarget != null) {
							showCleanGuide();
						}
					}
				})
				.setHighlightClickOnly(false)
				.setOnVisibilityChangedListener(new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
					@Override
					public void onShown() {
						guideShowing = true;
						StatisticReporter.report("xq_clean_guide_start");
					}

					@Override
					public void onDismiss() {
						// Clearing the field lets the next showManageGuide start from a clean
						// state.
						guideShowing = false;
						manageGuide = null;
					}
				});

		GuideTipConfig tipConfig = new GuideTipConfig();
		tipConfig.setIconRes(R.drawable.guide_administration);
		tipConfig.setPosition(2);
		tipConfig.setIconSize(48);
		tipConfig.setOffset(super.getResources().getDimensionPixelSize(R.dimen.xq_manage_gesture_offset));
		builder.addComponent(tipConfig);

		manageGuide = builder.createGuide();
		manageGuide.setBackDismiss(false);
		manageGuide.show(this);
	}

	/**
	 * Runs only after the manage guide was clicked (pendingCleanGuide) and a clean target rect is
	 * known; either path, direct or CounterState step 2, needs both.
	 */
	private void showCleanGuide() {
		if (GuideState.getInstance().cleanTarget == null || !pendingCleanGuide)
			return;

		if (guideShowing && cleanGuide != null) {
			cleanGuide.dismiss();
		}

		// Cleared before building, so a second call cannot show the guide twice.
		pendingCleanGuide = false;

		com.blog.www.guideview.GuideBuilder builder = new com.blog.www.guideview.GuideBuilder();

		builder.setTargetRect(GuideState.getInstance().cleanTarget)
				.setAlpha(150)
				.setOverlayTarget(false)
				.setAutoDismiss(false)
				.setHighTargetGraphStyle(1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping opens the memory-clean screen with key_show_guider set, then
						// dismisses this guide.
						if (cleanGuide != null) {
							// 跳转进入内存清理
							Intent intent = new Intent(HomeTabActivity.this, SilverActivity.class);
							Bundle extras = new Bundle();
							extras.putBoolean("key_show_guider", true);
							intent.putExtras(extras);
							HomeTabActivity.super.startActivity(intent);
							cleanGuide.dismiss();
						}
					}
				})
				.setHighlightClickOnly(false)
				.setOnVisibilityChangedListener(new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
					@Override
					public void onShown() {
						guideShowing = true;
					}

					@Override
					public void onDismiss() {
						guideShowing = false;
						cleanGuide = null;
					}
				});

		GuideTipConfig tipConfig = new GuideTipConfig();
		tipConfig.setIconRes(R.drawable.guide_clean);
		tipConfig.setPosition(4);
		tipConfig.setIconSize(16);
		// The same dimension as the manage guide but negated, placing the gesture icon on the
		// other side of the target.
		tipConfig.setOffset(-super.getResources().getDimensionPixelSize(R.dimen.xq_manage_gesture_offset));
		builder.addComponent(tipConfig);

		cleanGuide = builder.createGuide();
		cleanGuide.setBackDismiss(false);
		cleanGuide.show(this);
	}

	/**
	 * Each dismiss triggers the guide's onDismiss, which resets guideShowing and, for the manage
	 * and clean guides, clears their fields.
	 */
	private void dismissGuides() {
		if (homeGuide != null) homeGuide.dismiss();
		if (manageGuide != null) manageGuide.dismiss();
		if (cleanGuide != null) cleanGuide.dismiss();
	}

	/**
	 * Second stage of set-up, run after onCreate: it needs searchBar from initBottomViews. It adds
	 * the left menu, routes the launching intent, wires the search bar and avatar, and posts
	 * staggered start-up messages.
	 */
	void setupViews() {
		// 左侧菜单处理
		leftMenuFragment = getSupportFragmentManager().findFragmentByTag("left");
		// Reuses a left fragment found by tag so a recreated activity does not add a second copy;
		// commitAllowingStateLoss avoids an exception if state was already saved.
		if (leftMenuFragment == null) {
			leftMenuFragment = new LeftSlidingFragment();
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.replace(R.id.left_menu, leftMenuFragment, "left");
			tx.commitAllowingStateLoss();
		}

		Intent intent = getIntent();

		if (intent != null) {
			// The launching intent is routed here rather than in onCreate.
			handleIntent(intent);
		}
		// 搜索区域
		searchWordView = (TextView) searchBar.findViewById(R.id.tv_search_word);
		searchEditText = (TextView) searchBar.findViewById(R.id.search_edittext);
		sloganView = searchBar.findViewById(R.id.slogan);

		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The system service can be null, so the keyboard is hidden only when it is available.
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// OnClickListener 复用
		View.OnClickListener onSearchClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch(false);
				StatisticReporter.report("main_search");
			}
		};
		//热词点击事件
		searchWordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch(true);
				StatisticReporter.report("search_hotwords_click");
			}
		});
		// The edit box, slogan and search container share one listener that opens search without
		// auto-searching; the hot-word view auto-searches.
		searchEditText.setOnClickListener(onSearchClickListener);

		sloganView.setOnClickListener(onSearchClickListener);
		findViewById(R.id.search_container).setOnClickListener(onSearchClickListener);

		avatarView = (SimpleDraweeView) searchBar.findViewById(R.id.avatar); // 头像
		loginBadge = (ImageView) searchBar.findViewById(R.id.login_badge); // 角标

		// 扩大 avatar 点击区域
		final View parent = (View) avatarView.getParent();
		// Posted so it runs after layout; the touch area is a 100dp by 48dp rect at the parent's
		// top-left, e.g. 300 by 144 px at density 3.
		parent.post(new Runnable() {

			@Override
			public void run() {
				int width = DensityUtil.dp(AppContext.AppContext(), 100.0F);
				int height = DensityUtil.dp(AppContext.AppContext(), 48.0F);
				Rect rect = new Rect(0, 0, width, height);
				parent.setTouchDelegate(new TouchDelegate(rect, avatarView));
			}
		});

		findViewById(R.id.menu_left_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Returns without toggling when HomeTabLauncher.isDoubleClick() is false.
				if (!HomeTabLauncher.isDoubleClick()) {
					return;
				}
				toggleDrawer();
			}
		});

		updateAvatar();
		initDrawerHelper();

		// Start-up messages are staggered: 3 at 300 ms, 12 at 600 ms via DelayedRefreshEvent, 7
		// and 15 at 3 s, 6 at 4 s, 4 at once, 19 and 20 at 5 s.
		handler.sendEmptyMessageDelayed(3, 300L);
		// the search bar is built: show the hot words, loaded at creation
		EventBus.getDefault().post(new DelayedRefreshEvent());

		handler.sendEmptyMessageDelayed(7, 3000L);

		handler.sendEmptyMessageDelayed(6, 4000L);

		// Removing any pending message 4 first leaves only one queued.
		handler.removeMessages(4);
		handler.sendEmptyMessage(4);

		handler.sendEmptyMessageDelayed(15, 3000L);

		updateDownloadBadge(false);

		startResidentService();

		WakeUpManager.scheduleFetch();

		// For a logged-out user the login badge shows only when the left menu is disabled and not
		// forced.
		if(!Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())) {
			loginBadge.setVisibility(MarketSettings.isLeftMenuDisabled() && !MarketSettings.isLeftMenuForced() ? View.VISIBLE : View.GONE);
		}

		// Caches the manage item's screen rect so showManageGuide can target it.
		updateManageGuideTarget();

		handler.sendEmptyMessageDelayed(19, 5000L);
		handler.sendEmptyMessageDelayed(20, 5000L);
	}

	/**
	 * Only stores a rect when xingqiu is enabled and guide 2 was neither shown nor dismissed, and
	 * only if the item view exists.
	 */
	private void updateManageGuideTarget() {
		if (MarketSettings.isXqEnabled() && !MarketSettings.isGuideShown(2) && !MarketSettings.isGuideDismissed(2)) {
			BottomBarItem manageItem = findTabByCmd("manage");
			if (manageItem == null) return;

			View manageView = manageItem.getItemView();
			if (manageView != null) {
				GuideState.getInstance().manageTarget = com.blog.www.guideview.Common.getViewAbsRect(manageView, 0, 0);
			}
		}
	}

	private void startResidentService() {
		// The resident notification is started, and CoreService is sent a resident_view action
		// with action_type 2, only when this setting is enabled; send failures are ignored.
		if (NetworkUtil.isEnabled(10)) {
			// 更新通知栏布局或启动通知栏
			ResidentFactory.createPresenter().start();
			try {
				BuddyIntentSender.send(this, new Intent(this, CoreService.class)
						.setAction("resident_view")
						.putExtra("action_type", 2));
			} catch (Throwable e) {}
		}
	}

	/**
	 * autoSearch true, used by the hot-word tap, tells the search screen to search hotSearchWord
	 * at once; overridePendingTransition(0, 0) removes the window animation.
	 */
	private void openSearch(boolean autoSearch) {
		startActivity(CleanSearchActivity.createIntent(this, hotSearchWord, autoSearch));
		// 取消切换动画
		overridePendingTransition(0, 0);
	}

	private void openSearchWithWord(String word) {
		// Builds a word with empty extra fields so search opens on exactly the guide's word.
		startActivity(CleanSearchActivity.createIntent(this, new HotSearchWord(word, "", ""), false, 25));
		overridePendingTransition(0, 0);
	}

	/**
	 * Methods named onEventMainThread are delivered on the main thread by the registered EventBus,
	 * including ones without an annotation.
	 */
	public void onEventMainThread(GetAvartarEvent e) {
		updateAvatar();
	}

	/**
	 * Does nothing before setupViews has found avatarView. A logged-in user gets the stored avatar
	 * as a circle with a thin border; otherwise the default image is shown unrounded.
	 */
	@SuppressLint("NewApi")
	private void updateAvatar() {
		if (avatarView == null) {
			return;
		}
		if (Account.getExistedInstance().isLocalExisted()) {
			String avatarUrl = Account.getExistedInstance().getUserInfo(6, getApplicationContext());

			if (TextUtils.isEmpty(avatarUrl)) {
				// An empty stored avatar falls back to a bundled resource URI.
				avatarUrl = "res:///2130838114";
			}
			try {
				avatarView.getHierarchy().setPlaceholderImage(R.drawable.logged_in_default_avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Border width 0.5dp in the avatar stroke colour.
			RoundingParams roundingParams = RoundingParams.asCircle();
			roundingParams.setBorder(getResources().getColor(R.color.title_bar_avatar_stroke), DensityUtil.dp(AppContext.AppContext(), 0.5F));
			avatarView.getHierarchy().setRoundingParams(roundingParams);
			avatarView.setImageURI(UriUtil.parseUriOrNull(avatarUrl));
			//设置签到状态
			if (!MarketSettings.isCheckinEnabled() || MarketSettings.isXqEnabled()) {
				// The badge shows only when check-in is enabled, xingqiu is disabled and the user
				// has not checked in yet.
				loginBadge.setVisibility(View.GONE);
			} else if (Account.getExistedInstance().isLocalAccountCheckin(AppContext.AppContext())) {
				loginBadge.setVisibility(View.GONE);
			} else {
				loginBadge.setVisibility(View.VISIBLE);
			}
		} else {
			// Rounding is removed so the logged-out image shows unclipped.
			avatarView.getHierarchy().setPlaceholderImage(R.drawable.titlebar_avatar);
			avatarView.setImageURI(UriUtil.parseUriOrNull("res:///2130838600"));
			avatarView.getHierarchy().setRoundingParams((RoundingParams) null);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResumeDownloadEvent evt) {
		// Ignored when the activity is unavailable or no resume is pending.
		if (ActivityUtils.isUnavailable(this) || !DownloadServiceManager.resumePending) return;

		// 提示用户继续下载任务
		DownloadServiceManager.resumeDownloads();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadBubbleEvent e) {
		// The bubble needs a current download task, ads not disabled, and a visible search bar
		// that the bubble can anchor on.
		if (ActivityUtils.isUnavailable(this) || DownloadServiceManager.currentTask == null) return;
		// 广告禁用的情况下，不展示
		if (AdConfig.disabled) {
			return;
		}
		if(downloadTipPopup != null && searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
			// The title is shortened and an empty result shows nothing.
			String title = StringUtils.truncate(DownloadServiceManager.currentTask.title);
			if (!TextUtils.isEmpty(title)) {
				String message = AppContext.AppContext().getString(R.string.download_bubble_normal_one_app, title);
				downloadTipPopup.showBubble(downloadAccessView, message);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultHolder holder) {
		// code 1 shows the update notification after 400 ms, re-checking the activity then; code 2
		// shows the holder's message as a download bubble; any other code is ignored.
		if (ActivityUtils.isUnavailable(this) || holder == null) return;

		switch (holder.code) {
			case 1: // 应用更新
				BackgroundExecutor.executeDelayed(new Runnable() {
					@Override
					public void run() {
						if (ActivityUtils.isUnavailable(HomeTabActivity.this) || updateNotifier == null) return;
						updateNotifier.show();
					}
				}, 400L);
				break;
			case 2: // 下载气泡
				if(downloadTipPopup != null && searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
					downloadTipPopup.showBubble(downloadAccessView, holder.message);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Finds the top bar (a different view id before KitKat), binds tabItems to the bottom bar and
	 * wires the download and permission entries.
	 */
	private void initBottomViews() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			searchBar = findViewById(R.id.search_bar);
		} else {
			searchBar = findViewById(R.id.title_bar);
		}

		searchArea = (RelativeLayout) findViewById(R.id.search_area);
		bottomView = (HomeBottomView) findViewById(R.id.bottom_view);
		// 初始化 bottomView
		bottomView.setItems(tabItems);

		// The game tab keeps a red dot until it is first tapped, which stores the flag below.
		if (!MarketSettings.getFlag(AppContext.AppContext(), "game", false)) {
			BottomBarItem gameTabItem = findTabByCmd("game");
			if (gameTabItem != null) {
				gameTabItem.showRedDot(true);
			}
		}

		bottomView.setOnItemClickListener(new HomeBottomView.OnItemClickListener() {
			@Override
			public void onItemClick(String type, View view, int id) {
				// Each bottom item view carries its BottomBarItem as its tag; views without one
				// are ignored.
				BottomBarItem tabItem = (BottomBarItem) view.getTag();
				if (tabItem != null) {
					if ("game".equals(type)) {
						tabItem.showRedDot(false);
						MarketSettings.setFlag(AppContext.AppContext(), "game", true);
					}

					// The bar is highlighted by type here, and hot words reload only when the
					// switch succeeded.
					if (switchToTab(tabItem)) {
						bottomView.setSelectedItemView(tabItem.getType());
						loadHotSearch();
						StatisticReporter.report(tabItem.getStatisticEvent());
					}
				}
			}
		});

		rightMenuLayout = (LinearLayout) findViewById(R.id.menu_right_layout);
		authorityAccessView = findViewById(R.id.authority_access);
		downloadAccessView = (RelativeLayout) findViewById(R.id.download_access);
		downloadEntranceView = (DownloadEntranceView) findViewById(R.id.menu_download);
		// The download entry also closes the download bubble if it is open.
		downloadAccessView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDownloadCenter();
				StatisticReporter.report("main_downloadcenter");

				if (downloadTipPopup != null && downloadTipPopup.isShowing()) {
					downloadTipPopup.dismiss();
				}
			}
		});

		authorityAccessView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.openAuthoritySettings(HomeTabActivity.this);
				StatisticReporter.report("main_permissionsettings");
			}
		});
	}

	/**
	 * 需要活动保存状态时调用该方法
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Failures while saving state are printed instead of crashing.
		try {
			super.onSaveInstanceState(outState);
			outState.putString(STATE_SELECTED_BOTTOM_TAB_CMD, selectedTabCmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false without changes when the pager is not yet set or the tab is null; callers
	 * update the bottom bar only on true. selectedTabCmd is set first, so it is saved even if a
	 * later step fails.
	 */
	private boolean switchToTab(BottomBarItem tabItem) {
		if (contentView != null && tabItem != null) {
			selectedTabCmd = tabItem.getType();
			contentView.setCurrentItem(tabItem.getIndex(), false);
			StatusBarUtil.setFullScreenLayout(this, false);
			fakeStatusBar.setVisibility(View.VISIBLE);
			if (currentFragment instanceof ViewClickListener) {
				((ViewClickListener) currentFragment).onViewClick(fakeStatusBar);
			}

			// The tab's sticky flag is passed through; setSearchBarVisible hides the bar when
			// given true.
			setSearchBarVisible(tabItem.isStickyTab());
			if ("recommend".equals(tabItem.getType())) {
				StatisticReporter.report("main_recommend_show");
			}
			// Opening the hotspot tab clears its badge.
			if ("hotspot".equals(tabItem.getType())) {
				// 热点 tab 清除角标
				tabItem.setBadgeCount(0);
			}
			return true;
		}
		return false;
	}

	/**
	 * Highlights by position; the click handler highlights by type instead.
	 */
	private void selectBottomItem(int position) {
		if (bottomView != null) {
			bottomView.setSelectedItemView(position);
		}
	}


	/**
	 * 构建 view pager，在首次启动和切换 tab 时使用
	 */
	private void setupPager() {
		// Each call installs a new adapter over the current tabItems, so refreshTabs calls it
		// again after rebuilding the list.
		contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabItems.getFragment(position);
			}

			@Override
			public int getCount() {
				return tabItems.size();
			}

			@Override
			public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
				// Tracks the page the pager shows so back presses and status-bar clicks reach it.
				if (object instanceof Fragment) {
					currentFragment = (Fragment) object;
				}
				super.setPrimaryItem(container, position, object);
			}

			// Left empty so state saved by the adapter is ignored and pages are created again from
			// tabItems.
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}
		});
	}

	/**
	 * 星球 tab 的有无发生变化时重建 tab
	 */
	private void refreshTabs() {
		// Skipped when the activity is unavailable.
		if (ActivityUtils.isUnavailable(this)) return;

		BottomBarItem xqTab = findTabByCmd("xingqiu");
		// 星球 -> 没有星球; 无星球 -> 生成星球
		if (XQTaskNavigator.canOpenTask() && xqTab == null ||
				!XQTaskNavigator.canOpenTask() && xqTab != null) {
			// Rebuilds only when xingqiu tab presence disagrees with canOpenTask, e.g. tasks
			// became available while no xingqiu tab exists, or the reverse.
			tabItems.clear();
			loadTabItems();

			bottomView.updateItems(tabItems);
			setupPager();

			// 根据 selectedTabCmd 更新当前页面
			BottomBarItem tabItem = findTabByCmd(selectedTabCmd);
			// When the remembered tab is gone after the rebuild, the first tab is used.
			if (tabItem == null) tabItem = tabItems.get(0);
			if (switchToTab(tabItem)) selectBottomItem(tabItem.getIndex());
		}
	}

	/**
	 * A successful sign-in rebuilds the tabs only if there is no topic tab yet; refreshTabs itself
	 * still checks the xingqiu condition.
	 */
	public void onEventMainThread(SignInResultEvent e) {
		if (e.success) {
			// 登录成功后刷新 tab
			if (null == findTabByCmd("topic")) {
				refreshTabs();
			}
		}
	}

	public void onEventMainThread(TabsChangedEvent e) {
		refreshTabs();
	}

	/**
	 * Appends in BottomTabManager order, which fixes each tab's index.
	 */
	private void loadTabItems() {
		for (BottomBarItem item : BottomTabManager.getInstance().getTabs()) {
			tabItems.add(item);
		}
	}

	/**
	 * Null or empty returns null; on duplicate types the first match in list order wins.
	 */
	private BottomBarItem findTabByCmd(String cmd) {
		if (TextUtils.isEmpty(cmd)) {
			return null;
		}
		for (int i = 0; i < tabItems.size(); i++) {
			BottomBarItem item = tabItems.get(i);
			if (cmd.equals(item.getType())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * showTip is true only when a new download was added, per onDataChanged.
	 */
	private void updateDownloadBadge(boolean showTip) {
		ViewUtils.applyState(downloadEntranceView, showTip);
	}

	/**
	 * With no recent downloads it only shows a "press again to exit" toast. Otherwise a bottom
	 * dialog lists up to three apps with install buttons, and closing it by button or back
	 * finishes the activity.
	 */
	private void showExitDialog() {
		final ExitDialogProvider dialogProvider = new ExitDialogProvider();
		List<DownloadTask> tasks = dialogProvider.getRecentDownloads();
		// exitDialog stays null on this path, so a later back press outside the window can show
		// the toast again.
		if(tasks == null || tasks.isEmpty()) {
			ToastUtil.show(R.string.press_oncemore_exit);
			return;
		}

		if(isFinishing()) {
			return;
		}

		exitDialog = new Dialog(HomeTabActivity.this, R.style.dialog);
		View exitDialogView = LayoutInflater.from(HomeTabActivity.this).inflate(R.layout.dialog_exit_tip, null);
		LinearLayout appLayout = (LinearLayout) exitDialogView.findViewById(R.id.container);
		ImageView closeDialog = (ImageView) exitDialogView.findViewById(R.id.btn_close_dialog);
		DownloadManager2 downloadManager = DownloadManager2.getInstance(AppContext.AppContext());

		// 最多展示 3 个应用
		for (int index = 0; index < tasks.size(); index++) {
			final View appView = LayoutInflater.from(HomeTabActivity.this).inflate(R.layout.layout_exit_app_item, null);
			ImageView appIcon = (ImageView) appView.findViewById(R.id.iv_app_icon);
			TextView appName = (TextView) appView.findViewById(R.id.tv_app_name);
			InstallStatusView button = (InstallStatusView) appView.findViewById(R.id.btn_install);
			DownloadTask task = tasks.get(index);
			appIcon.setImageURI(UriUtil.parseUriOrNull(task.iconUrl));
			appName.setText(task.title);

			// Tags the button with the activity, the task, its URL and a listener, then binds it
			// to the task and registers it with DownloadManager2 for state updates.
			ViewUtils2.setActivityTag(button, R.id.hold_activty, HomeTabActivity.this);

			button.setTag(R.id.download_item, task);
			button.setTag(R.id.download_url, task.downloadUrl);
			button.setTag(R.id.download_result_click, new ViewListener() {
				@Override
				public void onViewBound(View view, int state, String text) {
					if(!TextUtils.isEmpty(text)) {
						// Only an "install" button label counts as an install click for reporting.
						if ("安装".equals(text)) { // 点击安装
							StatisticReporter.report("installtip_install");
						}
					}
				}

				@Override
				public void onAction() {
				}
			});

			task.bindViews(new TaggedView[]{button});
			downloadManager.register(button);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 gives each app an equal share of the row.
			params.weight = 1.0f;
			appView.setLayoutParams(params);
			appLayout.addView(appView);

			// Breaks after the item at index 2, so at most three apps show; with five tasks only
			// the first three appear.
			if (index == 2) {
				break;
			}
		}
		closeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticReporter.report("installtip_close");
				// Closing the dialog finishes the whole activity.
				finish();
			}
		});
		appLayout.invalidate();
		exitDialog.setContentView(exitDialogView);
		exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Back is acted on at ACTION_UP only, and it finishes the activity too.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					StatisticReporter.report("installtip_close");
					finish();
					return true;
				} else {
					return false;
				}
			}
		});
		//获得窗口对象
		Window dialogWindow = exitDialog.getWindow();
		//设置窗口的对齐方式
		dialogWindow.setGravity(Gravity.BOTTOM);
		//设置窗口的动画
		dialogWindow.setWindowAnimations(R.style.dialog_transparent_animation_style);
		//设置窗口的属性
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;//设置显示位置
		lp.y = 0;
		// The dialog is as wide as the display.
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		//将属性设置给窗口
		dialogWindow.setAttributes(lp);
		exitDialog.setCanceledOnTouchOutside(false);
		// The per-day counter and last-shown time are updated only when the dialog is really
		// shown.
		if (!isFinishing() && !destroyed) {
			exitDialog.show();
			StatisticReporter.report("installtip_show");

			// 计数
			PrefsHelper.putInt2("exitdialog_show_times", PrefsHelper.getInt("exitdialog_show_times", 0) + 1);
			PrefsHelper.putLong2("last_showdialog_time", System.currentTimeMillis());
		}
	}

	/**
	 * Back goes in order to the current page's handler, an open guide (ignored), the drawer, then
	 * the exit check.
	 */
	@Override
	public void onBackPressed() {

		if (currentFragment instanceof BackPressHandler &&
				((BackPressHandler) currentFragment).handleBackPress()) {
			return;
		}

		if (guideShowing) return;

		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
			return;
		} 
	    long currentBackPressTime = System.currentTimeMillis();
        // Example: first press at 10 000 ms with lastBackPressTime 0 shows the dialog or toast; a
        // second press at 11 500 ms is within 3000 ms and exits. Once a dialog has been created,
        // exitDialog stays set and every later press exits.
        if ((currentBackPressTime - lastBackPressTime >= exitIntervalMs) && (null == exitDialog)){
	        showExitDialog();
	        lastBackPressTime = currentBackPressTime;
        } else {
        	super.onBackPressed();
        }
	}

	/**
	 * Opens or closes the left drawer with animation.
	 */
	private void toggleDrawer() {
		if (drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) drawerLayout.closeDrawer(Gravity.LEFT);
			else drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	/**
	 * Closes without animation so a screen started by handleIntent does not show the drawer
	 * sliding.
	 */
	public void closeDrawer() {
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed to toggle the drawer.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleDrawer();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Avatar and right-menu entries are refreshed each time because login and permission state
		// may change while away.
		super.onResume();
		MarketApplicationLike.getInstance().startMemoryMonitor();
		JPushInterface.onResume(this);
		updateAvatar();
		updateRightMenuLayout();

		StartupReporter.requestStartPageData();
	}

	/**
	 * Shows the permission entry, widening the right area and removing its margin, only when
	 * neither the banner nor the tip is showing and usage access or app-icon permission is needed.
	 */
	private void updateRightMenuLayout() {
		boolean bannerShown = MarketSettings.isBannerShown();
		boolean isTipShow = !MarketSettings.isTipHidden();

		boolean hasUsage = UsagePermissionUtil.hasUsageAccess() && !UsagePermissionUtil.isUsageAccessPrompted();
		// App-icon permission matters only above API 18 on supported devices that have not granted
		// it.
		boolean appIconNeeded = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
				&& AppIconUtils.isSupported() && !AppIconUtils.isAllowed();

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rightMenuLayout.getLayoutParams();
		Resources res = super.getResources();
		if (!bannerShown && !isTipShow && (hasUsage || appIconNeeded)) {
			authorityAccessView.setVisibility(View.VISIBLE);
			layoutParams.width = res.getDimensionPixelSize(R.dimen.right_area_width);
			layoutParams.rightMargin = 0;
		} else {
			authorityAccessView.setVisibility(View.GONE);
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.rightMargin = res.getDimensionPixelSize(R.dimen.dimen_10dp);
		}

		rightMenuLayout.setLayoutParams(layoutParams);
	}

	@Override
	protected void onPause() {
		// JPush is paused before super.onPause, mirroring onResume.
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The bubble is closed so it does not outlive the visible activity.
		if (downloadTipPopup != null) {
			downloadTipPopup.dismiss();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Tears down the shared state set up for this screen: bus and DataCenter observers,
		// statistics, image memory caches, memory monitor, DAO connections and several singletons.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		destroyed = true;
		DebugLogger.logToFileAlways(HomeTabActivity.class.getSimpleName(), "HomeTabActivity onDestroy");
		DataCenter.getInstance().removeObserver(this);
		DataCenter.getInstance().clearObservers();
		// Removes this observer, clears all others and releases the DataCenter.
		DataCenter.getInstance().release();
		StatisticReporter.shutdown(AppContext.AppContext());
		com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
		// 缓存清理处理
		BackgroundExecutor.execute(new CacheCleanTask());
		// The hot red point flag is cleared with a synchronous write.
		if (PrefUtil.get("hotRedPoint", false).booleanValue()) {
			PrefUtil.putSync("hotRedPoint", false);
		}
		MarketApplicationLike.getInstance().endMemoryMonitor();
		DownloadDaoManager.getInstance().closeAll();
		PromptChecker.shouldPrompt = false;
		InfoStreamManager.release();
		if (hotSearchLoader != null) {
			hotSearchLoader.hideAuthorityTip();
		}
		PlanetSdkManager.getInstance().dismissShare();
		RewardVideoManager.getInstance().unregisterListener();

		FullAdManager.getInstance().release();

		if (downloadTipPopup != null) {
			if(downloadTipPopup.isShowing()) {
				downloadTipPopup.dismiss();
			}
			downloadTipPopup = null;
		}

		// Ad, recommend-cache, upgrade and topic-tab state are reset so the next launch starts
		// fresh.
		AdConfig.reset();
		RecommendCache.getInstance().reset();
		SelfUpgradeManager.getInstance().clearPendingModel();
		BottomTabManager.getInstance().clearTopicItem();
	}

	/**
	 * Forwards to onBackPressed so the same back chain applies.
	 */
	@Override
	public void onBack() {
		onBackPressed();
	}

	@Override
	public void onDataChanged(DataEvent dataEvent, Object result) {
		// Null results are ignored; otherwise the result type picks the refresh.
		if (result == null)
			return;

		// An Integer result refreshes the manage badge from the upgrade count.
		if (result instanceof Integer) {
			refreshManageBadge();
		} else if (result instanceof Pair) {
			Pair<?, ?> pairs = (Pair<?, ?>) result;
			// A Pair is keyed by its first element as a String: upgrade count, download status, or
			// app install and remove.
			if (((String) pairs.first).equals("pref.upgrade.num")) {
				refreshManageBadge();
				noopUpdate();
			} else if (((String) pairs.first).equals("pref.download.status.change")) {
				updateDownloadBadge(false);
			} else if ("pref.app.install".equals(pairs.first) ||
					"pref.app.remove".equals(pairs.first)) {	// 安装卸载
				noopUpdate();
			}
		} else if (result instanceof String) {
			// A String result marks a new download (badge tip on) or finished loading (tip off).
			if (result.equals("pref.add.new.download")) {
				updateDownloadBadge(true);
				noopUpdate();
			} else if ("pref.download.load.completed".equals(result)) {
				updateDownloadBadge(false);
				noopUpdate();
			}
		}
	}

	/**
	 * Opens the QR scanner with a fade transition.
	 */
	public void startQRScan(View view) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		StatisticReporter.report("main_QRCode");
	}

	/**
	 * Creates the presenter once, attaches this activity as its view, and starts it.
	 */
	private void initHotSearchLoader() {
		if(hotSearchLoader == null) {
			hotSearchLoader = new HotSearchPresenter();
			hotSearchLoader.setView(this);
		}

		hotSearchLoader.init();
	}

	@Override
	public void onHotSearchWords(List<HotSearchWord> items) {
		// Ignored after the activity is gone; an empty or null list keeps the previous words.
		if (ActivityUtils.isUnavailable(this)) return;
		if (hotSearchWords == null) {
			hotSearchWords = new ArrayList<HotSearchWord>();
		}
		if (items != null && !items.isEmpty()) {
			hotSearchWords.clear();
			hotSearchWords.addAll(items);
			// Pending message 2 is removed first so one display update is queued, with arg1 0.
			handler.removeMessages(2);
			Message msg = handler.obtainMessage(2);
			msg.arg1 = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Before any words arrive the presenter is asked to load them; afterwards the cached words are
	 * shown again through message 2.
	 */
	void loadHotSearch() {
		if(hotSearchWords == null) {
			if(hotSearchLoader == null){
				hotSearchLoader = new HotSearchPresenter();
				hotSearchLoader.setView(this);
			}
			hotSearchLoader.loadHotSearchWords();
		} else {
			handler.removeMessages(2);
			Message msg = handler.obtainMessage(2);
			msg.arg1 = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Given true it hides the bar and closes the download bubble anchored on it; given false it
	 * shows the bar.
	 */
	public void setSearchBarVisible(boolean visible) {
		if (searchBar == null) {
			return;
		}
		if (visible) {
			searchBar.setVisibility(View.GONE);
			if (downloadTipPopup != null && downloadTipPopup.isShowing()) {
				downloadTipPopup.dismiss();
			}
		} else {
			searchBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The manage tab badge shows the DataCenter upgrade count.
	 */
	void refreshManageBadge() {
		BottomBarItem manageItem = findTabByCmd("manage");
		if (manageItem != null) {
			int count = DataCenter.getInstance(AppContext.AppContext()).getUpgradeCount();
			manageItem.setBadgeCount(count);
		}
	}

	/**
	 * 热点角标加载逻辑
	 */
	void refreshHotspotBadge() {
		BottomBarItem hotspotItem = findTabByCmd("hotspot");
		if (hotspotItem != null && MarketSettings.isHotspotPending()) {
			hotspotItem.setBadgeCount(12);
			MarketSettings.clearHotspotPending();
		}
	}

	/**
	 * 重置当前通知类型
	 * @param e
	 */
	public void onEventMainThread(ResetNotificationEvent e){
		// Integer.MAX_VALUE matches no notification type.
		notificationType = Integer.MAX_VALUE;
	}

	public void onEventMainThread(ResidentRefreshEvent e) {
		// Ignored unless the resident switch is on; then CoreService is asked to redraw the
		// resident view now and the left menu refreshes user info.
		if (e == null || !ResidentFactory.createPresenter().isSwitchOn()) return;
		try {
			BuddyIntentSender.sendNow(this, new Intent(this, CoreService.class)
					.setAction("resident_view")
					.putExtra("action_type", 2));
		} catch (Throwable e1) { }

		if (leftMenuFragment instanceof LeftSlidingFragment) {
			((LeftSlidingFragment) leftMenuFragment).refreshUserInfo();
		}
	}

	/**
	 * Only a successful sign-out updates the avatar and, when xingqiu is enabled, logs out of the
	 * planet SDK.
	 */
	public void onEventMainThread(SignOutResultEvent e) {
		if (e == null || !e.success) return;

		DebugLogger.debug("HomeTabActivity", "Logged out");
		updateAvatar();

		if (MarketSettings.isXqEnabled()) {
			PlanetManager.getInstance().logout();
		}
	}

	/**
	 * A checkUpdate tag records a manual (selected) or first background check; a
	 * loadRefinedAppData tag records that recommendations loaded. Each event then re-tests
	 * showMustAppDialog.
	 */
	public void onEventMainThread(AppTag tag) {
		if (tag == null || ignoreRefinedEvents) return;

		if ("checkUpdate".equals(tag.label)) {
			if (tag.selected) {
				// 手动检查更新
				updateCheckState = 2;
			} else {
				// 后台第一次检查更新
				updateCheckState = 1;
			}
		} else if ("loadRefinedAppData".equals(tag.label)) {
			refinedAppLoaded = true;
		}

		showMustAppDialog();
	}

	public void onEventMainThread(OpenDownloadCenterEvent event) {
		openDownloadCenter();
	}

	/**
	 * Opens the download screen without extra flags.
	 */
	private void openDownloadCenter() {
		Intent intent = new Intent(this, DownloadActivity.class);
		this.startActivity(intent);
	}

	private void initDrawerHelper() {
		// Requests the drawer config when the views are set up.
		HomeConfigManager.requestZsConfig();
	}

	public void onEventMainThread(DelayedRefreshEvent event) {
		// Posts message 12 after 600 ms.
		handler.sendEmptyMessageDelayed(12, 600L);
	}

	/**
	 * Animates a copy of an app icon from the view's centre to the download entry's centre over 1
	 * s, fading and shrinking it; nothing happens offline or without a view.
	 */
	public void flyIconToDownloads(final ImageView view, String url) {
		if (!NetworkChecker.isConnected(AppContext.AppContext()))
			return;

		if (view == null)
			return;

		PointF screenStart = getCenterPoint(view);
		PointF screenTarget = getCenterPoint(downloadEntranceView);

		// 添加视图
		final ImageView icon = createFlyingIcon(view, url);

		// 播放动画
		ValueAnimator animator = ValueAnimator.ofObject(new PointFEvaluator(
				view.getWidth(),
				view.getHeight()),
				screenStart, screenTarget);
		// Example: at fraction 0.5 the icon has alpha 0.5 and scale 1 - 0.35 = 0.65; at the end
		// alpha 0 and scale 0.3.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				PointF pointF = (PointF) valueAnimator.getAnimatedValue();
				icon.setX(pointF.x);
				icon.setY(pointF.y);
				float t = valueAnimator.getAnimatedFraction();
				icon.setAlpha(1.0f - t);

				float scale = 1.0f - 0.7f * t;
				icon.setScaleX(scale);
				icon.setScaleY(scale);
			}
		});

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// 删除视图
				icon.clearAnimation();
				// The copy is removed from contentRoot when the animation ends.
				contentRoot.removeView(icon);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(1000L);
		animator.start();
	}

	/**
	 * 添加可飞行的图标
	 * @param src 原图标
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private ImageView createFlyingIcon(ImageView src, String url) {
		// The copy has 14dp rounded corners, a 1px border and the source view's size, placed at
		// the source's position in contentRoot coordinates.
		if (src == null)
			return null;

		SimpleDraweeView icon = new SimpleDraweeView(this);
		icon.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
		RoundingParams params = RoundingParams.fromCornersRadius((float) DensityUtil.dp(14.0F));
		params.setBorder(ContextCompat.getColor(this, R.color.color_icon_border), 1.0f);
		icon.getHierarchy().setRoundingParams(params);
		icon.setImageURI(UriUtil.parseUriOrNull(url));

		PointF pos = getViewScreenLocation(src);
		icon.setX(pos.x);
		icon.setY(pos.y);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				src.getWidth(),
				src.getHeight());
		contentRoot.addView(icon, params1);
		return icon;
	}

	/**
	 * 获取视图中心点相对内容区的位置
	 * @param view 视图
	 * @return
	 */
	private PointF getCenterPoint(View view) {
		if (view == null)
			return null;

		PointF pos = getViewScreenLocation(view);
		// Example: a 96 by 96 px view at (40, 225) has its centre at (88, 273).
		float x = pos.x + view.getWidth() / 2f;
		float y = pos.y + view.getHeight() / 2f;
		return new PointF(x, y);
	}

	/**
	 * 获取视图相对内容区的位置（x 为屏幕坐标，y 相对内容区顶部）
	 * @param src 需要计算的视图
	 * @return
	 */
	private PointF getViewScreenLocation(View src) {
		// x is the screen x, while y is measured from contentRoot's top on screen. Example:
		// contentRoot at screen y 75 and a view at screen (40, 300) give (40, 225).
		if (src == null)
			return null;

		int[] tmp = new int[2];
		contentRoot.getLocationOnScreen(tmp);
		int originY = tmp[1];

		src.getLocationOnScreen(tmp);
		int posX = tmp[0];
		int posY = tmp[1] - originY;

		return new PointF(posX, posY);
	}

	public void onEventMainThread(ToggleDrawerEvent e) {
		toggleDrawer();
	}

	/**
	 * Only counters with minValue 1 act: step 1 shows the manage guide, step 2 the clean guide.
	 */
	public void onEventMainThread(CounterState state) {
		if (state.minValue != 1) return;

		if (state.step == 1) {
			// 展示管理引导
			showManageGuide();
		} else if (state.step == 2) {
			showCleanGuide();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// Any error during touch dispatch is swallowed and the event is reported as consumed.
			return super.dispatchTouchEvent(event);
		} catch (Throwable e) {
			return true;
		}
	}

	/**
	 * Finishes only when the event asks to.
	 */
	public void onEventMainThread(MajiaEvent event) {
		if (event != null && event.finish) {
			finish();
		}
	}

	private void reserveHook() {
	}

	private void noopUpdate() {
	}

	/**
	 * Prunes the cache directory, on external storage when it is mounted and in the app cache
	 * otherwise, but only once it holds 200 or more entries.
	 */
	private static class CacheCleanTask implements Runnable {
		@Override
		public void run() {
			File cacheDir;
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				cacheDir = new File(StoragePaths.cacheDir);
			}else {
				cacheDir = AppContext.AppContext().getCacheDir();
			}
			if (cacheDir.exists()) {
				long currentTime = System.currentTimeMillis();
				// 缓存文件数达到上限时，删除存活超过一小时的文件
				final int CACHE_MAX_NUM = 200;
				final long CACHE_ALIVE_MS = 60 * 60 * 1000L;

				File[] files = cacheDir.listFiles();
				if(files == null)
					return;

				// Example: with 250 entries of which 180 are older than an hour, those 180 are
				// deleted and 70 remain; with 150 entries nothing is touched.
				if(files.length < CACHE_MAX_NUM)
					return;

				for (File file : files) {
					long passed = currentTime - file.lastModified();
					if(passed < CACHE_ALIVE_MS)
						continue;

					// Entries modified within the last hour are kept; File.delete returns false
					// for a non-empty directory, leaving it in place.
					file.delete();
				}
			}
		}
	}
}
