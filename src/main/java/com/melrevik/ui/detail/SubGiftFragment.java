package com.melrevik.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrevik.R;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.gift.GameGiftAdapter;
import com.melrevik.ui.account.gift.PagingController;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;
import com.melrevik.ui.account.model.GiftDetailInfo;
import com.melrevik.util.ToastUtil;
import com.rendador.GiftDetailView;
import com.rendador.KeywordGiftPresenter;

import java.util.List;

/**
 * 礼包 tab of the detail page: the app's gift packs, page by page, below the shared header; a
 * gift's 领取 fetches its code, shown in its row. Arguments: "key.soft.id", "HeaderHeight" and
 * "position".
 */
public class SubGiftFragment extends DetailSlidingBaseFragment implements GiftDetailView, PagingController {

    private int position;
    private int headerHeight;
    private KeywordGiftPresenter presenter;
    private GameGiftAdapter adapter;

    public static SubGiftFragment newInstance() {
        return new SubGiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String softId = null;
        if (getArguments() != null) {
            softId = getArguments().getString("key.soft.id");
            position = getArguments().getInt("position");
            headerHeight = getArguments().getInt("HeaderHeight");
        }
        presenter = new KeywordGiftPresenter(softId);
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.hideAuthorityTip();
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);
        ViewGroup group = (ViewGroup) view;
        inflateFootViewInGroup(inflater, group);
        if (loadingContainer != null) {
            loadingContainer.setPadding(0, headerHeight, 0, 0);
        }
        ListView listView = new ListView(getActivity());
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(spacer, null, false);
        listView.addFooterView(footView, null, false);
        adapter = new GameGiftAdapter(new GameGiftAdapter.OnGetListener() {
            @Override
            public void onGet(GameGift gift) {
                presenter.loadGift(gift);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onListViewScrolled(view, first, visible, total, position);
                }
                // The next page is asked for when the footer comes into view.
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        group.addView(listView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View.OnClickListener nextPage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        };
        retryView.setOnClickListener(nextPage);
        clickLoadingView.setOnClickListener(nextPage);
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFetching();
                presenter.loadPage(true);
            }
        });
        showFetching();
        presenter.loadPage(true);
    }

    // ---------------------------------------------------------------- PagingController

    @Override
    public void loadMore() {
        if (!presenter.isLastPage() && presenter.isNotLoading()) {
            presenter.loadNextPage();
        }
    }

    @Override
    public boolean isNoMore() {
        return presenter.isLastPage();
    }

    @Override
    public boolean canLoadMore() {
        return presenter.isNotLoading();
    }

    // ---------------------------------------------------------------- GiftDetailView

    @Override
    public void showGameGifts(List<GameGift> data, boolean isNextPage) {
        if (!isAdded()) {
            return;
        }
        // each page comes after the ones shown
        adapter.add(data);
    }

    /**
     * The first page failed.
     */
    @Override
    public void showDetailLoading() {
        if (isAdded()) {
            showLoadFail();
        }
    }

    /**
     * A page was delivered.
     */
    @Override
    public void hideDetailLoading() {
        if (isAdded()) {
            showTopicLoaded();
        }
    }

    /**
     * A later page failed.
     */
    @Override
    public void showDetailEmpty() {
        if (isAdded()) {
            showFootRetry();
        }
    }

    /**
     * The page limit is reached.
     */
    @Override
    public void hideDetailEmpty() {
        if (isAdded()) {
            showFootReachBottom();
        }
    }

    /**
     * The next page is loading.
     */
    @Override
    public void showBannerLoading() {
        if (isAdded()) {
            showFootLoading();
        }
    }

    @Override
    public void hideBannerLoading() {
    }

    @Override
    public void onRefreshComplete() {
    }

    /**
     * The last page is shown.
     */
    @Override
    public void onLoadMoreComplete() {
        if (isAdded()) {
            showFootReachBottom();
        }
    }

    /**
     * The first page is shown.
     */
    @Override
    public void showNoMore() {
        if (isAdded()) {
            showTopicLoaded();
        }
    }

    @Override
    public void showGiftDetail(GiftDetailInfo data) {
    }

    @Override
    public void showCodeLoading() {
    }

    @Override
    public void showGiftCode(GameGift gift, GiftCode result) {
        adapter.showCode(gift, result);
    }

    @Override
    public void showGiftCount(int code) {
    }

    @Override
    public void showCodeError() {
        ToastUtil.show("领取失败，请稍后再试");
    }

    @Override
    public void showCodeEmpty() {
    }

    @Override
    public void hideCode() {
    }

    @Override
    public void showCodeSuccess() {
    }

    @Override
    public void showLoginRequired() {
        UserCenterManager.getInstance().openUserCenter();
    }

    @Override
    public void showNotInstalled() {
        ToastUtil.show("安装游戏后才能领取礼包");
    }

    @Override
    public void showSoftDetail(int softId) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("sid", softId);
        startActivity(intent);
    }

    @Override
    public void showLoginPrompt() {
    }

    @Override
    public void hideLoginPrompt() {
    }
}
