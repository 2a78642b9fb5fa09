/*
 * Shows one app's detail page: an App passed in the intent is drawn at once, or the page loads by
 * sid through AppDetailPresenter, and onAppSelected then fills in the header, tabs and bottom
 * download button. A pager of detail, comment, related and optional gift fragments reports list
 * and scroll-view movement back here, and scrollHeader slides the shared header and fades the top
 * bar to match. The download button's label and listeners follow DownloadManager2 tasks and
 * DataCenter install and update state, refreshed through onDataChanged. EventBus events keep the
 * comment tab's count current, and a ToggleHandler shows and hides a rotating subtitle line taken
 * from settings.
 */
package com.melrevik.ui.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.http.model.BarrageInfoEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.data.userbehavior.dao.UserBehavior;
import com.melrevik.data.userbehavior.dao.UserBehaviorManager;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.activity.DownloadActivity;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.home.StatusBarUtil;
import com.melrevik.ui.home.SubtitleDialogFragment;
import com.melrevik.ui.home.ToggleHandler;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;
import com.melrevik.ui.shortcut.ShortcutActivity;
import com.melrevik.ui.widget.DownloadWithIconProgressBar;
import com.melrevik.ui.widget.PagerSlidingTabStripNative;
import com.melrevik.ui.widget.PressedRippleLayout;
import com.melrevik.ui.widget.SafeViewPager;
import com.melrevik.ui.widget.download.DownloadEntranceView;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.ViewUtils;
import com.melrevik.util.ViewUtils2;
import com.galdetix.magician.tinker.Tinker;
import com.rendador.AnimationUtil;
import com.rendador.AppDetailPresenter;
import com.rendador.AppSelectListener;
import com.rendador.CircleImageLoader;
import com.rendador.CommentAddedEvent;
import com.rendador.DeviceUtils;
import com.rendador.DownloadCountFormatter;
import com.rendador.DownloadStatusDisplay;
import com.rendador.IntPair;
import com.rendador.ShareHelper;
import com.rendador.ViewListener;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * The implemented interfaces are how the page is driven: clicks on the top bar, DataCenter change
 * events, scroll reports from the page fragments, subtitle toggle ticks and the loaded-app
 * callback.
 */
