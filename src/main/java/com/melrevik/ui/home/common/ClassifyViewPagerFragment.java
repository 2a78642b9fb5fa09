/*
 * Builds a tab pager of app lists for one category from fragment arguments. initView reads the
 * tags and the category fields, and setupTabs prepends an "all" tab, creates one child fragment
 * per tab, and opens the tab whose label matches categoryTag. Tab 0 is a ClassifyAppListFragment
 * for the category id, and every other tab is a TagAppListFragment for its tag. Only the selected
 * tab receives mid_click_event, while every tab receives from_where. When there are no arguments,
 * the hosting activity is finished instead.
 */
package com.melrevik.ui.home.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.fragment.ViewPagerFragment;
import com.melrevik.ui.common.applist.ClassifyAppListFragment;
import com.melrevik.ui.slidemenu.LocalPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassifyViewPagerFragment extends ViewPagerFragment {
    /**
     * Tag list from the "tags" argument, replaced in setupTabs by a copy that also holds the "all"
     * entry.
     */
    private List<ClassifyTag> tags;
    private String classType;
    private String categoryId;
    private String midClickEvent;
    private String categoryTag;
    private ArrayList<BaseFragment> fragments;
    private boolean detailTag;
    private int sourceFrom;

    @Override
    protected boolean isCenterTab() {
        return true;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.initView(inflater, rootView, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            FragmentActivity activity = super.getActivity();
            if (activity != null) {
                // Without arguments no tabs can be built, so the activity is closed and the rest
                // of setup is skipped.
                activity.finish();
            }
            return;
        }
        tags = (List<ClassifyTag>) arguments.getSerializable("tags");
        classType = arguments.getString("classtype");
        categoryId = arguments.getString("categoryid");
        categoryTag = arguments.getString("categorytag");
        midClickEvent = arguments.getString("mid_click_event");

        detailTag = arguments.getBoolean("isDetailTag", false);
        sourceFrom = arguments.getInt("sourceFrom", 0);
        setupTabs();
        // Runs even when setupTabs returned early without building any tabs.
        tabLayout.setBackgroundResource(R.color.white);
    }

    private void setupTabs() {
        // With no tags, or with a missing class type or category id, no adapter is set and the
        // pager stays empty.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(classType) || TextUtils.isEmpty(categoryId)) {
            return;
        }
        ClassifyTag classifyTag = new ClassifyTag();
        classifyTag.tag = getString(R.string.classfy_all);
        // The "all" tab is inserted into a copy of the argument list, so every later index counts it
        // at position 0.
        tags = new ArrayList<ClassifyTag>(tags);
        tags.add(0, classifyTag);
        String[] items = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            items[i] = tags.get(i).tag;
        }

        LocalPagerAdapter adapter = new LocalPagerAdapter(getChildFragmentManager(), items);
        // Example: with tags [A, B] and categoryTag "B", the list becomes [all, A, B] and the
        // index is 2. An empty or unmatched categoryTag gives 0, which is the "all" tab.
        int tagIndex = findTabIndex(categoryTag);
        fragments = new ArrayList<BaseFragment>();
        for (int i = 0; i < tags.size(); i++) {
            ClassifyTag classifyTagItem = tags.get(i);
            BaseFragment fragment;
            if (i == 0) {
                fragment = ClassifyAppListFragment.newInstance(categoryId, sourceFrom);
            } else {
                fragment = TagAppListFragment.newInstance(classifyTagItem.tag, classType,
                        classifyTagItem.tagId, detailTag, sourceFrom);
            }
            Bundle bundle = fragment.getArguments();
            // Child factories may leave the arguments null, so a fresh bundle is created to hold
            // the extra keys.
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (tagIndex == i) {
                // The click event name is passed only to the tab that opens first.
                bundle.putString("mid_click_event", midClickEvent);
            }
            bundle.putInt("from_where", getFromWhere());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter.setFragments(fragments);
        tabLayout.setDistributeEvenly(false);
        setPagerAdapter(adapter);
        // Set after the adapter so the index refers to the pages just built.
        viewPager.setCurrentItem(tagIndex);
        // The offscreen limit equals the tab count, so every tab page stays alive once created.
        setOffscreenLimit(fragments.size());
    }

    private int findTabIndex(String target) {
        if (!TextUtils.isEmpty(target)) {
            for (int i = 0; i < tags.size(); i++) {
                // The first label that matches wins, so duplicate labels resolve to the earliest
                // tab.
                if (target.equals(tags.get(i).tag)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
