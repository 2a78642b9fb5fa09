/*
 * Shows a paged list of topics that loads more pages as the user scrolls. initView builds the
 * list, footer, placeholder header and adapter, then reads the arguments and requests the first
 * page. A PageCall is created lazily from contentFlag, and each page fetched through it is mapped
 * and appended to topicList, which the adapter shares. The footer then shows loading, tap-to-load
 * (from page 10), retry or end of list. A failure on page 1 instead hides the list and shows the
 * full-screen failure. Click reporting uses a prefix derived from topicSource, so setTopicSource
 * must be called before initView runs configureEvents.
 */
package com.melrevik.ui.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrevik.R;
import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.library.ui.fragment.MultiPageListFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.ui.topic.model.TopicListData;
import com.melrevik.util.ListTouchListener;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.ApiClient;
import com.rendador.AppListView;
import com.rendador.BadgeDrawable;
import com.rendador.ErrorLogger;
import com.rendador.TopicListMapper;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends MultiPageListFragment
        implements TopicListAdapter.LoadMoreListener, TopicListAdapter.ItemClickListener, AppListView {

    private static final String TAG = "TopicListFragment";
    /**
     * Same instance the adapter displays; pages are appended here and then notifyDataSetChanged is
     * called.
     */
    ArrayList<TopicInfo> topicList;
    TopicListAdapter adapter;
    PageCall<TplTopicEntity> pageCall;
    
    boolean loadDelay = true;

    ListView listView;
    ListTouchListener touchListener;

    TopicListData topicListData;

    /**
     * Set only in loadMore and cleared at the start of onSuccess; it keeps overlapping
     * scroll-triggered requests from starting.
     */
    private boolean loading = false;
    /**
     * Chooses the endpoint in createPageCall; an argument bundle without the key yields 1.
     */
    private int contentFlag = 0;
    /**
     * Values 1 and 2 choose a click prefix; any other value leaves clickPrefix null, so no click
     * is reported.
     */
    private int topicSource = -1;

    public TopicListFragment setTopicSource(int source) {
        topicSource = source;
        return this;
    }

    class EventKeys {
        public String dataKey;
        public String timeKey;
        public String clickPrefix;
    }

    EventKeys eventKeys = new EventKeys();

    private Callback2<PageListResponse<TplTopicEntity>> pageCallback =
            new Callback2<PageListResponse<TplTopicEntity>>() {
                @Override
                public void onSuccess(Call2<PageListResponse<TplTopicEntity>> call,
                        PageListResponse<TplTopicEntity> response) {
                    loading = false;

                    // showPageState uses the page that was requested, so a failed first page shows
                    // the full-screen failure and a later page shows the footer retry.
                    if (!isAdded() || !ServiceProxy.isSuccess(response)) {
                        showPageState(pageCall.getRequestPage());
                        return;
                    }
                    
                    topicListData = new TopicListMapper().convertTopicResponse(response);
                    if (topicListData.bufferTopics == null || topicListData.bufferTopics.list == null
                            || topicListData.bufferTopics.pageBean == null) {
                        showPageState(pageCall.getRequestPage());
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    List<TopicInfo> services = topicListData.bufferTopics.list;
                    topicList.addAll(services);

                    // Touch handling stays off while more pages remain; it is turned back on below
                    // for page 1 (scroll mode "down") or once no page is left (mode "all").
                    if (touchListener != null) {
                        touchListener.setTouchEnabled(false);
                    }

                    if (topicListData.bufferTopics.pageBean.getNowPage() == 1 && touchListener != null) {
                        touchListener.setScrollMode("down");
                        touchListener.setTouchEnabled(true);
                    }

                    listView.setVisibility(View.VISIBLE);

                    showTopicLoaded();

                    if (!topicListData.bufferTopics.pageBean.hasMore()) {
                        showFootReachBottom();

                        //如果没有数据了就启用touchListener
                        if (touchListener != null) {
                            touchListener.setScrollMode("all");
                            touchListener.setTouchEnabled(true);
                        }
                    } else if (topicListData.bufferTopics.pageBean.getNowPage() >= 10) {
                        showFootClick();
                    } else {
                        showFootLoading();
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call2<PageListResponse<TplTopicEntity>> call, Throwable t) {
                    showPageState(pageCall.getRequestPage());
                }
            };

    /**
     * The flag is stored as "content_flag" and read in initView before the first request, because
     * createPageCall reads it only once.
     */
    public static TopicListFragment newInstance(boolean delay, int flag) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putBoolean("loadDelay", delay);
        args.putInt("content_flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.initView(inflater, rootView, savedInstanceState);

        // Runs before the arguments are read, so only a topicSource set earlier through
        // setTopicSource affects the click prefix.
        configureEvents(eventKeys);

        View fragmentView = inflateView(inflater, R.layout.fragment_list_topic, (ViewGroup) rootView);

        listView = (ListView) fragmentView.findViewById(R.id.listview);

        touchListener = new ListTouchListener(listView);
        listView.setOnTouchListener(touchListener);

        inflateFootViewInGroup(inflater, listView);


        // The footer retry view and the tap-to-load view do the same thing: check the network,
        // show the footer spinner and request the next page.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show(R.string.net_error_later_try);
                    return;
                }

                showFootLoading();
                loadPage();
            }
        });

        clickLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show(R.string.net_error_later_try);
                    return;
                }

                showFootLoading();
                loadPage();
            }
        });

        View headPlaceHolder = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.topic_list_header_place_holder, listView, false);
        listView.addHeaderView(headPlaceHolder);

        listView.addFooterView(footView);
        
        setupAdapter();

        // Retry from the full-screen failure state, which showPageState shows when page 1 fails.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFetching();
                loadPage();
            }
        });

        // Must come before loadPage below, since ensurePageCall builds the call from contentFlag
        // only once.
        Bundle args = getArguments();
        if ( args != null ) {
        	loadDelay = args.getBoolean("loadDelay");
        	contentFlag = args.getInt("content_flag", 1);
        }

        showFetching();
        loadPage();
    }
    
    /**
     * If the fragment has no activity yet, pageCall stays null and no request is made.
     */
    private void loadPage() {
    	ensurePageCall();
        if (pageCall != null) {
            pageCall.enqueueNextPage(pageCallback);
        }
    }

    /**
     * Returning true blocks automatic loading. This happens at page 10, while the footer retry is
     * visible, or when the mapped data reports no more pages.
     */
    @Override
    public boolean isLoading() {
        if (pageCall == null)
            return false;

        if (pageCall.getCurrentPage() == 10)
            return true;

        if (topicListData == null)
            return false;

        return retryView.getVisibility() != View.GONE || !topicListData.hasMore();
    }

    /**
     * Only loads below page 10; from there on, the tap-to-load footer is the only way forward.
     */
    @Override
    public void loadMore() {
        ErrorLogger.debug(TAG, ("lazyLoad---" + loading));
        if (loading)
            return;

        if (pageCall.getCurrentPage() < 10) {
            loading = true;
            showFootLoading();
            loadPage();
        }
    }

    /**
     * Returns true only when no page request started by loadMore is pending.
     */
    @Override
    public boolean resetViews() {
        ErrorLogger.debug(TAG, ("isLoadOver---" + (!loading)));
        return !loading;
    }

    private void setupAdapter() {
        if (adapter == null) {
            topicList = new ArrayList<>();
            adapter = new TopicListAdapter(AppContext.getContext(), topicList);
            adapter.setLoadMoreListener((TopicListAdapter.LoadMoreListener) this);
            adapter.setItemClickListener((TopicListAdapter.ItemClickListener) this);
            listView.setAdapter(adapter);
        }
    }

    private void ensurePageCall() {
        if (pageCall == null && getActivity() != null) {
            pageCall = createPageCall();
        }
    }

    private void showPageState(int page) {
        if (page == 1) {
            listView.setVisibility(View.GONE);
            showLoadFail();
        } else {
            showFootRetry();
        }
    }

    /**
     * Flag 0 requests "web" with an extra argument of 4, flag 2 requests "recom_game", and any
     * other value requests "recom_topic".
     */
    private PageCall<TplTopicEntity> createPageCall() {
        switch (contentFlag) {
            case 0:
                return ApiClient.getInstance().getTopicList("web", 4);
            case 2:
                return ApiClient.getInstance().getTopicList("recom_game");
            default:
                return ApiClient.getInstance().getTopicList("recom_topic");
        }
    }

    @Override
    public void backToTop() {
        if (listView != null)
            BadgeDrawable.scrollToTop(listView);
    }

    /**
     * Only reports the click; for example, prefix "main_mid3_list_click_" with topicId 12 reports
     * "main_mid3_list_click_12".
     */
    @Override
    public void openTopic(int topicId) {
        if (! TextUtils.isEmpty(eventKeys.clickPrefix))
            StatisticReporter.report(eventKeys.clickPrefix + topicId);
    }

    /**
     * Topic ids of 0 or less are ignored, so nothing is launched or reported for them.
     */
    @Override
    public void openWebTopic(int topicId, int recreation) {
        if (topicId > 0) {
            TopicLauncher.startWebTopic(getActivity(), topicId, recreation);
            if (! TextUtils.isEmpty(eventKeys.clickPrefix))
                StatisticReporter.report(eventKeys.clickPrefix + topicId);
        }
    }

    /**
     * dataKey and timeKey are always set, while clickPrefix is set only for topicSource 1 or 2.
     */
    public void configureEvents(EventKeys keys) {
        if (keys == null)
            return;
        
        keys.dataKey = "topic_list_data";
        keys.timeKey = "topic_list_time";
        if (topicSource == 1) {
            keys.clickPrefix = "main_mid3_list_click_";
        } else if (topicSource == 2) {
            keys.clickPrefix = "game_tuiyou_list_click_";
        }
    }
}
