/*
 * Base fragment for paged app lists that links a presenter, built by subclasses, to a RecyclerView
 * and a footer of load-state views. initView sets up the screen in a fixed order: foot view, click
 * event prefixes, presenter, list view, adapter, touch listener, click handlers, then headers and
 * footers, and finally it starts the first fetch. The presenter answers through the PageView
 * methods. showData copies each page into the item list the adapter shares, and the other
 * callbacks switch the footer or loading views. Each callback is ignored once the fragment is no
 * longer added.
 */
package com.melrevik.ui.common.applist;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.MultiPageListFragment;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.adapter.AppListAdapter2;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.widget.multitype.HeaderViewProvider;
import com.melrevik.util.ListTouchListener;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.CommentValidator;
import com.rendador.PageView;
import com.rendador.PagedListPresenter;
import com.rendador.ResultPage;

import java.util.ArrayList;

public abstract class AppListFragment2<VO extends ResultPage, MvpPresenter extends PagedListPresenter<?, VO, ?>> extends MultiPageListFragment
        implements PageView<VO> {
    /**
     * This is the same list instance handed to the adapter in initList, so rows update by changing
     * it and then calling notifyDataSetChanged.
     */
    protected ArrayList<Object> mItems;
    protected MvpPresenter presenter;
    protected RecyclerView recyclerView;

    protected ListTouchListener touchListener;

    protected AppListAdapter2 adapter;
    protected LinearLayoutManager layoutManager;
    protected AppListViewBinder<App, AppListViewBinder.ViewHolder> viewBinder;
    /**
     * Click and download event settings shared across the fragment; applyClickEventArgs fills them
     * from the arguments and setupViewBinder passes them to the view binder.
     */
    protected HomeCallback clickConfig = new HomeCallback();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only assigned in initView, so it can still be null if the view was never
        // set up.
        if (presenter != null) {
            presenter.hideAuthorityTip();
        }
    }

    protected void initList() {
        // Guarded so the adapter, item list and binder are built only once; recyclerView and
        // presenter must already be set, which initView ensures.
        if (adapter == null) {
            mItems = new ArrayList<>();
            adapter = new AppListAdapter2(getActivity());
            adapter.setItems(mItems);
            initAppBinder();
            // The presenter serves as the adapter's load-more callback.
            adapter.setLoadMoreCallback(this.presenter);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    protected void initAppBinder() {
        viewBinder = new AppListViewBinder<>();
        setupViewBinder(viewBinder);
        // Registers the binder for App items only, so other objects in mItems need their own
        // binders.
        adapter.register(App.class, viewBinder);

    }

    protected void setupViewBinder(AppListViewBinder2 viewBinder) {
        // Stops when CommentValidator reports the binder invalid; otherwise the binder gets the
        // click settings, the list type from getFromWhere and the activity.
        if (CommentValidator.isInvalid(viewBinder)) {
            return;
        }
        viewBinder.setHomeCallback(clickConfig)
                .setListType(getFromWhere())
                .setActivity(getActivity());
    }


    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);
        // super.initView always runs first; with no inflater nothing else is set up, and
        // presenter, adapter and list stay null.
        if (inflater == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        // The foot view must exist before the footer provider below returns footView.
        inflateFootViewInGroup(inflater, viewGroup);
        applyClickEventArgs(clickConfig);
        // Created before initList, which passes the presenter to the adapter.
        this.presenter = createPresenter();
        inflateListView(inflater, viewGroup);
        initList();
        setupTouchListener();

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        clickLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network check and refresh as retryLoad.
                if (!NetworkUtil.isNetworkAvailable(AppContext.AppContext())) {
                    ToastUtil.show(R.string.net_error_later_try);
                    return;
                } else {
                    showFootLoading();
                    presenter.refresh(false);
                }
            }
        });
        final View headerView = getHeaderView();
        if (headerView != null) {
            // Headers are added in order, so a subclass header view sits above the interval row.
            adapter.addHeader(new HeaderViewProvider() {
                @Override
                protected View provideView(LayoutInflater inflater, ViewGroup viewGroup) {
                    return headerView;
                }
            });
        }
        if (shouldShowInterval()) {
            adapter.addHeader(new HeaderViewProvider() {
                @Override
                protected View provideView(LayoutInflater inflater, ViewGroup viewGroup) {
                    return inflater.inflate(R.layout.new_interval, viewGroup, false);
                }
            });
        }
        int fromWhere = getFromWhere();

        // add footer
        if (isSpecialSource(fromWhere) || fromWhere == 61) {
            adapter.addFooter(new HeaderViewProvider() {
                @Override
                protected View provideView(LayoutInflater inflater, ViewGroup viewGroup) {
                    View view = inflater.inflate(R.layout.new_interval, viewGroup, false);
                    View interval = view.findViewById(R.id.interval);
                    interval.setBackgroundColor(ContextCompat.getColor(AppContext.AppContext(), android.R.color.white));
                    return view;
                }
            });
        }
        // Added as the last footer, so the load-state view stays at the bottom of the list.
        adapter.addFooter(new HeaderViewProvider() {
            @Override
            protected View provideView(LayoutInflater inflater, ViewGroup viewGroup) {
                return footView;
            }
        });
        checkLoadingViews();
        // Unlike the footer retry paths, this one shows the full fetching view and calls refresh
        // with true, without checking the network first.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFetching();
                presenter.refresh(true);
            }
        });
        // Starts the first page load once every view and listener is in place.
        showFetching();
        loadMore();
    }

    /**
     * Subclasses can override this to change the first request; by default it is the same
     * refresh(false) used by footer retries.
     */
    protected void loadMore() {
        presenter.refresh(false);
    }

    protected void retryLoad() {
        if (!NetworkUtil.isNetworkAvailable(AppContext.AppContext())) {
            ToastUtil.show(R.string.net_error_later_try);
            return;
        } else {
            showFootLoading();
            presenter.refresh(false);
        }
    }

    protected void setupTouchListener() {
        if (recyclerView != null) {
            touchListener = new ListTouchListener(recyclerView);
            recyclerView.setOnTouchListener(touchListener);
        }
    }


    protected View inflateListView(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflateLayout(inflater, viewGroup);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
        return rootView;
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflateView(inflater, R.layout.fragment_app_list, viewGroup);
    }

    /**
     * 展示app list的item
     */
    @Override
    public void showData(VO data) {
        // Each reference is checked, so a page that arrives after the fragment is detached, or
        // before the list exists, is dropped.
        if (isAdded() && recyclerView != null && mItems != null && data != null && data.items != null) {
            recyclerView.setVisibility(View.VISIBLE);
            setLoadingState(false);
            // A page flagged hasMore replaces the current items; a page without the flag is
            // appended. For example, 20 shown items plus a page of 10 with hasMore false gives 30
            // rows, while the same page with hasMore true gives 10.
            if (data.hasMore) {
                mItems.clear();
            }
            mItems.addAll(data.items);
            adapter.notifyDataSetChanged();
            onResultLoaded(data);


        }
    }

    /**
     * Hook for subclasses, called after the new items have been shown.
     */
    protected void onResultLoaded(VO finalResultPage) {

    }

    @Override
    public void showEmptyView() {
    }

    /**
     * 展示app list的load more错误信息
     */
    @Override
    public void showLoadFailed() {
        if (isAdded()) {
            showLoadFail();
        }
    }

    /**
     * Each page-state callback below changes views only while the fragment is added; this one
     * switches the footer to its retry state.
     */
    @Override
    public void onPageRefresh() {
        if (isAdded()) {
            showFootRetry();
        }
    }

    @Override
    public void onPageStop() {
        if (isAdded()) {
            showFootClick();
        }
    }

    @Override
    public void hideProgress() {
        if (isAdded()) {
            showFootLoading();
        }
    }

    @Override
    public void onPagePause() {
        if (isAdded()) {
            showTopicLoaded();
        }
    }

    @Override
    public void showProgress() {
        if (isAdded()) {
            checkLoadingViews();
        }
    }

    @Override
    public void onPageLoad() {
        if (isAdded()) {
            showFootReachBottom();
        }
    }

    protected void setLoadingState(boolean loadingState) {
        // touchListener exists only after setupTouchListener has found a RecyclerView.
        if (isAdded() && touchListener != null) {
            touchListener.setLoading(loadingState);
        }
    }

    @Override
    public void showMessage(String str) {
        if (isAdded() && touchListener != null) {
            // Marks the list as loading before handing the message to the touch listener.
            setLoadingState(true);
            touchListener.setMessage(str);
        }
    }

    @Override
    public boolean hasData() {
        // True only while the fragment is added and the retry view is visible.
        return (isAdded() && retryView.getVisibility() == View.VISIBLE);
    }

    protected abstract MvpPresenter createPresenter();

    protected void applyClickEventArgs(HomeCallback clickConfig) {
        // Keeps the existing prefixes when CommentValidator reports the config or arguments
        // invalid, or when no "mid_click_event" string is given.
        if (CommentValidator.isInvalid(clickConfig, getArguments())) {
            return;
        }
        String clickEventId = getArguments().getString("mid_click_event");
        if (!TextUtils.isEmpty(clickEventId)) {
            // For an id of "home" the prefixes become "home_click_", "home_download_" and
            // "home_click_download_".
            clickConfig.clickEventPrefix = clickEventId + "_click_";
            clickConfig.downloadEventPrefix = clickEventId + "_download_";
            clickConfig.clickToEvent = clickEventId + "_click_download_";

        }

    }

    private boolean isSpecialSource(int listType) {
        return listType == 165
                || listType == 164
                || listType == 168
                || listType == 166;
    }

    protected boolean isWithLine() {
        return true;
    }

    protected boolean shouldShowInterval() {
        return false;
    }

    public View getHeaderView() {
        return null;
    }
}
