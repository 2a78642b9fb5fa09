/*
 * Shows one ranking list configured through its arguments. newInstance stores the app type, rank
 * type and two event prefixes, onCreate copies them into fields, and createPresenter builds a
 * CategoryListLoader for that rank type. applyClickEventArgs hands the type and prefixes to the
 * HomeCallback used for statistics.
 */
package com.melrevik.ui.home.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.rendador.CategoryListLoader;
import com.rendador.PagedListPresenter;

/**
 * 游戏软件排行榜的排行列表:下载榜，飙升榜，好评榜
 */
public class GameSoftRankListFragment extends FastScrollAppListFragment2 {
    protected String appType = null;
    protected int rankType = -1;
    protected String itemClickEvent = null;
    protected String itemDownloadEvent = null;

    @Override
    protected PagedListPresenter createPresenter() {
        return createRankAdapter();
    }

    public static GameSoftRankListFragment newInstance(String appType, int rankType, String itemClickEvent, String itemDownloadEvent) {
        GameSoftRankListFragment fragment = new GameSoftRankListFragment();
        Bundle args = new Bundle();
        args.putString("appType", appType);
        args.putInt("rankType", rankType);
        args.putString("itemClickEvent", itemClickEvent);
        args.putString("itemDownloadEvent", itemDownloadEvent);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    private void readArguments() {
        // Reads only while the fields still hold their initial null and -1, so fields already
        // filled on this instance are not overwritten. A missing rankType argument reads as 0.
        if (TextUtils.isEmpty(appType) && rankType < 0 && (getArguments() != null)) {
            appType = getArguments().getString("appType");
            rankType = getArguments().getInt("rankType");
            itemClickEvent = getArguments().getString("itemClickEvent");
            itemDownloadEvent = getArguments().getString("itemDownloadEvent");
        }
    }

    /**
     * Uses rankType, so it picks the intended list only after readArguments has run.
     */
    protected CategoryListLoader createRankAdapter() {
        return new CategoryListLoader(rankType, clickConfig, GameSoftRankListFragment.this);
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

    @Override
    public void applyClickEventArgs(HomeCallback info) {
        if (info == null) return;

        // Overwrites these callback fields on every call, and rank numbers are always turned on
        // for this list.
        info.showRankNumber = true;
        info.listType = appType;
        info.clickEventPrefix = itemClickEvent; //统计参数
        info.downloadEventPrefix = itemDownloadEvent; //统计参数
    }

}
