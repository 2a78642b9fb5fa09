/*
 * Abstract base for paged topic-list screens that adds three behaviours on top of the
 * pull-to-refresh list: a full-screen ad dialog, a multi-binder mapping of topic rows to view
 * binders, and a looping banner pager. An ad offered through tryShowFullAd is either dropped,
 * shown at once, or parked in pendingAd until a later retry from onResume, onViewReady or an
 * EventBus event. Events arrive through the onEventMainThread overloads between EventBus
 * registration in onCreate and unregistration in onDestroy. Each loaded TopicResultPage flows
 * through onDataLoaded for the list rows and through updateBanner for its banner topics, which are
 * kept in topicItems to detect changes between pages.
 */
package com.melrevik.ui.common.applist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.AllIconEntity;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.common.applist.adapter.ImagePagerAdapter;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.common.applist.viewbinder.BannerTopicItemViewBinder;
import com.melrevik.ui.common.applist.viewbinder.FourAppsStatViewBinder;
import com.melrevik.ui.common.applist.viewbinder.FourRefinedAppsItemViewBinder;
import com.melrevik.ui.common.applist.viewbinder.MainHotCardViewBinder;
import com.melrevik.ui.common.applist.viewbinder.SingleAppTopicViewBinder;
import com.melrevik.ui.common.applist.viewbinder.SingleAppWithinBannerTopicViewBinder;
import com.melrevik.ui.common.applist.viewbinder.TopicFourAppsViewBinder;
import com.melrevik.ui.common.applist.viewbinder.TopicModuleViewBinder;
import com.melrevik.ui.home.FullAdFragment;
import com.melrevik.ui.home.FullAdManager;
import com.melrevik.ui.home.common.CheckableIcon;
import com.melrevik.ui.home.game.GameListFragment;
import com.melrevik.ui.home.recommend.RecommendListFragment;
import com.melrevik.ui.home.soft.SoftListFragment;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.widget.AutoPlayViewPager;
import com.melrevik.ui.widget.multitype.ItemTypeSelector;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;
import com.melrevik.util.AdConfig;
import com.melrevik.util.PromptChecker;
import com.rendador.AppTag;
import com.rendador.PagedListPresenter;
import com.rendador.ResultHolder;
import com.rendador.TopicResultPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type must page TopicResultPage results, and the fragment itself listens for banner
 * clicks from ImagePagerAdapter.
 */
