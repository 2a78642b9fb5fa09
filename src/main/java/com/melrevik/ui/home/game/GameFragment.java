/*
 * Hosts the three-tab pager of the games section: a featured list, a classify page and a rank
 * page, built once in initView and all kept alive offscreen. Each page selection goes through a
 * Handler that, 300 ms later, posts a GameListFragmentEvent on the default EventBus, with status
 * true only for the first tab, and reports a per-tab statistic. Tab clicks report their own
 * separate click events.
 */
package com.melrevik.ui.home.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.fragment.ViewPagerFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.account.model.event.GameListFragmentEvent;
import com.melrevik.ui.home.common.GameSoftRankFragment;
import com.melrevik.ui.home.common.SubClassifyFragment;
import com.melrevik.ui.slidemenu.LocalPagerAdapter2;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameFragment extends ViewPagerFragment {

    /**
     * Titles pair by index with the fragments list built in initView, so both must keep the same
     * order and length.
     */
    private static String[] tabTitles = {"精选", "分类", "排行"};

    private Handler handler = new GameFragmentHandler(this);

    private ArrayList<BaseFragment> fragments;

    /**
     * Holds the fragment only weakly, so a delayed message still queued after the fragment is gone
     * does nothing and does not keep it in memory.
     */
    private static class GameFragmentHandler extends Handler {
        WeakReference<GameFragment> fragmentRef;

        public GameFragmentHandler(GameFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GameFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // The message code is the page index passed to onPageSelected2.
            int position = msg.what;

            GameListFragmentEvent event = new GameListFragmentEvent();
            event.status = position == 0;
            EventBus.getDefault().post(event);

            fragment.reportTabShown(position);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);

        GameListFragment gameListFragment = new GameListFragment();
        SubClassifyFragment classifyFragment = SubClassifyFragment.newInstance(1, 2, 169);
        GameSoftRankFragment rankFragment = GameSoftRankFragment.newInstance("game");

        fragments = new ArrayList<>();
        fragments.add(gameListFragment);
        fragments.add(classifyFragment);
        fragments.add(rankFragment);

        LocalPagerAdapter2 adapter = new LocalPagerAdapter2(getChildFragmentManager(), tabTitles);
        adapter.setFragments(fragments);
        setPagerAdapter(adapter);
        // An offscreen limit equal to the page count keeps all three child fragments alive while
        // swiping.
        setOffscreenLimit(fragments.size());

        // Called directly so the first tab gets its event and statistic when the view is built.
        onPageSelected2(0);
    }

    @Override
    protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // Each selection queues its own message and earlier pending ones are not removed, so quick
        // swipes deliver one event per page passed, each 300 ms after its own selection.
        handler.sendEmptyMessageDelayed(position, 300);
    }

    /**
     * Positions outside 0 to 2 report nothing.
     */
    private void reportTabShown(int position) {
        switch (position) {
            case 0: // 精选
                StatisticReporter.report("game_jingxuan");
                break;
            case 1: // 分类
                StatisticReporter.report("game_classify");
                break;
            case 2: // 排行
                StatisticReporter.report("game_paihang");
                break;
        }
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
        if (position == 0) { // 点击了 "精选"
            StatisticReporter.report("game_jingxuan_click");
        } else if (position == 1) { // 点击了 "分类"
            StatisticReporter.report("game_classify_click");
        } else if (position == 2) { // 点击了 "排行"
            StatisticReporter.report("game_paihang_click");
        }
    }
}
