/*
 * Base for a tabbed ranking screen. Subclasses supply the page fragments and titles, and initView
 * wires them into a pager adapter. Each page selection then schedules onPageChangedDelayed through
 * a handler that holds this fragment weakly. The selected position travels as the message's what
 * value.
 */
package com.melrevik.ui.home.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.fragment.ViewPagerFragment;
import com.melrevik.ui.slidemenu.LocalPagerAdapter;
import com.melrevik.util.WeakReferenceHandler;

import java.util.ArrayList;

public abstract class RankFragment extends ViewPagerFragment {

    protected ArrayList<BaseFragment> fragments;

    private Handler pageHandler = new PageChangeHandler(this);

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);

        // This must come first, because createPageFragments has to fill fragments; both the
        // adapter and the offscreen limit read that list, and a null list would fail at size().
        createPageFragments();
        LocalPagerAdapter pagerAdapter = new LocalPagerAdapter(getChildFragmentManager(), getTitles());
        pagerAdapter.setFragments(fragments);

        setPagerAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays alive once it has been created.
        setOffscreenLimit(fragments.size());

        // Called by hand so page 0 gets the same statistics and delayed callback as any later
        // selection.
        onPageSelected2(0);
    }

    @Override
    protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // Each selection posts its own message and none is removed here, so quick switching
        // delivers one delayed callback per selection.
        pageHandler.sendEmptyMessageDelayed(position, 300);
    }

    /**
     * 切换页面300ms后
     */
    protected abstract void onPageChangedDelayed(int position);

    public abstract String[] getTitles();

    public abstract void createPageFragments();

    protected static class PageChangeHandler extends WeakReferenceHandler<RankFragment> {

        public PageChangeHandler(RankFragment rankFragment) {
            super(rankFragment);
        }

        @Override
        public void handleMessage(Message message, RankFragment rankFragment) {
            if (rankFragment != null && message != null) {
                rankFragment.onPageChangedDelayed(message.what);
            }
        }
    }
}
