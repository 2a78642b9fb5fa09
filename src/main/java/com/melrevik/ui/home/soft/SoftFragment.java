/*
 * Hosts three child fragments in a pager: a soft list, a classify page and a rank page, titled
 * from tabNames in the same order. Each page selection is handed to a WeakHandler with a 300 ms
 * delay. When the message is handled, it posts a SoftListFragmentEvent whose status is true only
 * for page 0 and reports a per-tab statistic. The handler holds the fragment weakly, so a message
 * handled after the fragment is collected does nothing.
 */
package com.melrevik.ui.home.soft;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.fragment.ViewPagerFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.account.model.event.SoftListFragmentEvent;
import com.melrevik.ui.home.common.GameSoftRankFragment;
import com.melrevik.ui.home.common.SubClassifyFragment;
import com.melrevik.ui.slidemenu.LocalPagerAdapter2;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SoftFragment extends ViewPagerFragment {
    /**
     * Tab titles by page index. This order must match the order of the fragments list built in
     * initView.
     */
    private static String[]tabNames={"精选","分类","排行"};
    private ArrayList<BaseFragment> fragments;
    private Handler handler = new WeakHandler(this);


    @Override
    protected void initView(LayoutInflater pInflater, View container, Bundle savedInstanceState) {
        super.initView(pInflater, container, savedInstanceState);

        SoftListFragment softList=new SoftListFragment();
        // The numeric arguments are passed through to SubClassifyFragment.newInstance unchanged.
        SubClassifyFragment softClassify = SubClassifyFragment.newInstance(2, 2, 167);
        GameSoftRankFragment softRank = GameSoftRankFragment.newInstance("soft");
        fragments =new ArrayList<>();
        fragments.add(softList);
        fragments.add(softClassify);
        fragments.add(softRank);
        LocalPagerAdapter2 adapter = new LocalPagerAdapter2(getChildFragmentManager(), tabNames);
        adapter.setFragments(fragments);
        setPagerAdapter(adapter);
        setOffscreenLimit(fragments.size());
        // Triggers the same delayed event and statistic for page 0 at start as a user selection
        // would.
        onPageSelected2(0);

    }
    @Override
    protected void onPageSelected2(int pPosition) {
        super.onPageSelected2(pPosition);
        // The page index travels as the message's what field, and handleMessage reads it back 300
        // ms later.
        handler.sendEmptyMessageDelayed(pPosition,300);
    }

    /**
     * Positions outside 0 to 2 report nothing.
     */
    private void trackTab(int position) {
        switch (position) {
            case 0:
                StatisticReporter.report("soft_jingxuan");
                break;
            case 1:
                StatisticReporter.report("soft_fenlei");
                break;
            case 2:
                StatisticReporter.report("soft_paihang");
                break;
        }
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
        // Only taps on the first tab send the extra click statistic.
        if (position == 0) {
            StatisticReporter.report("soft_jingxuan_click");
        }
    }

    /**
     * A static nested class holds no implicit reference to the outer fragment. Together with the
     * WeakReference, this lets the fragment be collected while delayed messages are still queued.
     */
    private static class WeakHandler extends Handler {
        WeakReference<SoftFragment> fragmentRef;

        public WeakHandler(SoftFragment subActivity) {
            fragmentRef = new WeakReference<>(subActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is null once the fragment has been collected, and the message is then dropped.
            SoftFragment subActivity = fragmentRef.get();
            if (subActivity != null) {
                int position = msg.what;
                SoftListFragmentEvent softListFragmentEvent = new SoftListFragmentEvent();
                if (position == 0) {
                    softListFragmentEvent.status = true;
                } else {
                    softListFragmentEvent.status = false;
                }
                EventBus.getDefault().post(softListFragmentEvent);
                subActivity.trackTab(position);
            }
        }
    }

}
