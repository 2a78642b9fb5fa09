/*
 * A rank list page that behaves like its base except that it always shows the interval and uses a
 * plain spacer layout as its header; newInstance2 builds it with its type, rank kind and event
 * names.
 */
package com.melrevik.ui.home.rank;

import android.os.Bundle;
import android.view.View;

import com.melrevik.R;
import com.melrevik.ui.home.common.GameSoftRankListFragment;

public class GameSoftWeekRankListFragment extends GameSoftRankListFragment {

    /**
     * Each value goes both into a field, for immediate use, and into the arguments bundle, because
     * the system keeps arguments when it recreates a fragment but not its fields.
     */
    public static GameSoftWeekRankListFragment newInstance2(String appType, int rankType, String itemClickEvent, String itemDownloadEvent) {
        GameSoftWeekRankListFragment weekRankListFragment = new GameSoftWeekRankListFragment();
        weekRankListFragment.appType = appType;
        weekRankListFragment.rankType = rankType;
        weekRankListFragment.itemClickEvent = itemClickEvent;
        weekRankListFragment.itemDownloadEvent = itemDownloadEvent;
        Bundle bundle = new Bundle();
        bundle.putString("appType", appType);
        bundle.putInt("rankType", rankType);
        bundle.putString("itemClickEvent", itemClickEvent);
        bundle.putString("itemDownloadEvent", itemDownloadEvent);
        weekRankListFragment.setArguments(bundle);
        return weekRankListFragment;
    }


    @Override
    protected boolean shouldShowInterval() {
        return true;
    }


    @Override
    public View getHeaderView() {
        // With a null parent, the root layout params from the XML are not applied.
        return getActivity().getLayoutInflater().inflate(R.layout.new_interval_white, null);
    }
}
