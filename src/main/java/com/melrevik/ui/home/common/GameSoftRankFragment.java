/*
 * Hosts three ranking tabs and shows one child list at a time. Each tab's list is a
 * GameSoftRankListFragment created on first selection. It is kept in the child fragment manager
 * under a tag equal to the tab view's id as a string, and later selections hide the current child
 * and show the stored one. appType, read from the arguments, chooses the event names and the
 * from_where value. currentTabTag is saved with the instance state and remembers which child is
 * visible, and backToTop is forwarded to that child.
 */
package com.melrevik.ui.home.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.rendador.AppListView;
import com.melrevik.library.util.statistic.StatisticReporter;

/**
 * 游戏应用排行榜
 */
public class GameSoftRankFragment extends BaseFragment implements AppListView {
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    /**
     * Expected to be "game" or "soft"; for any other value no list is created.
     */
    private String appType;

    /**
     * Titles for tabs title1, title2 and title3, in that order.
     */
    private String[] tabTitles = {"飙升榜", "下载榜", "好评榜"};

    /**
     * String form of the selected tab's view id, also used as the child fragment's tag. It stays
     * empty until a tab has been selected, and initView parses it back with Integer.parseInt.
     */
    private String currentTabTag = "";

    /**
     * appType travels in the fragment arguments so it is available again when the fragment is
     * re-created.
     */
    public static GameSoftRankFragment newInstance(String appType) {
        GameSoftRankFragment mFm = new GameSoftRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appType", appType);
        mFm.setArguments(bundle);
        return mFm;
    }

    @Override
    protected void initView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        super.initView(inflater, parent, savedInstanceState);

        if (getArguments() != null) {
            appType = getArguments().getString("appType");
        }

        if (savedInstanceState != null) {
            currentTabTag = savedInstanceState.getString("currentTabTag", "");
        }

        // Tabs must be bound before selectTab, which uses the three tab fields.
        View tabs = inflateView(inflater, R.layout.rankfragment, (ViewGroup) parent);
        bindTabs(tabs);

        // The first tab is selected at start, which creates its list. A restored screen
        // selects the tab that was visible before.
        selectTab(TextUtils.isEmpty(currentTabTag) ? R.id.title1 : Integer.parseInt(currentTabTag));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a re-created fragment selects the same tab.
        outState.putString("currentTabTag", currentTabTag);
    }

    private void bindTabs(View tabs) {
        if (tabs == null) return;

        firstTab = (TextView) tabs.findViewById(R.id.title1);
        firstTab.setText(tabTitles[0]);
        secondTab = (TextView) tabs.findViewById(R.id.title2);
        secondTab.setText(tabTitles[1]);
        thirdTab = (TextView) tabs.findViewById(R.id.title3);
        thirdTab.setText(tabTitles[2]);

        // Only the second and third tabs report an event on click, and the first reports none
        // here. Every tab then goes through selectTab.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title2:
                        if ("soft".equals(appType)) {
                            StatisticReporter.onEvent("soft_ranking_xiazaibang");
                        } else if ("game".equals(appType)) {
                            StatisticReporter.onEvent("game_ranking_xiazaibang");
                        }
                        break;
                    case R.id.title3:
                        if ("soft".equals(appType)) {
                            StatisticReporter.onEvent("soft_ranking_haopingbang");
                        } else if ("game".equals(appType)) {
                            StatisticReporter.onEvent("game_ranking_haopingbang");
                        }
                        break;
                    default:
                        break;
                }
                selectTab(v.getId());
            }
        };

        firstTab.setOnClickListener(clickListener);
        secondTab.setOnClickListener(clickListener);
        thirdTab.setOnClickListener(clickListener);
    }

    private void selectTab(int tabId) {
        // Marks only the requested tab as selected; an unknown id changes no tab.
        switch (tabId) {
            case R.id.title1:
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                break;
            case R.id.title2:
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                thirdTab.setSelected(false);
                break;
            case R.id.title3:
                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(true);
                break;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // For example, the id of title2 becomes its decimal string. The same string is saved and
        // later parsed back into the id.
        String tag = tabId + "";
        Fragment rankList = fm.findFragmentByTag(tag);
        if (rankList != null) { // 如果fragment已存在，直接显示
            // The previously visible child is hidden before the stored one is shown, and
            // currentTabTag then moves to the new tag.
            Fragment fragment = fm.findFragmentByTag(currentTabTag);
            if (fragment != null) {
                ft.hide(fragment);
            }
            ft.show(rankList).commitAllowingStateLoss();
            currentTabTag = tag;
            return;
        }
        
        // Each tab maps to a rank type (2 for title1, 0 for title2, 1 for title3) and to click and
        // download event prefixes named after appType.
        switch (tabId) {
            case R.id.title1: //飙升榜
                if ("game".equals(appType)) {//游戏列表
                    rankList = GameSoftRankListFragment.newInstance(appType, 2,
                            "game_ranking_biaosheng_click_", "game_ranking_biaosheng_download_");
                } else if ("soft".equals(appType)) {//软件列表
                    rankList = GameSoftRankListFragment.newInstance(appType, 2,
                            "soft_ranking_biaosheng_click_", "soft_ranking_biaosheng_download_");
                }
                break;
            case R.id.title2: //下载榜
                if ("game".equals(appType)) {
                    rankList = GameSoftRankListFragment.newInstance(appType, 0,
                            "game_ranking_xiazai_click_", "game_ranking_xiazai_download_");
                } else if ("soft".equals(appType)) {
                    rankList = GameSoftRankListFragment.newInstance(appType, 0,
                            "soft_ranking_xiazai_click_", "soft_ranking_xiazai_download_");
                }
                break;
            case R.id.title3: //好评榜
                if ("game".equals(appType)) {
                    rankList = GameSoftRankListFragment.newInstance(appType, 1,
                            "game_ranking_haoping_click_", "game_ranking_haoping_download_");
                } else if ("soft".equals(appType)) {
                    rankList = GameSoftRankListFragment.newInstance(appType, 1,
                            "soft_ranking_haoping_click_", "soft_ranking_haoping_download_");
                }
                break;
        }
        // rankList stays null when appType is neither value. Then nothing is committed and
        // currentTabTag keeps its old value, although the tab selection above has already changed.
        if (rankList != null) {
            // Merges into the arguments set by newInstance rather than replacing them. from_where
            // is 33 for "soft", 23 for "game", and left out otherwise.
            Bundle args = rankList.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            int fromWhere = 0;
            if (TextUtils.equals("soft", appType)) {
                fromWhere = 33;
            } else if (TextUtils.equals("game", appType)) {
                fromWhere = 23;
            }
            if (fromWhere != 0)
                args.putInt("from_where", fromWhere);
            rankList.setArguments(args);
            
            Fragment fragment = fm.findFragmentByTag(currentTabTag);
            if (fragment != null) {
                ft.hide(fragment);
            }
            ft.add(R.id.content_main, rankList, tag);
            // commitAllowingStateLoss lets the switch go through even after the state has been
            // saved, at the cost that such a transaction may not be restored.
            ft.show(rankList).commitAllowingStateLoss();
            currentTabTag = tag;
        }
    }

    @Override
    public void backToTop() {
        // Only a child that implements AppListView is scrolled back to the top.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(currentTabTag);
        if (fragment instanceof AppListView) {
            ((AppListView) fragment).backToTop();
        }
    }
}
