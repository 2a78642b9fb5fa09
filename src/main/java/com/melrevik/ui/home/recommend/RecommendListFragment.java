/*
 * Shows the home screen's recommendation list on top of SeniorAppListFragment2, with a
 * RecommendPresenter that serves as both presenter and paged adapter source. The list header holds
 * a banner pager and a GIF activity banner, which is filled only from an image already in the
 * image pipeline's disk cache. A subtitle strip built from stored barrage info is laid over the
 * list, and a ToggleHandler shows and hides it through onToggle. Loading uses RecommendCache when
 * it has loaded, and refreshes otherwise. The code also reports when the guess-you-like block is
 * first seen, keeps a self-upgrade model at the head of the items, and holds back full-screen ads
 * until the fragment is resumed and visible.
 */
package com.melrevik.ui.home.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrevik.R;
import com.melrevik.data.http.model.BarrageInfoEntity;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.AllIconEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.SelfUpgradeModel;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.common.applist.SeniorAppListFragment2;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeEvent;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.melrevik.ui.common.applist.viewbinder.SelfUpgradeViewBinder;
import com.melrevik.ui.home.FullAdManager;
import com.melrevik.ui.home.InterstitialAdManager;
import com.melrevik.ui.home.SubtitleDialogFragment;
import com.melrevik.ui.home.ToggleHandler;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.update.model.IntValueHolder;
import com.melrevik.ui.widget.AutoPlayViewPager;
import com.melrevik.ui.xingqiu.view.GifView;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PromptChecker;
import com.melrevik.util.ViewUtils3;
import com.melrevik.util.log.SamplingLogger;
import com.facebook.binaryresource.BinaryResource;
import com.rendador.DeviceInfo2;
import com.rendador.BackgroundExecutor;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.rendador.ItemClickListener;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.rendador.PagedListPresenter;
import com.rendador.RecommendCache;
import com.rendador.RefineStateEvent;
import com.rendador.SelfUpgradeManager;
import com.rendador.TopicResultPage;
import com.rendador.XQTaskNavigator;
import com.rendador.XqDefaults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-推荐
 */
