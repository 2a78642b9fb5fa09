/*
 * Shows a paged feed of news articles, ads and refresh markers in a RecyclerView under a
 * pull-to-refresh frame, fed by an InfoStreamPresenter that reports back through the AppListView
 * and StreamCallback methods. initView builds everything in a fixed order: arguments, subclass
 * views, layout, refresh frame, presenter, adapter with its binders, header and footer, then the
 * first load. The items list is one instance shared with the adapter: onItemsLoaded replaces its
 * contents and removeItem deletes from it, and each change is followed by a full adapter redraw.
 * Clicks open articles and mark them read, and dislikes remove entries. Statistics go through
 * StatisticReporter using prefixes from the shared config.
 */
package com.melrevik.ui.infostream.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.MultiPageListFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.infostream.NewsActivity;
import com.melrevik.ui.infostream.model.AdModel;
import com.melrevik.ui.infostream.model.DislikeInfoStreamEvent;
import com.melrevik.ui.infostream.model.GDTAdModel;
import com.melrevik.ui.infostream.model.InfoStreamModel;
import com.melrevik.ui.infostream.model.InfoStreamRefreshTitle;
import com.melrevik.ui.infostream.model.KuyuAdModel;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;
import com.melrevik.ui.infostream.viewbinder.InfoMarkRefreshItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.InfoAdBigDownloadItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.InfoAdBigPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.InfoAdDownloadItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.InfoAdOnlyPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.InfoAdRightPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.InfoAdThreePicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.gdt.GDTAdBigPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.gdt.GDTAdOnlyPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.gdt.GDTAdThreePicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.ad.kuyu.KuyuAdRightPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.info.InfoBigPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.info.InfoRightPicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.info.InfoTextItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.info.InfoThreePicItemViewBinder;
import com.melrevik.ui.infostream.viewbinder.info.InfoVideoItemViewBinder;
import com.melrevik.ui.widget.CompleteTextHeaderView;
import com.melrevik.ui.widget.RefreshHeaderView;
import com.melrevik.ui.widget.DefaultPtrHandler;
import com.melrevik.ui.widget.multitype.HeaderViewProvider;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.ui.widget.multitype.ItemTypeSelector;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;
import com.melrevik.ui.widget.pulltorefresh.PtrHandler;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.AnimationUtil;
import com.rendador.AppListView;
import com.rendador.BadgeDrawable;
import com.rendador.InfoStreamPresenter;
import com.rendador.StreamCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement initSubclassViews. They may override createHeaderView, onAdapterReady
 * and loadData to add a header, extend binder setup or change the first request.
 */
public abstract class InfoStreamListFragment extends MultiPageListFragment implements PtrHandler, AppListView, StreamCallback
{
    protected RecyclerView recyclerView;
    /**
     * This is the same list instance passed to the adapter in initAdapter. It is mutated in place
     * and never replaced, so the adapter always sees the current contents. It stays null until
     * initAdapter runs.
     */
    protected List<Object> items;
    protected PtrFrameLayout refreshLayout;
    protected InfoStreamListAdapter adapter;
    /**
     * A presenter given through setLoader before initView is kept, and initLoader then creates
     * none.
     */
    protected InfoStreamPresenter loader;
    protected String city;
    protected View headerView;
    /**
     * Every binder receives this object through attachBinder. An empty clickStatPrefix or
     * adStatPrefix turns off the matching reports.
     */
    protected InfoStreamConfig config = new InfoStreamConfig();
    private InfoBigPicItemViewBinder bigPicBinder;
    private InfoRightPicItemViewBinder rightPicBinder;
    private InfoVideoItemViewBinder videoBinder;
    private InfoThreePicItemViewBinder threePicBinder;
    private InfoTextItemViewBinder textBinder;
    private InfoAdBigPicItemViewBinder adBigPicBinder;
    private InfoAdRightPicItemViewBinder adRightPicBinder;
    private InfoAdThreePicItemViewBinder adThreePicBinder;
    private InfoMarkRefreshItemViewBinder markRefreshBinder;
    private GDTAdOnlyPicItemViewBinder gdtOnlyPicBinder;
    private GDTAdBigPicItemViewBinder gdtBigPicBinder;
    private GDTAdThreePicItemViewBinder gdtThreePicBinder;
    private KuyuAdRightPicItemViewBinder kuyuRightPicBinder;
    private String category;
    private InfoAdBigDownloadItemViewBinder adBigDownloadBinder;
    private InfoAdDownloadItemViewBinder adDownloadBinder;
    private InfoAdOnlyPicItemViewBinder infoAdOnlyPicBinder;
    /**
     * Set when an article is opened from the list. onResume consumes it to redraw read states.
     */
    private boolean newsReadChanged = false;


