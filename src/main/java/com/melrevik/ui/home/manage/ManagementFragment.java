/*
 * Runs a management home screen. It has a list whose header shows pending-update icons and a wave
 * ball, a title bar whose background fades in as the list scrolls, and one floating entry slot.
 * That slot shows a task-ball entrance image, a third-party floating ad, or an activity image.
 * onCreate registers with EventBus and creates a ManagePresenter; user actions and bus events go
 * to the presenter, which answers through the ManagementView callbacks. A FloatActPresenter, built
 * lazily in refreshData, feeds the floating slot through the EntranceView callbacks. initViews
 * runs from onCreateView and assigns the adapter and views that lazyLoadView, the scroll math and
 * the callbacks use. onDestroy unregisters from EventBus.
 */
package com.melrevik.ui.home.manage;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.IconAd;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.GetAvartarEvent;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.account.model.event.SignOutResultEvent;
import com.melrevik.ui.deepclean.DeepCleanActivity;
import com.melrevik.ui.home.FullAdFragment;
import com.melrevik.ui.home.FullAdManager;
import com.melrevik.ui.home.HomePopupManager;
import com.melrevik.ui.home.manage.accelerationball.BallController;
import com.melrevik.ui.home.manage.accelerationball.BallView;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.widget.RecyclerScrollListener;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.xingqiu.view.XQTaskActivity;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.IconNavigationHelper;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.PromptChecker;
import com.galdetix.ads.ad.FloatingAd;
import com.rendador.AppTag;
import com.rendador.BadgeDrawable;
import com.rendador.CleanFinishedEvent;
import com.rendador.CounterState;
import com.rendador.DeleteSelectedEvent;
import com.rendador.DensityUtil;
import com.rendador.EditModeEvent;
import com.rendador.EmptyMarker;
import com.rendador.EntranceView;
import com.rendador.FlagHolder;
import com.rendador.FloatActPresenter;
import com.rendador.FrescoLoader;
import com.facebook.drawee.interfaces.DraweeController;
import com.rendador.ImageLoadingListener;
import com.rendador.LoginStateEvent;
import com.rendador.MenuToggleEvent;
import com.rendador.NotificationParams;
import com.rendador.ResultHolder;
import com.rendador.SelfUpgradeManager;
import com.rendador.XQTaskNavigator;
import com.rendador.XqEntranceProvider;
import com.rendador.XqRedPacketConfig;
import com.we.interfaces.AdViewListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class ManagementFragment extends BaseFragment
        implements View.OnClickListener, ManagementAdapter.GuideListener, ManagementView, EntranceView {
    private RecyclerViewPlus functionList;
    private TextView upgradeNum;
    private LinearLayout iconContainer;
    private LinearLayout allUpdateTipContainer;
    private ManagementAdapter adapter;
    private SimpleDraweeView avatar;
    private ImageView loginBadge;
    private View divider;
    /**
     * Declared as ManageView but always holds the ManagePresenter built in onCreate, so it exists
     * before any view callback runs.
     */
    private ManageView presenter;
    private View actionBar;
    /**
     * Measured height of the wave ball, captured once by a global layout listener in
     * initUpgradeHeader.
     */
    private int ballHeight;
    /**
     * 48dp in pixels, recomputed on the first touch and subtracted when the fade threshold is
     * derived.
     */
    private int topOffset;
    /**
     * Scroll distance in pixels at which the title bar becomes fully opaque. It stays 0 until the
     * first touch on the list, and updateActionBarAlpha does nothing while it is 0.
     */
    private int alphaThreshold;

    private BallController ballController;
    private TextView loginTitle;

    private RelativeLayout actEnterLayout;//运营入口布局
    private SimpleDraweeView actImage;//运营入口图片
    private ImageLoadingListener actImageListener;//图片加载监听器

    private FloatActPresenter dataLoader;
    private ActItem floatActItem;//浮窗实体
    /**
     * Set only by the close icon and never reset in this class, so once the user closes the slot,
     * no kind of floating entry is shown again for this fragment's life.
     */
    private boolean floatClosed = false;

    private XQEntranceEntity xqEntrance;//小球入口
    private SimpleDraweeView taskEntry;//任务入口图片


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any view exists, so bus handlers may run while views are
        // null; several handlers check isAdded or null views for this reason.
        EventBus.getDefault().register(this);
        // Created before onCreateView, because initViews already calls presenter.showEmptyView.
        presenter = new ManagePresenter(this);
        presenter.hideLoading();
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);
        presenter.showSize(500L);

        // Starts loading the floating entrances once the base view setup is done; the results
        // arrive through showActItem, showEntrance or showEntranceEmpty.
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_layout_management, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void lazyLoadView(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isPrepare) {
        super.lazyLoadView(inflater, view, savedInstanceState, isPrepare);

        // A full ad that showActDetail had to defer is retried here when isPrepare is false.
        if (!isPrepare && pendingFullAd != null) {
            showActDetail(pendingFullAd);
        }

        presenter.clearSelection();
        adapter.markNeedsRefresh();
    }

    /**
     * Each resume re-applies the floating slot, refreshes the avatar and login header, retries a
     * deferred full ad, and clears any selection left while the fragment is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateActEnter();
        hideProgress();

        if (pendingFullAd != null) {
            showActDetail(pendingFullAd);
        }

        if (presenter != null && presenter.getSelectedCount() != 0 && isAdded() && isVisible()) {
            presenter.clearSelection();
        }
    }

    //初始化浮窗显示
    private void updateActEnter() {
        // Called before initViews, or after the view is gone, this is a no-op.
        if (actEnterLayout == null) {
            return;
        }

        // Priority is task-ball entrance, then business ad, then activity item. For example, if
        // both xqEntrance and floatActItem are set, only the entrance image is shown. The
        // START_ACTIVITY_ENTER setting defaults to true when unset.
        if (!floatClosed
                && SettingUtils.getBoolean(AppContext.AppContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                && !AdConfig.floatAdDisabled) {
            if (xqEntrance != null) {
                showXqEntrance();
            } else if (businessAdShown) {
                showBusinessAd();
            } else if (floatActItem != null) {
                showFloatActImage();
            }
        } else {
            actEnterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of the third-party floating ad; actImage holds the entrance or activity
     * image. The show methods keep only one of the two visible.
     */
    private ViewGroup actContainer;
    private View iconClose;

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        actEnterLayout = (RelativeLayout) view.findViewById(R.id.act_enter);
        actImage = (SimpleDraweeView) view.findViewById(R.id.img_act_enter);
        actContainer = (ViewGroup) view.findViewById(R.id.act_container);
        iconClose = view.findViewById(R.id.icon_close);
        actEnterLayout.setOnClickListener(this);
        iconClose.setOnClickListener(this);
        initActImageListener();

        actionBar = view.findViewById(R.id.action_bar);
        // mutate() keeps the alpha change from leaking into other views that share the same
        // background drawable; the bar starts fully transparent.
        actionBar.getBackground().mutate().setAlpha(0);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        loginBadge = (ImageView) view.findViewById(R.id.login_badge);
        divider = view.findViewById(R.id.divider);
        loginTitle = (TextView) view.findViewById(R.id.tv_title_login);
        loginTitle.setOnClickListener(this);
        taskEntry = (SimpleDraweeView) view.findViewById(R.id.iv_management_task_entry);
        // Only shows the task entry here; refreshList later decides both visibility and image.
        if (AppSettings2.isXqEnabled() && AppSettings2.isTaskEntryEnabled()) {
            taskEntry.setVisibility(View.VISIBLE);
        }
        taskEntry.setOnClickListener(this);
        view.findViewById(R.id.menu_left_layout).setOnClickListener(this);
        functionList = (RecyclerViewPlus) view.findViewById(R.id.function_list);

        functionList.setLayoutManager(new LinearLayoutManager(AppContext.AppContext()));

        functionList.setListviewScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only movement while dragging or settling adds to scrollY; offsets reported in
                // the idle state are ignored.
                int scrollState = recyclerView.getScrollState();
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING && scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                    return;
                }
                scrollY += dy;
                // A positive dy means the content moved up, which counts as a forward scroll
                // toward the opaque bar.
                updateActionBarAlpha(dy > 0);
            }

        });

        // One-shot listener: on the first touch, by which point layout is done, it measures the
        // screen tops of the ball and the bar. The threshold is ballTop - barTop + ballHeight -
        // 48dp. For example, 300 - 50 + 400 - 144 = 506 px at density 3. The listener then removes
        // itself and returns false, so the touch still reaches the list.
        functionList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] loc = new int[2];
                waveBall.getLocationOnScreen(loc);
                int top1 = loc[1];
                actionBar.getLocationOnScreen(loc);
                int top2 = loc[1];
                topOffset = DensityUtil.dipToPx(AppContext.AppContext(), 48);
                alphaThreshold = top1 - top2 + ballHeight - topOffset;
                functionList.setOnTouchListener(null);
                return false;
            }
        });

        // The adapter must exist before initUpgradeHeader, which adds the header and footer to it
        // and also assigns allUpdateTipContainer, used just below.
        adapter = new ManagementAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setGuideListener(this);
        initUpgradeHeader();

        functionList.setAdapter(adapter);
        allUpdateTipContainer.setVisibility(View.GONE);
        presenter.showEmptyView();
        // For a logged-out user, the badge shows only when the badge feature is enabled and not
        // hidden by settings.
        if (!Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())) {
            int visibility = AppSettings2.isLoginBadgeEnabled() && !AppSettings2
                    .isLoginBadgeHidden() ? View.VISIBLE : View.GONE;
            loginBadge.setVisibility(visibility);
        }
    }

    //入口图片监听器
    private void initActImageListener() {
        // The slot is made visible only after its image loads; a final or intermediate failure
        // hides it again.
        actImageListener = new ImageLoadingListener() {
            @Override
            public void onLoadSuccess(String origin, @Nullable Object extraInfo, @Nullable Animatable animatable) {
                actEnterLayout.setVisibility(View.VISIBLE);
                iconClose.setVisibility(AppSettings2.isIconCloseVisible() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadFailure(String origin, Throwable throwable) {
                actEnterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediateFailure(String origin, Throwable throwable) {
                actEnterLayout.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Only hides the badge, and only when no local account is logged in; a logged-in state leaves
     * it untouched.
     */
    public void onEventMainThread(LoginStateEvent event) {
        if (isAdded() && loginBadge != null) {
            if (!Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())) {
                loginBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * lastAlpha starts at Integer.MIN_VALUE, so the first computed alpha always differs and is
     * applied. lastScroll remembers scrollY from the last alpha update, which is needed to detect
     * crossing the threshold.
     */
    private int lastAlpha = Integer.MIN_VALUE, lastScroll = 0;
    private int scrollY = 0;

    /**
     * 判断滑动临界值.
     *
     * @param forward 递交 or 回退
     */
    private void updateActionBarAlpha(boolean forward) {
        // Besides waiting for the first-touch measurement, this guard keeps the division below
        // from dividing by zero.
        if (alphaThreshold == 0) {
            return;
        }
        if (forward) {
            // When a forward scroll crosses the threshold, the bar snaps to fully opaque and shows
            // the divider, with no partial step in between.
            if (scrollY >= alphaThreshold && lastScroll < alphaThreshold) {
                actionBar.getBackground().mutate().setAlpha(255);
                setDividerVisibility(View.VISIBLE);
                lastAlpha = 255;
                lastScroll = scrollY;
                return;
            }
        } else {
            // When a backward scroll crosses back below the threshold, the divider is hidden, and
            // execution falls through so the alpha is recomputed for the new position.
            if (scrollY < alphaThreshold && lastScroll >= alphaThreshold) {
                setDividerVisibility(View.INVISIBLE);
            }
        }
        // Past the threshold the bar is already opaque, so nothing changes and lastScroll is not
        // updated.
        if (scrollY > alphaThreshold) {
            return;
        }
        lastScroll = scrollY;
        // Linear fade with integer division. For example, scrollY 253 and threshold 506 give 253 *
        // 255 / 506 = 127; the drawable is touched only when the value changes.
        int alpha = scrollY * 255 / alphaThreshold;
        if (lastAlpha != alpha) {
            actionBar.getBackground().mutate().setAlpha(alpha);
            lastAlpha = alpha;
        }
    }

    private void initUpgradeHeader() {
        LayoutInflater inflater = LayoutInflater.from(super.getActivity());
        // Inflated once with no parent, and the header creator below returns this same instance
        // every time the list asks for it.
        final View view = inflater.inflate(R.layout.management_upgrade_header, null);
        upgradeNum = (TextView) view.findViewById(R.id.tv_num);
        iconContainer = (LinearLayout) view.findViewById(R.id.icon_container);
        allUpdateTipContainer = (LinearLayout) view.findViewById(R.id.allupdate_tip_container);
        waveBall = (BallView) view.findViewById(R.id.wave_acceleration_ball);

        View click = view.findViewById(R.id.upgrade_click_area);
        click.setOnClickListener(this);
        final ViewTreeObserver observer = functionList.getViewTreeObserver();

        // Captures the ball height after the first layout pass, then unregisters so it runs only
        // once.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ballHeight = waveBall.getHeight();
                final ViewTreeObserver current = functionList.getViewTreeObserver();
                // Removing a listener from a dead ViewTreeObserver throws, so the current observer
                // is fetched again and checked first; the older method name is used below
                // JELLY_BEAN.
                if (current.isAlive()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        current.removeGlobalOnLayoutListener(this);
                    } else {
                        current.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        initBallView(view.findViewById(R.id.ball_area));
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return view;
            }
        });
        final View view1 = inflater.inflate(R.layout.new_interval, null);
        // Each createView call forces the footer's interval view to white and 45dp tall before
        // returning the shared instance.
        adapter.addFooter(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                View interval = view1.findViewById(R.id.interval);
                interval.setBackgroundResource(R.color.white);
                ViewGroup.LayoutParams params = interval.getLayoutParams();
                params.height = DensityUtil.dipToPx(AppContext.AppContext(), 45);
                interval.setLayoutParams(params);
                return view1;
            }
        });
    }

    private BallView waveBall;


    private void initBallView(View parent) {
        ballController = new BallController(parent);
        ballController.setCallback(new BallController.OnBallClickListener() {
            @Override
            public void onBallClick() {
                // A ball tap asks the presenter to refresh unless its selected count is exactly
                // 100.
                if (presenter != null && presenter.getSelectedCount() != 100) {
                    presenter.onRefresh();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate; the authority tip is hidden only if
        // refreshData ever built the loader.
        HomePopupManager.unregisterListener();
        EventBus.getDefault().unregister(this);
        if (dataLoader != null) {
            dataLoader.hideAuthorityTip();
        }
        presenter.hideEmptyView();
    }


    @Override
    public void onClick(View v) {
        // List items carry NotificationParams as their tag, since the adapter uses this fragment
        // as its item click listener. Any other view is dispatched by id.
        Object tag = v.getTag();
        if (tag != null && tag instanceof NotificationParams) {
            handleItemClick((NotificationParams) tag);
        } else {
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_management_task_entry://任务入口
                    intent = new Intent(getActivity(), XQTaskActivity.class);
                    intent.putExtra("from", 11);
                    startActivity(intent);

                    // The statistic key separates users who are both logged in and have a phone
                    // from everyone else.
                    if (Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())
                            && Account.getExistedInstance().hasPhone(AppContext.AppContext())) {
                        StatisticReporter.report("manage_xq_entrance_login");
                    } else {
                        StatisticReporter.report("manage_xq_entrance_unlogin");
                    }
                    break;
                case R.id.tv_title_login:
                    UserCenterManager.getInstance().openUserCenter();
                    StatisticReporter.report("manage_clicklogin");
                    break;
                case R.id.act_enter:
                    // The task-ball entrance takes precedence; otherwise the click shares the
                    // stored activity item as a topic.
                    if (xqEntrance != null) {  //打开小球
                        XQTaskNavigator.openTaskPage(getActivity(), 7,
                                xqEntrance.getXqlmPage(), xqEntrance.getActivityId());

                        StatisticReporter.report("manage_list_float_xq_click_" + xqEntrance.getActivityId());
                    } else {
                        TopicLauncher.shareTopic(getActivity(), floatActItem, "floatact");
                        StatisticReporter.report("manage_list_float");
                    }
                    break;
                case R.id.icon_close:
                    // Closing clears the activity item but keeps xqEntrance and businessAdShown,
                    // which pick the statistic key below. The floatClosed flag blocks any later
                    // reshow.
                    floatClosed = true;
                    actEnterLayout.setVisibility(View.GONE);
                    floatActItem = null;

                    if (xqEntrance != null) {
                        StatisticReporter.report("manage_list_float_xq_close_" + xqEntrance.getActivityId());

                    } else if (businessAdShown) {
                        StatisticReporter.report("manage_list_float_business_close");
                    } else {
                        StatisticReporter.report("manage_list_float_close");
                    }
                    break;
                case R.id.upgrade_click_area:
                    super.startActivity(new Intent(getActivity(), UpdateAppActivity.class));
                    StatisticReporter.report("manage_update");
                    break;
                case R.id.menu_left_layout:
                    // The side menu is toggled by whoever listens for MenuToggleEvent on the bus,
                    // not by this fragment.
                    EventBus.getDefault().post(new MenuToggleEvent());
                    break;
                default:
                    break;
            }
        }
    }

    private void handleItemClick(@NonNull NotificationParams params) {
        if (params == null) {
            return;
        }

        // Items with an icon other than 11 or 16 and no target activity are ignored entirely,
        // including showTitle.
        if (params.icon != 11 && params.icon != 16
                && params.targetActivity == null) {
            return;
        }

        if (params.icon != 11) {
            // Icon 16 runs an update check, but only when the presenter is not in edit mode.
            if (params.icon == 16) {
                if (presenter != null && !presenter.isEditing()) {
                    SelfUpgradeManager.getInstance().checkUpdate(true);
                }
            } else if (params.targetActivity == XQTaskActivity.class) {
                // The task page opens only if the provider returns an entrance for index 5;
                // otherwise nothing opens, but showTitle still runs.
                XQEntranceEntity entrance = XqEntranceProvider.getEntrance(5);
                if (entrance != null) {
                    XQTaskNavigator.openTaskPage(getActivity(), 9,
                            entrance.getXqlmPage(), entrance.getActivityId());
                }
            } else {
                // Any other target opens as an explicit intent, with an optional action from
                // category and extras copied from the params.
                Intent intent = new Intent(super.getActivity(), params.targetActivity);
                if (!TextUtils.isEmpty(params.category)) {
                    intent.setAction(params.category);
                }
                if (params.extras != null) {
                    intent.putExtras(params.extras);
                }
                super.startActivity(intent);
            }

            // Cancelable items are removed through the presenter after launching. This runs for
            // every non-11 icon that reaches this block, even when nothing was opened.
            if (params.cancelable) {
                presenter.onItemRemoved(params.icon);
            }
        } else if (params.priority == 1 && !TextUtils.isEmpty(params.subtitle)) {
            NetworkUtil.openPackage(AppContext.AppContext(), params.subtitle);
            presenter.showTitle(params.message + "_open");
        } else if (!TextUtils.isEmpty(params.tag)) {
            IconAd ad = new IconAd();
            ad.typeId = 18;
            ad.typeVal = params.tag;
            ad.sourceFrom = params.flags;
            ad.packageName = params.subtitle;
            ad.detailDownloadEvent = params.message + "_detail_download";
            IconNavigationHelper.openIconAd(super.getActivity(), ad);
            // Detail-type icon ads get an extra "_detail" title call before the common one below.
            if (ad.typeVal.contains("detail")) {
                presenter.showTitle(params.message + "_detail");
            }
        }

        // Runs for every item that passed the first filter, so icon 11 actions reach showTitle
        // twice: first with a suffix, then with the bare message.
        presenter.showTitle(params.message);

        if (params.icon == 1 && !TextUtils.isEmpty(params.summary)) {
            StatisticReporter.report("manage_clean_rubbishshow");
        }

    }

    /**
     * The loader is created once with source 6 and bound to this view; every call after that just
     * reloads the entrances.
     */
    private void refreshData() {
        if (dataLoader == null) {
            dataLoader = new FloatActPresenter(6);
            dataLoader.setView(this);
        }
        dataLoader.loadEntrances();
    }

    //显示浮窗图片
    private void showFloatActImage() {
        if (actEnterLayout == null || actImage == null) {
            return;
        }

            // The slot is made visible before the image loads; actImageListener hides it again if
            // loading fails.
            actEnterLayout.setVisibility(View.VISIBLE);
            actImage.setVisibility(View.VISIBLE);
            actContainer.setVisibility(View.GONE);

            floatActItem.source = 107;
            //加载Gif图片
            if (!TextUtils.isEmpty(floatActItem.gifIcon)) {
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
                DraweeController controller = builder.setUri(UriUtil.parseUriOrNull(floatActItem.gifIcon)).setControllerListener(actImageListener).build();
                actImage.setController(controller);
            } else if (!TextUtils.isEmpty(floatActItem.icon)) {//加载静态图片
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(UriUtil.parseUriOrNull(floatActItem.icon)).setControllerListener(actImageListener).build();
                actImage.setController(controller);
            }
        }

    //展示小球入口
    private void showXqEntrance() {
        if (actEnterLayout == null || actImage == null) {
            return;
        }
        // Nothing changes unless the entrance has a non-empty icon URL; the image autoplays if it
        // is animated.
        if (xqEntrance != null && !TextUtils.isEmpty(xqEntrance.getIcon())) {
            actEnterLayout.setVisibility(View.VISIBLE);
            actImage.setVisibility(View.VISIBLE);
            actContainer.setVisibility(View.GONE);
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            DraweeController controller = builder.setUri(UriUtil.parseUriOrNull(xqEntrance.getIcon())).setControllerListener(actImageListener).build();
            actImage.setController(controller);
        }
    }

    /**
     * Set by showEntranceEmpty and cleared by showActItem or by an ad failure; updateActEnter uses
     * it to choose the business ad when no task-ball entrance is present.
     */
    private boolean businessAdShown = false;

    //展示业务浮窗广告
    private void showBusinessAd() {
        if (actEnterLayout == null || actContainer == null) {
            return;
        }
        actEnterLayout.setVisibility(View.VISIBLE);
        actImage.setVisibility(View.GONE);
        actContainer.setVisibility(View.VISIBLE);
        // Old ad views are removed first, so repeated calls, such as one from each onResume
        // through updateActEnter, do not stack ads in the container.
        actContainer.removeAllViews();
        new FloatingAd(getActivity(), actContainer, new AdViewListener() {
            @Override
            public void onAdShow(JSONObject jsonObject) {
                if (isAdded() && iconClose != null) {
                    // The close icon appears only once the ad is actually shown, and only if
                    // settings allow it.
                    iconClose.setVisibility(AppSettings2.isIconCloseVisible() ? View.VISIBLE : View.GONE);
                    StatisticReporter.report("manage_list_float_business_show");
                }
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                StatisticReporter.report("manage_list_float_business_click");

            }

            @Override
            public void onAdClose(JSONObject jsonObject) {

            }

            @Override
            public void onAdFailed(JSONObject jsonObject) {
                if (isAdded()) {
                    // On failure the slot is hidden and the entrances are requested again, so the
                    // loader can offer another item.
                    businessAdShown = false;
                    actEnterLayout.setVisibility(View.GONE);
                    dataLoader.reload();
                }
            }

            @Override
            public void onAdSwitch(JSONObject jsonObject) {
            }
        }, "10022101", getResources().getDimensionPixelSize(R.dimen.float_act_size), getResources().getDimensionPixelSize(R.dimen.float_act_size), 2000);
    }

    @Override
    public void showActItem(ActItem item) {
        // The item is stored even when display is blocked, so updateActEnter can show it later.
        // This path calls showFloatActImage directly, skipping the task-ball priority check in
        // updateActEnter.
        if (!isAdded() || item == null || actEnterLayout == null) {
            return;
        }
        businessAdShown = false;
        floatActItem = item;

        if (!floatClosed
                && SettingUtils.getBoolean(AppContext.AppContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                && !AdConfig.floatAdDisabled) {
            showFloatActImage();
            StatisticReporter.report("manage_list_float_show");
        }
    }

    @Override
    public void hideActItem(ActItem item) {
    }

    @Override
    public void showEntrance(XQEntranceEntity entrance) {//展示小球
        // Stores the entrance, which from then on wins over the other slot kinds in updateActEnter
        // and in the act_enter click handling.
        if (!isAdded() || entrance == null || actEnterLayout == null) {
            return;
        }
        xqEntrance = entrance;

        if (!floatClosed
                && SettingUtils.getBoolean(AppContext.AppContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                && !AdConfig.floatAdDisabled) {
            showXqEntrance();
            StatisticReporter.report("manage_list_float_xq_show_" + xqEntrance.getActivityId());
        }
    }

    @Override
    public void hideEntrance(XQEntranceEntity xqEntrance) {

    }

    @Override
    public void showEntranceEmpty() {//展示业务弹窗
        if (!isAdded() || actContainer == null) {
            return;
        }
        // The flag is set even when display is blocked, so a later updateActEnter can show the ad
        // once no task-ball entrance is present.
        businessAdShown = true;
        if (SettingUtils.getBoolean(AppContext.AppContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                && !floatClosed && !AdConfig.floatAdDisabled) {
            showBusinessAd();
        }
    }

    @Override
    public void hideEntranceEmpty() {
    }

    /**
     * Item of a full ad deferred by showActDetail. A deferred null item, meaning a popup, is
     * stored as null, so onResume and lazyLoadView do not retry it; the AppTag handler does.
     */
    private ActItem pendingFullAd = null;

    @Override
    public void showActDetail(ActItem item) {
        // Each listed condition cancels the attempt outright rather than deferring it.
        if (!isAdded() || !XqRedPacketConfig.canAutoJump()) {
            return;
        }

        if (AppSettings2.isBlocked(AppContext.AppContext())
                || FullAdManager.getInstance().isShown(6)
                || PromptChecker.shouldPrompt
                || HomePopupManager.isActive()
                || AdConfig.interstitialDisabled) {
            return;
        }
        // Shows only when resumed, user-visible and the data center is ready; otherwise the item
        // is saved for a retry. A null item shows popup 2 instead of an ad. Slot 6 is marked shown
        // so the isShown(6) check stops any repeat.
        if (isResumed() && isUserVisible() && DataCenter.getInstance(AppContext.AppContext()).isReady()) {
            if (item == null) {
                HomePopupManager.show(2);
            } else {
                showFullAd(item);
            }
            FullAdManager.getInstance().markShown(6);
        } else {
            pendingFullAd = item;
        }
    }

    private void showFullAd(ActItem item) {
        FullAdFragment fullad = new FullAdFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_fullad", item);
        args.putInt("from_where", 113);
        fullad.setArguments(args);
        // pendingFullAd is cleared only when the dialog is really shown, so a skipped show leaves
        // it for a later retry.
        if (!getActivity().isFinishing() && isUserVisible()) {
            fullad.show(getActivity().getSupportFragmentManager(), "fullad");
            pendingFullAd = null;
        }
    }

    @Override
    public void addIconView(@NonNull Drawable badge, int updateNumber,
                            @NonNull ArrayMap<String, LinearLayout.LayoutParams> uris) {
        FragmentActivity activity = super.getActivity();
        // Rebuilds the update header from a map of icon URI to layout params; it returns early
        // when the activity or container is missing.
        if (uris == null || activity == null || iconContainer == null) {
            return;
        }

        // With no updates, the count and icons are hidden and the "all updated" tip is shown
        // instead.
        if (updateNumber > 0) {
            upgradeNum.setText(String.valueOf(updateNumber));
            BadgeDrawable.applyTo(upgradeNum, badge);
        } else {
            upgradeNum.setVisibility(View.GONE);
            iconContainer.setVisibility(View.GONE);
            allUpdateTipContainer.setVisibility(View.VISIBLE);
            return;
        }

        allUpdateTipContainer.setVisibility(View.GONE);

        final int size = uris.size();
        iconContainer.removeAllViews();
        if (size > 0) {
            float radius = DensityUtil.dipToPx(AppContext.AppContext(), 3);
            // Entries with an empty URI or null params are skipped; each remaining entry becomes
            // an image with 3dp rounded corners.
            for (int i = 0; i < size; i++) {
                String uri = uris.keyAt(i);
                LinearLayout.LayoutParams params = uris.get(uri);
                if (!TextUtils.isEmpty(uri) && params != null) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
                    RoundingParams rounding = RoundingParams.fromCornersRadii(
                            radius, radius, radius, radius
                    );
                    simpleDraweeView.getHierarchy().setRoundingParams(rounding);
                    simpleDraweeView.setImageURI(UriUtil.parseUriOrNull(uri));

                    iconContainer.addView(simpleDraweeView, params);
                }
            }
        }

        // Counted before the arrow is added. For example, three URIs with one empty give
        // childCount 2, then the arrow makes three children.
        int childCount = iconContainer.getChildCount();
        if (childCount != 0) {
            SimpleDraweeView arrowView = new SimpleDraweeView(activity);
            arrowView.setImageURI(UriUtil.parseUriOrNull("res:///2130838143"));
            int width = DensityUtil.dipToPx(AppContext.AppContext(), 7);
            int height = DensityUtil.dipToPx(AppContext.AppContext(), 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

            iconContainer.addView(arrowView, params);
        }

        if (updateNumber > 0) {
            upgradeNum.setVisibility(View.VISIBLE);
        }
        // The container is shown only if at least one icon was added; otherwise it keeps its
        // earlier visibility.
        if (childCount > 0) {
            iconContainer.setVisibility(View.VISIBLE);
            allUpdateTipContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetViews() {
        // RecyclerView throws if notified while computing layout, so the refresh is skipped in
        // that state.
        if (adapter == null || functionList == null || functionList.isComputingLayout()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItems(@NonNull List<Object> items) {
        adapter.setItems(items);
    }

    @Override
    public void appendItems(@NonNull List<Object> items) {
        // Passes the list to setItems, the same as showItems.
        adapter.setItems(items);
    }

    @Override
    public void showMessage(CharSequence message, int precent) {

        ballController.setProgress(precent);

    }

    @Override
    public void onItemRemoved(int size) {
        FragmentActivity activity = super.getActivity();
        if (activity == null || activity.isFinishing() || !super.isAdded()) {
            return;
        }
        // Sets the ball level and marks it animating, which blocks CleanFinishedEvent handling
        // until an enabled FlagHolder event clears the flag.
        ballController.setLevel(size);
        ballAnimating = true;
    }

    @Override
    public void startActivityFromView(@NonNull Intent intent) {
        FragmentActivity activity = super.getActivity();
        if (activity != null) {
            BuddyIntentSender.send(activity, intent);
        }
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    private boolean ballAnimating = false;

    public void onEventMainThread(CleanFinishedEvent event) {
        if (event != null && !ballAnimating) {
            presenter.onTabSelected(event.code);
        }
    }

    public void onEventMainThread(AppTag tag) {
        // Only an unselected "checkUpdate" tag retries the deferred full ad, and this is also the
        // one retry path that passes a null pending item on.
        if (tag == null) {
            return;
        }

        if ("checkUpdate".equals(tag.label) && !tag.selected) {
            showActDetail(pendingFullAd);
        }
    }

    public void onEventMainThread(FlagHolder holder) {
        // A null or disabled holder selects everything; an enabled one deselects and ends the ball
        // animation state.
        if (holder == null || !holder.enabled) {
            presenter.selectAll();
        } else {
            presenter.deselectAll();
            ballAnimating = false;
        }
    }

    public void onEventMainThread(GetAvartarEvent event) {
        hideProgress();
    }

    public void onEventMainThread(SignOutResultEvent event) {
        // The header is refreshed only after a successful sign-out, while the task entry is
        // refreshed on every result.
        if (event != null && event.success) {
            hideProgress();
        }
        refreshList();
    }

    public void onEventMainThread(SignInResultEvent event) {
        refreshList();
    }

    public void onEventMainThread(EmptyMarker mark) {
        if (!super.isAdded() || functionList == null) {
            return;
        }
        // Scrolls to the top; this happens in the settling state, so the scroll listener counts it
        // toward scrollY.
        functionList.smoothScrollToPosition(0);
    }

    public void onEventMainThread(ResultHolder holder) {
        if (holder == null) {
            return;
        }
        // Code 1 hides the slot; codes 2 and 3 re-run the slot decision, which may show it again
        // because floatClosed is not changed; other codes are ignored.
        if (holder.code == 1) {
            if (isAdded()) {
                actEnterLayout.setVisibility(View.GONE);
            }
        } else if (holder.code == 2
                || holder.code == 3) {
            if (isAdded()) {
                updateActEnter();
            }
        }
    }

    @Override
    public void hideProgress() {
        // Despite its name, this refreshes the avatar, login badge and login title from the
        // account state.
        if (avatar == null || !super.isAdded() || loginTitle == null) {
            return;
        }
        if (Account.getExistedInstance().isLocalExisted()) {
            String avartar = Account.getExistedInstance().getUserInfo(6, AppContext.AppContext());
            if (TextUtils.isEmpty(avartar)) {
                // With no stored avatar URL, a bundled resource image is used instead.
                avartar = "res:///2130838114";
            }
            avatar.getHierarchy().setPlaceholderImage(R.drawable.logged_in_default_avatar);
            RoundingParams roundingParams = RoundingParams.asCircle();
            roundingParams.setBorder(ContextCompat.getColor(AppContext.AppContext(),
                    R.color.title_bar_avatar_stroke),
                    DensityUtil.dipToPx(AppContext.AppContext(), 0.5f));
            avatar.getHierarchy().setRoundingParams(roundingParams);
            avatar.setImageURI(UriUtil.parseUriOrNull(avartar));

            // The badge appears only when check-in is enabled, the task-ball feature is off, and
            // the user has not checked in yet.
            if (AppSettings2.isCheckinEnabled() && !AppSettings2.isXqEnabled()) {
                if (Account.getExistedInstance().isLocalAccountCheckin(AppContext.AppContext())) {
                    loginBadge.setVisibility(View.GONE);
                } else {
                    loginBadge.setVisibility(View.VISIBLE);
                }
            } else {
                loginBadge.setVisibility(View.GONE);
            }

            loginTitle.setVisibility(View.GONE);
        } else {
            // The logged-out look uses no rounding and shows the login title.
            avatar.getHierarchy().setPlaceholderImage(R.drawable.management_title_person);
            avatar.setImageURI(
                    UriUtil.parseUriOrNull(
                            "res:///2130838946"
                    )
            );
            avatar.getHierarchy().setRoundingParams(null);
            loginTitle.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showProgress() {
        // Opens the deep clean screen with the selected count as "score" under request code 1,
        // with no transition animation.
        Intent intent = new Intent(getActivity(), DeepCleanActivity.class);
        intent.putExtra("score", presenter.getSelectedCount());
        intent.putExtra("key_hide_progress", true);
        intent.putExtra("from_where", 184);
        startActivityForResult(intent, 1);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0,0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 1 ends editing, whatever the result code.
        if (requestCode == 1 && presenter != null) {
            presenter.finishEditing();
        }
    }

    public void onEventMainThread(DeleteSelectedEvent event) {
        if (event != null && presenter != null) {
            presenter.deleteSelected();
        }
    }

    public void onEventMainThread(EditModeEvent event) {
        if (event != null && presenter != null) {
            // Edit mode is passed to both the presenter and the ball, when the ball exists.
            presenter.setEditMode(event.editMode);
            if (ballController != null) {
                ballController.setEditMode(event.editMode);
            }
        }
    }

    @Override
    public boolean canShowGuide() {
        // The adapter shows its guide only while this fragment is visible to the user.
        return super.isUserVisible();
    }

    @Override
    public void onGuideShown() {
        // Posts a CounterState with minValue 1 and step 2 for whichever subscriber handles it.
        CounterState state = new CounterState();
        state.minValue = 1;
        state.step = 2;
        EventBus.getDefault().post(state);
    }

    @Override
    public void refreshList() {
        // Does nothing before initViews has found the task entry view.
        if (taskEntry == null) {
            return;
        }
        // 更新小球挂件的显示
        if (AppSettings2.isXqEnabled() && AppSettings2.isTaskEntryEnabled() && isAdded()) {
            taskEntry.setVisibility(View.VISIBLE);
            String imageUrl;
            // The image URL depends on login plus phone, matching the statistic split in onClick.
            // An empty URL falls back to a bundled resource, always shown at a fixed 40dp height.
            if (Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())
                    && Account.getExistedInstance().hasPhone(AppContext.AppContext())) {
                imageUrl = AppSettings2.getTaskTextLogged();
            } else {
                imageUrl = AppSettings2.getTaskTextUnlogged();
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                FrescoLoader.loadWithFixedHeight(taskEntry, AppSettings2.dipToPx(AppContext.AppContext(), 40f), imageUrl);
            } else {
                FrescoLoader.loadWithFixedHeight(taskEntry, AppSettings2.dipToPx(AppContext.AppContext(), 40f), "res:///2130838945");
            }
        } else {
            taskEntry.setVisibility(View.GONE);
        }
    }
}
