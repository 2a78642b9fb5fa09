package com.melrevik.ui.xingqiu.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.widget.multitype.MultiTypeAdapter;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;
import com.melrevik.ui.xingqiu.presenter.GameTaskListViewBinder;
import com.rendador.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * "Hot games" tab of the game task screen: the paged list of games with tasks. The next page is
 * loaded when the last row is bound.
 */
public class HotGameTaskFragment extends LoadingFragment implements GameTaskListViewBinder.LoadMoreListener {
    private final List<GameTaskInfo.GameTaskItem> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    /**
     * Last page loaded; 0 before the first page.
     */
    private int page;
    private boolean hasMore = true;
    private boolean loading;

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        RecyclerView recyclerView = new RecyclerView(rootView.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new MultiTypeAdapter(items);
        GameTaskListViewBinder binder = new GameTaskListViewBinder(adapter);
        binder.setLoadMoreListener(this);
        adapter.register(GameTaskInfo.GameTaskItem.class, binder);
        recyclerView.setAdapter(adapter);
        ((ViewGroup) rootView).addView(recyclerView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFetching();
                loadPage(page + 1);
            }
        });
        showFetching();
        loadPage(1);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void loadMore() {
        loadPage(page + 1);
    }

    /**
     * Requests one page for the signed-in user. A failed first page shows the retry view; a
     * failed later page only stops loading until the next bind of the last row.
     */
    private void loadPage(final int pageToLoad) {
        String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        String passId = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passId)) {
            showLoadFail();
            return;
        }
        loading = true;
        ApiClient.get().getGameTaskInfo(userId, passId, pageToLoad).enqueue(new Callback2<Response<GameTaskInfo>>() {
            @Override
            public void onSuccess(Call2<Response<GameTaskInfo>> call, Response<GameTaskInfo> response) {
                loading = false;
                if (!isAdded()) {
                    return;
                }
                if (!ServiceProxy.isSuccess(response) || response.getData() == null) {
                    onPageFailed(pageToLoad);
                    return;
                }
                List<GameTaskInfo.GameTaskItem> list = response.getData().list;
                page = pageToLoad;
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                } else {
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                if (items.isEmpty()) {
                    showLoadFail();
                } else {
                    showTopicLoaded();
                }
            }

            @Override
            public void onFailure(Call2<Response<GameTaskInfo>> call, Throwable t) {
                loading = false;
                if (!isAdded()) {
                    return;
                }
                onPageFailed(pageToLoad);
            }
        });
    }

    private void onPageFailed(int pageToLoad) {
        if (pageToLoad <= 1 || items.isEmpty()) {
            showLoadFail();
        }
    }
}
