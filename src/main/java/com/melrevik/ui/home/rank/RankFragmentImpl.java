/*
 * Fills the ranking screen with four pages in a fixed order: first the surge list, then three
 * RankListFragment lists built from type strings and event-name prefixes. Each page's arguments
 * get an extra from_where value. Page selections and first visibility are reported to
 * StatisticReporter under names tied to the same page indexes.
 */
package com.melrevik.ui.home.rank;

import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;

import java.util.ArrayList;

public class RankFragmentImpl extends RankFragment {


    @Override
    public String[] getTitles() {
        // This array and the fragment list are both handed to the adapter, so their orders have to
        // agree for the titles to sit over the right pages.
        return getResources().getStringArray(R.array.title_ranking);
    }

    @Override
    public void createPageFragments() {

        SurgeListFragment surgeListFragment = new SurgeListFragment();
        // The surge fragment is built with no arguments, so this is null and a fresh bundle is
        // made. The RankListFragment pages below already carry the bundle from newInstance, which
        // is extended rather than replaced so that their type and event keys survive.
        Bundle titleRankBundle = surgeListFragment.getArguments();
        if (titleRankBundle == null) {
            titleRankBundle = new Bundle();
        }
        titleRankBundle.putInt("from_where", 41);
        surgeListFragment.setArguments(titleRankBundle);

        // Only this list is built with showRankChanged set to true.
        RankListFragment rsFragment = RankListFragment.newInstance(getString(R.string.type_rs_paihang), true, "ranking_resou_click_", "ranking_resou_download_", "ranking_resou_appdetail_download_");
        Bundle resouRankBundle = rsFragment.getArguments();
        if (resouRankBundle == null) {
            resouRankBundle = new Bundle();
        }
        resouRankBundle.putInt("from_where", 42);
        rsFragment.setArguments(resouRankBundle);

        RankListFragment lxFragment = RankListFragment.newInstance(getString(R.string.type_lx_paihang), "ranking_liuxing_click", "ranking_liuxing_download_", "ranking_liuxing_appdetail_download_");
        Bundle liuxingRankBundle = lxFragment.getArguments();
        if (liuxingRankBundle == null) {
            liuxingRankBundle = new Bundle();
        }
        liuxingRankBundle.putInt("from_where", 43);
        lxFragment.setArguments(liuxingRankBundle);

        RankListFragment singleGameFragment = RankListFragment.newInstance(getString(R.string.type_single_game), "ranking_danji_click_", "ranking_danji_download_", "ranking_danji_appdetail_download_");
        Bundle singleGameBundle = singleGameFragment.getArguments();
        if (singleGameBundle == null) {
            singleGameBundle = new Bundle();
        }
        singleGameBundle.putInt("from_where", 44);
        singleGameFragment.setArguments(singleGameBundle);

        // This order fixes page indexes 0 to 3, which the switch in onPageSelected2 assumes.
        fragments = new ArrayList<>();
        fragments.add(surgeListFragment);
        fragments.add(rsFragment);
        fragments.add(lxFragment);
        fragments.add(singleGameFragment);


    }

    @Override
    protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // Positions outside 0 to 3 report nothing.
        switch (position) {
            case 0: StatisticReporter.report("ranking_biaosheng");break;
            case 1: StatisticReporter.report("ranking_resou");break;
            case 2: StatisticReporter.report("ranking_liuxing");break;
            case 3: StatisticReporter.report("ranking_danji");break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only when the screen becomes visible while still on the first page, the surge
        // list.
        if (isVisibleToUser && getCurrentPosition() == 0) {
            StatisticReporter.report("ranking_biaosheng_default");
        }
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
    }

    /**
     * Does nothing, so the delayed callback from RankFragment has no effect on this screen.
     */
    @Override
    protected void onPageChangedDelayed(int position) {

    }

}
