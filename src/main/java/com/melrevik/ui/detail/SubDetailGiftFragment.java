package com.melrevik.ui.detail;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.gift.GameGiftAdapter;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;
import com.melrevik.ui.account.model.GiftDetailInfo;
import com.melrevik.util.ToastUtil;
import com.rendador.GiftDetailView;
import com.rendador.IntHolder;
import com.rendador.TopGiftPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The gift block of the detail page: at most three of the app's gift packs; a gift's 领取 fetches
 * its code, shown in its row. Argument: "app.id".
 */
public class SubDetailGiftFragment extends Fragment implements GiftDetailView {

    private TopGiftPresenter presenter;
    private LinearLayout container;
    private GameGiftAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String softId = getArguments() != null ? getArguments().getString("app.id") : null;
        presenter = new TopGiftPresenter(softId);
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        adapter = new GameGiftAdapter(new GameGiftAdapter.OnGetListener() {
            @Override
            public void onGet(GameGift gift) {
                presenter.loadGift(gift);
            }
        });
        // the block shows the adapter's rows, all of them (three at most)
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                container.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    container.addView(adapter.getView(i, null, container));
                }
            }
        });
        return container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadPage(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.hideAuthorityTip();
    }

    @Override
    public void showGameGifts(List<GameGift> data, boolean isNextPage) {
        if (!isAdded() || container == null) {
            return;
        }
        adapter.clear();
        adapter.add(data);
        if (data.isEmpty()) {
            showDetailLoading();
        }
    }

    @Override
    public void showGiftCode(GameGift gift, GiftCode result) {
        adapter.showCode(gift, result);
    }

    @Override
    public void showCodeError() {
        ToastUtil.show("领取失败，请稍后再试");
    }

    @Override
    public void showLoginRequired() {
        UserCenterManager.getInstance().openUserCenter();
    }

    @Override
    public void showNotInstalled() {
        ToastUtil.show("安装游戏后才能领取礼包");
    }

    /**
     * No gift could be loaded: the detail tab hides the gift block (it waits for an
     * {@link IntHolder}).
     */
    @Override
    public void showDetailLoading() {
        if (adapter != null) {
            adapter.clear();
        }
        EventBus.getDefault().post(new IntHolder(0));
    }

    @Override
    public void showGiftDetail(GiftDetailInfo data) {
    }

    @Override
    public void hideDetailLoading() {
    }

    @Override
    public void showDetailEmpty() {
    }

    @Override
    public void hideDetailEmpty() {
    }

    @Override
    public void showBannerLoading() {
    }

    @Override
    public void hideBannerLoading() {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void onLoadMoreComplete() {
    }

    @Override
    public void showNoMore() {
    }

    @Override
    public void showGiftCount(int code) {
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
    public void showCodeLoading() {
    }

    @Override
    public void showSoftDetail(int softId) {
    }

    @Override
    public void showLoginPrompt() {
    }

    @Override
    public void hideLoginPrompt() {
    }
}