public class RecommendListFragment extends SeniorAppListFragment2<RecommendPresenter>
        implements View.OnClickListener, ToggleHandler.ToggleListener, RecommendView {

    /**
     * Null unless createListView found barrage info with a list, so every subtitle path checks it
     * first.
     */
    private View subtitleView;
    /**
     * subtitleIndex is the next barrageList index onToggle tries, wrapped by the list size;
     * subtitleSpace is a decoration width added to the measured text width.
     */
    private int subtitleIndex, subtitleSpace;
    /**
     * Screen width minus subtitleSpace and a 10dp margin; stays 0 if calcSubtitleWidth throws, and
     * 0 turns off limitSubtitleWidth.
     */
    private int maxSubtitleWidth;

    /**标记是否已有数据*/
    private boolean dataLoaded;
    /**标记当前页面是否已经曝光过为你推荐列表*/
    private boolean guessYouLikeShown;
    /**标记当前页面是否排队等待曝光为你推荐列表*/
    private boolean guessYouLikePending;

    /**
     * Built in onCreate with this fragment as its listener; onResume, updateBanner and onStop call
     * start on it, and it answers through onToggle.
     */
    private ToggleHandler subtitleScheduler;
    /**
     * Its visibility is the banner's shown or hidden state, read by onResume and the scroll
     * listener.
     */
    private GifView bannerAct;
    /**
     * Last activity item received; used only when xqEntrance is null, in both onResume and
     * onClick.
     */
    private ActItem actItem;
    private XQEntranceEntity xqEntrance;
    /**
     * Set together with subtitleView in createListView, so it is non-null whenever subtitleView
     * is.
     */
    private BarrageInfoEntity barrageInfo;

    /**
     * The presenter doubles as the paged list source, and each call builds a new
     * RecommendPresenter through createPresenter.
     */
    protected PagedListPresenter createAdapter() {
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subtitleScheduler = new ToggleHandler(this);
    }

    protected RecommendPresenter createPresenter() {
        // Passes the base class's dataSource and the list type from getListType, "az_jp_new".
        return new RecommendPresenter(dataSource, getListType(), this);
    }

    @Override
    public View createHeaderView() {
        // Inflated with attachToRoot false, so the header is returned unattached for the base
        // class to place.
        View header = getActivity().getLayoutInflater().inflate(R.layout.top_recommand, recyclerView, false);
        // bannerLayout and bannerPager are base-class fields filled from this header.
        bannerLayout = header.findViewById(R.id.banner_area);
        bannerPager = (AutoPlayViewPager)header.findViewById(R.id.view_pager);
        bannerAct = (GifView) header.findViewById(R.id.banner_act);
        // Banner taps go to this fragment's onClick.
        bannerAct.setOnClickListener(this);

        return header;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brings the banner in line with the START_ACTIVITY_ENTER setting, which may have changed
        // while paused. If the banner is hidden but the setting is on, it reloads, for example
        // through onEntranceLoaded(xqEntrance). If it is visible but the setting is off, it is
        // hidden. xqEntrance is checked before actItem.
        if (null != bannerAct) {
            boolean hide = bannerAct.getVisibility() == View.GONE;
            boolean show = SettingUtils.getBoolean(AppContext.getInstance(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true);
            if (null != xqEntrance) {
                if (hide && show) {
                    onEntranceLoaded(xqEntrance);
                } else if (!hide && !show) {
                    hideBannerAct();
                }
            } else if (null != actItem) {
                if (hide && show) {
                    onAdItemLoaded(actItem);
                } else if (!hide && !show){
                    hideBannerAct();
                }
            }
        }

        // Subtitle rotation restarts only after updateBanner has marked data as loaded, which
        // pairs with the stop in onStop.
        if (dataLoaded && subtitleView != null) {
            subtitleScheduler.start(true);
        }
    }

    @Override
    protected View createListView(LayoutInflater inflater, ViewGroup parent) {
        // The subtitle is added only when the base list view is a ViewGroup that can hold it.
        View views = super.createListView(inflater, parent);

        final BarrageInfoEntity info = AppSettings2.getBarrageInfo();
        // Both the barrage info and its list must be present, or no subtitle view is created.
        if (info != null && info.barrageList != null && views instanceof ViewGroup) {
            subtitleView = inflater.inflate(R.layout.layout_subtitle, parent, false);
            // Starts hidden; onToggle(true) makes it visible.
            subtitleView.setVisibility(View.GONE);
            ViewGroup vp = (ViewGroup) views;
            vp.addView(subtitleView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
            // The strip gets 5dp margins on the left, right and top.
            int margin = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = margin;
            subtitleView.setLayoutParams(params);
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens a dialog with the popup title and content, then reports the
                    // click event.
                    SubtitleDialogFragment.newInstance(info.popupsTitle, info.popupsContent)
                            .show(getActivity().getSupportFragmentManager(), "SubtitleDialogFragment");
                    StatisticReporter.report("xq_recommend_danmu_click");
                }
            });
            barrageInfo = info;
            // Width limits are computed once here, and limitSubtitleWidth depends on them.
            calcSubtitleWidth();
        }

        return views;
    }

    @Override
    public void onDataLoaded(TopicResultPage data) {
        // Does nothing unless the fragment is attached and both the current list and the incoming
        // page are present.
        if (isAdded() && recyclerView != null && items != null && data != null && data.items != null) {
            // Puts the upgrade model at index 0 of the incoming page when more pages follow or the
            // current list is empty, without notifying. This runs before super.onDataLoaded
            // receives the page.
            if (data.hasMore || items.isEmpty()) {
                insertUpgradeBanner(data.items, false);
            }
        }
        super.onDataLoaded(data);
    }

    @Override
    protected void updateBanner(TopicResultPage data) {
        super.updateBanner(data);
        // Flags that data exists, so onResume may restart the subtitle later.
        dataLoaded = true;
        if (subtitleView != null) {
            subtitleScheduler.start(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (subtitleView != null) {
            // Stops subtitle rotation while the fragment is not visible on screen.
            subtitleScheduler.start(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the visibility hint onto the root view and logs exposure when it becomes
        // visible.
        setFragmentVisible(isVisibleToUser);
    }

    @Override
    protected void loadData() {
        // When the shared cache has loaded, it chooses by state. State 1 registers a callback that
        // loads from the cache on success and refreshes on failure. State 2, when not stale, loads
        // from the cache at once. Any other state refreshes. When the cache has not loaded, the
        // presenter refreshes directly.
        RecommendCache cache = RecommendCache.getInstance();
        if (cache.isLoaded()) {
            cache.finishLoading();
            if (cache.getState() == 1) {
                cache.setListener(new RecommendCache.Callback2() {
                    @Override
                    public void onSuccess() {
                        presenter.loadFromCache();
                    }

                    @Override
                    public void onFailure() {
                        presenter.refresh(false);
                    }
                });
            } else if (cache.getState() == 2 && !cache.isStale()) {
                presenter.loadFromCache();
            } else {
                presenter.refresh(false);
            }
        } else {
            presenter.refresh(false);
        }
    }

    @Override
    protected void initScrollListeners() {
        super.initScrollListeners();
        if (layoutManager != null) {
            layoutManager.setItemPrefetchEnabled(false);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The GIF is controlled only while the first visible position is exactly 2:
                    // scrolling down (dy > 0) resumes it, and scrolling up or a zero dy pauses it.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    if (bannerAct != null && bannerAct.getVisibility() == View.VISIBLE && pos == 2) {
                        // In case of controlling top gif when scroll changes.
                        if (dy > 0)
                            bannerAct.resume();
                        else
                            bannerAct.pause();
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each time scrolling settles, an immediate exposure check runs until the
                    // block has been reported.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !guessYouLikeShown) {
                        checkGuessYouLikeExposure(false);
                    }
                }
            });

            ViewTreeObserver ob = recyclerView.getViewTreeObserver();
            if (ob != null) {
                ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Once exposure is reported, the listener removes itself so later layouts
                        // stop calling the check.
                        if (guessYouLikeShown) {
                            if (recyclerView != null) {
                                ViewTreeObserver ob = recyclerView.getViewTreeObserver();
                                if (ob != null) {
                                    ob.removeOnGlobalLayoutListener(this);
                                }
                            }
                        } else {
                            checkGuessYouLikeExposure(false);
                        }
                    }
                });
            }
        }
    }

    private void setFragmentVisible(boolean visible) {
        // Hiding clears the SamplingLogger and sets the root view to GONE. Showing makes it
        // VISIBLE and logs the items now on screen.
        View view = super.getView();
        if (!visible) {
            SamplingLogger.getInstance().clear();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            reportVisibleItems();
        }
    }

    private void reportVisibleItems() {
        // Maps adapter positions to item indexes by taking away headers. hc counts header rows
        // seen in the visible range; if none were seen, it becomes adapter.getHeaderCount(). For
        // example, with 1 header and positions 3..6 visible, hc becomes 1 at i=3, giving item
        // index 2. Scanning stops at the first footer.
        if (layoutManager == null || items == null || adapter == null) return;
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int i, hc = 0, count = items.size();
        for (i = start; i <= end; i++) {
            if (adapter.isHeaderPosition(i)) {
                hc++;
                continue;
            }
            if (adapter.isFooterPosition(i)) {
                break;
            }
            if (hc == 0)
                hc = adapter.getHeaderCount();
            int pos = i - hc;
            if (pos >= 0 && pos < count) {// double check
                Object obj = items.get(pos);
                if (obj instanceof TopicItem) {
                    TopicItem topic = (TopicItem)obj;
                    // A showType 100 topic logs each app it contains and then skips the App check;
                    // plain App items are logged one by one.
                    if (topic.showType == 100 && topic.soft != null) {
                        for (App app : topic.soft) {
                            if (null != app)
                                SamplingLogger.getInstance().log(app.sid, app.sourceFrom, app.packageName, getSourceType());
                        }
                        continue;
                    }
                }
                if (obj instanceof App) {
                    App app = (App) obj;
                    SamplingLogger.getInstance().log(app.sid, app.sourceFrom, app.packageName, getSourceType());
                }
            }
        }
    }

    /**
     * 检查为你推荐的曝光。
     *
     *
     * @param delay            从onScrollStateChanged和onGlobalLayout调用时，delay参数为false，表示立即检测是否曝光
     *                         延时任务再次调用时，delay参数为true，表示延时检测是否曝光
     */
    private void checkGuessYouLikeExposure(boolean delay) {
        // Because guessYouLikeShown is never reset here, exposure is reported at most once per
        // fragment instance.
        if (layoutManager == null || items == null || adapter == null || guessYouLikeShown)
            return;

        // While a delayed check is queued, new immediate checks are ignored, so at most one is
        // pending at a time.
        if (!delay && guessYouLikePending) // 如果有排队等待检测的，跳过这次立即检测的请求
            return;

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int i, hc = 0, count = items.size();
        for (i = start; i <= end; i++) {
            if (adapter.isHeaderPosition(i)) {
                hc++;
                continue;
            }
            if (adapter.isFooterPosition(i)) {
                break;
            }
            if (hc == 0)
                hc = adapter.getHeaderCount();
            int pos = i - hc;
            if (pos >= 0 && pos < count) {// double check
                Object obj = items.get(pos);
                if (obj instanceof TopicItem) {
                    TopicItem topic = (TopicItem)obj;
                    // Only showType 200 topics are checked. Their view is looked up by adapter
                    // position i, not by item index.
                    if (topic.showType == 200) {
                        View v = layoutManager.findViewByPosition(i);
                        if (v != null) {
                            View container = v.findViewById(R.id.guess_you_like_template_4apps_container);
                            // When the container is visible, the immediate pass queues a second
                            // check 300 ms later, and only that delayed pass reports and sets the
                            // flag. The scan stops at the first visible container either way.
                            if (ViewUtils3.isViewVisible(container)) {
                                if (delay) {
                                    guessYouLikeShown = true;
                                    StatisticReporter.report("main_jxh_show");
                                } else { // 立即检测可见时，延时300毫秒后再检测一次
                                    guessYouLikePending = true;
                                    BackgroundExecutor.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkGuessYouLikeExposure(true);
                                            // Pending is cleared after the delayed check, so
                                            // between queueing and running, scroll and layout
                                            // checks are skipped.
                                            guessYouLikePending = false;
                                        }
                                    }, 300);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void configureParams(HomeCallback host) {
        // A null host is ignored; otherwise the method fills in this list's cache key, list type
        // and statistic event prefixes.
        if (null == host)
            return;
        host.key = "special_data_new26";
        host.listType = "type_recommend";
        host.enabled = true;
        host.downloadEventPrefix = "main_list_download_";
        host.clickToEvent = "main_list_appdetail_download_";
        host.topicEventPrefix = "main_list_topic_";
        host.clickEventPrefix = "main_list_appdetail_";
    }

    @Override
    public void onAdItemLoaded(ActItem actItem) {
        if (!super.isAdded() || null == actItem)
            return;

        this.actItem = actItem;
        // Prefers gifIcon and falls back to icon; if both are empty the url stays "", and
        // loadBannerImage returns at once.
        String url = "";
        if (!TextUtils.isEmpty(actItem.gifIcon))
            url = actItem.gifIcon;
        else if (!TextUtils.isEmpty(actItem.icon))
            url = actItem.icon;

        loadBannerImage(url);
    }

    @Override
    public void onEntranceLoaded(XQEntranceEntity entity) {
        if (!super.isAdded() || null == entity)
            return;

        xqEntrance = entity;
        // The entrance is kept so that onResume and onClick can use it ahead of actItem.
        loadBannerImage(xqEntrance.getIcon());
    }

    private void loadBannerImage(final String url) {
        if (null == bannerAct || TextUtils.isEmpty(url))
            return;

        // With the entrance setting off, nothing is sized or loaded.
        boolean show = SettingUtils.getBoolean(AppContext.getInstance(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true);
        if (!show)
            return;

        ViewGroup.LayoutParams params = bannerAct.getLayoutParams();
        // The banner spans the screen width at a 5:1 ratio; for example, a width of 1080 gives a
        // height of 216.
        int width = DeviceInfo2.getScreenWidth();
        params.width = width;
        params.height = width / 5;
        bannerAct.setLayoutParams(params);

        // Works off the calling thread. It builds the encoded cache key for the url and reads only
        // the main disk cache, so an image that is not cached leaves the banner as it was.
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .build();
                com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest, null);
                FileCache cache = ImagePipelineFactory.getInstance().getMainFileCache();
                if (cache.hasKey(cacheKey)) {
                    BinaryResource entry = cache.getResource(cacheKey);
                    if (entry != null) {
                        // Entries from this cache are cast to FileBinaryResource to reach the backing
                        // file.
                        File file = ((FileBinaryResource) entry).getFile();
                        showBannerGif(file);
                    }
                }
            }
        });
    }

    private void showBannerGif(final File file) {
        // isAdded is checked on the background thread before posting, and the file must still
        // exist.
        if (!super.isAdded() || null == file || !file.exists())
            return;

        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Setting the picture and making the banner visible happen together in the posted
                // task.
                bannerAct.setGifPic(file);
                bannerAct.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onListRefreshed() {
        // Any list refresh hides the activity banner until something shows it again.
        hideBannerAct();
    }

    private void hideBannerAct() {
        if (null != bannerAct) {
            bannerAct.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean shouldShowFullAd() {
        // Full-screen ads are allowed unless AppSettings2 reports them disabled.
        return !AppSettings2.isFullAdDisabled(AppContext.getInstance());
    }

    public void onEventMainThread(RefineStateEvent e) {
        if (null != e) {
            // Passes the event's state and index to the presenter to store.
            presenter.persistRefineState(e.state, e.index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuessYouLikeEvent e) {
        // Only status 1 redraws the list, and only while attached and once an adapter exists.
        if (null != e && 1 == e.status && isAdded() && null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Value 1 inserts the upgrade model and redraws. Value 0 removes the pending model from the
     * items, redraws, and records the dismiss time. Other values are ignored.
     */
    public void onEventMainThread(IntValueHolder holder) {
        if (!isAdded()) return;

        if (null != holder) {
            if (1 == holder.value) {
                insertUpgradeBanner(items, true);
            } else if (0 == holder.value) {
                if (null != items && null != SelfUpgradeManager.getInstance().getPendingModel()) {
                    items.remove(SelfUpgradeManager.getInstance().getPendingModel());
                    adapter.notifyDataSetChanged();
                    AppSettings2.setUpgradeDismissTime(System.currentTimeMillis());
                }
            }
        }
    }

    private void insertUpgradeBanner(List<Object> items, boolean notifyChange) {
        // Skipped when upgrades are hidden, no model is pending, or the list is null or empty, so
        // an empty list never gets a banner.
        if (AppSettings2.isUpgradeHidden() || SelfUpgradeManager.getInstance().getPendingModel() == null
                || items == null || items.isEmpty())
            return;

        // Only index 0 is checked, so a SelfUpgradeModel sitting there is replaced rather than
        // duplicated.
        if (items.get(0) instanceof SelfUpgradeModel) // remove previous banner
            items.remove(0);
        items.add(0, SelfUpgradeManager.getInstance().getPendingModel());

        if (notifyChange)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshList() {
        if (!isAdded()) return;
        // Redraws every row while attached.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAppList(int status, String packageName, int position, List<App> data) {
        // The position must be in range and its item must be an App with the same package name.
        // Otherwise the result is dropped, for instance when the list has shifted since the
        // request.
        if (null == adapter || null == items) {
            return;
        }
        if(TextUtils.isEmpty(packageName) || position < 0 || position > items.size() -1){
            return;
        }
        Object obj = items.get(position);
        if (obj instanceof App && packageName.equals(((App) obj).packageName)) {
            App app = (App) obj;
            // Stores the status and data (null clears it) on the App, redraws, then reports status
            // 3 or 5 per the codes noted below.
            app.guessYouLikeStatus = status;
            if (null != data) {
                app.guessYouLikeData = data;
            } else {
                app.guessYouLikeData = null;
            }
            adapter.notifyDataSetChanged();

            // 统计
            if (app.guessYouLikeStatus == 3) {   // 推荐成功曝光
                StatisticReporter.report("main_list_related_show");
            } else if (app.guessYouLikeStatus == 5) {    // 推荐失败曝光
                StatisticReporter.report("main_list_related_error");
            }
        }
    }

    @Override
    public void onToggle(boolean on) {
        // When turned on and not already visible, the method shows the first entry from
        // subtitleIndex onward whose HTML is not empty, then moves the index past it. For example,
        // with a size of 3 and an index of 2, showing entry 2 sets the index to 3 % 3 = 0. The
        // scan does not wrap, so if every entry left is empty nothing shows. An entry that throws
        // is printed and the next one is tried.
        if (subtitleView == null) {
            return;
        }
        if (on) {
            if (subtitleView.getVisibility() != View.VISIBLE) {
                int size = barrageInfo.barrageList.size();
                for (int i = subtitleIndex; i < size; i++) {
                    try {
                        Spanned spanned = Html.fromHtml(barrageInfo.barrageList.get(i));
                        if (spanned.length() > 0) {
                            TextView subtitleTv = (TextView) subtitleView.findViewById(R.id.subtitle);
                            subtitleTv.setText(spanned);
                            limitSubtitleWidth(subtitleTv);
                            i++;
                            subtitleIndex = i % size;
                            subtitleView.setVisibility(View.VISIBLE);
                            break;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Turning off always hides the strip, even if it was already hidden.
            subtitleView.setVisibility(View.GONE);
        }
    }

    private void calcSubtitleWidth() {
        try {
            // Uses the default display's full pixel width.
            WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            Resources res = super.getResources();

            subtitleSpace = res.getDimensionPixelSize(R.dimen.subtitle_decoration_space);

            int margin = res.getDimensionPixelSize(R.dimen.dimen_10dp);
            // For example, a width of 1080 px with a space of 60 and a margin of 30 gives 990.
            maxSubtitleWidth = outMetrics.widthPixels - subtitleSpace - margin;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void limitSubtitleWidth(TextView titleTv) {
        if (maxSubtitleWidth <= 0 || subtitleView == null || titleTv == null
                || TextUtils.isEmpty(titleTv.getText()))
            return;

        Paint paint = titleTv.getPaint();
        // Width in pixels of the current text, drawn with the TextView's own paint.
        int width = (int) paint.measureText(titleTv.getText().toString());

        // Text wider than the limit makes the TextView take the maximum width. Otherwise the strip
        // shrinks to the text width plus subtitleSpace, for example 400 + 60 = 460.
        if (width > maxSubtitleWidth) {
            titleTv.setWidth(maxSubtitleWidth);
        } else {
            ViewGroup.LayoutParams p = subtitleView.getLayoutParams();
            p.width = width + subtitleSpace;
            subtitleView.setLayoutParams(p);
        }
    }

    @Override
    public void onClick(View v) {
        // The entrance, when present, opens its task page using 11 and its page and activity id.
        // Otherwise the activity item gets source 100, is shared as "banneract", and the click is
        // reported.
        if (v.getId() == R.id.banner_act) {
            FragmentActivity activity = super.getActivity();
            if (null != xqEntrance) {
                XQTaskNavigator.openTaskPage(activity, 11, xqEntrance.getXqlmPage(), xqEntrance.getActivityId());
            } else if (null != actItem) {
                actItem.source = 100;
                TopicLauncher.shareTopic(activity, actItem, "banneract");
                StatisticReporter.report("main_ADbar");
            }
        }
    }

    @Override
    protected String getListType() {
        return "az_jp_new";
    }

    @Override
    protected int getFragmentType() {
        // Used as the key when FullAdManager records that a full ad was shown.
        return 1;
    }

    @Override
    protected void registerViewBinders() {
        super.registerViewBinders();

        // A tap on an App row asks for guess-you-like only when AppSettings2 enables list item
        // clicks.
        appBinder = new AppListViewBinder<>();
        appBinder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (AppSettings2.isListItemClickEnabled()) {
                    requestGuessYouLike(position);
                }
            }
        });
        registerBinder(appBinder);
        // Each binder is registered with both the base class and the adapter for its model class.
        adapter.register(App.class, appBinder);

        // Rows holding a SelfUpgradeModel, such as the one insertUpgradeBanner places at index 0,
        // are drawn by this binder.
        SelfUpgradeViewBinder upgradeBinder = new SelfUpgradeViewBinder();
        registerBinder(upgradeBinder);
        adapter.register(SelfUpgradeModel.class, upgradeBinder);
    }

    /**
     * 请求猜你喜欢
     */
    private void requestGuessYouLike(int position) {
        // Out-of-range positions and items that are not App do nothing. Otherwise the App gets
        // status 2 and a redraw, and then the presenter gets the app, its position and nearby
        // package names.
        if (null == adapter || null == items)
            return;

        if (position < 0 || position >= items.size())
            return;

        Object obj = items.get(position);
        if (obj instanceof App) {
            App app = (App) obj;
            app.guessYouLikeStatus = 2;
            adapter.notifyDataSetChanged();
            presenter.showGuessYouLike(app, position, collectPackageNames(position));
        }
    }

    /**
     * 收集当前item前后应用的包名：向前最多取8个（首个item为专题时取其全部应用），向后最多取7个。
     */
    private ArrayList<String> collectPackageNames(int position) {
        // Walks back from the position itself, adding App package names until 8 are held. If index
        // 0 is a showType 100 topic, all its app names are added and the walk stops, which can
        // push the count past 8. The method then walks forward, adding up to 7 names. For example,
        // position 10 in an all-App list collects items 10..3 and 11..17, giving 15 names.
        if (position < 0 || position > items.size() -1) {
            return null;
        }

        ArrayList<String> pkgNames = new ArrayList<>();
        for (int i = position; i >= 0; i--) {
            Object obj = items.get(i);
            if (i == 0 && obj instanceof TopicItem) {
                TopicItem ti = (TopicItem) obj;
                if (ti.showType == 100 && ti.soft != null) {
                    for (App app : ti.soft) {
                        if (app != null && !TextUtils.isEmpty(app.packageName))
                            pkgNames.add(app.packageName);
                    }
                    break;
                }
            }
            if (obj instanceof App) {
                App app = (App) obj;
                if (!TextUtils.isEmpty(app.packageName))
                    pkgNames.add(app.packageName);
            }
            if (pkgNames.size() > 7) break;
        }

        int backwards = 0;
        for (int i = position + 1; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof App) {
                App app = (App) obj;
                if (!TextUtils.isEmpty(app.packageName)){
                    pkgNames.add(app.packageName);
                    backwards++;
                }
            }
            if (backwards > 6) break;
        }

        return pkgNames;
    }

    @Override
    public void tryShowFullAd(ActItem actItem) {
        // Returns early when detached or when the base class's needShowFullAd is off.
        if (!isAdded() || !needShowFullAd)
            return;

        // Ads are skipped when they are disabled in the config, when XqDefaults is not unset, when
        // type 1 was already shown, when an interstitial is active, or when a prompt is due.
        if (AdConfig.adDisabled || !XqDefaults.isStateUnset()
                || FullAdManager.getInstance().isShown(getFragmentType())
                || InterstitialAdManager.isActive() || PromptChecker.shouldPrompt)
            return;

        // Shows only when the fragment is resumed, visible and enabled by DataCenter. A null item
        // shows interstitial 1 at most once per fragment and clears the pending flag; any other
        // item is shown as a full ad. Otherwise the item is kept as pending.
        if (isResumed() && isUserVisible() && DataCenter.getInstance(AppContext.getInstance()).isFullAdEnabled()) {
            if (null == actItem) {
                if (!fullAdShown) {
                    InterstitialAdManager.show(1);
                    fullAdShown = true;
                }
                hasPendingAd = false;
            } else {
                showFullAd(actItem);
            }
            FullAdManager.getInstance().markShown(getFragmentType());
        } else {
            pendingAd = actItem;
            hasPendingAd = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the interstitial listener and returns the presenter to its state view when the
        // view goes away.
        InterstitialAdManager.unregisterListener();
        if (null != presenter) {
            presenter.showStateView();
        }
    }

    @Override
    protected void bindAllIcons(AllIconEntity model) {

    }
}