    /**
     * Binders call this with an item index. It reports adStatPrefix plus the index, for example
     * "feed_ad_" and 3 give "feed_ad_3". The report is sent only when the fragment is attached and
     * visible to the user, the prefix is non-empty, and the hosting activity's simple class name
     * matches the app's top activity name.
     */
    private RefreshCallback adExposureCallback = new RefreshCallback() {
        @Override
        public void onRefreshComplete(int index) {
            if (isAdded() && isUserVisible() && !TextUtils.isEmpty(config.adStatPrefix) && AppContext.getInstance()
                    .getTopActivityName().equals(getActivity().getClass().getSimpleName())) {
                StatisticReporter.report(config.adStatPrefix + index);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus finds onEventMainThread by its name. Unregistering in onDestroy
        // pairs with this, so the bus stops delivering to this fragment once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoadView(LayoutInflater inflater, View container, Bundle savedInstanceState, boolean isAnimation) {
        super.lazyLoadView(inflater, container, savedInstanceState, isAnimation);
        // The configured city string is itself the event name reported, and an empty value skips
        // the report.
        if (config != null && !TextUtils.isEmpty(config.city)) {
            StatisticReporter.report(config.city);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        super.initView(inflater, parent, savedInstanceState);
        // readArguments must come before initLoader, which uses category and city. initListViews
        // must precede initAdapter, which needs recyclerView.
        readArguments();
        initSubclassViews();
        ViewGroup parentView = (ViewGroup) parent;
        // footView is inflated here so the footer provider added below can return it.
        inflateFootViewInGroup(inflater, parentView);
        View content = inflateView(inflater, R.layout.fragment_pull_to_refresh_without_topline, parentView);
        initListViews(content);
        initLoader();
        initAdapter();
        // This handler and the next do the same thing. Without a network they only show a toast.
        // Otherwise they switch the footer to loading and request a non-refresh load with no
        // full-screen spinner.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show(getString(R.string.net_error_later_try));
                } else {
                    onRetry();
                    requestData(false, false);
                }
            }
        });
        clickLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show(getString(R.string.net_error_later_try));
                } else {
                    onRetry();
                    requestData(false, false);
                }
            }
        });

        // A header row is added only when a subclass supplies one. The footer row is always added.
        headerView = createHeaderView();
        if (headerView != null) {
            adapter.addHeader(new HeaderViewProvider() {
                @Override
                protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
                    return headerView;
                }
            });
        }
        adapter.addFooter(new HeaderViewProvider() {
            @Override
            protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
                return footView;
            }
        });

        checkLoadingViews();
        // This retry does a full reload with the fetching state shown, the same as the first load.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true, true);
            }
        });

        loadData();
    }

    /**
     * The default first load shows the fetching state and asks the presenter for a refresh.
     */
    protected void loadData() {
        requestData(true, true);
    }

    /**
     * A null presenter is ignored. If the adapter already exists it is rebound to the new
     * presenter. A presenter supplied this way gets no setLocation call from this class.
     */
    public void setLoader(InfoStreamPresenter presenter) {
        if (presenter != null) {
            loader = presenter;
            if (adapter != null) {
                adapter.setPresenter(loader);
            }
            loader.setView(this);
        }
    }

    /**
     * Nothing happens while loader is null. The callers use three combinations: initial load and
     * retry pass (true, true), the footer retry passes (false, false), and a pull passes (false,
     * true).
     */
    private void requestData(boolean showLoading, boolean refresh) {
        if (loader != null) {
            if (showLoading) {
                showFetching();
            }
            loader.loadFeed(refresh);
        }
    }

    protected void initListViews(View content) {
        // With no content view, recyclerView and refreshLayout stay null.
        if (content == null) {
            return;
        }
        recyclerView = (RecyclerView) content.findViewById(R.id.listview);
        refreshLayout = (PtrFrameLayout) content.findViewById(R.id.list_view_frame);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release past the threshold, which is 1.2
        // times the header height. The header is kept visible while refreshing, and horizontal
        // drags do not start a pull.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        // This header is both the frame's header view and a UI handler, so it follows pull states.
        // onPageChanged later sets its completion text.
        CompleteTextHeaderView header = new CompleteTextHeaderView(AppContext.getContext());
        refreshLayout.setResultStandstillTime(1000);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Registering this fragment as the handler routes checkCanDoRefresh and onRefreshBegin
        // here.
        refreshLayout.setPtrHandler(this);
    }

    protected void readArguments() {
        // Without arguments, city and category stay null and are passed to the presenter as null.
        if (getArguments() != null) {
            Bundle args = getArguments();
            city = args.getString("bundle_key_city");
            category = args.getString("bundle_key_category");
        }
    }

    /**
     * This runs after readArguments and before the layout is inflated or the presenter is created.
     * That is the place to fill config, because initLoader reads config.channelType right after.
     */
    protected abstract void initSubclassViews();

    protected void initLoader() {
        // The presenter is built from category and channelType, and receives city as its location.
        if (loader == null) {
            loader = new InfoStreamPresenter(category, config.channelType);
            loader.setView(this);
            loader.setLocation(city);
        }
    }

    protected void initAdapter() {
        // The adapter is built only once. Binders are registered before the presenter is set and
        // before the adapter is attached to the RecyclerView.
        if (adapter == null) {
            items = new ArrayList<Object>();
            adapter = new InfoStreamListAdapter();
            adapter.setItems(items);
            registerViewBinders();
            adapter.setPresenter(loader);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * This is called once, at the end of registerViewBinders, after every model type is
     * registered.
     */
    protected void onAdapterReady() {

    }

    protected View createHeaderView() {
        return null;
    }

    /**
     * 为资讯、广告和刷新提示条目注册对应的 ViewBinder
     */
    private void registerViewBinders() {
        bigPicBinder = new InfoBigPicItemViewBinder();
        attachBinder(bigPicBinder);
        bigPicBinder.setOnDislikeClickListener(dislikeClickListener);
        bigPicBinder.setOnItemClickListener(itemClickListener);
        rightPicBinder = new InfoRightPicItemViewBinder();
        attachBinder(rightPicBinder);
        rightPicBinder.setOnDislikeClickListener(dislikeClickListener);
        rightPicBinder.setOnItemClickListener(itemClickListener);
        threePicBinder = new InfoThreePicItemViewBinder();
        attachBinder(threePicBinder);
        threePicBinder.setOnDislikeClickListener(dislikeClickListener);
        threePicBinder.setOnItemClickListener(itemClickListener);
        videoBinder = new InfoVideoItemViewBinder();
        attachBinder(videoBinder);
        videoBinder.setOnDislikeClickListener(dislikeClickListener);
        videoBinder.setOnItemClickListener(itemClickListener);
        textBinder = new InfoTextItemViewBinder();
        attachBinder(textBinder);
        textBinder.setOnDislikeClickListener(dislikeClickListener);
        textBinder.setOnItemClickListener(itemClickListener);
        // Each binder listed in to() must be able to match a class the selector returns. imageMode
        // 1 gives the big picture layout, or the video layout when has_video is true. Mode 2 gives
        // three pictures and mode 3 a right picture. Any other mode, for example 0, falls back to
        // text.
        adapter.register(InfoStreamModel.class).to(bigPicBinder, rightPicBinder, threePicBinder, videoBinder, textBinder)
                .withSelector(new ItemTypeSelector<InfoStreamModel>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemBinder<InfoStreamModel, ?, ?>> selectBinderClass(@NonNull InfoStreamModel model) {
                        int style = model.getImageMode();
                        if (style == 1) {
                            return !model.has_video ? InfoBigPicItemViewBinder.class : InfoVideoItemViewBinder.class;
                        }
                        if (style == 2) {
                            return InfoThreePicItemViewBinder.class;
                        }
                        if (style == 3) {
                            return InfoRightPicItemViewBinder.class;
                        }
                        return InfoTextItemViewBinder.class;
                    }
                });

        // Ad binders get no click listeners here, only the exposure callback that drives the ad
        // reports.
        adBigPicBinder = new InfoAdBigPicItemViewBinder();
        adBigPicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(adBigPicBinder);
        adDownloadBinder = new InfoAdDownloadItemViewBinder();
        adDownloadBinder.setRefreshCallback(adExposureCallback);
        attachBinder(adDownloadBinder);
        infoAdOnlyPicBinder = new InfoAdOnlyPicItemViewBinder();
        infoAdOnlyPicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(infoAdOnlyPicBinder);
        adRightPicBinder = new InfoAdRightPicItemViewBinder();
        adRightPicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(adRightPicBinder);
        adThreePicBinder = new InfoAdThreePicItemViewBinder();
        adThreePicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(adThreePicBinder);
        adBigDownloadBinder = new InfoAdBigDownloadItemViewBinder();
        adBigDownloadBinder.setRefreshCallback(adExposureCallback);
        attachBinder(adBigDownloadBinder);
        adapter.register(AdModel.class).to(adBigPicBinder, adDownloadBinder, infoAdOnlyPicBinder, adRightPicBinder, adThreePicBinder, adBigDownloadBinder)
                .withSelector(new ItemTypeSelector<AdModel>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemBinder<AdModel, ?, ?>> selectBinderClass(@NonNull AdModel model) {
                        // adStyle 1 gives the picture-only layout. Style 2 gives the big download
                        // layout when dlStyle is 1, otherwise the plain download layout. Style 3
                        // gives three pictures and style 4 a right picture. Anything else, for
                        // example 0 or 5, gives the big picture layout.
                        int style = model.adStyle;
                        if (style == 1) {
                            return InfoAdOnlyPicItemViewBinder.class;
                        }
                        if (style == 2) {
                            return model.dlStyle == 1 ? InfoAdBigDownloadItemViewBinder.class : InfoAdDownloadItemViewBinder.class;
                        }
                        if (style == 3) {
                            return InfoAdThreePicItemViewBinder.class;
                        }
                        if (style == 4) {
                            return InfoAdRightPicItemViewBinder.class;
                        }
                        return InfoAdBigPicItemViewBinder.class;
                    }
                });

        gdtBigPicBinder = new GDTAdBigPicItemViewBinder();
        gdtBigPicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(gdtBigPicBinder);
        gdtOnlyPicBinder = new GDTAdOnlyPicItemViewBinder();
        gdtOnlyPicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(gdtOnlyPicBinder);
        gdtThreePicBinder = new GDTAdThreePicItemViewBinder();
        gdtThreePicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(gdtThreePicBinder);
        adapter.register(GDTAdModel.class).to(gdtBigPicBinder, gdtOnlyPicBinder, gdtThreePicBinder)
                .withSelector(new ItemTypeSelector<GDTAdModel>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemBinder<GDTAdModel, ?, ?>> selectBinderClass(@NonNull GDTAdModel model) {
                        // adStyle 1 gives the picture-only layout. Style 3 gives the big picture
                        // layout only when native data is present with pattern type 1, otherwise
                        // three pictures, including when mNativeADData is null. Every other style
                        // gives the big picture layout.
                        int style = model.adStyle;
                        if (style == 1) {
                            return GDTAdOnlyPicItemViewBinder.class;
                        }
                        if (style == 3) {
                            return model.mNativeADData != null && model.mNativeADData.getAdPatternType() == 1 ?
                                    GDTAdBigPicItemViewBinder.class :
                                    GDTAdThreePicItemViewBinder.class;
                        }
                        return GDTAdBigPicItemViewBinder.class;
                    }
                });

        kuyuRightPicBinder = new KuyuAdRightPicItemViewBinder();
        kuyuRightPicBinder.setRefreshCallback(adExposureCallback);
        attachBinder(kuyuRightPicBinder);
        // KuyuAdModel has a single binder, so it needs no selector.
        adapter.register(KuyuAdModel.class, kuyuRightPicBinder);

        markRefreshBinder = new InfoMarkRefreshItemViewBinder();
        attachBinder(markRefreshBinder);
        // Refresh markers share the item click listener, whose InfoStreamRefreshTitle branch
        // scrolls to the top and starts a refresh.
        markRefreshBinder.setOnItemClickListener(itemClickListener);
        adapter.register(InfoStreamRefreshTitle.class, markRefreshBinder);

        onAdapterReady();
    }

    protected void attachBinder(BaseViewBinder binder) {
        // A binder rejected by AnimationUtil.isNull is left without an activity or config.
        if (AnimationUtil.isNull(binder)) {
            return;
        }
        binder.setActivity(getActivity()).setConfig(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        //许未读/已读数据切换导致页面需要更新
        if (newsReadChanged && adapter != null) {
            newsReadChanged = false;
            adapter.notifyDataSetChanged();
        }
    }

    private void showDislikeDialog(InfoStreamModel model) {
        // The dialog is created every time, but it is shown only when the host activity is not
        // finishing. It is shown under the tag "dislikedialog".
        InfoCloseDialogFragment dialogFragment = InfoCloseDialogFragment.newInstance(model);
        if (!ActivityUtils.isFinishing(getActivity())) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dislikedialog");
        }
    }

    @Override
    public void onItemsLoaded(List<Object> list) {
        // A null list or a detached fragment leaves the feed untouched. An empty list clears it.
        if (!isAdded() || list == null) {
            return;
        }
        // Clearing and refilling keeps the list instance the adapter holds, so no adapter
        // rebinding is needed.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageChanged(int count) {
        if (!isAdded() || refreshLayout == null) {
            return;
        }
        View headerView = refreshLayout.getHeaderView();
        // The count is formatted into infostream_refresh_success only when the header is the
        // CompleteTextHeaderView that initListViews installs.
        if (headerView instanceof CompleteTextHeaderView) {
            ((CompleteTextHeaderView) headerView).setRefreshCompleteText(getString(R.string.infostream_refresh_success, count));
        }
    }

    /**
     * Every presenter callback below does nothing once the fragment is detached. This one switches
     * the footer to its reached-bottom state.
     */
    @Override
    public void onDestroy2() {
        if (!isAdded()) {
            return;
        }
        showFootReachBottom();
    }

    /**
     * This shows the load-fail state. onHidden also routes here.
     */
    @Override
    public void onRefresh() {
        if (!isAdded()) {
            return;
        }
        showLoadFail();
    }

    /**
     * This shows the topic-loaded state.
     */
    @Override
    public void onLoadMore() {
        if (!isAdded()) {
            return;
        }
        showTopicLoaded();
    }

    /**
     * This switches the footer to loading. The retry click handlers call it right before they
     * request data.
     */
    @Override
    public void onRetry() {
        if (!isAdded()) {
            return;
        }
        showFootLoading();
    }

    /**
     * This switches the footer to its retry state.
     */
    @Override
    public void onScrollTop() {
        if (!isAdded()) {
            return;
        }
        showFootRetry();
    }

    /**
     * The error code ends any running pull refresh through updateRefreshComplete.
     */
    @Override
    public void onErrorCode(int errorCode) {
        if (!isAdded()) {
            return;
        }
        updateRefreshComplete(errorCode);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {
        if (!isAdded()) {
            return;
        }
        onRefresh();
    }

    private void updateRefreshComplete(int code) {
        if (!isAdded() || refreshLayout == null) {
            return;
        }
        View headerView = refreshLayout.getHeaderView();
        // The code is handed to the header only when it is a RefreshHeaderView.
        if (headerView instanceof RefreshHeaderView) {
            ((RefreshHeaderView) headerView).setmCompleteStatus(code);
        }
        // refreshComplete is called only while the frame is refreshing, so codes that arrive after
        // footer loads leave the frame alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    //=============Ptr Frame Layout Interface====================
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Missing views block the pull. Otherwise the decision is left to
        // DefaultPtrHandler.checkCanDoRefresh2.
        if (frame == null || content == null || header == null) {
            return false;
        }
        return DefaultPtrHandler.checkCanDoRefresh2(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // No full-screen spinner is shown because the pulled header already shows progress. Every
        // pull, including autoRefresh from a refresh marker, reports "hotspot_hot_refresh".
        requestData(false, true);
        StatisticReporter.report("hotspot_hot_refresh");
    }

    @Override
    public void backToTop() {
        if (recyclerView != null) {
            // The scroll is skipped when the list has not been built yet.
            BadgeDrawable.scrollToTop(recyclerView);
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread, matching it by name. Events that
     * arrive while detached are dropped.
     */
    public void onEventMainThread(DislikeInfoStreamEvent event) {
        if (!isAdded()) {
            return;
        }
        removeItem(event.model);
    }

    /**
     * 从列表中移除条目，并通知加载器
     */
    private void removeItem(InfoStreamModel model) {
        // List.remove drops the first entry equal to the model. The whole list is then redrawn,
        // and the presenter is told through dismissItem. A null model or an unbuilt list makes
        // this a no-op.
        if (model != null && items != null) {
            items.remove(model);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (loader != null) {
                loader.dismissItem(model);
            }
        }
    }

    private View.OnClickListener dislikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Binders store the bound model under R.id.download_item, and clicks on other model
            // types are ignored. A model with filter words opens InfoCloseDialogFragment. One
            // without them is removed at once.
            Object model = v.getTag(R.id.download_item);
            if (model instanceof InfoStreamModel) {
                InfoStreamModel m = (InfoStreamModel) model;
                if (m.filter_words != null && !m.filter_words.isEmpty()) {
                    showDislikeDialog(m);
                } else {
                    removeItem(m);
                }
            }
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object model = v.getTag(R.id.download_item);
            if (model != null) {
                if (model instanceof InfoStreamModel) {
                    // The position tag is zero-based and is reported one-based. For example,
                    // prefix "feed_click_" at position 0 reports "feed_click_1". The position
                    // report is skipped when the tag is missing or the prefix is empty.
                    Object obj = v.getTag(R.id.download_position);
                    if (obj != null && obj instanceof Integer) {
                        int position = (int) obj;
                        if (!TextUtils.isEmpty(config.clickStatPrefix)) {
                            StatisticReporter.report(config.clickStatPrefix + (position + 1));
                        }
                    }

                    StatisticReporter.report("allchannel_news_click");
                    InfoStreamModel news = (InfoStreamModel) model;
                    // The article opens in NewsActivity through the "url" extra. The presenter
                    // records the impression, and the model is marked read so onResume redraws the
                    // list.
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("url", news.article_url);
                    startActivity(intent);
                    if (loader != null) {
                        loader.reportImpression(news);
                    }
                    StatisticReporter.report("hotspot_news_show");
                    news.hasRead = true;
                    newsReadChanged = true;
                } else if (model instanceof InfoStreamRefreshTitle) {
                    // Scrolling to the top first lets the refresh header become visible before
                    // autoRefresh starts the frame's refresh.
                    backToTop();
                    refreshLayout.autoRefresh();
                }
            }
        }
    };

    @Override
    protected boolean isWithLine() {
        return true;
    }

    /**
     * Ad binders call this with an item index, and adExposureCallback turns it into an exposure
     * report.
     */
    public interface RefreshCallback {
        void onRefreshComplete(int position);
    }
}
