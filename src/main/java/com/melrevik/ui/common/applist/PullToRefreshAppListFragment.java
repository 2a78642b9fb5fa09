package com.melrevik.ui.common.applist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.MultiPageListFragment;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.adapter.AppListAdapter2;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.widget.CompleteTextHeaderView;
import com.melrevik.ui.widget.DefaultPtrHandler;
import com.melrevik.ui.widget.RefreshHeaderView;
import com.melrevik.ui.widget.multitype.HeaderViewProvider;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;
import com.melrevik.ui.widget.pulltorefresh.PtrHandler;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.EntranceView;
import com.rendador.FloatActPresenter;
import com.rendador.PagedListPresenter;
import com.rendador.ResultPage;
import com.rendador.TabPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home tab lists: a paged app list inside a pull-to-refresh frame, with an optional
 * header. A subclass supplies the presenter and fills the shared list settings; this class turns
 * presenter callbacks into list and footer states, closes the pull header when a load ends, and
 * passes the float activity entrances of its tab on to {@link #onAdItemLoaded},
 * {@link #onEntranceLoaded} and {@link #tryShowFullAd}.
 */
public abstract class PullToRefreshAppListFragment<VO extends ResultPage, MvpPresenter extends PagedListPresenter<?, VO, ?>>
        extends MultiPageListFragment implements TabPageView<VO>, PtrHandler, EntranceView {

    /** List settings shared by the presenter and the row binders; filled by configureParams. */
    protected HomeCallback dataSource = new HomeCallback();
    protected MvpPresenter presenter;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected PtrFrameLayout refreshLayout;
    /** Pull header; its state picks the result it shows when a refresh ends (2: network failed). */
    protected RefreshHeaderView stateView;
    protected AppListAdapter2 adapter;
    protected List<Object> items;
    /** Shows the apps of the list. */
    protected AppListViewBinder<App, AppListViewBinder.ViewHolder> appBinder;

    private FloatActPresenter entrancePresenter;
    private boolean viewInitialized;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureParams(dataSource);
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.hideAuthorityTip();
        }
        if (entrancePresenter != null) {
            entrancePresenter.hideAuthorityTip();
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);
        if (inflater == null) {
            return;
        }
        boolean recreated = viewInitialized;
        viewInitialized = true;
        restoreState(inflater, view, savedInstanceState);

        ViewGroup viewGroup = (ViewGroup) view;
        inflateFootViewInGroup(inflater, viewGroup);
        createListView(inflater, viewGroup);

        items = new ArrayList<>();
        adapter = new AppListAdapter2(getActivity());
        adapter.setItems(items);
        registerViewBinders();
        adapter.setLoadMoreCallback(presenter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        final View headerView = createHeaderView();
        if (headerView != null) {
            adapter.addHeader(new HeaderViewProvider() {
                @Override
                protected View provideView(LayoutInflater inflater, ViewGroup viewGroup) {
                    return headerView;
                }
            });
        }
        adapter.addFooter(new HeaderViewProvider() {
            @Override
            protected View provideView(LayoutInflater inflater, ViewGroup viewGroup) {
                return footView;
            }
        });
        // The footer starts with none of its states shown, so a hidden retry lets paging start.
        checkLoadingViews();
        recyclerView.setAdapter(adapter);
        initScrollListeners();

        View.OnClickListener loadMoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a toast is shown and no request is made.
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show(R.string.net_error_later_try);
                } else {
                    showFootLoading();
                    presenter.refresh(false);
                }
            }
        };
        retryView.setOnClickListener(loadMoreListener);
        clickLoadingView.setOnClickListener(loadMoreListener);
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        onViewReady(inflater, view, savedInstanceState, recreated);
        showFetching();
        loadData();
    }

    /**
     * Inflates the pull-to-refresh frame with its list into parent and returns the frame's root.
     */
    protected View createListView(LayoutInflater inflater, ViewGroup parent) {
        View content = inflateView(inflater, R.layout.fragment_pull_to_refresh_without_topline, parent);
        recyclerView = (RecyclerView) content.findViewById(R.id.listview);
        refreshLayout = (PtrFrameLayout) content.findViewById(R.id.list_view_frame);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setResultStandstillTime(1000);
        stateView = new CompleteTextHeaderView(AppContext.getContext());
        refreshLayout.setHeaderView(stateView);
        refreshLayout.addPtrUIHandler(stateView);
        refreshLayout.setPtrHandler(this);
        return content;
    }

    /**
     * Registers the row binders with the adapter; apps are shown by an {@link AppListViewBinder}.
     * Subclasses add theirs after calling super.
     */
    protected void registerViewBinders() {
        appBinder = new AppListViewBinder<>();
        registerBinder(appBinder);
        adapter.register(App.class, appBinder);
    }

    /**
     * Gives the binder the list settings, this page's source and the activity.
     */
    protected void registerBinder(AppListViewBinder2 binder) {
        if (binder == null) {
            return;
        }
        binder.setHomeCallback(dataSource)
                .setListType(getFromWhere())
                .setActivity(getActivity());
    }

    /**
     * The first request after the view is built.
     */
    protected void loadData() {
        presenter.refresh(false);
    }

    /**
     * Loads the list again from its first page, replacing what is shown.
     */
    protected void reloadData() {
        showFetching();
        presenter.refresh(true);
    }

    /**
     * Called once the list and its layout manager exist, to add scroll listeners.
     */
    protected void initScrollListeners() {
    }

    /**
     * Called before the views are built, with the state saved by onSaveInstanceState (or null).
     */
    protected void restoreState(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }

    /**
     * Called when the views are built, before the first load; recreated is true when this
     * fragment had built its views before.
     */
    protected void onViewReady(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean recreated) {
    }

    /**
     * The list header, or null for none.
     */
    public View createHeaderView() {
        return null;
    }

    /**
     * The source this list reports its rows with.
     */
    protected int getSourceType() {
        return getFromWhere();
    }

    /**
     * Number of topics the header shows; 0 when it shows none.
     */
    protected int getTopicCount() {
        return 0;
    }

    /**
     * The tab this page is: 1 recommend, 3 game, 4 soft. It selects the float activity entrances
     * and the full-screen ad slot.
     */
    protected int getFragmentType() {
        return 3;
    }

    /**
     * Fills the list settings: cache key, list type and statistics prefixes.
     */
    public void configureParams(HomeCallback params) {
    }

    protected abstract MvpPresenter createPresenter();

    /**
     * A page arrived. A first page (hasMore set by the presenter) replaces the list, a later page
     * is appended; then the banner is updated.
     */
    public void onDataLoaded(VO data) {
        if (!isAdded() || recyclerView == null || items == null || data == null || data.items == null) {
            return;
        }
        if (data.hasMore) {
            items.clear();
        }
        items.addAll(data.items);
        adapter.notifyDataSetChanged();
        updateBanner(data);
    }

    /**
     * Shows the banner part of a page.
     */
    protected void updateBanner(VO data) {
    }

    /**
     * The first page was loaded again.
     */
    public void onListRefreshed() {
    }

    /**
     * The tab's full-screen activity ad, or null for the tab's interstitial.
     */
    public void tryShowFullAd(ActItem adItem) {
    }

    /**
     * The tab's activity entrance.
     */
    public void onAdItemLoaded(ActItem ad) {
    }

    /**
     * The tab's task entrance.
     */
    public void onEntranceLoaded(XQEntranceEntity result) {
    }

    public void onPullRefresh(PtrFrameLayout frame) {
        presenter.refresh(true);
    }

    private void finishRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    private void loadEntrances() {
        if (entrancePresenter == null) {
            entrancePresenter = new FloatActPresenter(getFragmentType());
            entrancePresenter.setView(this);
        }
        entrancePresenter.loadEntrances();
    }

    // ---------------------------------------------------------------- PtrHandler

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (frame == null || content == null || header == null) {
            return false;
        }
        return DefaultPtrHandler.checkCanDoRefresh2(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    // ---------------------------------------------------------------- page view

    @Override
    public void showData(VO page) {
        if (!isAdded()) {
            return;
        }
        showTopicLoaded();
        finishRefresh();
        onDataLoaded(page);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        if (isAdded()) {
            showFootLoading();
        }
    }

    /**
     * The first page was shown: the entrances of the tab are loaded again.
     */
    @Override
    public void showEmptyView() {
        if (!isAdded()) {
            return;
        }
        onListRefreshed();
        loadEntrances();
    }

    @Override
    public boolean hasData() {
        return isAdded() && retryView != null && retryView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoadFailed() {
        if (isAdded()) {
            finishRefresh();
            showLoadFail();
        }
    }

    @Override
    public void onPageRefresh() {
        if (isAdded()) {
            finishRefresh();
            showFootRetry();
        }
    }

    @Override
    public void onPageLoad() {
        if (isAdded()) {
            showFootReachBottom();
        }
    }

    @Override
    public void onPagePause() {
        if (isAdded()) {
            showTopicLoaded();
        }
    }

    @Override
    public void onPageStop() {
        if (isAdded()) {
            showFootClick();
        }
    }

    /**
     * 1 on Wi-Fi, 2 when not or when the load failed; the pull header shows the matching result.
     */
    @Override
    public void selectTab(int index) {
        if (stateView != null) {
            stateView.setmCompleteStatus(index);
        }
    }

    // ---------------------------------------------------------------- entrances

    @Override
    public void showEntrance(XQEntranceEntity data) {
        onEntranceLoaded(data);
    }

    @Override
    public void showActItem(ActItem data) {
        onAdItemLoaded(data);
    }

    @Override
    public void showActDetail(ActItem data) {
        tryShowFullAd(data);
    }

    @Override
    public void hideEntrance(XQEntranceEntity data) {
    }

    @Override
    public void hideActItem(ActItem data) {
    }

    @Override
    public void showEntranceEmpty() {
    }

    @Override
    public void hideEntranceEmpty() {
    }
}
