/*
 * Shows one of two child SubClassifyFragment tabs, soft and game, inside one container. initView
 * inflates the layout, binds the title views and opens the soft tab without reporting a statistic.
 * A tap on a title marks it selected, clears the other title and shows the matching tab, which
 * reports a click statistic. The child fragments are created on first use, then kept in fields and
 * switched by hiding and showing inside one child transaction, so each keeps its state between
 * switches.
 */
package com.melrevik.ui.home.recommend;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.home.common.SubClassifyFragment;

public class RecommendClassifyFragment extends BaseFragment {
    /**
     * Null until the tab is first shown; after that the same instance is hidden and shown, never
     * re-added.
     */
    private SubClassifyFragment softFragment;
    private SubClassifyFragment gameFragment;

    @Bind(R.id.tv_recommend_classify_soft)
    TextView mClassifySoftTitle;
    @Bind(R.id.tv_recommend_classify_game)
    TextView mClassifyGameTitle;

    @Override
    protected void initView(LayoutInflater layoutInflater, View rootView, Bundle savedInstanceState) {
        View contentView = inflateView(layoutInflater, R.layout.fragment_recommend_classify, (ViewGroup) rootView);
        ButterKnife.bind(this, contentView);
        resetViews();
    }

    private void resetViews() {
        // With no view there is nothing to select, so nothing is shown either.
        if (getView() == null)
            return;
        // Only the soft title is marked selected here; the game title keeps its default state.
        mClassifySoftTitle.setSelected(true);
        // Passing true for isCreating shows the soft tab without sending the click statistic.
        showTab(2, true);
    }

    @OnClick(R.id.tv_recommend_classify_soft)
    public void clickSoftTitle() {
        mClassifySoftTitle.setSelected(true);
        mClassifyGameTitle.setSelected(false);
        selectTab(2);
    }

    @OnClick(R.id.tv_recommend_classify_game)
    public void clickGameTitle() {
        mClassifyGameTitle.setSelected(true);
        mClassifySoftTitle.setSelected(false);
        selectTab(1);
    }

    private void selectTab(int type) {
        showTab(type, false);
    }

    /**
     * Type 1 shows the game tab and type 2 the soft tab; any other value hides both and shows
     * nothing. isCreating only decides whether a click statistic is reported.
     */
    private void showTab(int type, boolean isCreating) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Without a child fragment manager no transaction can be made, so the call does nothing.
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Both existing tabs are hidden first, so after commit only the chosen tab is visible.
        if (gameFragment != null) {
            ft.hide(gameFragment);
        }
        if (softFragment != null) {
            ft.hide(softFragment);
        }

        if (1 == type) {
            if (gameFragment == null) {
                // The three numbers are passed to newInstance unchanged. The add happens only
                // once, on first selection.
                gameFragment = SubClassifyFragment.newInstance(1, 1, 157);
                ft.add(R.id.classify_container, gameFragment);
            }
            if (!isCreating) {
                StatisticReporter.report("tj_classify_game_click");
            }
            ft.show(gameFragment);
        } else if (2 == type) {
            if (softFragment == null) {
                softFragment = SubClassifyFragment.newInstance(2, 1, 152);
                ft.add(R.id.classify_container, softFragment);
            }
            if (!isCreating) {
                StatisticReporter.report("tj_classify_soft_click");
            }
            ft.show(softFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the host has saved its
        // state, at the cost that the change may be missing after a restore.
        ft.commitAllowingStateLoss();
    }

}
