package com.melrevik.ui.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.account.UserCenterManager;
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
 * The gift block of the detail page: at most three of the app's gift packs; a tap fetches the
 * gift's code. Argument: "app.id".
 */
public class SubDetailGiftFragment extends Fragment implements GiftDetailView {

    private TopGiftPresenter presenter;
    private LinearLayout container;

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
        container.removeAllViews();
        if (data.isEmpty()) {
            showDetailLoading();
        }
        for (final GameGift gift : data) {
            TextView row = new TextView(getActivity());
            row.setText("礼包 " + gift.giftId);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadGift(gift);
                }
            });
            container.addView(row);
        }
    }

    @Override
    public void showGiftCode(GameGift gift, GiftCode result) {
        ToastUtil.show("领取成功");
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
        if (container != null) {
            container.removeAllViews();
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
