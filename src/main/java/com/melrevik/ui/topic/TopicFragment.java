/*
 * Shows a single topic screen as an expandable list whose groups always stay open. initView reads
 * the fragment arguments, then calls setupListHeader, which assigns listView. setListeners and
 * loadTopic depend on that view, so initView stops early when it stays null. loadTopic fetches the
 * topic detail asynchronously and maps the response. A successful response reaches showTopic,
 * which picks the adapter from topicTemplate and passes the stored arguments on to it. A failed or
 * incomplete response hides the list and shows the fail layout, and tapping that layout retries
 * the load.
 */
package com.melrevik.ui.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.os.AppContext;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.ui.topic.model.TopicResponseInfo;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.ApiClient;
import com.rendador.TopicResponseMapper;

public class TopicFragment extends LoadingFragment implements View.OnClickListener, OnDataChangedListener {

    /**
     * Source type handed to the adapter; read again in setupListHeader with the same key and -1
     * default.
     */
    private int from;

    /**
     * Defaults to 0 when absent; AppParamUtil.getSourceParam turns it into the request parameter
     * in loadTopic.
     */
    private int sourceFrom;

    private String statisticDownloadInfo;

    public String clickToEvent;
    public String itemDownloadEvent;
    public String itemClickEvent;

    private int topicId;
    private int pushId;

    /**
     * topicTemplate为1时使用TopicExpandableAdapter2,其他使用TopicExpandableAdapter
     */
    private int topicTemplate;

    private ImageView bannerView;

    private ExpandableListView listView;

    /**
     * Stays null until a topic loads successfully, which is why onDataChanged checks it.
     */
    private TopicAdapterBase adapter;

    @Override
    public void onClick(View v) {
        // Only the load-fail layout registers this listener; tapping it retries the fetch.
        switch (v.getId()) {
            case R.id.ll_loaded_fail:
                // Checking first avoids a request that would only fail again; the user gets a
                // toast instead.
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show("网络异常,请稍后再试");
                    return;
                }
                loadTopic();
                break;
        }
    }

    /**
     * Returning before listView is assigned is how a missing topicId or topicTemplate aborts the
     * screen, because initView checks listView right after this call.
     */
    private void setupListHeader(View fragmentView, LayoutInflater inflater) {
        if (fragmentView == null || inflater == null) {
            return;
        }

        topicId = getArguments().getInt("topicId", -1);
        pushId = getArguments().getInt("pushId", -1);
        topicTemplate = getArguments().getInt("topicTemplate", -1);
        from = getArguments().getInt("from", -1);
        if (topicId == -1 || topicTemplate==-1) {
            ToastUtil.show("主题不存在!");
            return;
        }

        listView = (ExpandableListView) fragmentView.findViewById(R.id.lv_list);
        LinearLayout headView = (LinearLayout) inflater.inflate(R.layout.topic_list_header, listView, false);
        bannerView = (ImageView) headView.findViewById(R.id.iv_topic);
        // Passing false for isSelectable keeps the banner header from acting as a list item.
        listView.addHeaderView(headView, null, false);

        View footView = inflater.inflate(R.layout.topic_list_footer, listView, false);
        listView.addFooterView(footView);
    }

    private void setListeners(View fragmentView) {
        if (fragmentView == null) {
            return;
        }

        fragmentView.findViewById(R.id.ll_loaded_fail).setOnClickListener(this);

        // 分组不可折叠
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Hides the list and shows the fetching state until a callback decides between showTopic and
     * showLoadError.
     */
    private void loadTopic() {
        listView.setVisibility(View.GONE);
        showFetching();

        ApiClient.getInstance().getTopicDetail(topicId, AppParamUtil.getSourceParam(sourceFrom))
                .enqueue(new Callback2<Response<TplTopicEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<TplTopicEntity>> call, Response<TplTopicEntity> response) {
                        // The response can arrive after the fragment is detached; touching its
                        // views then would fail, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        TopicResponseInfo responseInfo = new TopicResponseMapper().convertTopicResponseInfo(response);
                        // A response counts as failed unless the service reports success and the
                        // mapped topic has a non-empty title.
                        if (!ServiceProxy.isSuccess(response) || responseInfo.list == null || TextUtils.isEmpty
                                (responseInfo.list.title)) {
                            showLoadError();
                            return;
                        }

                        showTopic(responseInfo.list);
                    }

                    @Override
                    public void onFailure(Call2<Response<TplTopicEntity>> call, Throwable t) {
                        showLoadError();
                    }
                });
    }

    private void showTopic(TopicInfo topicInfo) {
        if (topicInfo != null) {
            if (getActivity() instanceof TopicActivity) {
                ((TopicActivity) getActivity()).setTopicTitle(topicInfo.title);
            }
            bannerView.setImageURI(UriUtil.parseUriOrNull(topicInfo.banner_img_url));
            // When getFromWhere returns -1, the fixed value 83 is used instead.
            int fromWhere = getFromWhere() != -1 ? getFromWhere() : 83;

            if (topicTemplate == 1) {
                adapter = new TopicExpandableAdapter2(getActivity(), this, topicInfo.chapter, topicId, pushId);
            } else {
                adapter = new TopicExpandableAdapter(getActivity(), this, topicInfo.chapter, topicId, pushId);
            }

            // Each setter returns the adapter, so the tracking strings and source values read from
            // the arguments are chained onto it in one statement.
            adapter.setSourceType(from)
                    .setDownloadStat(statisticDownloadInfo)
                    .setFromWhere(fromWhere)
                    .setClickStat(itemClickEvent)
                    .setDownloadEvent(itemDownloadEvent)
                    .setClickToEvent(clickToEvent);

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);
        }
        // Runs even when topicInfo is null, so the loading state is cleared either way.
        showTopicLoaded();
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View fragmentView = inflateView(inflater, R.layout.fragment_topic, (ViewGroup) rootView);

        Bundle args = getArguments();
        if (args != null) {
            from = args.getInt("from", -1);
            statisticDownloadInfo = args.getString("com.melrevik.extra.statistic_download_info");
            sourceFrom = args.getInt("sourceFrom", 0);
            itemDownloadEvent = args.getString("item_downlaod_event", "");
            itemClickEvent = args.getString("item_click_event", "");
            clickToEvent = args.getString("clicktoevent", "");

            // setupListHeader reads the same arguments again and builds the header and footer
            // before any listener or request needs listView.
            setupListHeader(fragmentView, inflater);
            if (listView == null) {
                return;
            }
            setListeners(rootView);
            loadTopic();
        }
    }

    /**
     * The adapter receives this fragment as its listener and calls back here. Every group is then
     * expanded, because group clicks are consumed and the user cannot expand groups by hand.
     */
    @Override
    public void onDataChanged() {
        if (listView != null && adapter != null) {
            int count = adapter.getGroupCount();
            for (int position = 0; position < count; position++)
                listView.expandGroup(position);
        }

    }

    /**
     * Hides the list and shows the fail layout instead of the progress indicator.
     */
    private void showLoadError() {
        listView.setVisibility(View.GONE);
        showLoadingView();
    }
    
    /**
     * The loading views are inherited fields; if any of them is null, the method returns without
     * changing visibility.
     */
    private void showLoadingView() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            // 加载相关view为null时不处理
            return;
        }
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }
    
    private void checkLoadingViews() throws Exception {
        if (loadingContainer == null
                || loadingProgress == null
                || loadFailLayout == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }
}
