package com.melrevik.ui.account.gift;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.ClassifyItem;
import com.melrevik.ui.account.model.GameGiftBanner;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.ClassifyView;
import com.rendador.HotGiftPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift center: the hot gift banners and the gift categories, loaded by {@link HotGiftPresenter}.
 */
public class GiftCenterActivity extends ImmersiveActivity implements ClassifyView {

    private final HotGiftPresenter presenter = new HotGiftPresenter();
    private final List<String> categoryNames = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter;
    private ProgressBar progressBar;
    private TextView errorView;
    private HorizontalScrollView bannerScroll;
    private LinearLayout bannerContainer;
    private ListView categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        presenter.attachView(this);
        showLoading();
        presenter.loadHotGifts();
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.gift);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerScroll = new HorizontalScrollView(this);
        bannerContainer = new LinearLayout(this);
        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
        bannerScroll.addView(bannerContainer);
        bannerScroll.setVisibility(View.GONE);
        root.addView(bannerScroll);

        progressBar = new ProgressBar(this);
        root.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        errorView = new TextView(this);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("加载失败，点击重试");
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.loadHotGifts();
            }
        });
        root.addView(errorView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        categoryList = new ListView(this);
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoryNames);
        categoryList.setAdapter(categoryAdapter);
        root.addView(categoryList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showClassify(List<ClassifyItem> categories) {
        categoryNames.clear();
        if (categories != null) {
            for (ClassifyItem item : categories) {
                if (item != null && !TextUtils.isEmpty(item.cateName)) {
                    categoryNames.add(item.cateName);
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBanners(ArrayList<GameGiftBanner> banners) {
        bannerContainer.removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());
        for (GameGiftBanner banner : banners) {
            if (banner == null || TextUtils.isEmpty(banner.img)) {
                continue;
            }
            SimpleDraweeView image = new SimpleDraweeView(this);
            image.setImageURI(Uri.parse(banner.img));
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
        showLoading();
    }

    /**
     * The screen goes away; the banners are dropped.
     */
    @Override
    public void hideClassifyError() {
        bannerContainer.removeAllViews();
        bannerScroll.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        presenter.hideAuthorityTip();
        super.onDestroy();
    }
}