public abstract class SeniorAppListFragment2<MvpPresenter extends PagedListPresenter<?, TopicResultPage, ?>>
        extends PullToRefreshAppListFragment<TopicResultPage, MvpPresenter> implements ImagePagerAdapter.OnTopicClickListener {
    @Override
    public void onTopicClick(TopicItem topic, String appName, int pos) {
        // A null topic is ignored; the report key uses a 1-based position, so a click at pos 0
        // reports "main_banner_1".
        if (topic != null) {
            StatisticReporter.report("main_banner_" + (pos + 1));
            TopicLauncher.shareTopic(getActivity(), topic, appName);
        }
    }

    /**
     * The ad that arrived while the fragment could not show it; hasPendingAd tells the retry
     * points to call tryShowFullAd again, and showFullAd clears both once the dialog is shown.
     */
    protected ActItem pendingAd = null;
    /**
     * Saved in onSaveInstanceState and set again in restoreState; while false, tryShowFullAd
     * returns at once and nothing is parked.
     */
    protected boolean needShowFullAd = true;
    protected boolean hasPendingAd = false;
    protected boolean fullAdShown = false;

    /**
     * Checks run in two tiers: the first two conditions drop the ad without keeping it, while the
     * third only defers it, so a later retry can still succeed once the fragment is resumed,
     * visible and the data center is ready.
     */
    @Override
    public void tryShowFullAd(final ActItem adItem) {
        if (!isAdded() || !needShowFullAd || adItem == null) {
            return;
        }
        if(PromptChecker.shouldPrompt
                || FullAdManager.getInstance().isShown(getFragmentType())
                || AdConfig.hideFullAd) {
            return;
        }

        if (!isResumed() || !isUserVisible() || !DataCenter.getInstance(AppContext.getContext()).isReady()) {
            pendingAd = adItem;
            hasPendingAd = true;
            return;
        }
        // markShown runs right after showFullAd whether or not showFullAd actually displayed the
        // dialog, so FullAdManager records this fragment type as shown in both cases.
        showFullAd(adItem);
        FullAdManager.getInstance().markShown(getFragmentType());
    }

    /**
     * Packs the ad under "key_fullad" plus an origin code into a FullAdFragment; pending state is
     * cleared only when the dialog is really shown, otherwise it stays as it was.
     */
    protected void showFullAd(final ActItem adItem) {
        if (adItem == null) {
            return;
        }
        FullAdFragment fullAdFragment = new FullAdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fullad", adItem);
        // Subclasses other than the three checked below send -1.
        int fromWhere = -1;
        if (this instanceof RecommendListFragment) {
            fromWhere = 109;
        } else if (this instanceof GameListFragment) {
            fromWhere = 111;
        } else if (this instanceof SoftListFragment) {
            fromWhere = 110;
        }
        bundle.putInt("from_where", fromWhere);
        fullAdFragment.setArguments(bundle);
        // getActivity() is dereferenced here, so callers are expected to have checked isAdded
        // first, as tryShowFullAd does.
        if (!getActivity().isFinishing() && isUserVisible()) {
            fullAdFragment.show(getActivity().getSupportFragmentManager(), "fullad");
            pendingAd = null;
            hasPendingAd = false;
            fullAdShown = true;
        }
    }

    /**
     * Only an unselected "checkUpdate" tag triggers a retry, and only when an ad is waiting; every
     * other tag is ignored.
     */
    public void onEventMainThread(AppTag tag) {
        if (tag == null) {
            return;
        }

        if ("checkUpdate".equals(tag.label) && !tag.selected && hasPendingAd) {
            tryShowFullAd(pendingAd);
        }
    }

    /**
     * Code 1 hides the loading container, codes 2 and 3 show the failure state, and any other code
     * does nothing; the isAdded checks keep views untouched when the event arrives after detach.
     */
    public void onEventMainThread(ResultHolder rh) {
        if (rh == null) {
            return;
        }

        if (rh.code == 1) {
            if (isAdded()) {
                loadingContainer.setVisibility(View.GONE);
            }
        } else if (rh.code == 2 || rh.code == 3) {
            if (isAdded()) {
                showLoadFail();
            }
        }
    }

    @Override
    protected void reloadData() {
        // Recommend and soft lists refresh the existing adapter in place instead of the base
        // reload. dataSource.listType must not be null here.
        if (dataSource.listType.equals("type_recommend") || dataSource.listType.equals("type_soft")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            super.reloadData();
        }
    }

    protected abstract String getListType();

    /**
     * Each binder is created fresh on every registerViewBinders call; the field names do not
     * always match the binder class, for example carouselTopicViewBinder holds a
     * FourAppsStatViewBinder.
     */
    protected BannerTopicItemViewBinder bannerTopicViewBinder;
    protected TopicFourAppsViewBinder appListTopicViewBinder;
    protected FourRefinedAppsItemViewBinder fourRefinedAppsViewBinder;
    protected SingleAppTopicViewBinder singleAppTopicViewBinder;
    protected TopicModuleViewBinder topicModuleViewBinder;
    protected SingleAppWithinBannerTopicViewBinder singleAppWithinBannerViewBinder;
    protected FourAppsStatViewBinder carouselTopicViewBinder;
    protected MainHotCardViewBinder scrollAppTopicViewBinder;

    @Override
    protected void registerViewBinders() {
        // The base binders are registered first, before the topic binders are added.
        super.registerViewBinders();
        bannerTopicViewBinder = new BannerTopicItemViewBinder();
        registerBinder(bannerTopicViewBinder);

        appListTopicViewBinder = new TopicFourAppsViewBinder();
        registerBinder(appListTopicViewBinder);

        fourRefinedAppsViewBinder = new FourRefinedAppsItemViewBinder();
        registerBinder(fourRefinedAppsViewBinder);

        singleAppTopicViewBinder = new SingleAppTopicViewBinder();
        registerBinder(singleAppTopicViewBinder);

        topicModuleViewBinder = new TopicModuleViewBinder();
        registerBinder(topicModuleViewBinder);

        carouselTopicViewBinder = new FourAppsStatViewBinder();
        registerBinder(carouselTopicViewBinder);

        singleAppWithinBannerViewBinder = new SingleAppWithinBannerTopicViewBinder();
        // These two binders need the list settings, a type id and the activity. They reach the registry only
        // through the multi-binder registration below.
        singleAppWithinBannerViewBinder.setHomeCallback(dataSource).setListType(163).setActivity(getActivity());
        scrollAppTopicViewBinder = new MainHotCardViewBinder();
        scrollAppTopicViewBinder.setHomeCallback(dataSource).setListType(187).setActivity(getActivity());

        // One TopicItem class is mapped to eight binders, and the selector below decides per item;
        // every class it can return is in this list, so a returned class always has a registered
        // binder.
        adapter.register(TopicItem.class)
                .to(bannerTopicViewBinder,
                        appListTopicViewBinder,
                        fourRefinedAppsViewBinder,
                        singleAppTopicViewBinder,
                        topicModuleViewBinder,
                        carouselTopicViewBinder,
                        singleAppWithinBannerViewBinder,
                        scrollAppTopicViewBinder)
                .withSelector(new ItemTypeSelector<TopicItem>() {
                    @NonNull
                    @Override
                    public Class<? extends AppListViewBinder2<TopicItem, ?>> selectType(@NonNull TopicItem data) {
                        // Picks the view binder by the topic's show type; unknown types fall back to the banner
                        Class viewBinder;
                        // For example showType 100 selects FourAppsStatViewBinder, while 0, 2 or
                        // any value not listed falls to the default.
                        switch (data.showType) {
                            case 1:
                                viewBinder = TopicFourAppsViewBinder.class;
                                break;
                            case 100:
                                viewBinder = FourAppsStatViewBinder.class;
                                break;
                            case 200:
                                viewBinder = FourRefinedAppsItemViewBinder.class;
                                break;
                            case 3:
                                viewBinder = TopicModuleViewBinder.class;
                                break;
                            case 4:
                                viewBinder = SingleAppTopicViewBinder.class;
                                break;
                            case 5:
                                viewBinder = SingleAppWithinBannerTopicViewBinder.class;
                                break;
                            case 6:
                                viewBinder = MainHotCardViewBinder.class;
                                break;
                            default:
                                viewBinder = BannerTopicItemViewBinder.class;
                                break;
                        }
                        return viewBinder;
                    }
                });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistration in onDestroy, so the onEventMainThread
        // handlers can run for the whole fragment lifetime, including while paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Auto-play resumes only with more than one page child, so a single banner stays still.
        if (bannerPager != null && bannerPager.getVisibility() == View.VISIBLE && bannerPager.getChildCount() > 1) {
            bannerPager.startAutoPlay();
        }
        super.onResume();

        // Retries a parked ad on every resume; if the fragment still cannot show it, tryShowFullAd
        // parks it again.
        if (hasPendingAd) {
            tryShowFullAd(pendingAd);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Auto-play is stopped while paused and restarted by onResume.
        if (bannerPager != null && bannerPager.getVisibility() == View.VISIBLE) {
            bannerPager.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Intentionally empty here; entrance data is not used by this class.
     */
    @Override
    public void onEntranceLoaded(XQEntranceEntity result) {
    }

    /**
     * Empty here; ads reach this class through tryShowFullAd instead.
     */
    @Override
    public void onAdItemLoaded(ActItem ad) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Keeps the decision across recreation so a screen that had ads disabled does not
            // switch them back on.
            outState.putBoolean("needShowFullAd", needShowFullAd);
        }
    }

    @Override
    protected void restoreState(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.restoreState(inflater, view, savedInstanceState);
        // A saved value wins; only a fresh start asks shouldShowFullAd, which returns true unless
        // a subclass overrides it.
        if (savedInstanceState != null && savedInstanceState.containsKey("needShowFullAd")) {
            needShowFullAd = savedInstanceState.getBoolean("needShowFullAd");
        } else {
            needShowFullAd = shouldShowFullAd();
        }
    }

    protected boolean shouldShowFullAd() {
        return true;
    }

    @Override
    protected void onViewReady(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean recreated) {
        super.onViewReady(inflater, view, savedInstanceState, recreated);
        // The retry runs only on the first view creation, not when the view is rebuilt from saved
        // state.
        if (!recreated && hasPendingAd) {
            tryShowFullAd(pendingAd);
        }
    }

    @Override
    public void onPullRefresh(PtrFrameLayout frame) {
        super.onPullRefresh(frame);
        // Auto-play stops during the refresh; updateBanner restarts it for lists other than game
        // and soft when topics come back.
        if (bannerPager != null) {
            bannerPager.stopAutoPlay();
        }
    }

    protected abstract void bindAllIcons(AllIconEntity entity);

    /**
     * Icons are bound only for a selected event carrying an entity; events after detach or with no
     * entity are ignored.
     */
    public void onEventMainThread(CheckableIcon st) {
        if (!isAdded()) {
            return;
        }
        if (st == null) {
            return;
        }
        if (st.selected && st.iconEntity != null) {
            bindAllIcons(st.iconEntity);
        }
    }

    @Override
    public void onDataLoaded(TopicResultPage result) {
        // The status is set only when the page extends the list or fills an empty one and its
        // first row is a TopicItem with showType 100; the base class then handles the page as
        // usual.
        if (isAdded() && recyclerView != null && items != null
                && result != null && result.items != null && (result.hasMore || items.isEmpty())) {
            if (!result.items.isEmpty() && result.items.get(0) instanceof TopicItem) {
                if (((TopicItem) result.items.get(0)).showType == 100) {
                    stateView.setmCompleteStatus(3);
                }
            }
        }
        super.onDataLoaded(result);
    }

    /**
     * Hook for the game and soft lists, which receive their banner topics here instead of through
     * the shared pager.
     */
    protected void onTopicsLoaded(ArrayList<TopicItem> topics) {
    }

    /**
     * Last banner topics shown; this list is passed to the ImagePagerAdapter constructor and later
     * changes clear and refill it before notifying the adapter.
     */
    private ArrayList<TopicItem> topicItems;
    private ImagePagerAdapter bannerAdapter;

    @Override
    public void onListRefreshed() {
    }

    @Override
    protected void updateBanner(TopicResultPage result) {
        super.updateBanner(result);
        if (!isAdded()) {
            return;
        }
        if (result == null) {
            return;
        }
        if (topicItems == null) {
            topicItems = new ArrayList<>();
        }

        List<TopicItem> list = result.topics;
        int total = result.total;

        // An empty topic list returns early and leaves the current banner visibility as it was.
        if (list == null || list.isEmpty() || bannerLayout == null) {
            return;
        }
        ArrayList<TopicItem> topics = new ArrayList<>();
        topics.addAll(list);

        // topic size大于1才轮播
        if (!("type_game".equals(dataSource.listType) || "type_soft".equals(dataSource.listType))) {
            if (bannerPager != null) {
                // With topics already shown, the adapter is refreshed only when the id sequence
                // differs, but auto-play is restarted either way.
                if (topicItems.size() > 0) {
                    if (isTopicListChanged(topics, topicItems)) {
                        topicItems.clear();
                        topicItems.addAll(topics);
                        if (bannerAdapter != null) {
                            bannerAdapter.refreshLooping();
                            bannerAdapter.notifyDataSetChanged();
                        }
                    }
                    bannerPager.startAutoPlay();
                } else {
                    // First fill: the adapter is created once, looping is on only for two or more
                    // topics, and the pager starts at size times 10000, for 3 topics item 30000, a
                    // multiple of the topic count.
                    topicItems.addAll(topics);
                    final int size = topicItems.size();
                    if (size > 0) {
                        if (bannerAdapter == null) {
                            bannerAdapter = new ImagePagerAdapter(AppContext.getContext(), topicItems);
                            bannerAdapter.setOnTopicClickListener(this);
                        }
                        bannerAdapter.refreshLooping();
                        if (size > 1) {
                            bannerAdapter.setLooping(true);
                        } else {
                            bannerAdapter.setLooping(false);
                        }
                        bannerAdapter.setStatSource(dataSource.listType);
                        bannerPager.setAdapter(bannerAdapter);
                        bannerPager.setOffscreenPageLimit(2);
                        if (size > 1) {
                            bannerPager.setCurrentItem(size * 10000);
                            bannerPager.startAutoPlay();
                        }
                        bannerLayout.setVisibility(View.VISIBLE);
                        bannerPager.setVisibility(View.VISIBLE);
                    } else {
                        bannerPager.setVisibility(View.GONE);
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
            } else if (topicItems.size() <= 0) {
                bannerLayout.setVisibility(View.GONE);
            }
        } else {
            if (topics.size() > 0) {
                onTopicsLoaded(topics);
            } else if (total == 1) {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares by position and topicId only, so the same topics in a new order count as changed;
     * for example ids [5, 7] against [7, 5] return true, and either list being null returns true.
     */
    private boolean isTopicListChanged(ArrayList<TopicItem> newTopics, ArrayList<TopicItem> oldTopics) {
        if (newTopics == null || oldTopics == null) {
            return true;
        }
        if (newTopics.size() != oldTopics.size()) {
            return true;
        }

        for (int i = 0; i < newTopics.size(); i++) {
            TopicItem newTopic = newTopics.get(i);
            TopicItem oldTopic = oldTopics.get(i);

            if (newTopic.topicId != oldTopic.topicId) {
                return true;
            }
        }
        return false;
    }


    /**
     * May be null; every use of bannerPager checks it first, and updateBanner returns before
     * touching bannerLayout when it is null.
     */
    protected AutoPlayViewPager bannerPager;
    protected View bannerLayout;
}
