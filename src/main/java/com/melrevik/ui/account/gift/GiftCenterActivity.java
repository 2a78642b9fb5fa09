package com.melrevik.ui.account.gift;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.ClassifyItem;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GameGiftBanner;
import com.melrevik.ui.account.model.GiftCode;
import com.melrevik.ui.account.model.GiftDetailInfo;
import com.melrevik.ui.account.model.GiftItem;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.util.ToastUtil;
import com.rendador.ClassifyView;
import com.rendador.GameGiftPresenter;
import com.rendador.GiftDetailPresenter;
import com.rendador.GiftDetailView;
import com.rendador.GiftListPresenter;
import com.rendador.GiftListView;
import com.rendador.HotGiftPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gift center: the hot gift banners and the gift categories ({@link HotGiftPresenter}), the
 * signed-in user's gifts with their codes ({@link GameGiftPresenter}) and the games with gifts,
 * page by page ({@link GiftListPresenter}); a game opens its page on the gifts tab, a banner its
 * gift ({@link GiftDetailPresenter}) with 领取.
 */
public class GiftCenterActivity extends ImmersiveActivity implements ClassifyView, GiftListView {

    private final HotGiftPresenter presenter = new HotGiftPresenter();
    private final GiftListPresenter giftListPresenter = new GiftListPresenter();
    private final GameGiftPresenter myGiftsPresenter = new GameGiftPresenter();
    private final GiftDetailPresenter detailPresenter = new GiftDetailPresenter();
    private final List<GiftItem> games = new ArrayList<>();
    private ArrayAdapter<GiftItem> gameAdapter;
    private GameGiftAdapter myGiftsAdapter;
    private ProgressBar progressBar;
    private TextView errorView;
    private TextView gamesErrorView;
    private HorizontalScrollView bannerScroll;
    private LinearLayout bannerContainer;
    private LinearLayout categoryContainer;
    private LinearLayout myGiftsBlock;
    private ListView gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        presenter.attachView(this);
        showHotLoading();
        presenter.loadHotGifts();
        giftListPresenter.attachView(this);
        giftListPresenter.loadPage(true);
        Gifts gifts = new Gifts();
        myGiftsPresenter.attachView(gifts);
        detailPresenter.attachView(gifts);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the user's gifts may have changed on another screen
        myGiftsAdapter.clear();
        myGiftsPresenter.loadPage(true);
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.gift);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gameList = new ListView(this);
        bannerScroll = new HorizontalScrollView(this);
        bannerContainer = new LinearLayout(this);
        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
        bannerScroll.addView(bannerContainer);
        bannerScroll.setVisibility(View.GONE);
        gameList.addHeaderView(bannerScroll, null, false);

        progressBar = new ProgressBar(this);
        gameList.addHeaderView(progressBar, null, false);

        errorView = new TextView(this);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("加载失败，点击重试");
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHotLoading();
                presenter.loadHotGifts();
            }
        });
        gameList.addHeaderView(errorView, null, false);

        categoryContainer = new LinearLayout(this);
        categoryContainer.setOrientation(LinearLayout.HORIZONTAL);
        gameList.addHeaderView(categoryContainer, null, false);

        myGiftsBlock = new LinearLayout(this);
        myGiftsBlock.setOrientation(LinearLayout.VERTICAL);
        TextView myGiftsTitle = new TextView(this);
        myGiftsTitle.setText(R.string.my_gifts);
        myGiftsBlock.addView(myGiftsTitle);
        final LinearLayout myGiftsRows = new LinearLayout(this);
        myGiftsRows.setOrientation(LinearLayout.VERTICAL);
        myGiftsBlock.addView(myGiftsRows);
        myGiftsBlock.setVisibility(View.GONE);
        myGiftsAdapter = new GameGiftAdapter(null);
        myGiftsAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                myGiftsRows.removeAllViews();
                for (int i = 0; i < myGiftsAdapter.getCount(); i++) {
                    myGiftsRows.addView(myGiftsAdapter.getView(i, null, myGiftsRows));
                }
            }
        });
        gameList.addHeaderView(myGiftsBlock, null, false);

        gameAdapter = new ArrayAdapter<GiftItem>(this, android.R.layout.simple_list_item_1, games) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                GiftItem item = getItem(position);
                row.setText(getString(R.string.gift_of_game, item.title, getString(R.string.gift_count, item.giftNum)));
                return row;
            }
        };
        gamesErrorView = new TextView(this);
        gamesErrorView.setGravity(Gravity.CENTER);
        gamesErrorView.setText("加载失败，点击重试");
        gamesErrorView.setVisibility(View.GONE);
        gamesErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamesErrorView.setVisibility(View.GONE);
                giftListPresenter.loadPage(true);
            }
        });
        gameList.addFooterView(gamesErrorView, null, false);
        gameList.setAdapter(gameAdapter);
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the game's page, on its gifts tab
                GiftItem item = (GiftItem) parent.getItemAtPosition(position);
                startActivity(new Intent(GiftCenterActivity.this, DetailActivity.class)
                        .putExtra("sid", item.softId).putExtra("tabItem", 3));
            }
        });
        gameList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    giftListPresenter.loadNextPage();
                }
            }
        });
        root.addView(gameList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void showHotLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showClassify(List<ClassifyItem> categories) {
        categoryContainer.removeAllViews();
        if (categories != null) {
            for (ClassifyItem item : categories) {
                if (item != null && !TextUtils.isEmpty(item.cateName)) {
                    TextView name = new TextView(this);
                    name.setText(item.cateName);
                    name.setPadding(16, 8, 16, 8);
                    categoryContainer.addView(name);
                }
            }
        }
    }

    @Override
    public void showBanners(ArrayList<GameGiftBanner> banners) {
        bannerContainer.removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());
        for (final GameGiftBanner banner : banners) {
            if (banner == null || TextUtils.isEmpty(banner.img)) {
                continue;
            }
            SimpleDraweeView image = new SimpleDraweeView(this);
            image.setImageURI(Uri.parse(banner.img));
            if (banner.target != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailPresenter.loadDetail(banner.target.softId, banner.target.giftId);
                    }
                });
            }
            bannerContainer.addView(image, new LinearLayout.LayoutParams(height * 2, height));
        }
        bannerScroll.setVisibility(bannerContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The data has been shown.
     */
    @Override
    public void showClassifyLoading() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Loading failed.
     */
    @Override
    public void hideClassifyLoading() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showClassifyEmpty() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A refresh started.
     */
    @Override
    public void showClassifyError() {
        showHotLoading();
    }

    /**
     * The screen goes away; the banners are dropped.
     */
    @Override
    public void hideClassifyError() {
        bannerContainer.removeAllViews();
        bannerScroll.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- GiftListView: the games with gifts

    /**
     * A page of games arrived.
     */
    @Override
    public void showGiftList(List<GiftItem> data) {
        games.addAll(data);
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * The first page arrived.
     */
    @Override
    public void hideEmpty() {
        games.clear();
    }

    /**
     * The first page failed: the games stay empty and their retry shows.
     */
    @Override
    public void hideLoading() {
        gamesErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * The last page is shown.
     */
    @Override
    public void showEmpty() {
    }

    /**
     * The page limit is reached.
     */
    @Override
    public void showLoading() {
    }

    /**
     * A page was shown.
     */
    @Override
    public void showNetworkError() {
    }

    /**
     * A later page failed.
     */
    @Override
    public void showError() {
    }

    /**
     * The next page is loading.
     */
    @Override
    public void showRetry() {
    }

    @Override
    protected void onDestroy() {
        presenter.hideAuthorityTip();
        giftListPresenter.hideAuthorityTip();
        myGiftsPresenter.hideAuthorityTip();
        detailPresenter.hideAuthorityTip();
        super.onDestroy();
    }

    /**
     * 我的礼包 (the signed-in user's gifts, hidden while signed out) and a banner's gift, shown in a
     * dialog whose 领取 fetches its code.
     */
    private class Gifts implements GiftDetailView {
        private final GameGiftAdapter detailAdapter = new GameGiftAdapter(new GameGiftAdapter.OnGetListener() {
            @Override
            public void onGet(GameGift gift) {
                detailPresenter.loadGift(gift);
            }
        });

        @Override
        public void showGameGifts(List<GameGift> data, boolean isNextPage) {
            myGiftsAdapter.add(data);
        }

        @Override
        public void showLoginPrompt() {
            myGiftsBlock.setVisibility(View.GONE);
        }

        @Override
        public void hideLoginPrompt() {
            myGiftsBlock.setVisibility(View.VISIBLE);
        }

        @Override
        public void showGiftDetail(GiftDetailInfo data) {
            detailAdapter.clear();
            detailAdapter.add(Collections.<GameGift>singletonList(data));
            ListView row = new ListView(GiftCenterActivity.this);
            row.setAdapter(detailAdapter);
            new AlertDialog.Builder(GiftCenterActivity.this).setTitle(data.softName).setView(row).show();
        }

        @Override
        public void showGiftCode(GameGift gift, GiftCode result) {
            detailAdapter.showCode(gift, result);
            if (!TextUtils.isEmpty(result.code)) {
                myGiftsAdapter.clear();
                myGiftsPresenter.loadPage(true);
            }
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
        public void showCodeError() {
            ToastUtil.show("领取失败，请稍后再试");
        }

        /**
         * The gift's detail could not be loaded.
         */
        @Override
        public void showDetailLoading() {
            ToastUtil.show("加载失败，请稍后再试");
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
        public void showCodeLoading() {
        }

        @Override
        public void showSoftDetail(int softId) {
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
    }
}