public class DetailActivity extends ImmersiveActivity implements View.OnClickListener, DataObserver, ScrollListener,
        ToggleHandler.ToggleListener,AppSelectListener {

    private static final String TAG = DetailActivity.class.getSimpleName();
    private TextView titleView;
    private PagerSlidingTabStripNative tabStrip;
    protected LinearLayout header;

    protected SafeViewPager viewPager;
    private ImageView appIcon;
    private TextView appNameView;
    private DownloadWithIconProgressBar downloadButton;
    private PressedRippleLayout shareButton;
    private PressedRippleLayout searchButton;
    private RelativeLayout downloadContainer;
    private PressedRippleLayout backButton;

    private TextView sizeView;
    private TextView downloadCountView;
    private MyPagerAdapter pagerAdapter;
    private SubCommentsFragment commentsFragment = null;
    private DownloadManager2 downloadManager;
    private ShareHelper shareHelper;
    public RelativeLayout topLayout;
    private View bottomBar;
    private LinearLayout backLayout;
    /**
     * headerHeight is the header's natural height, measured once in initViews and passed to every
     * page fragment. topViewHeight and innerTopHeight come from the first layout pass, and their
     * difference is how far the header can slide up.
     */
    protected int headerHeight;
    protected int topViewHeight;
    protected int innerTopHeight;
    /**
     * The header's current translation, zero or negative. The tab listener hands it to each newly
     * shown page so that page's content lines up with where the header already sits.
     */
    float headerOffset;
    private Intent intent;
    private String[] tabTitles = null;
    private App app;
    private int commentCount;
    /**
     * Static, so every instance shares it, but each onCreate overwrites it from the "tabItem"
     * extra before setupTabs uses it.
     */
    public static int initialTab;
    /**
     * -1 means the intent gave no source. Any other value is tagged onto the download button, and
     * setupDownloadButton ORs in a flag bit when no auto-download was asked for.
     */
    private int fromWhere = -1;
    /**
     * Becomes true only in onAppSelected, so onDestroy syncs the app with the app manager only
     * after a load has finished.
     */
    private boolean appLoaded;
    private DownloadEntranceView downloadEntrance;
    private AppDetailPresenter detailPresenter;
    private ViewListener downloadClickListener;
    private String statisticDownloadInfo;

    private View subtitleContainer;
    private ToggleHandler barrageController;
    private BarrageInfoEntity barrageInfo;
    /**
     * Index of the next subtitle entry to try. onToggle moves it past each entry it shows and
     * wraps it to 0 at the end of the list.
     */
    private int barrageIndex;
    /**
     * Stays 0 until initSubtitle computes it from the screen width. limitSubtitleWidth does
     * nothing while it is 0 or less.
     */
    private int barrageMaxWidth;
    private String zhuantiType;
    private int topicId;
    /**
     * Keeps the intent's auto-download wish for the source flag, because autoDownload itself is
     * cleared after its single automatic click.
     */
    private boolean autoDownloadRequested;
    private View retryButton;
    private int subtitleSpace;
    private View loadingView;
    private View loadingProgress;
    private View loadFailView;

    private int sourceFrom;

    private String clickEvent;
    private String pushDownloadEvent;
    private boolean downloadNow;
    private boolean autoDownload;
    private String midClickEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mImmersiveMode = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_details);
        // Registration lets onEventMainThread receive comment-count events. onDestroy undoes it.
        EventBus.getDefault().register(this);
        downloadManager = DownloadManager2.getInstance(getApplicationContext());
        this.detailPresenter = new AppDetailPresenter();
        detailPresenter.setView(this);
        if (needSwipeback()) {
            initSwipeBack();
        }
        // The order matters: initViews reads the intent and may set app, and initListeners creates
        // downloadClickListener, which setupDownloadButton then tags onto the button below.
        initViews();
        initStatusBar();
        initListeners();
        // With an App from the intent the header is shown at once over a fully transparent top
        // bar. Without one the bar is opaque and the header stays hidden until onAppSelected
        // supplies the app. mutate keeps the alpha change from reaching other views that share the
        // drawable.
        if (app != null) {
            header.setVisibility(View.VISIBLE);
            topLayout.getBackground().mutate().setAlpha(0);
            bindAppInfo();
            setupDownloadButton();
        } else {
            header.setVisibility(View.GONE);
            topLayout.getBackground().mutate().setAlpha(255);
        }
        // Either finishes the activity or starts a load. A successful load ends in onAppSelected,
        // and a failure view is shown by onRefresh.
        loadAppDetail();
        // These extras are only used later, by the download click listener and by onAppSelected
        // when it decides whether to start a download.
        Intent entranceIntent = getIntent();
        if (entranceIntent != null) {
            clickEvent = entranceIntent.getStringExtra("clicktoevent");
            pushDownloadEvent = entranceIntent.getStringExtra("pushAppDownloadEvent");
            downloadNow = entranceIntent.getBooleanExtra("downloadNow", false);
            autoDownload = entranceIntent.getBooleanExtra("key_jpush_auto_download", false);
            autoDownloadRequested = autoDownload;
            midClickEvent = entranceIntent.getStringExtra("mid_clicktodetail_event");

        }
        // Matched by unregisterObserver in onDestroy. Until app is set, onDataChanged ignores
        // every event.
        DataCenter.getInstance(getApplicationContext()).registerObserver((DataObserver) this);
        // The handler only calls onToggle after onResume starts it, and onStop pauses it.
        barrageController = new ToggleHandler(this);
        final BarrageInfoEntity barrageEntity = AppSettings2.getBarrageInfo();
        // The subtitle is set up only when the settings hold a barrage list. Otherwise
        // subtitleContainer stays null, and onToggle, onStop and onResume test that null to skip
        // all subtitle work.
        if (barrageEntity != null && barrageEntity.barrageList != null) {
            subtitleContainer = findViewById(R.id.subtitle_container);
            subtitleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the subtitle opens a dialog with the entity's popup title and
                    // content, and the tap is counted.
                    SubtitleDialogFragment.newInstance(barrageEntity.popupsTitle, barrageEntity.popupsContent).show(getSupportFragmentManager(), SubtitleDialogFragment.class.getSimpleName());
                    StatisticReporter.onEvent("xq_appdetail_danmu_click");
                }
            });
            barrageInfo = barrageEntity;
            initSubtitle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A share helper exists only after the share button was used, so results from other
        // requests reach only the base class.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing the toggles while hidden means a subtitle only cycles while the page is in the
        // foreground. onResume restarts them.
        if (subtitleContainer != null) {
            barrageController.start(false);
        }
    }

    @Override
    protected void onDestroy() {
        // An app is only synced once onAppSelected has loaded it. A page closed before loading
        // skips the sync.
        if (appLoaded) {
            DataCenter.getInstance(AppContext.getContext()).getAppManager().syncApp(app);
        }
        DataCenter.getInstance(getApplicationContext()).unregisterObserver(this);
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (detailPresenter != null) {
            detailPresenter.hideAuthorityTip();
        }
        super.onDestroy();
    }

    private void initSwipeBack() {
        // Swipe-to-close is turned on with these thresholds. Of the listener's callbacks, only
        // closing by swipe is reported.
        com.jude.swipbackhelper.SwipeBackPage.getCurrentPage(this).setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(300)
                .setClosePercent(0.5f)
                .setSwipeEdgePercent(0.2f)
                .addListener(new com.jude.swipbackhelper.SwipeListener() {
                    @Override
                    public void onEdgeTouch() {
                    }

                    @Override
                    public void onScroll(float fractionAnchor, int fractionScreen) {

                    }

                    @Override
                    public void onScrollToClose() {
                        StatisticReporter.onEvent("appdetail_back_slide");
                    }
                });
    }

    @Override
    protected boolean needSwipeback() {
        // Swipe-back is disabled while Tinker reports a loaded patch.
        return !Tinker.getInstance().isTinkerLoaded();
    }

    @Override
    public void onClick(View v) {
        // Two IDs lead to the same back action: the back layout and the ripple back button.
        switch (v.getId()) {
            case R.id.ib_top_search:
                Intent intent = new Intent(this, CleanSearchActivity.class);
                startActivity(intent);
                StatisticReporter.onEvent("appdetail_search");
                break;
            case R.id.ib_top_download:
                startActivity(new Intent(this, DownloadActivity.class));
                StatisticReporter.onEvent("appdetail_dcenter");
                break;
            case R.id.btn_top_back:
            case R.id.ib_top_back:
                StatisticReporter.onEvent("appdetail_back");
                DeviceUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.ib_top_share:
                StatisticReporter.onEvent("appdetail_share");
                if (app != null) {
                    UMImage image = new UMImage(this, app.icon);
                    final String title = String.format(getString(R.string.qq_share_title), app.title);
                    final String desc = String.format(getString(R.string.share_text), app.title);
                    // Stops before creating or showing a share helper once the fragment manager is
                    // destroyed.
                    if (getSupportFragmentManager().isDestroyed()) {
                        return;
                    }
                    // The helper is built once and reused, so its title, text, URL and icon are
                    // those of the app shown at the first tap.
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper(this);
                        shareHelper.init();
                        shareHelper.setShareContent(title, desc, getShareUrl(), app.icon);
                    }
                    if (!shareHelper.isShowing()) {
                        shareHelper.show();
                    }
                }
                break;
            case R.id.btn_retry:
                // Without a network the failure view stays up and only a toast appears. Otherwise
                // the bottom bar hides until showAppDetail shows it again.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShort(R.string.detail_network_abnormal);
                    return;
                }
                bottomBar.setVisibility(View.GONE);
                showLoading();
                loadAppDetail();
                break;
            default:
                break;
        }
    }

    /**
     * type_id 17 gives "soft" and 18 gives "game", formatted with the sid into the target_url
     * string. For type 18 and sid 42 that is format(target_url, "game", 42). Any other type shares
     * app.url unchanged.
     */
    private String getShareUrl() {
        // 分享的是详情页
        String installType = null;
        if (app.type_id == 17) {
            installType = "soft";
        } else if (app.type_id == 18) {
            installType = "game";
        } else {
            return app.url;
        }
        return String.format(getString(R.string.target_url), installType, app.sid);
    }


    /**
     * Pair payloads are keyed by their first element. A plain String payload is compared directly.
     * Install changes and update-status changes redraw the button, and download changes update the
     * entrance count.
     */
    @Override
    public void onDataChanged(DataEvent event, Object data) {
        if (app == null) {
            return;
        }
        if (data instanceof Pair) {
            Pair t1 = (Pair) data;
            if (((String) t1.first).equals("pref.app.install")) {
                refreshDownloadState(app);
            } else if (((String) t1.first).equals("pref.download.status.change")) {
                updateDownloadCount(false);
            }
        } else if (data instanceof String) {
            // A newly added download both redraws the button and bumps the entrance badge with
            // isAdd true. A status change or load completion only refreshes the count.
            if ("pref.add.new.download".equals(data)) {
                refreshDownloadState(app);
                updateDownloadCount(true);
            } else if ("update_status_change".equals(data)) {
                refreshDownloadState(app);
            } else if ("pref.download.load.completed".equals(data)) {
                updateDownloadCount(false);
            }
        }
    }

    /**
     * Looks up every view, measures the header, then copies the intent extras into fields that
     * loadAppDetail and setupDownloadButton read.
     */
    private void initViews() {
        viewPager = (SafeViewPager) findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStripNative) findViewById(R.id.fl_tab);
        backLayout = (LinearLayout) findViewById(R.id.btn_top_back);
        shareButton = (PressedRippleLayout) findViewById(R.id.ib_top_share);
        searchButton = (PressedRippleLayout) findViewById(R.id.ib_top_search);
        downloadContainer = (RelativeLayout) findViewById(R.id.ib_top_download);
        downloadEntrance = (DownloadEntranceView) findViewById(R.id.download_count);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadButton = (DownloadWithIconProgressBar) findViewById(R.id.downloaded_app_instal_btn);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top_layout);
        backButton = (PressedRippleLayout) findViewById(R.id.ib_top_back);
        initLoadingViews();

        shareButton.setVisibility(View.GONE);
        sizeView = (TextView) findViewById(R.id.size);
        downloadCountView = (TextView) findViewById(R.id.tv_download_count);
        appNameView = (TextView) findViewById(R.id.app_detail_name);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        header = (LinearLayout) findViewById(R.id.header);
        // The measure happens before any layout pass, so this is the header's unconstrained
        // content height, not its on-screen size.
        headerHeight = measureViewHeight(header);
        try {
            // A one-shot listener: it records both heights after the first layout and removes
            // itself. If it has not fired yet, scrollHeader reads the heights itself while they
            // are still 0.
            header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topViewHeight = findViewById(R.id.id_stickynavlayout_topview).getHeight();
                    innerTopHeight = findViewById(R.id.rl_top_layout_inner).getHeight();
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        bottomBar = findViewById(R.id.app_detail_bottom_rl_012);

        intent = getIntent();
        // May be null. Then the "sid" and "app_packagename" extras are all loadAppDetail has to
        // load with.
        app = (App) intent.getSerializableExtra(App.class.getSimpleName());
        // Ad exposure is reported once per entry, and only when the passed app carries extraInfo.
        if (app != null && !TextUtils.isEmpty(app.extraInfo)) {
            com.melrevik.util.log.AdExposureReporter.getInstance().reportExposureOnce(app.extraInfo, com.rendador.AdExposureReporter.defaultReportType, this);
        }
        // -1 stands for no sid. loadAppDetail treats any value of 0 or less as missing and closes
        // the page.
        sid = intent.getIntExtra("sid", -1);
        sourceFrom = intent.getIntExtra("sourceFrom",0);
        packageName = intent.getStringExtra("app_packagename");
        initialTab = intent.getIntExtra("tabItem", 0);
        fromWhere = intent.getIntExtra("from_where",-1);
        zhuantiType = intent.getStringExtra("zhuantiSingleappDetailType");
        topicId = intent.getIntExtra("topicId", 0);
        statisticDownloadInfo = intent.getStringExtra("com.melrevik.extra.statistic_download_info");
        // A sid in the intent marks the download as coming from a shortcut.
        if (sid != -1) {
            downloadButton.setTag(R.id.download_from_shortcut, ShortcutActivity.SHORTCUT_SOURCE);
        }
        updateDownloadCount(false);
        saveUserBehavior(app);
    }



    @TargetApi(19)
    private void initStatusBar() {
        // On API 19 and above the layout goes full screen, and a placeholder view is sized to the
        // status bar height. A reported height of 0 or less leaves the placeholder hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtil.setFullScreenLayout(this, false);
            View fakeStatusBar = super.findViewById(R.id.fake_status_bar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeStatusBar.getLayoutParams();
            params.height = statusBarHeight;
            fakeStatusBar.setVisibility(View.VISIBLE);
            fakeStatusBar.setLayoutParams(params);

        }
    }

    /**
     * 记录用户行为
     */
    private void saveUserBehavior(App app) {
        // Stores a visit record with time type 1 and the current epoch milliseconds. Nothing is
        // stored without a package name.
        if (app == null || TextUtils.isEmpty(app.packageName)) {
            return;
        }
        UserBehavior behavior = new UserBehavior();
        behavior.setPackageName(app.packageName);
        behavior.setTimeType(1L);
        behavior.setSpecialTime(System.currentTimeMillis());
        UserBehaviorManager.getInstance().saveBehavior(behavior);
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The retry button comes from initLoadingViews and is wired only when the layout has one.
        if (retryButton != null) {
            retryButton.setOnClickListener(this);
        }
        // This listener is attached to the download button as a tag. It gets the button's text,
        // and only the two download labels below count as a download start: they fire every
        // matching statistic and then jump the pager to tab 2.
        downloadClickListener = new ViewListener() {

            @Override
            public void onViewBound(View view, int currentPage, String text) {
                if (!TextUtils.isEmpty(text)) {
                    if ("下载".equals(text) || "下载安装后评论".equals(text)) {
                        if (!TextUtils.isEmpty(statisticDownloadInfo)) {
                            StatisticReporter.onDownloadEvent(statisticDownloadInfo);
                        }
                        // Both topic events can fire for one tap: the singleapp one when
                        // zhuantiType equals that literal, and the plain one whenever topicId is
                        // positive.
                        if ("zhuantiSingleappDetailType".equals(zhuantiType)) {
                            StatisticReporter.onEvent("zhuanti_singleapp_click_detaildownload_" + topicId);
                        }
                        if (topicId > 0) {
                            StatisticReporter.onEvent("zhuanti_download_" + topicId);
                        }
                        if (!TextUtils.isEmpty(clickEvent)) {
                            StatisticReporter.onEvent(clickEvent);
                        }
                        if (!TextUtils.isEmpty(pushDownloadEvent)) {
                            StatisticReporter.onDownloadEvent(pushDownloadEvent);
                        }
                        StatisticReporter.onEvent("appdetail_download");

                        if (!TextUtils.isEmpty(midClickEvent)) {
                            StatisticReporter.onEvent(midClickEvent);
                        }
                        if (viewPager != null) {
                            // Index 2 is the related tab whether there are three tabs or four.
                            viewPager.setCurrentItem(2, false);
                        }
                    }
                }
            }

            @Override
            public void onAction() {
            }
        };
    }

    private void updateDownloadCount(boolean isAdd) {
        ViewUtils.updateDownloadCount(downloadEntrance, isAdd);
    }

    private String packageName;

    private int sid;

    /**
     * No App and no positive sid closes the page with a toast. With only a sid, the presenter
     * loads with empty extraInfo. With an App, its own sid, package, source and extraInfo are
     * used, and the sid field is overwritten to match.
     */
    private void loadAppDetail() {
        if (app == null) {
            if (sid <= 0) {
                ToastUtil.showShort(R.string.software_not_exit);
                finish();
            } else {
                detailPresenter.loadApp(sid, packageName, sourceFrom, "");
            }
        } else {
            sid = app.sid;
            detailPresenter.loadApp(sid, app.packageName, app.sourceFrom, app.extraInfo);
        }
    }

    /**
     * setupTabs runs first because it reads app.giftTotal and builds the fragments. The bottom bar
     * is shown last, after the button state is set.
     */
    private void showAppDetail() {
        setupTabs();
        addToUpdateList(app);
        refreshDownloadState(app);
        bindAppInfo();
        StatisticReporter.onEvent("appdetail_show");
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Requires app to be non-null. Both callers only reach here once it is set.
     */
    private void bindAppInfo() {
        titleView.setText(app.title);
        appNameView.setText(app.title);
        CircleImageLoader.loadCircleImage(this,appIcon,app.icon,"");
        sizeView.setText(app.fileLength);
        downloadCountView.setText(DownloadCountFormatter.format(app.totalDowns, app.type_id));
    }

    /**
     * The tags carry the app, the holding activity, the URL, the click listener and the source,
     * and all are set before bindButton.
     */
    private void setupDownloadButton() {
        downloadButton.setTag(R.id.download_item, app);
        ViewUtils2.setActivityTag(downloadButton, R.id.hold_activty, this);
        downloadButton.setTag(R.id.download_url, app.url);
        downloadButton.setTag(R.id.download_result_click, downloadClickListener);
        // 非自动下载时在来源上加标志位
        if(fromWhere != -1 && !autoDownloadRequested){
            fromWhere |= 0x40000000;
        }
        downloadButton.setTag(R.id.download_source, fromWhere);
        downloadManager.bindButton(downloadButton);
    }

    /**
     * A positive giftTotal adds a fourth gift tab, and the adapter's count follows the title
     * array. With at most four pages and an offscreen limit of 3, every created page stays
     * attached. ViewPager clamps an initialTab beyond the last page.
     */
    private void setupTabs() {
        if (app.giftTotal > 0) {
            tabTitles = new String[]{getString(R.string.detail), getString(R.string.comment),
                    getString(R.string.related), getString(R.string.gift)};
        } else {
            tabTitles = new String[]{getString(R.string.detail), getString(R.string.comment),
                    getString(R.string.related)};
        }
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), tabTitles.length);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new TabPageListener());
        viewPager.setCurrentItem(initialTab, false);
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Adds an update entry only when the app is installed, the loaded versionCode is higher and no
     * update is listed yet. Installed 10 and loaded 12 adds one. Installed 12 and loaded 12
     * returns early.
     */
    private void addToUpdateList(App app) {
        if (app == null) {
            return;
        }
        DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());
        InstalledApp installed = dataCenter.getInstalledApp(app.packageName);
        if (installed == null || app.versionCode <= installed.versionCode ||
                DataCenter.getInstance(getApplicationContext()).getAppManager().hasUpdate(app.packageName)) {
            return;
        }
        DataCenter.getInstance(getApplicationContext()).getAppManager().addUpdate(app);
    }

    /**
     * An existing task for the URL gets the button as a status listener. Without one the label is
     * picked in order: update when an update is listed, open when installed, otherwise download
     * with progress reset. If the app counts as installed but getInstalledApp returns null, the
     * button keeps its previous state.
     */
    private void refreshDownloadState(App app) {
        if (AnimationUtil.isAnyNull(app)){
            return;
        }
        DownloadTask task = downloadManager.getTask(app.url);
        if (task != null) {
            task.addListeners(new DownloadStatusDisplay[]{downloadButton});
            task.attachContext(this);
        } else {
            downloadButton.setEnabled(true);
            if (DataCenter.getInstance(getApplicationContext()).getAppManager().hasUpdate(app.packageName)) {
                downloadButton.setButtonState(true, getString(R.string.detail_update),
                        R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , true);
            } else if (DataCenter.getInstance(getApplicationContext()).getAppManager().isInstalled(app.packageName)) {
                InstalledApp installedApp = DataCenter.getInstance(AppContext.getContext()).getInstalledApp(app.packageName);
                if(installedApp != null) {
                    if(DataCenter.getInstance(AppContext.getContext()).getAppManager()
                            .hasUpdate(installedApp.packageName)){
                        downloadButton.setButtonState(true, getString(R.string.detail_update),
                                R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , true);
                    }else {
                        downloadButton.setButtonState(true, getString(R.string.detail_open),
                                R.color.main_blue, R.drawable.bg_detail_shape_blue, 0 , true);
                    }
                }
            } else {
                downloadButton.setButtonState(true, getString(R.string.detail_download),
                        R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , false);
                downloadButton.resetProgress();
            }
        }
    }

    /**
     * Merges the fresh app with the one from the intent: source, extraInfo and adUrl carry over
     * only when the fresh copy has no extraInfo. The URL from the earlier app always replaces the
     * fresh one.
     */
    @Override
    public void onAppSelected(App app) {
        if (isFinishing() || app == null) {
            return;
        }
        if (this.app != null) {
            if(TextUtils.isEmpty(app.extraInfo)){
                app.sourceFrom = this.app.sourceFrom;
                app.extraInfo = this.app.extraInfo;
                app.adUrl = this.app.adUrl;
            }
            app.url = this.app.url;
        }
        if (!TextUtils.isEmpty(app.extraInfo)) {
            com.melrevik.util.log.AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, detailPresenter);
        }
        hideLoading();
        appLoaded = true;
        // The first load does the header and button setup that onCreate skipped. A later load only
        // retags the button with the new object.
        if (this.app == null) {
            this.app = app;
            setupDownloadButton();
            header.setVisibility(View.VISIBLE);
            topLayout.getBackground().mutate().setAlpha(0);
        } else {
            this.app = app;
            downloadButton.setTag(R.id.download_item, this.app);
        }
        showAppDetail();
        // downloadNow queues a download on every call. autoDownload is cleared before its click,
        // so a later reload does not click again.
        if (downloadNow) {
            DownloadManager2.getInstance(AppContext.getContext()).download(new App[]{this.app});
        } else if (autoDownload && downloadButton != null) {
            autoDownload = false;
            downloadButton.performClick();
        }
    }

    /**
     * On failure the top bar turns opaque, the bottom bar hides and the retry view appears.
     */
    @Override
    public void onRefresh() {
        if (isFinishing()) {
            return;
        }
        topLayout.getBackground().mutate().setAlpha(255);
        bottomBar.setVisibility(View.GONE);
        showLoadFailed();
    }

    /**
     * On a true toggle with the subtitle hidden, the scan runs from barrageIndex to the end for
     * the first entry whose HTML text is non-empty, shows it and points barrageIndex past it. With
     * 3 entries shown at index 2 the next index is (2+1)%3 = 0. The scan does not wrap within one
     * call, and an entry that throws is skipped. A false toggle hides the subtitle.
     */
    @Override
    public void onToggle(boolean toggle) {
        int size;
        int i;
        String subtitle;
        TextView text;
        if (subtitleContainer == null) {
            return;
        }
        if (toggle) {
            if (subtitleContainer.getVisibility() != View.VISIBLE) {
                size = barrageInfo.barrageList.size();
                for (i = barrageIndex; i < size; i++) {
                    try {
                        subtitle = barrageInfo.barrageList.get(i);
                        Spanned temp = Html.fromHtml(subtitle);
                        int length = temp.length();
                        if (length > 0) {
                            text = ((TextView) subtitleContainer.findViewById(R.id.subtitle));
                            text.setText(temp);
                            limitSubtitleWidth(text);
                            barrageIndex = (i + 1) % size;
                            subtitleContainer.setVisibility(View.VISIBLE);
                            break;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            subtitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * While a swipe is under way, the page coming into view gets the current header offset so its
     * content already matches the header.
     */
    class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int currentItem = viewPager.getCurrentItem();
            if (positionOffsetPixels > 0) {
                SparseArrayCompat<ScrollListener> mFragments = pagerAdapter.getFragments();

                ScrollListener scrollTabHolder;
                // A position below the current item means the page being revealed is at that
                // position. Otherwise it is position + 1. For current 1 dragged toward 2, position
                // is 1 and page 2 is used. Dragged toward 0, position is 0. valueAt indexes by
                // storage order, which equals the page index when every page is registered.
                if (position < currentItem) {
                    scrollTabHolder = mFragments.valueAt(position);
                } else {
                    scrollTabHolder = mFragments.valueAt(position + 1);
                }
                scrollTabHolder.onScrolled((int) (headerOffset), header.getHeight());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            SparseArrayCompat<ScrollListener> mFragments = pagerAdapter.getFragments();
            // Does nothing until every tab's fragment has registered, so valueAt(position) lines
            // up with the page.
            if (mFragments == null || mFragments.size() != tabTitles.length) {
                return;
            }
            ScrollListener scrollTabHolder = mFragments.valueAt(position);
            scrollTabHolder.onScrolled((int) (headerOffset), header.getHeight());
            switch (position) {
                case 1:
                    StatisticReporter.onEvent("appdetail_comment");
                    break;
                case 2:
                    StatisticReporter.onEvent("appdetail_related");
                    break;
                case 3:
                    StatisticReporter.onEvent("appdetail_gift");
                    break;
                default:
                    break;
            }
            updateDownloadButton(position);
        }
    }

    /**
     * Every page gets the app, the header height and its own position as arguments. The gift page
     * gets the sid as a string instead of the app, and is only requested when setupTabs made four
     * tabs.
     */
    public class MyPagerAdapter extends DetailFragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm, int counts) {
            super(fm, counts);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    SubDetailFragment hotAppFragment = SubDetailFragment.newInstance();
                    Bundle hotAppArgs = new Bundle();
                    // Without an app the detail and related pages get no arguments at all. The
                    // comments page always gets its bundle, even an empty one.
                    if (app != null) {
                        hotAppArgs.putSerializable("app", app);
                        hotAppArgs.putInt("HeaderHeight", headerHeight);
                        hotAppArgs.putInt("position", position);
                        hotAppFragment.setArguments(hotAppArgs);
                    }
                    return hotAppFragment;
                case 1:
                    // Kept so showCommentButton can open the comment editor on this page.
                    commentsFragment = SubCommentsFragment.newInstance();
                    Bundle commentArgs = new Bundle();
                    if (app != null) {
                        commentArgs.putSerializable("app", app);
                        commentArgs.putInt("HeaderHeight", headerHeight);
                        commentArgs.putInt("position", position);
                    }
                    commentsFragment.setArguments(commentArgs);
                    return commentsFragment;
                case 2:
                    SubRelatedAppFragment relatedAppFragment = new SubRelatedAppFragment();
                    Bundle relatedAppArgs = new Bundle();
                    if (app != null) {
                        relatedAppArgs.putSerializable("app", app);
                        relatedAppArgs.putInt("HeaderHeight", headerHeight);
                        relatedAppArgs.putInt("position", position);
                        relatedAppFragment.setArguments(relatedAppArgs);
                    }
                    return relatedAppFragment;
                case 3:
                    SubGiftFragment giftFragment = SubGiftFragment.newInstance();
                    Bundle giftArgs = new Bundle();
                    giftArgs.putInt("HeaderHeight", headerHeight);
                    giftArgs.putInt("position", position);
                    giftArgs.putString("key.soft.id", app.sid + "");
                    giftFragment.setArguments(giftArgs);
                    return giftFragment;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * EventBus calls this on the main thread. An IntPair carries the comment count first and the
     * sid second, and only counts for this app's sid are applied. Counts under 10000 are shown
     * whole. Larger ones are divided by 10000, formatted to two decimals, then rounded half-up to
     * one: 12345 gives 1.2345, then "1.23", then 1.2, shown as "(1.2万)". 19960 gives "2.00", then
     * "(2.0万)".
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof IntPair) {
            if (app.sid == ((IntPair) obj).getSecond()) {
                // The loaded count replaces commentCount, and each CommentAddedEvent later adds
                // one to it.
                commentCount = ((IntPair) obj).getFirst();
                if (commentCount > 0) {
                    if (commentCount < 10000) {
                        tabTitles[1] = getString(R.string.comment) + "(" + commentCount + ")";
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
                        String tmp = decimalFormat.format((double) commentCount / 10000);
                        BigDecimal decimal = new BigDecimal(tmp).setScale(1, BigDecimal.ROUND_HALF_UP);
                        double result = decimal.doubleValue();
                        tabTitles[1] = getString(R.string.comment) + "(" + result + "万)";
                    }
                }
                if (tabStrip != null) {
                    tabStrip.notifyDataSetChanged();
                }
            }
        } else if (obj instanceof CommentAddedEvent) {
            // A new comment on this app only bumps the local count, so the title updates without
            // a reload. Before the tabs are set up the loaded count already holds it.
            if (tabTitles == null || !TextUtils.equals(app.packageName, ((CommentAddedEvent) obj).getPackageName())) {
                return;
            }
            // The same formatting as above applies to the incremented count.
            commentCount++;
            if (commentCount > 0) {
                if (commentCount < 10000) {
                    tabTitles[1] = getString(R.string.comment) + "(" + commentCount + ")";
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
                    String tmp = decimalFormat.format((double) commentCount / 10000);
                    BigDecimal decimal = new BigDecimal(tmp).setScale(1, BigDecimal.ROUND_HALF_UP);
                    double result = decimal.doubleValue();
                    tabTitles[1] = getString(R.string.comment) + "(" + result + "万)";
                }
            }
            tabStrip.notifyDataSetChanged();

        }
    }

    /**
     * The header moves up with the scroll, but no further than topViewHeight - innerTopHeight.
     * With 600 and 150 the limit is 450. A scrollY of 200 gives offset -200, title alpha
     * 255*200/460 = 110, below 700*0.256 = 179.2, so the title stays hidden and the bar alpha is
     * 255*200/450 = 113. A scrollY of 400 gives 221, so the title shows, with bar alpha 226. A
     * scrollY of 1000 is held at -450, and the bar alpha reaches 255.
     */
    public void scrollHeader(int scrollY) {
        if (topViewHeight == 0) {
            topViewHeight = findViewById(R.id.id_stickynavlayout_topview).getHeight();
            innerTopHeight = findViewById(R.id.rl_top_layout_inner).getHeight();
        }
        headerOffset = Math.max(-scrollY, -topViewHeight + innerTopHeight);
        header.setTranslationY(headerOffset);
        if (Math.abs(headerOffset) <= topViewHeight - innerTopHeight) {
            int alpha = (int) (255.0f * Math.abs(headerOffset) / (topViewHeight - innerTopHeight + 10));
            if (alpha > 700 * 0.256) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
            topLayout.getBackground().mutate().setAlpha((int) (255.0f * Math.abs(headerOffset) / (topViewHeight - innerTopHeight)));
        }
    }

    /**
     * The activity ignores this ScrollListener callback. It is only forwarded to page fragments.
     */
    @Override
    public void onScrolled(int dX, int dY) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page closes any share sheet left open.
        if (shareHelper != null && shareHelper.isShowing()) {
            shareHelper.dismiss();
        }
        if (subtitleContainer != null) {
            barrageController.start(true);
        }
    }

    /**
     * On the comments tab, a task with status 602, a listed update or an installed app turns the
     * button into the comment entry. An app not yet installed gets the download-to-comment label.
     * Any other tab restores the normal download state and rebinds the button.
     */
    private void updateDownloadButton(int position) {

        if (position == 1) {
            DownloadTask task = downloadManager.getTask(app.url);
            if (task != null) {
                if (task.status == 602) {
                    showCommentButton();
                } else {
                    task.addListeners(new DownloadStatusDisplay[]{downloadButton});
                    task.attachContext(this);
                    downloadManager.bindButton(downloadButton);
                }
            } else {
                downloadButton.setEnabled(true);
                if (DataCenter.getInstance(getApplicationContext()).getAppManager().hasUpdate(app.packageName)) {
                    showCommentButton();
                } else if (DataCenter.getInstance(getApplicationContext()).getAppManager().isInstalled(app.packageName)) {
                    showCommentButton();
                } else {
                    downloadButton.setButtonState(true, getResources().getString(R.string.detail_bottom_btn_download_comment),
                            R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , false);
                    downloadManager.bindButton(downloadButton);
                }
            }
        } else {
            refreshDownloadState(app);
            downloadManager.bindButton(downloadButton);
        }
    }

    /**
     * Replaces the button's click listener so a tap opens the comment editor on the comments page,
     * if that page exists.
     */
    private void showCommentButton() {
        downloadButton.setButtonState(true, getResources().getString(R.string.detail_bottom_btn_comment),
                R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , true);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentsFragment != null) {
                    commentsFragment.openCommentEditor();
                }
            }
        });
    }

    /**
     * UNSPECIFIED in both directions returns the view's full content height whatever the parent
     * allows. A null view gives 0.
     */
    private int measureViewHeight(View view) {
        if (view == null) return 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }


    /**
     * Estimates the scroll from the first visible row: -top + position * rowHeight, plus
     * headerHeight once past row 0. For row 3, height 100, top -40 and header 300 that is 40 + 300
     * + 300 = 640. At row 0 with top -40 it is 40. The estimate holds when rows share one height.
     */
    protected int getListScrollOffset(AbsListView view) {
        Object[] objects = new Object[1];
        objects[0] = view;
        // A null list gives an offset of 0.
        if (AnimationUtil.isAnyNull(objects)){
            return 0;
        }
        int scrollY = 0;
        View firstVisibleChild = view.getChildAt(0);
        if (firstVisibleChild != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = firstVisibleChild.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = this.headerHeight;
            }
            scrollY = -top + firstVisiblePosition * firstVisibleChild.getHeight() + headerHeight;
        }
        return scrollY;
    }

    /**
     * Only the page currently shown moves the header, so offscreen pages scrolling do not shift
     * it.
     */
    @Override
    public void onListViewScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getCurrentItem() == pagePosition) {
            scrollHeader(getListScrollOffset(view));
        }
    }

    /**
     * The same rule as for lists, using the scroll view's exact getScrollY.
     */
    @Override
    public void onScrollViewScrolled(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
        if (AnimationUtil.isAnyNull(view)){
            return;
        }
        if (viewPager.getCurrentItem() == pagePosition) {
            scrollHeader(view.getScrollY());
        }
    }

    /**
     *  加载
     */
    private void initLoadingViews() {
        loadingView = findViewById(R.id.fl_loading);
        loadingProgress = findViewById(R.id.pb_loading);
        loadFailView = findViewById(R.id.ll_loaded_fail);
        retryButton = findViewById(R.id.btn_retry);
    }

    /**
     * Three states share these four views: loading shows the spinner, failed shows the message and
     * retry, and hidden clears all. Each method first checks the views, and if any is missing it
     * logs and changes nothing.
     */
    protected void showLoading() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            Log.e(TAG, "checkView is exception");
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    protected void showLoadFailed() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            Log.e(TAG, "checkView is exception");
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            Log.e(TAG, "checkView is exception");
            return;
        }
        loadingView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * The exception never leaves this class: each caller catches it and returns.
     */
    private void checkLoadingViews() throws Exception {
        if (loadingView == null || loadingProgress == null || loadFailView == null || retryButton == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    /**
     * The widest subtitle is the screen width minus the decoration space and 10dp. For example
     * 1080 - 60 - 30 = 990 pixels. Any error leaves barrageMaxWidth at 0, which turns off the
     * width limit.
     */
    private void initSubtitle() {
        try {
            WindowManager manager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            Resources res = super.getResources();
            subtitleSpace = res.getDimensionPixelSize(R.dimen.subtitle_decoration_space);
            int extraSpace = res.getDimensionPixelSize(R.dimen.dimen_10dp);
            barrageMaxWidth = metrics.widthPixels - subtitleSpace - extraSpace;

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void limitSubtitleWidth(TextView subtitle) {
        if (barrageMaxWidth <= 0 || subtitleContainer == null || subtitle == null || TextUtils.isEmpty(subtitle.getText())) {
            return;
        }
        Paint paint = subtitle.getPaint();
        String subString = subtitle.getText().toString();
        // Measures the one-line text width in pixels with the view's own paint. For example, 400
        // px of text with 60 px of decoration space sizes the container to 460.
        int stringLength = (int) paint.measureText(subString);
        // Text wider than the limit is capped to that width, with the container sized to match.
        // Shorter text resizes the container to the text width plus the decoration space.
        if (stringLength > barrageMaxWidth) {
            subtitle.setWidth(barrageMaxWidth);
            ViewGroup.LayoutParams params = subtitleContainer.getLayoutParams();
            params.width = barrageMaxWidth + subtitleSpace;
            subtitleContainer.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = subtitleContainer.getLayoutParams();
            params.width = stringLength + subtitleSpace;
            subtitleContainer.setLayoutParams(params);
        }
    }

}
