/*
 * Fragment for the task-center page, showing an account header above a list that mixes local tasks
 * (SingleTaskData) and tasks from the planet SDK (TaskWrap). Loading flows through loadTasks: it
 * resets the login and refresh state, fetches SDK tasks (logging into the SDK first when a
 * phone-bound local account exists) and asks the presenter to load the page. The presenter then
 * calls back through the XingqiuView methods (showAccountInfo, showUseGainList, showTaskList,
 * hideLoading, showLoading), which fill the header and adapter and merge the two task sources. Row
 * and header clicks go through onTaskItemClick and onClick into handleTaskClick or
 * openDynamicTask, which start activities or finish tasks through TaskManager. EventBus events
 * reload the page or claim rewards; the bus is registered in onCreateView and unregistered in
 * onDestroyView. Deep-link task ids, loginState, taskList and wrapList are shared state that
 * several of these paths read and reset.
 */
package com.melrevik.ui.xingqiu.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.R;
import com.melrevik.data.http.model.InviteIntensify;
import com.melrevik.data.http.model.XQLoginConfigEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.SignTopicItem;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.DialogCallback;
import com.melrevik.ui.account.SignOutHelper;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.account.model.event.SignOutResultEvent;
import com.melrevik.ui.account.model.event.XqCookieInvalidEvent;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;
import com.melrevik.ui.xingqiu.model.AccountInfo;
import com.melrevik.ui.xingqiu.model.ActionConfig;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.ui.xingqiu.model.TabConfig;
import com.melrevik.ui.xingqiu.model.XQHighGuideConfig;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.ui.xingqiu.presenter.TaskCenterPresenter;
import com.melrevik.ui.xingqiu.presenter.TaskCenterPresenterContract;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DeepLinkUtil;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.galdetix.goldcoin.GoldCoinHelper;
import com.planet2345.common.PlanetCallBack;
import com.planet2345.common.user.User;
import com.planet2345.sdk.PlanetManager;
import com.planet2345.sdk.task.bean.TaskWrap;
import com.rendador.BitmapDataSubscriber;
import com.rendador.CounterState;
import com.facebook.imagepipeline.image.CloseableImage;
import com.rendador.FrescoLoader;
import com.rendador.ManageIconHandler;
import com.rendador.IntHolder2;
import com.rendador.RewardVideoManager;
import com.rendador.TaskFinishCallback;
import com.rendador.TaskListAdapter;
import com.rendador.TaskManager;
import com.rendador.TaskState;
import com.rendador.TimeProvider;
import com.rendador.XqRedPacketConfig;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.union.ui.UnionDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 星球任务列表主界面
 */

public class XQTaskFragment extends LoadingFragment implements View.OnClickListener, DialogCallback, XingqiuView {
    /**
     * Argument keys written by both factory methods and read back in onCreate.
     */
    private static final String SOURCE = "SOURCE";
    private static final String SINGLE_ACTIVITY = "single_activity";

    /**
     * Slide-guide bar bound in initListView; updateSlideGuide shows it, and the scroll listener
     * hides it once the type-3 row comes into view.
     */
    private LinearLayout guideLayout;
    private TextView guideTitle;
    private ImageView guideArrow;

    private ListView listView;
    /**
     * Adapter holding both local and SDK rows; the list header sits before it, so list position
     * minus header count gives the adapter index.
     */
    private TaskListAdapter taskAdapter;

    // 账户及顶部信息栏
    private ConstraintLayout loginLayout;
    private RelativeLayout unLoginLayout;
    private CapsuleButton loginButton;
    private TextView loginTip;
    private TextView withdrawCoinView;
    private TextView todayCoinView;
    private TextView withdrawMoneyView;
    private TextView getCoinView;

    /**
     * Created in onCreate and detached in onDestroyView; loadTasks and fetchWrapTasks return early
     * while it is null.
     */
    private TaskCenterPresenterContract presenter;
    // 0 已登录，1 需切换账号，2 未登录
    private int loginState = Integer.MIN_VALUE;
    /**
     * Account info captured only when the logged-in header is shown; shouldReloadTasks compares it
     * with the current account to detect a user switch, and loadTasks clears it.
     */
    private String lastUserInfo;

    /**
     * When true, the 10-second lazy-load throttle is skipped and the clean task opens the home tab
     * instead of posting a CounterState event.
     */
    private boolean singleActivity = false;
    /**
     * One-shot skip of the resume reload: checkLoadingViews consumes a false value by resetting it
     * to true and returning without loading.
     */
    private boolean loadOnResume = true;
    /**
     * Local tasks from the last showUseGainList; null until the first delivery, which keeps the
     * deep-link, status-update and reload paths inert.
     */
    private List<SingleTaskData> taskList;
    /**
     * Time in ms of the last lazy-load refresh; set to 0 when resumed while hidden, so the next
     * lazy load always refreshes.
     */
    private long lastRefreshTime;

    // 是否正在刷新
    private boolean refreshing = false;

    /**
     * Marks that a fresh reload was already started by a sign-in event or account change, so
     * onResume and repeated events do not start another until the presenter finishes with
     * showLoading or hideLoading.
     */
    private boolean signInHandled;
    /**
     * Read from the "from" argument: 1 enables deep-link handling in initData, 10 suppresses the
     * invite dialog, and 11 changes the red-packet checks; a sign-in event with keyFrom 10
     * overwrites it.
     */
    private int fromType = 0;

    /**
     * When true, the first fill of SDK rows scrolls to the slide-guide row; reportPageStatistics
     * also sets it for pageType 1.
     */
    private boolean fromLocation = false;

    /**
     * Parsed from yuanTotal in showAccountInfo and passed to the withdraw web page; a failed parse
     * keeps the previous value.
     */
    private float availableAmount = 0.00f;
    private String source;
    /**
     * Kept only when its switch is at least 1 and its tip is non-empty; showHighGuide ignores any
     * other config.
     */
    private XQHighGuideConfig guideConfig = null;
    /**
     * SDK tasks last received; cleared to null before each SDK request and merged into the adapter
     * once local tasks exist.
     */
    private List<TaskWrap> wrapList = null;

    // 等待登录
    private AtomicBoolean awaitingLogin = new AtomicBoolean(false);
    /**
     * Set when this fragment signs the user out after an expired cookie, so the following
     * SignOutResultEvent reloads the page from cache.
     */
    private AtomicBoolean cookieInvalid = new AtomicBoolean(false);

    /**
     * Task ids whose show event was already reported, so each task reports at most once per
     * fragment instance.
     */
    private ArrayList<Integer> reportedTaskIds = new ArrayList<>();
    /**
     * One-shot flags for the sign-in, finished-sign-in and ad-bar show events.
     */
    private boolean signInShown = false;
    private boolean signInFinishShown = false;
    private boolean adBarShown = false;

    /**
     * Package names already reported for SDK tasks; invite tasks are tracked under the string "2"
     * instead of a package.
     */
    private ArrayList<String> reportedPackages = new ArrayList<>();

    // 授权成功后只跳回一次
    private boolean usageStatsRedirected;

    /**
     * Page action requested by the "xqlmpage" argument; -1 means none, and reportPageStatistics
     * resets it to -1 after running once.
     */
    private int pageType;
    private String statisticsValue;

    /**
     * Task id from the deep link, with Integer.MIN_VALUE meaning none; cleared after the task
     * opens, after 60 seconds, or when the login dialog is confirmed.
     */
    private int deepLinkTaskId = Integer.MIN_VALUE;
    private String deepLinkTaskContent = "";
    /**
     * Separate copy of the deep-link id used to highlight and scroll to the row; it outlives the
     * 60-second clear and is reset only when the row is opened or tapped.
     */
    private int pendingDeepLinkTaskId = Integer.MIN_VALUE;
    private boolean deepLinkLoginPrompted;
    /**
     * Created lazily by scheduleDeepLinkClear; its callbacks are removed when the deep-link task
     * opens and in onDestroy.
     */
    private Handler handler;
    private Runnable clearDeepLinkRunnable;
    /**
     * Login dialog handed over through onDialogCreated and set to null when it is dismissed;
     * dismissLoginDialog closes it after a phone-bound sign-in.
     */
    private Dialog dialog;
    /**
     * Set only when the red packet image loaded; showLoginSuccessDialog does nothing while it is
     * null.
     */
    private RedPacketFragment redPacketFragment;
    /**
     * Set by a sign-in event with keyFrom 10 and consumed once by showLoginSuccessDialog.
     */
    private boolean showLoginSuccessPending;
    private boolean redPacketShowing;
    /**
     * Value received through showMessage and passed to the adapter with each batch of SDK tasks.
     */
    private String pageTag;

    /**
     * Rows and their go buttons share this listener: a button tap is forwarded as is, and a tap on
     * a row looks up that row's go button, so onTaskItemClick always reads the task from the
     * button's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CapsuleButton) {
                onTaskItemClick(v);
                return;
            }

            // 点击某一条
            View goButton = v.findViewById(R.id.star_task_center_item_go);
            if (goButton != null) {
                onTaskItemClick(goButton);
            }
        }
    };
    /**
     * Usage-stats permission watcher, created lazily by initOpChangedListener and unregistered in
     * onDestroy.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener;

    /**
     * Builds a fragment carrying only the source argument, so singleActivity stays false and lazy
     * loads are throttled.
     */
    public static XQTaskFragment newInstance(String source) {
        XQTaskFragment fragment = new XQTaskFragment();
        Bundle args = new Bundle();
        args.putString(SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment that also carries the single-activity flag used by onCreate.
     */
    public static XQTaskFragment newSingleActivityInstance(String source, boolean isSingleActivity) {
        XQTaskFragment fragment = new XQTaskFragment();
        Bundle args = new Bundle();
        args.putString(SOURCE, source);
        args.putBoolean(SINGLE_ACTIVITY, isSingleActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = super.getArguments();
        if (args != null) {
            source = args.getString(SOURCE);
            singleActivity = args.getBoolean(SINGLE_ACTIVITY, false);
            fromType = args.getInt("from", 0);
            fromLocation = args.getBoolean("xqlocation", false);
            pageType = args.getInt("xqlmpage", -1);
            statisticsValue = args.getString("statisticsvalue", "");
            deepLinkTaskId = args.getInt("deep_link_task_id", Integer.MIN_VALUE);
            deepLinkTaskContent = args.getString("deep_link_task_content", "");
            // The pending copy starts equal to the deep-link id so the row can be highlighted even
            // after the id itself is cleared.
            pendingDeepLinkTaskId = deepLinkTaskId;
        }
        presenter = new TaskCenterPresenter(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 深度链接数据打点处理
        if (fromType == 1) {
            if (deepLinkTaskId != Integer.MIN_VALUE
                    && !Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
                UserCenterManager.getInstance().silentLogin();
            }
            StatisticReporter.report("xq_deeplink_success");
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.initView(inflater, rootView, savedInstanceState);
        final View contentView = inflateView(inflater,
                R.layout.fragment_task_center2, (ViewGroup) rootView);
        initListView(contentView);
        super.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTasks(false);
            }
        });
        showRedPacket(fromType);
    }

    @Override
    protected void lazyLoadView(LayoutInflater inflater,
                                View rootView,
                                Bundle savedInstanceState,
                                boolean isVisibleToUser) {
        super.lazyLoadView(inflater, rootView, savedInstanceState, isVisibleToUser);
        if (!singleActivity) {
            final long current = System.currentTimeMillis();
            // 10秒内不重复刷新
            if (current - lastRefreshTime > 10000) {
                lastRefreshTime = current;
                if (isVisibleToUser) {
                    loadTasks(false);
                } else {
                    loadTasks(true);
                }
            }
        } else {
            if (isVisibleToUser) {
                loadTasks(false);
            } else {
                loadTasks(true);
            }
        }
        // The guide is hidden again if it was already scrolled past within slideSwitch days; with
        // slideSwitch 2 the window is 2 × 86,400,000 = 172,800,000 ms.
        if (guideConfig != null && guideConfig.slideSwitch > 0 && !TextUtils.isEmpty(guideConfig.slideTip)) {
            if (guideLayout != null && guideLayout.isShown()) {

                long slideTime = AppSettings2.getSlideShownTime();
                long current = System.currentTimeMillis();

                if (slideTime > 0 && (current - slideTime < (guideConfig.slideSwitch * 24 * 60 * 60 * 1000L))) {
                    guideLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Starts a full reload: it clears the auto-login flags, marks the page as refreshing, and
     * resets loginState and lastUserInfo so shouldReloadTasks stays false until showAccountInfo
     * runs again. SDK tasks are requested before the presenter loads the page, and a cached load
     * keeps the current content on screen instead of showing the fetching view.
     */
    private void loadTasks(boolean usingCache) {
        if (presenter == null) {
            return;
        }
        // 清除之前自动登录状态
        awaitingLogin.set(false);
        cookieInvalid.set(false);

        refreshing = true;

        loginState = Integer.MIN_VALUE;
        lastUserInfo = null;

        if (!usingCache) {
            showFetching();
        }
        fetchWrapTasks();
        presenter.loadTaskCenter(usingCache);
    }

    /**
     * Adds the account header before setting the adapter, so every adapter index is shifted by one
     * in list positions; the guide listeners need both the guide views and the list, so they are
     * bound last.
     */
    private void initListView(View contentView) {
        if (contentView == null) {
            return;
        }
        listView = (ListView) contentView.findViewById(R.id.star_task_center_list_view);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_star_task_center_header_view, null);
        bindAccountViews(headerView);
        listView.addHeaderView(headerView);

        taskAdapter = new TaskListAdapter(getActivity());
        taskAdapter.setClickListener(itemClickListener);

        listView.setAdapter(taskAdapter);

        guideLayout = (LinearLayout) contentView.findViewById(R.id.layoutGuide);
        guideTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        guideArrow = (ImageView) contentView.findViewById(R.id.imgArrow);
        bindGuideListeners();
    }

    /**
     * Scrolls the slide-guide header row to the top, using +1 for the account header. It
     * smooth-scrolls first, then after 50 ms re-reads the position and pins the row with
     * setSelectionFromTop; it does nothing when no such row exists.
     */
    public void scrollToSlideGuide() {
        if (listView == null) {
            return;
        }
        if (taskAdapter == null) {
            return;
        }
        final int position = taskAdapter.findHeaderPosition();
        if (position < 0) {
            return;
        }
        listView.smoothScrollToPositionFromTop(position + 1, 0);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView == null) {
                    return;
                }
                if (taskAdapter == null) {
                    return;
                }
                listView.setSelectionFromTop(taskAdapter.findHeaderPosition() + 1, 0);
            }
        }, 50);
    }

    /**
     * The guide click scrolls only when the header row is at adapter index 1 or later. The scroll
     * listener maps the last visible list position to an adapter index by subtracting the account
     * header; when that row is type 3 it hides the guide and records the time, which later
     * suppresses the guide for slideSwitch days.
     */
    private void bindGuideListeners() {
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int headerPosition = taskAdapter.findHeaderPosition();
                if (headerPosition > 0) {
                    StatisticReporter.report("xq_taskpage_slidingguide_click");
                    scrollToSlideGuide();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = listView.getLastVisiblePosition();
                if (lastVisiblePosition <= 0) {
                    return;
                }
                TaskListAdapter.TaskListItem lastItemData = taskAdapter.getItemAt(lastVisiblePosition - 1);
                if (lastItemData != null && lastItemData.itemType == 3) {
                    guideLayout.setVisibility(View.GONE);
                    long current = System.currentTimeMillis();
                    AppSettings2.setSlideShownTime(current);
                }

                // Every scroll callback also reports show events for the rows now on screen; the
                // deduplication sets keep each event to one report.
                reportVisibleItems(firstVisibleItem, lastVisiblePosition);
            }
        });
    }

    /**
     * Converts list positions start..end to adapter indices by subtracting one for the header,
     * skipping the header itself (index -1). For example, visible positions 0..4 check adapter
     * rows 0..3. Reaching an ad-bar row (type 10) ends the pass, so rows listed after it are not
     * checked in that call.
     */
    private void reportVisibleItems(int start, int end) {
        for (int i = start - 1; i <= end - 1; i++) {
            if (i < 0) {
                continue;
            }
            TaskListAdapter.TaskListItem item = taskAdapter.getItemAt(i);
            if (item == null) {
                continue;
            }

            // 广告条
            if (item.itemType == 10) {
                if (!adBarShown) {
                    adBarShown = true;
                    StatisticReporter.report("xq_adbar_show");
                }
                return;
            }

            // SDK rows: invite tasks (type 2) report once in total, while types 1 and 3–7 report
            // once per package name; four specific packages map to their own events, and any other
            // package is only recorded.
            if (item.taskWrap != null) {
                String pkg = item.taskWrap.getPackageName();
                int taskType = item.taskWrap.getTaskType();
                if (taskType == 2) {
                    if (!reportedPackages.contains("" + taskType)) {
                        reportedPackages.add("" + taskType);
                        StatisticReporter.report("xq_invite_show");
                    }
                } else if (taskType == 1
                        || (taskType >= 3 && taskType <= 7)) {
                    if (!reportedPackages.contains(pkg)) {
                        reportedPackages.add(pkg);
                        if ("com.startinghandak".equals(pkg)) {
                            StatisticReporter.report("xq_gsq_show");
                        } else if ("com.calendar2345".equals(pkg)) {
                            StatisticReporter.report("xq_wnl_show");
                        } else if ("com.tianqi2345".equals(pkg)) {
                            StatisticReporter.report("xq_tq_show");
                        } else if ("com.browser2345".equals(pkg)) {
                            StatisticReporter.report("xq_llq_show");
                        }
                    }
                }
            } else if (item.taskData != null) {
                // Local rows: the sign-in task (id 7) has separate one-shot events for its
                // finished and open states, and every other id reports once. Dynamic tasks report
                // their configured show event instead of the fixed id mapping.
                int taskId = item.taskData.taskId;
                if (taskId == 7) { // 签到
                    SignTopicItem topic = item.taskData.topic;
                    if (item.taskData.hasFinished() && topic != null && !TextUtils.isEmpty(topic.btnDesc)) {
                        if (!signInFinishShown) {
                            StatisticReporter.report("xq_signin_finish_show");
                            signInFinishShown = true;
                        }
                    } else {
                        if (!signInShown) {
                            StatisticReporter.report("xq_signin_show");
                            signInShown = true;
                        }
                    }
                } else if (!reportedTaskIds.contains(taskId)) {
                    reportedTaskIds.add(taskId);

                    if (item.taskData.isDynamicTask()) {
                        if (item.taskData.events != null) {
                            StatisticReporter.report(item.taskData.events.show);
                        }
                        continue;
                    }

                    if (taskId == -1) {
                        StatisticReporter.report("xq_mobilegames_show");
                    } else if (taskId == 1) {
                        StatisticReporter.report("xq_usagepermission_show");
                    } else if (taskId == 2) {
                        StatisticReporter.report("xq_clean_show");
                    } else if (taskId == 4) {
                        StatisticReporter.report("xq_usezs_show");
                    } else if (taskId == 6) {
                        StatisticReporter.report("xq_search_show");
                    } else if (taskId == 11) {
                        StatisticReporter.report("xq_answer_show");
                    } else if (taskId == 12) {
                        StatisticReporter.report("xq_timelimitactivity_show");
                    } else if (taskId == 14) {
                        StatisticReporter.report("xq_specialgame_show");
                    } else if (taskId == 15) {
                        StatisticReporter.report("xq_notificationclean_show");
                    } else if (taskId == 16) {
                        StatisticReporter.report("xq_redpackage_show");
                    } else if (taskId == 17) {
                        StatisticReporter.report("xq_smallgames_show");
                    } else if (taskId == 19) {
                        StatisticReporter.report("xq_urltask_show");
                    } else if (taskId == 22) {
                        StatisticReporter.report("xq_dzp_show");
                    } else if (taskId == 21) {
                        StatisticReporter.report("xq_news_show");
                    } else if (taskId == 20) {
                        StatisticReporter.report("xq_jdjw_show");
                    }
                }
            }
        }
    }

    /**
     * Shows the guide only when all three views exist, the title is non-empty and it parses as
     * HTML; the arrow's drawable is cast to AnimationDrawable and started before the bar appears.
     * Any failed check returns without changing visibility, and the show event is reported each
     * time the bar is made visible.
     */
    private void updateSlideGuide(boolean visible, String title) {
        if (guideLayout == null) {
            return;
        }
        if (guideArrow == null) {
            return;
        }

        if (guideTitle == null) {
            return;
        }

        if (visible) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            try {
                guideTitle.setText(Html.fromHtml(title));
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            AnimationDrawable animation = (AnimationDrawable) guideArrow.getDrawable();
            if (animation == null) {
                return;
            }
            animation.start();
            guideLayout.setVisibility(View.VISIBLE);
            StatisticReporter.report("xq_taskpage_slidingguide_show");
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header's account views; the login button and the get-coin text both route to
     * onClick.
     */
    private void bindAccountViews(View headerView) {
        if (headerView == null) {
            return;
        }
        loginLayout = (ConstraintLayout) headerView.findViewById(R.id.rl_login);
        unLoginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_unLogin);
        loginButton = (CapsuleButton) headerView.findViewById(R.id.tv_login);
        loginTip = (TextView) headerView.findViewById(R.id.tv_login_tip);
        withdrawCoinView = (TextView) headerView.findViewById(R.id.tv_withdraw_coin);
        todayCoinView = (TextView) headerView.findViewById(R.id.tv_today_coin);
        withdrawMoneyView = (TextView) headerView.findViewById(R.id.tv_with_draw_money);
        getCoinView = (TextView) headerView.findViewById(R.id.tv_get_coin);

        getCoinView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLoadingViews();
        refreshTaskAdapter();
        RewardVideoManager.getInstance().clearIfNotPending();
    }

    private void refreshTaskAdapter() {
        if (taskAdapter == null) {
            return;
        }
        taskAdapter.refreshFingers();
    }

    /**
     * 回到页面时检查是否需要刷新任务列表
     */
    private void checkLoadingViews() {
        // Returns while a reload started by sign-in or an account change is still in flight.
        if (signInHandled) {
            return;
        }

        // Consumes the one-shot skip set after launching the use-app task, so that resume does not
        // reload.
        if (!loadOnResume) {
            loadOnResume = true;
            return;
        }
        // An account change forces a fresh load; otherwise a cached reload starts unless one is
        // already running.
        if (singleActivity || super.isUserVisible()) {
            // 登录用户或登录状态发生变化时重新请求
            if (shouldReloadTasks()) {
                signInHandled = true;
                loadTasks(false);
                return;
            }
            if (!refreshing) {
                loadTasks(true);
            }
        } else if (!singleActivity && !isUserVisible()) {
            lastRefreshTime = 0;
        }
    }

    /**
     * True in three cases: the header showed logged in or switch-account (0 or 1) and the stored
     * user info differs from the current one, for example A then B; the header showed 0 or 1 but
     * no local account exists now; or the header showed logged out (2) and a local account now
     * exists. With loginState still at Integer.MIN_VALUE after loadTasks, it is always false.
     */
    private boolean shouldReloadTasks() {
        final boolean local = Account.getExistedInstance().isLocalExisted();
        final String newUser = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        return (loginState == 0 || loginState == 1)
                && local && !TextUtils.isEmpty(lastUserInfo) && !TextUtils.isEmpty(newUser) && !lastUserInfo.equals(newUser)
                || (loginState == 0 || loginState == 1) && !local
                || (loginState == 2 && local);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        presenter.detachView();
    }

    @Override
    public void showLoading() {
        if (!super.isAdded()) {
            return;
        }
        refreshing = false;
        signInHandled = false;
        super.showLoadFail();
    }

    @Override
    public void hideLoading() {
        if (!super.isAdded()) {
            return;
        }
        refreshing = false;

        signInHandled = false;

        // 处理深度链接任务展示
        handleDeepLinkTask();

        super.showTopicLoaded();
    }

    /**
     * With a phone-bound login, opens the first unfinished task whose id matches, then clears all
     * deep-link ids and pending callbacks. Without that login it shows the login dialog once per
     * fragment. When no task opened, it schedules the 60-second clear and scrolls to the pending
     * task's row, offset by the header count.
     */
    private void handleDeepLinkTask() {
        if (deepLinkTaskId == Integer.MIN_VALUE) {
            return;
        }
        if (taskList == null) {
            return;
        }

        // 先判断是否登录
        Account account = Account.getExistedInstance();
        boolean hasPhone = account.isLocalAccountLogin(AppContext.getContext());
        hasPhone = hasPhone && account.hasPhone(AppContext.getContext());
        if (hasPhone) {
            // 直接打开对应任务
            for (int i = 0; i < taskList.size(); i++) {
                SingleTaskData item = taskList.get(i);
                if (item == null) {
                    continue;
                }
                if (item.taskId == deepLinkTaskId && !item.hasFinished()) {
                    StatisticReporter.report("deeplink_open_task_"+deepLinkTaskContent);
                    openDeepLinkTask(item);
                    deepLinkTaskId = Integer.MIN_VALUE;
                    deepLinkTaskContent = "";
                    pendingDeepLinkTaskId = Integer.MIN_VALUE;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }
            }
        } else {
            // 唤起登录
            if (!deepLinkLoginPrompted) {
                UserCenterManager.getInstance().showUnionLoginWithCallback(getActivity(), false,this);
                deepLinkLoginPrompted = true;
            }
        }

        scheduleDeepLinkClear();

        int position = taskAdapter == null ? -1 : taskAdapter.findPositionByTaskId(pendingDeepLinkTaskId);
        if (position < 0 || listView == null || pendingDeepLinkTaskId == Integer.MIN_VALUE) {
            return;
        }

        final int finalPos = position + listView.getHeaderViewsCount();
        scrollToPosition(finalPos);
    }

    /**
     * Acts only on ids 4, 12, 14, -1 and 17; other ids and finished tasks are ignored, while the
     * caller still clears the deep-link state.
     */
    private void openDeepLinkTask(SingleTaskData taskData) {
        if (taskData == null) {
            return;
        }
        if (taskData.hasFinished()) {
            return;
        }

        switch (taskData.taskId) {

            case 4:
                UseAppTaskActivity.launch(getActivity(), taskData.taskTitle);
                break;

            // This case only starts the adapter's finger animation to point at the row.
            case 12:
                if (taskAdapter != null) {
                    taskAdapter.startFingerAnimation();
                }
                break;

            case 14:
                // The detail page opens only for a positive soft id, and only then is the action
                // recorded.
                if (taskData.softId > 0) {
                    startActivity(new Intent(getActivity(), GameTaskDetailActivity.class)
                            .putExtra("key_soft_title", taskData.taskTitle)
                            .putExtra("key_soft_id", taskData.softId));
                    AppSettings2.recordTaskAction(14);
                }
                break;


            case -1:
            case 17:
                openGameTask(taskData);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the selection 50 ms later so it runs after the list has laid out the new adapter data;
     * negative positions are ignored.
     */
    private void scrollToPosition(final int finalPos) {
        if (listView == null) {
            return;
        }
        if (finalPos < 0) {
            return;
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(finalPos);
            }
        }, 50);
    }

    /**
     * Posts the clear only on the first call, because the runnable is created once; later calls do
     * not extend the 60-second window. The clear drops the deep-link id and content but keeps the
     * pending id, so the row highlight remains.
     */
    private void scheduleDeepLinkClear() {
        if (handler == null) {
            handler = new Handler();
        }
        if (clearDeepLinkRunnable == null) {
            clearDeepLinkRunnable = new Runnable() {
                @Override
                public void run() {
                    deepLinkTaskId = Integer.MIN_VALUE;
                    deepLinkTaskContent = "";
                }
            };
            handler.postDelayed(clearDeepLinkRunnable, 60 * 1000);
        }
    }

    @Override
    public void showAccountInfo(AccountInfo accountInfo, ActionConfig actionConfig, int loginState) {
        if (!isAdded()) {
            return;
        }
        this.loginState = loginState;
        if (loginState == 2) {
            unLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            loginButton.setText(R.string.login_at_now);
            loginTip.setText(R.string.login_tips);
        } else if (loginState == 1) {
            unLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            loginTip.setText(R.string.change_login_tips);
            loginButton.setText(R.string.change_login_at_now);
        } else {
            unLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            String todayCoinText = " -- ";
            String withdrawCoinText = " -- ";
            String withdrawMoneyText = " -- ";
            if (accountInfo != null) {
                if (!TextUtils.isEmpty(accountInfo.goldToday)) {
                    todayCoinText = accountInfo.goldToday;
                }
                if (!TextUtils.isEmpty(accountInfo.goldWithdraw)) {
                    withdrawCoinText = accountInfo.goldWithdraw;
                }
                if (!TextUtils.isEmpty(accountInfo.yuanTotal)) {
                    withdrawMoneyText = accountInfo.yuanTotal;
                    try {
                        availableAmount = Float.parseFloat(withdrawMoneyText);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            todayCoinView.setText(todayCoinText);
            withdrawCoinView.setText(withdrawCoinText);
            // The amount is wrapped in a formatted string resource for display; availableAmount
            // keeps the raw parsed number.
            withdrawMoneyText = getString(R.string.withdraw_rmb, withdrawMoneyText);
            withdrawMoneyView.setText(withdrawMoneyText);
            if (actionConfig != null) {
                getCoinView.setTag(getCoinView.getId(), new Gson().toJson(actionConfig.deepLinkList));
                getCoinView.setTag(actionConfig.jumpUrl);
            }

            lastUserInfo = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        }

    }

    @Override
    public void showTaskList(List<TaskWrap> taskList) {
        if (!isAdded()) {
            return;
        }
        if (taskList == null || taskList.size() < 1) {
            if (taskAdapter != null) {
                taskAdapter.removeHiddenItems();
            }
            wrapList = null;
            updateSlideGuide(false, null);
        } else {
            wrapList = taskList;
            // Whether a type-1 row existed before the merge; the post-merge callback uses its
            // negation as the first-time flag.
            final boolean hasUseGain = taskAdapter.hasItemType(1);

            if (taskAdapter != null) {
                if (taskAdapter.hasItemType(0)) {
                    if (taskAdapter.setWebTasks(taskList, pageTag)) {
                        showSlideGuideIfNeeded();
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 50 ms later so the adapter has rebuilt; the second argument
                                // is whether a type-2 row exists after the merge.
                                handleSignInSuccess(!hasUseGain, taskAdapter.hasItemType(2));
                            }
                        }, 50);
                    }
                }
            }

            updateSlideGuide(false, null);
        }
    }

    @Override
    public void showUseGainList(final List<SingleTaskData> taskList, ActItem actItem) {
        if (!isAdded()) {
            return;
        }
        if (taskAdapter == null) {
            return;
        }

        this.taskList = taskList;

        final boolean firstTime = !taskAdapter.hasItemType(0);
        final boolean hasUseGain = taskAdapter.hasItemType(1);

        boolean updateTop = taskAdapter.setTasks(taskList, pendingDeepLinkTaskId, actItem);

        if (taskList != null && taskList.size() > 1 && wrapList != null && wrapList.size() > 0) {
            if (taskAdapter.setWebTasks(wrapList, pageTag)) {
                showSlideGuideIfNeeded();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleSignInSuccess(!hasUseGain, taskAdapter.hasItemType(2));
                    }
                }, 50);
            }
        }

        if (updateTop) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    showLoginSuccessDialog(firstTime);
                }
            }, 50);

        } else {
            int pos = taskAdapter.findActivityPosition();
            if (pos >= 0) {
                // Rebinds the on-screen activity row through getView with its current child view,
                // so that row refreshes without rebuilding the whole list.
                int finalPos = pos + listView.getHeaderViewsCount();
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();
                if (finalPos >= first && finalPos <= last) {
                    View child = listView.getChildAt(finalPos - first);
                    taskAdapter.getView(pos, child, listView);
                }
            }
        }

    }

    @Override
    public void showHighGuide(XQHighGuideConfig guideConfig) {

        if (guideConfig == null || guideConfig.slideSwitch < 1 || TextUtils.isEmpty(guideConfig.slideTip)) {
            return;
        }
        this.guideConfig = guideConfig;
    }

    /**
     * Hides the guide when there is no usable config. Otherwise it shows the tip unless the guide
     * was scrolled past within slideSwitch days: with slideSwitch 3 and a stored time one day ago,
     * it stays hidden, and a stored time of 0 or less always allows it.
     */
    public void showSlideGuideIfNeeded() {
        if (guideConfig == null || guideConfig.slideSwitch < 1 || TextUtils.isEmpty(guideConfig.slideTip)) {
            updateSlideGuide(false, null);
            return;
        }

        long slideTime = AppSettings2.getSlideShownTime();
        long current = System.currentTimeMillis();

        if (slideTime > 0 && (current - slideTime < (guideConfig.slideSwitch * 24 * 60 * 60 * 1000L))) {
            return;
        }
        updateSlideGuide(true, guideConfig.slideTip);
    }


    /**
     * Three paths: already logged into the SDK means request the task list at once; a phone-bound
     * local account means log into the SDK first (marking awaitingLogin) and request on success;
     * anything else, or a failed login, clears the SDK rows through showTaskList(null).
     */
    private void fetchWrapTasks() {
        if (PlanetManager.getInstance().isLogin()) {
            if (presenter == null) {
                return;
            }
            wrapList = null;
            presenter.requestTaskList();
            return;
        }

        Account account = Account.getExistedInstance();

        boolean hasPhone = account.isLocalAccountLogin(AppContext.getContext()) && account.hasPhone(AppContext.getContext());
        if (hasPhone) {
            awaitingLogin.set(true);

            UserCenterManager.getInstance().loginPlanet(new PlanetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    onUserLoaded((User) object);
                }

                public void onUserLoaded(User user) {
                    if (presenter == null) {
                        return;
                    }
                    wrapList = null;
                    presenter.requestTaskList();
                }

                @Override
                public void onError(int errorCode, String error) {
                    showTaskList(null);
                }
            });
            return;
        }

        showTaskList(null);
    }

    /**
     * Runs only after a sign-in event with keyFrom 10, while visible and after the red packet was
     * shown. It clears the pending flag before loading the image, so the dialog appears at most
     * once per such sign-in. The image depends on whether the presenter reports a new user, and a
     * null, recycled or failed bitmap falls back to an empty image URL.
     */
    protected void showLoginSuccessDialog(boolean reload) {
        if (!showLoginSuccessPending) {
            return;
        }
        if (!isAdded() || !isUserVisible() || redPacketFragment == null) {
            return;
        }
        showLoginSuccessPending = false;

        final boolean isNotReceived = presenter.isNewUser();
        XQLoginConfigEntity config = AppSettings2.getLoginConfig();
        String imageUrl = "";
        if (config != null) {
            imageUrl = isNotReceived ? config.hbNoReceived : config.hbReceived;
        }
        final String img = imageUrl;
        FrescoLoader.prefetchImage(imageUrl, new BitmapDataSubscriber() {
            @Override
            protected void onNewBitmap(@javax.annotation.Nullable Bitmap bitmap) {
                if (!isAdded()) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    LoginSuccessDialogFragment.newInstance(img, isNotReceived)
                            .show(getActivity().getSupportFragmentManager(), "xq_login_success_from_red_packet");
                } else {
                    LoginSuccessDialogFragment.newInstance("", isNotReceived)
                            .show(getActivity().getSupportFragmentManager(), "xq_login_success_from_red_packet");
                }
            }

            @Override
            public void onFailure(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
                if (!isAdded()) {
                    return;
                }
                LoginSuccessDialogFragment.newInstance("", isNotReceived)
                        .show(getActivity().getSupportFragmentManager(), "xq_login_success_from_red_packet");
            }
        });

    }

    /**
     * Acts only on the first fill of local rows (no type-1 row before); a page opened for location
     * scrolls to the guide, and then the invite dialog is considered.
     */
    protected void handleSignInSuccess(boolean firstTime, boolean updateTop) {
        if (!firstTime) {
            return;
        }
        if (fromLocation) {
            scrollToSlideGuide();
        }
        showInviteDialog(updateTop);
    }

    /**
     * Shows the invite dialog only when the fragment is added and visible, fromType is not 10, a
     * type-2 row exists, the account is phone-bound, and the stored invite config allows it. The
     * dialog appears only after its image prefetch succeeds; a failed image shows nothing.
     */
    private void showInviteDialog(boolean updateTop) {
        if (!isAdded()) {
            return;
        }
        if (!isUserVisible()) {
            return;
        }
        if (fromType == 10 || !updateTop) {
            return;
        }

        Account account = Account.getExistedInstance();

        boolean hasPhone = account.isLocalAccountLogin(AppContext.getContext()) && account.hasPhone(AppContext.getContext());
        if (!hasPhone) {
            return;
        }

        final InviteIntensify inviteIntensify = AppSettings2.getInviteConfig();
        if (inviteIntensify == null || !InviteFriendsDialogFragment.shouldShow(inviteIntensify)) {
            return;
        }

        final String img = inviteIntensify.inviteImg;

        FrescoLoader.prefetchImage(img, new BitmapDataSubscriber() {
            @Override
            protected void onNewBitmap(@javax.annotation.Nullable Bitmap bitmap) {
                if (!XQTaskFragment.this.isAdded() || !XQTaskFragment.this.isUserVisible()) {
                    return;
                }

                InviteFriendsDialogFragment.newInstance(img)
                        .show(getActivity().getSupportFragmentManager(), "xq_invite_friends");
            }

            @Override
            public void onFailure(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
            }
        });
    }

    /**
     * Required by the view interface; loading visibility is handled through showLoading and
     * hideLoading instead.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void showMessage(String message) {
        pageTag = message;
    }

    /**
     * Updates the status of one task row by id; ignored when the fragment is detached or no local
     * tasks have loaded yet.
     */
    private void notifyVisibleRange(int taskId, int state) {
        if (!isAdded()) {
            return;
        }
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        taskAdapter.updateTaskStatus(taskId, state);
    }

    /**
     * A successful sign-in that is not already being handled triggers one fresh reload and runs
     * the pending page action. A keyFrom of 10 also arms the login-success dialog, which shows
     * after the list reloads. The login dialog is checked for dismissal on every event, including
     * failures.
     */
    public void onEventMainThread(final SignInResultEvent e) {
        if (isAdded() && listView != null) {
            if (e.success && !signInHandled) {
                signInHandled = true;
                loadTasks(false);
                reportPageStatistics();

                if (e.keyFrom == 10) {
                    fromType = e.keyFrom;
                    showLoginSuccessPending = true;
                }
            }
        }
        dismissLoginDialog();
    }

    /**
     * Closes the login dialog only once the account is logged in with a bound phone.
     */
    private void dismissLoginDialog() {
        if (!super.isAdded() || dialog == null || !dialog.isShowing()) {
            return;
        }
        Account account = Account.getExistedInstance();
        boolean hasPhone = account.isLocalAccountLogin(AppContext.getContext()) && account.hasPhone(AppContext.getContext());
        if (hasPhone) {
            dialog.dismiss();
        }
    }

    /**
     * Only reacts to sign-outs this fragment started after an expired cookie, reloading from
     * cache.
     */
    public void onEventMainThread(SignOutResultEvent e) {
        if (!isAdded()) {
            return;
        }
        if (!cookieInvalid.get()) {
            return;
        }
        loadTasks(true);
    }

    /**
     * Handles code 801 only while an SDK login started by fetchWrapTasks is pending, a local
     * account is logged in and the fragment is visible. It shows a toast, sets cookieInvalid and
     * signs out, and the resulting SignOutResultEvent reloads the page.
     */
    public void onEventMainThread(XqCookieInvalidEvent e) {
        if (!awaitingLogin.get()) {
            return;
        }

        if (e.code != 801) {
            return;
        }

        Account account = Account.getExistedInstance();

        boolean hasPhone = account.isLocalAccountLogin(AppContext.getContext());
        if (!hasPhone) {
            return;
        }

        if (!super.isVisible()) {
            return;
        }


        ToastUtil.show(getString(R.string.login_out_of_date_tips));
        cookieInvalid.set(true);
        SignOutHelper signOutHelper = new SignOutHelper();
        signOutHelper.signOut(AppContext.getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
                reportLoginClick();
                break;

            case R.id.tv_get_coin:
                openCoinEntry(v);
                break;

            case R.id.star_task_center_item_go:
                Object key = v.getTag();
                if (!(key instanceof SingleTaskData)) {
                    break;
                }
                SingleTaskData taskData = (SingleTaskData) key;

                if (loginState == 1 || loginState == 2) {
                    // 未登录或需切换账号时先登录
                    UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
                    return;
                }
                handleTaskClick(taskData, v);
                break;

            default:
                break;
        }
    }

    /**
     * Dynamic tasks skip the login check here because openDynamicTask checks it only for tasks
     * that need sign-in. Tapping the deep-linked row clears its highlight. SDK rows start
     * themselves through the SDK and report a click event.
     */
    private void onTaskItemClick(View v) {
        if (v == null) {
            return;
        }

        final Object key = v.getTag();
        if (key instanceof SingleTaskData) {
            SingleTaskData data = (SingleTaskData) key;
            if (data.isDynamicTask()) {
                openDynamicTask(data);
            } else if (loginState == 1 || loginState == 2) {
                UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
            } else {
                handleTaskClick(data, v);
            }

            if (data.taskId == pendingDeepLinkTaskId) {
                pendingDeepLinkTaskId = Integer.MIN_VALUE;
                refreshTaskAdapter();
            }

        } else if (key instanceof TaskWrap) {
            TaskWrap wrap = (TaskWrap) key;
            wrap.startTask(getActivity());
            reportWrapClick(wrap);
        }
    }

    /**
     * A deep link takes priority over the task link and opens only if it can be handled; a task
     * link opens in the app web view with the optional deep-link whitelist. The action and click
     * event are recorded even when neither link opened anything.
     */
    private void openDynamicTask(SingleTaskData wrap) {
        if (wrap == null) {
            return;
        }

        if (!wrap.isDynamicTask()) {
            return;
        }

        if (wrap.needSignIn()) {
            if (loginState == 1 || loginState == 2) {
                UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
                return;
            }
        }

        if (!TextUtils.isEmpty(wrap.deepLink)) {
            FragmentActivity context = getActivity();
            if (DeepLinkUtil.canHandle(getContext(), wrap.deepLink)) {
                DeepLinkUtil.open(context, wrap.deepLink);
            }
        } else if (!TextUtils.isEmpty(wrap.taskLink)) {

            Intent intent = new Intent(AppContext.getContext(), WebViewAppActivity.class)
                    .putExtra("key_webview_type", 1)
                    .putExtra("key_ad_url", wrap.taskLink)
                    .putExtra("key_title", wrap.taskTitle)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (wrap.extraConfig != null && !TextUtils.isEmpty(wrap.extraConfig.deeplinkWhitePackages)) {
                intent.putExtra("key_ad_deeplinker_white", wrap.extraConfig.deeplinkWhitePackages);
            }
            AppContext.getContext().startActivity(intent);
        }
        AppSettings2.recordTaskAction(wrap.taskId);
        if (wrap.events != null && !TextUtils.isEmpty(wrap.events.click)) {
            StatisticReporter.report(wrap.events.click);
        }
    }


    /**
     * For SDK app tasks, state 2 or 3 counts as finished and state 1 as unfinished; other states
     * and empty package names report nothing, and only four specific packages have events.
     */
    private void reportWrapClick(TaskWrap wrap) {
        if (wrap == null) {
            return;
        }

        if (wrap.getTaskType() == 2) {
            StatisticReporter.report("xq_invite_click");
        } else if (wrap.getTaskType() == 1
                || (wrap.getTaskType() >= 3 && wrap.getTaskType() <= 7)) {
            String pkg = wrap.getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            boolean finished = false;

            if (wrap.getTaskState() == 2 || wrap.getTaskState() == 3) {
                finished = true;
            } else if (wrap.getTaskState() != 1) {
                return;
            }

            if (pkg.equals("com.tianqi2345")) {
                if (finished) {
                    StatisticReporter.report("xq_tq_finished_click");
                } else {
                    StatisticReporter.report("xq_tq_unfinished_click");
                }
            } else if (pkg.equals("com.browser2345")) {
                if (finished) {
                    StatisticReporter.report("xq_llq_finished_click");
                } else {
                    StatisticReporter.report("xq_llq_unfinished_click");
                }
            } else if (pkg.equals("com.calendar2345")) {
                if (finished) {
                    StatisticReporter.report("xq_wnl_finished_click");
                } else {
                    StatisticReporter.report("xq_wnl_unfinished_click");
                }
            } else if (pkg.equals("com.startinghandak")) {
                if (finished) {
                    StatisticReporter.report("xq_gsq_finished_click");
                } else {
                    StatisticReporter.report("xq_gsq_unfinished_click");
                }
            }
        }


    }

    /**
     * Reports which prompt the login button showed; the logged-in state reports nothing.
     */
    private void reportLoginClick() {
        if (loginState == 2) {
            StatisticReporter.report("xq_taskpage_login");
        } else if (loginState == 1) {
            StatisticReporter.report("xq_taskpage_changelogin");
        }
    }

    /**
     * Routes a local task tap by its id; unknown ids do nothing. Most cases record the action with
     * AppSettings2 so it counts as attempted, and report a click event.
     */
    private void handleTaskClick(SingleTaskData taskData, View v) {
        if (taskData == null || v == null) {
            return;
        }
        switch (taskData.taskId) {

            case -1:
                openGameTask(taskData);
                StatisticReporter.report("xq_mobilegames_click");
                break;

            case 0:
                NetworkUtil.openUrl(taskData.deepLink);
                break;

            case 1:
                // With usage access granted, the button is disabled and the reward is claimed at
                // once. Otherwise the permission watcher starts before the settings request, and
                // onActivityResult claims the reward for request code 1001 if access was granted
                // by then.
                if (TimeProvider.isUsageAccessGranted()) {
                    if (v instanceof CapsuleButton) {
                        CapsuleButton btn = (CapsuleButton) v;
                        btn.setText(R.string.doing_task);
                        btn.setEnabled(false);
                    }
                    claimUsageReward();
                } else {
                    startUsageWatch();
                    TimeProvider.requestUsageAccess(this);
                }
                AppSettings2.recordTaskAction(1);
                StatisticReporter.report("xq_usagepermission_start");
                break;

            case 2:
                // A limited or restricted clean task opens the clean activity directly. Otherwise
                // the host is asked to run a clean, through a CounterState event in tab mode or
                // the home tab with notification 26 in single-activity mode.
                if (AppSettings2.isTaskLimited(2) || AppSettings2.isTaskRestricted(2)) {
                    Intent intent = new Intent(getActivity(), SilverActivity.class);
                    intent.putExtra("from", 3);
                    getActivity().startActivity(intent);
                } else {
                    if (!singleActivity) {
                        CounterState state = new CounterState();
                        state.minValue = 1;
                        state.step = 1;
                        EventBus.getDefault().post(state);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("notification", 26);
                        intent.putExtras(bundle);
                        HomeTabLauncher.startHomeTab(super.getActivity(), intent);
                    }
                }
                StatisticReporter.report("xq_clean_start");
                break;

            case 17:
                openGameTask(taskData);
                StatisticReporter.report("xq_smallgames_click");
                break;

            case 4: {
                // 使用应用任务页已在栈顶时不再重复打开
                int count = AppContext.getActivityStack().getActivities().size();
                boolean appTop = false;
                if (count > 0) {
                    appTop = AppContext.getActivityStack().getActivities().get(count - 1) instanceof UseAppTaskActivity;
                }
                if (!appTop) {
                    StatisticReporter.report("xq_usezs_click");
                    UseAppTaskActivity.launch(getActivity(), taskData.taskTitle);
                    // With usage access already granted, the next resume skips its reload once;
                    // without it, resuming reloads so the task state is refreshed.
                    loadOnResume = !TimeProvider.isUsageAccessGranted();
                    AppSettings2.recordTaskAction(4);
                }

                break;
            }

            case 6:
                openSearch(taskData);
                break;

            case 11: {
                // Opens the task link in the app web view with a fixed title.
                Intent intent = new Intent(AppContext.getContext(), WebViewAppActivity.class);
                intent.putExtra("key_webview_type", 1);
                intent.putExtra("key_ad_url", taskData.taskLink);
                intent.putExtra("key_title", "答题有奖");
                intent.putExtra("key_ad_url_source", 2);
                startActivity(intent);
                AppSettings2.recordTaskAction(11);
                StatisticReporter.report("xq_answer_click");
                break;
            }

            case 14:
                if (taskData.softId > 0) {
                    startActivity(new Intent(getActivity(), GameTaskDetailActivity.class)
                            .putExtra("key_soft_title", taskData.taskTitle)
                            .putExtra("key_soft_id", taskData.softId));
                    AppSettings2.recordTaskAction(14);
                }

                StatisticReporter.report("xq_specialgame_click");
                break;

            case 15:
                // The notification-clean page opens only when the notification listener is
                // enabled, but the click is reported either way.
                if (AppIconUtils.isNotificationListenerEnabled()) {
                    NotifyCleanLauncher.launch(getActivity(), 0);
                }
                StatisticReporter.report("xq_notificationclean_click");

                break;

            case 22: {
                FragmentActivity activity = getActivity();
                // Marks reward-video state 2 only after the deep link actually opened.
                if (activity != null && DeepLinkUtil.canHandle(activity, taskData.deepLink)) {
                    DeepLinkUtil.open(activity, taskData.deepLink);
                    AppSettings2.recordTaskAction(22);
                    RewardVideoManager.getInstance().setState(2);
                }
                StatisticReporter.report("xq_dzp_click");
                break;
            }

            case 7: {
                SignTopicItem topic = taskData.topic;
                // A finished sign-in with a button text shows its topic instead of signing in
                // again, adding a deep-link-specific event when the topic link can be handled.
                if (taskData.hasFinished() && topic != null && !TextUtils.isEmpty(topic.btnDesc)) {
                    new ManageIconHandler(getContext()).showTopic(topic);
                    StatisticReporter.report("xq_signin_finish_click");
                    if(DeepLinkUtil.canHandle(AppContext.getContext(),topic.deepLinkUrl)) {
                        StatisticReporter.report(String.format("xq_signin_finish_click_[%1$s]", topic.deepLinkUrl));
                    }
                    break;
                }

                // Disables the button and its container immediately so a second tap cannot start
                // another sign-in while this one is running.
                if (v instanceof CapsuleButton) {
                    CapsuleButton btn = (CapsuleButton) v;
                    btn.setText("签到中");
                    btn.setEnabled(false);
                    View goContainer = (View) ((CapsuleButton) v).getParent();
                    if (goContainer != null) {
                        goContainer.setEnabled(false);
                    }
                }

                // The tap point stored as a PointF tag on the container is turned into fractions
                // of its size: tapping at y=50 in a 200 px tall container gives 0.25. Either value
                // stays -1 when the size is 0 or the tag is missing or not a PointF.
                float clickXRatio = -1f;
                float clickYRatio = -1f;
                try {
                    ViewGroup container = (ViewGroup) v.getParent();
                    if (container != null && container.getTag() != null) {

                        PointF clickPoint = (PointF) container.getTag();
                        int containerHeight = container.getHeight();
                        if (containerHeight != 0) {
                            clickYRatio = clickPoint.y / containerHeight;
                        }
                        int containerWidth = container.getWidth();
                        if (containerWidth != 0) {
                            clickXRatio = clickPoint.x / containerWidth;
                        }
                    }
                } catch (Exception ex) {
                    // 取不到点击位置时按 -1 上报
                }

                doSignIn(clickYRatio, clickXRatio);
                StatisticReporter.report("xq_signin_click");
                break;
            }

            default:
                break;
        }
    }

    /**
     * A limited or restricted search task opens the search page directly; otherwise the home tab
     * opens with the task's hot word, clearing the stack above it when this fragment already sits
     * in the home tab.
     */
    private void openSearch(SingleTaskData taskData) {
        if (taskData == null) {
            return;
        }
        if (AppSettings2.isTaskLimited(6) || AppSettings2.isTaskRestricted(6)) {
            Intent intent = new Intent(getActivity(), CleanSearchActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), HomeTabActivity.class);
            intent.putExtra("notification", 25);
            intent.putExtra("key_search_word", taskData.hotWord);
            if (getActivity() instanceof HomeTabActivity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }
    }

    /**
     * Task -1 opens the game page with show type 2 and task 17 with show type 1; other ids, or a
     * missing tab config, open nothing.
     */
    private void openGameTask(SingleTaskData taskData) {
        if (taskData == null || taskData.tabConfig == null) {
            return;
        }

        int showType = Integer.MIN_VALUE;
        if (taskData.taskId == -1) {
            showType = 2;
        } else if (taskData.taskId == 17) {
            showType = 1;
        }

        if (showType != 1 && showType != 2) {
            return;
        }

        Intent it = new Intent(getActivity(), GameTaskActivity.class);
        it.putExtra("key_tab_config", taskData.tabConfig);
        it.putExtra("key_show_type", showType);
        it.putExtra("key_title", taskData.taskTitle);
        startActivity(it);
        AppSettings2.recordTaskAction(taskData.taskId);
    }

    /**
     * Creates the listener only while usage access is missing. It reacts to usage-stats changes
     * for this package once per watch, and on MODE_ALLOWED it relaunches the top activity's class
     * with NEW_TASK and CLEAR_TOP to return from settings, then stops watching.
     */
    @TargetApi(19)
    private void initOpChangedListener() {
        if (TimeProvider.isUsageAccessGranted()) {
            return;
        }
        if (opChangedListener == null) {
            opChangedListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    final String thisPkgName = AppContext.getContext().getPackageName();
                    if (!TextUtils.equals(thisPkgName, packageName)) {
                        return;
                    }
                    if (!AppOpsManager.OPSTR_GET_USAGE_STATS.equals(op)) {
                        return;
                    }
                    if (usageStatsRedirected) {
                        return;
                    }
                    Object service = AppContext.getContext()
                            .getSystemService(Context.APP_OPS_SERVICE);

                    if (!(service instanceof AppOpsManager)) {
                        return;
                    }
                    AppOpsManager appOpsManager = (AppOpsManager) service;
                    try {
                        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), thisPkgName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            // 授权成功后回到栈顶页面
                            int count = AppContext.getActivityStack().getActivities().size();
                            if (count > 0) {
                                usageStatsRedirected = true;
                                Intent intent2 = new Intent(AppContext.getContext(), AppContext.getActivityStack().getActivities().get(count - 1).getClass());
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AppContext.getContext().startActivity(intent2);
                            }
                            appOpsManager.stopWatchingMode(this);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Watches for the usage-stats permission from Lollipop on; reusing an existing listener
     * re-arms its one-time redirect. A listener that could not be created, because access is
     * already granted, means nothing is watched.
     */
    @TargetApi(21)
    private void startUsageWatch() {
        if (!TimeProvider.isLollipopOrLater()) {
            return;
        }
        if (opChangedListener == null) {
            initOpChangedListener();
            if (opChangedListener == null) {
                return;
            }
        } else {
            usageStatsRedirected = false;
        }
        Object service = AppContext.getContext()
                .getSystemService(Context.APP_OPS_SERVICE);
        if (!(service instanceof AppOpsManager)) {
            return;
        }
        AppOpsManager appOpsManager = (AppOpsManager) service;
        try {
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, AppContext.getContext().getPackageName(), opChangedListener);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(19)
    private void stopUsageWatch() {
        if (opChangedListener != null) {
            Object service = AppContext.getContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            if (!(service instanceof AppOpsManager)) {
                return;
            }
            AppOpsManager appOpsManager = (AppOpsManager) service;
            try {
                appOpsManager.stopWatchingMode(opChangedListener);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only usage-task events (code 1) on a resumed, visible page matter: enabled marks that row
     * with status 1, and disabled just refreshes the finger hints.
     */
    public void onEventMainThread(final TaskState e) {
        if (e == null || !isAdded() || !isResumed() || !isUserVisible()) {
            return;
        }
        if (e.code != 1) {
            return;
        }
        if (e.enabled) {
            notifyVisibleRange(e.code, 1);
        } else {
            reloadTaskAdapter();
        }

    }

    /**
     * Finishes task 1. On success a visible page shows the coin animation and sends a self-defined
     * statistics event when coins were earned, then rechecks whether to reload. The finish event
     * is reported even when the page is gone; errors show their message and refresh the hints.
     */
    private void claimUsageReward() {
        TaskManager.getInstance().finishTask(1, "", new TaskFinishCallback() {
            @Override
            public void onSuccess(int type, int goldcoin, String message, XQTaskGoldEntity.AdConf adConf, List<String> deepLinkList, int ecpm) {
                final FragmentActivity context = getActivity();
                if (context != null && isAdded() && isResumed() && isUserVisible()) {
                    if (goldcoin > 0) {
                        GoldCoinHelper.showGoldReward(context, goldcoin);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("trigger_time", System.currentTimeMillis() / 1000L);
                            jsonObject.put("task_name", "shouquan");
                            jsonObject.put("task_cat", "trigger");
                        } catch (Exception e1) {
                            // 忽略
                        }

                        IWlbClient wlbClient = WlbStatistic.getAppClient(AppContext.getContext());
                        if (wlbClient != null) {
                            wlbClient.onSelfDefinedEvent(jsonObject);
                        }
                    }

                    checkLoadingViews();
                }

                StatisticReporter.report("xq_usagepermission_finish");

            }

            @Override
            public void onError(int type, int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
                if (isAdded()) {
                    reloadTaskAdapter();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Refreshes the adapter's finger hints only; it makes no network request and needs local tasks
     * to be loaded.
     */
    private void reloadTaskAdapter() {
        if (taskAdapter == null) {
            return;
        }
        if (taskList == null) {
            return;
        }
        taskAdapter.refreshFingers();
    }

    /**
     * Finishes task 18, triggered by IntHolder2 with value 6. Unlike the usage reward, the
     * self-defined event is sent whenever the page is visible, even with zero coins.
     */
    private void claimVideoReward() {
        TaskManager.getInstance().finishTask(18, "", new TaskFinishCallback() {
            @Override
            public void onSuccess(int type, int goldcoin, String message, XQTaskGoldEntity.AdConf adConf, List<String> deepLinkList, int ecpm) {
                final FragmentActivity context = getActivity();
                if (context != null && isAdded() && isResumed() && isUserVisible()) {
                    if (goldcoin > 0) {
                        GoldCoinHelper.showGoldReward(context, goldcoin);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("trigger_time", System.currentTimeMillis() / 1000L);
                        jsonObject.put("task_name", "incentiveVideo");
                        jsonObject.put("task_cat", "trigger");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    IWlbClient wlbClient = WlbStatistic.getAppClient(AppContext.getContext());
                    if (wlbClient != null) {
                        wlbClient.onSelfDefinedEvent(jsonObject);
                    }

                    checkLoadingViews();
                }

                StatisticReporter.report("xq_signin_double_finish");
            }

            @Override
            public void onError(int type, int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Finishes the sign-in task (id 7) with the tap fractions. With coins earned, ad type 1 always
     * shows the ad dialog; another type shows it only when the top entry has topic, image, content
     * and button text, or the bottom entry has topic and image; otherwise a plain coin animation
     * plays.
     */
    private void doSignIn(final float clickYRatio, final float clickXRatio) {
        TaskManager.getInstance().finishTask(7, "", new TaskFinishCallback() {
            @Override
            public void onSuccess(int type, int goldCoin, String message, XQTaskGoldEntity.AdConf adConf, List<String> deepLinkList, int ecpm) {
                final FragmentActivity context = getActivity();
                if (context != null && isAdded() && isResumed() && isUserVisible()) {

                    if (goldCoin > 0) {
                        int realType = 0;
                        XQTaskGoldEntity.AdConfDetail left = null;
                        XQTaskGoldEntity.AdConfDetail right = null;
                        if (adConf != null) {
                            left = adConf.top;
                            right = adConf.bottom;
                            realType = adConf.adType;
                        }

                        if (realType == 1) {
                            SignAdDoneDialogFragment
                                    .newInstance(goldCoin, message, left, right, realType, 0)
                                    .show(context.getSupportFragmentManager(), "xq_signin_dialog_show");
                            AppSettings2.recordSignAdShown(1);
                            StatisticReporter.report("xq_signin_video_show");
                        } else if ((left != null && left.topicItem != null && !TextUtils.isEmpty(left.img)
                                && !TextUtils.isEmpty(left.content) && !TextUtils.isEmpty(left.bottonText))
                                || (right != null && right.topicItem != null && !TextUtils.isEmpty(right.img))) {
                            SignAdDoneDialogFragment
                                    .newInstance(goldCoin, message, left, right, realType, 0)
                                    .show(context.getSupportFragmentManager(), "xq_signin_dialog_show");
                            AppSettings2.recordSignAdShown(realType);
                            StatisticReporter.report("xq_signin_dialog_show");
                        } else {
                            GoldCoinHelper.showGoldReward(context, goldCoin);
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("trigger_time", System.currentTimeMillis() / 1000L);
                            jsonObject.put("task_name", "qiandao");
                            jsonObject.put("task_cat", "trigger");
                            // The tap point is recorded as "y*x" fractions, for example
                            // "0.25*0.5", or "-1.0*-1.0" when unknown.
                            jsonObject.put("click_pos", clickYRatio + "*" + clickXRatio);
                            jsonObject.put("button", "签到");
                        } catch (Exception e1) {
                            // 忽略
                        }

                        IWlbClient wlbClient = WlbStatistic.getAppClient(AppContext.getContext());
                        if (wlbClient != null) {
                            wlbClient.onSelfDefinedEvent(jsonObject);
                        }
                    }

                    checkLoadingViews();
                }

                StatisticReporter.report("xq_signin_finish");

                // Reports the streak day from the adapter's selected position: position 2 gives
                // "xq_signin_finish_3day", and 6 or more gives the 7-plus event.
                if (taskAdapter != null) {
                    if (taskAdapter.selectedPosition < 6) {
                        StatisticReporter.report(String.format(Locale.CHINA,
                                "xq_signin_finish_%dday", taskAdapter.selectedPosition + 1));
                    } else {
                        StatisticReporter.report("xq_signin_finish_7moreday");
                    }
                }
            }

            @Override
            public void onError(int type, int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }

                // On failure, the finger hints are refreshed to re-render the rows, but only when
                // tasks are loaded.
                if (isAdded()) {
                    if (taskAdapter != null && taskList != null) {
                        taskAdapter.refreshFingers();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Tries the JSON deep-link tag first; when none applies, opens the jump-URL tag in the app web
     * view, adding the parsed withdraw amount for the get-coin view. A view with neither tag does
     * nothing.
     */
    private void openCoinEntry(View v) {
        if (v == null) {
            return;
        }
        final int finalId = v.getId();
        if (tryOpenTagDeepLink(v.getTag(finalId))) {
            if (finalId == R.id.tv_get_coin) {
                StatisticReporter.report("xq_taskpage_cash_deeplink");
            }
        } else {
            Object tag = v.getTag();
            if (!(tag instanceof String)) {
                return;
            }
            Intent intent = new Intent(AppContext.getContext(), WebViewAppActivity.class);
            intent.putExtra("key_webview_type", 1);
            intent.putExtra("key_ad_url", tag.toString());
            if (finalId == R.id.tv_get_coin) {
                intent.putExtra("key_available_amount", availableAmount);
            }
            super.startActivity(intent);
            if (finalId == R.id.tv_get_coin) {
                StatisticReporter.report("xq_taskpage_cash_h5");
            }
        }
    }

    /**
     * Parses the tag as a JSON map of keys to URLs and opens the first entry whose key DataCenter
     * contains. A non-String tag throws ClassCastException and, like malformed JSON, returns
     * false; a null tag or an empty map also returns false.
     */
    private boolean tryOpenTagDeepLink(Object tag) {
        Map<String, String> map = null;
        try {
            map = new Gson().fromJson((String) tag, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception ex) {
            return false;
        }

        if (map == null || map.isEmpty()) {
            return false;
        }

        for (Map.Entry<String, String> item : map.entrySet()) {
            if (item == null) {
                continue;
            }
            if (DataCenter.getInstance().contains(item.getKey())) {
                NetworkUtil.openUrl(item.getValue());
                return true;
            }
        }

        return false;
    }

    /**
     * Request 1001 claims the usage reward once access is granted. Request 666 with result 777
     * finishes the host when it is an XQTaskActivity and opens the home tab with notification 27.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (TimeProvider.isUsageAccessGranted()) {
                claimUsageReward();
            }
        }
        if (requestCode == 666 && resultCode == 777) {
            if (super.getActivity() instanceof XQTaskActivity){
                super.getActivity().finish();
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("notification", 27);
            intent.putExtras(bundle);
            HomeTabLauncher.startHomeTab(super.getActivity(), intent);
        }
    }

    /**
     * Runs the launch-requested page action once after sign-in: types 0 and 1 report the
     * statistics value (1 also enables the guide scroll), type 2 reports only after a successful
     * invite, and type 3 opens the guide tab's game page when a tab config exists. pageType resets
     * to -1 even when type 3 found no config.
     */
    private void reportPageStatistics() {
        Activity context = getActivity();
        if (context == null || context.isFinishing() || pageType == -1) {
            return;
        }

        if (pageType == 0) {
            StatisticReporter.report(statisticsValue);
        } else if (pageType == 1) {
            fromLocation = true;
            StatisticReporter.report(statisticsValue);
        } else if (pageType == 2) {
            TaskManager.getInstance().inviteFriends(context, new TaskManager.InviteCallback() {
                @Override
                public void onSuccess() {
                    StatisticReporter.report(statisticsValue);
                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
        } else if (pageType == 3) {
            TabConfig tabConfig = AppSettings2.getGuideTabConfig();
            if (tabConfig != null) {
                Intent it = new Intent(context, GameTaskActivity.class);
                it.putExtra("key_tab_config", tabConfig);
                context.startActivity(it);
                StatisticReporter.report(statisticsValue);
            }
        }

        pageType = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearRecentGain();

        stopUsageWatch();


        if (taskAdapter != null) {
            taskAdapter.refreshCurrentHolder();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A value of 6 on a visible page claims the reward-video task; other values are ignored.
     */
    public void onEventMainThread(IntHolder2 holder) {
        if (!isAdded()) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.value != 6) {
            return;
        }
        if (!isUserVisible()) {
            return;
        }
        claimVideoReward();
    }

    @Override
    public void onDialogCreated(UnionDialog unionDialog) {
        if (unionDialog == null) {
            return;
        }
        this.dialog = unionDialog;
        unionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                XQTaskFragment.this.dialog = null;
            }
        });

        unionDialog.setCallback(new UnionDialog.UnionDialogCallback() {
            @Override
            public void onConfirm() {
                deepLinkTaskId = Integer.MIN_VALUE;
                deepLinkTaskContent = "";
            }

            @Override
            public void onCancel() {

            }
        });

        unionDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                StatisticReporter.report("xq_taskpage_login_popupl_show_origin_automatic");
            }
        });

    }

    /**
     * Shows the red packet at most once per fragment, because redPacketShowing is never reset.
     * Source 11 requires only a back image; other sources also require a resumed fragment and the
     * config's permission. The height-to-width ratio sizes the dialog, for example 600×900 gives
     * 1.5. A missing or failed image posts the config's fail event.
     */
    private void showRedPacket(final int fromType) {
        if (!isAdded() || !isUserVisible() || AdConfig.adDisabled) {
            return;
        }

        if (redPacketShowing) {
            return;
        }

        if (fromType == 11) {
            if (!XqRedPacketConfig.hasBackImage()) {
                return;
            }
        } else {
            if (!isResumed()) {
                return;
            }
            if (!XqRedPacketConfig.shouldShowBackRedPacket()) {
                return;
            }
        }

        redPacketShowing = true;

        StatisticReporter.report("xq_luckymoney_toshow");
        FrescoLoader.prefetchImage(XqRedPacketConfig.getBackImg(), new BitmapDataSubscriber() {
            @Override
            protected void onNewBitmap(@javax.annotation.Nullable Bitmap bitmap) {
                if (!isAdded() || !isUserVisible()) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) { // 显示图片
                    float w = bitmap.getWidth();
                    float h = bitmap.getHeight();
                    float ratio = (w > 0 && h > 0) ? (h / w) : 0;

                    redPacketFragment = RedPacketFragment.newInstance(ratio, fromType != 11);
                    redPacketFragment.show(getChildFragmentManager(), "xq_red_packet");
                } else {
                    EventBus.getDefault().post(XqRedPacketConfig.buildFailEvent());
                }
            }

            @Override
            public void onFailure(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
                EventBus.getDefault().post(XqRedPacketConfig.buildFailEvent());
            }
        });
    }

}
