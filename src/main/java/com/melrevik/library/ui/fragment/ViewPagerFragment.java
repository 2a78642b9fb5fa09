/*
 * Builds a tab strip and a pager inside the lazily created root view and routes paging and tab
 * events to overridable hooks. initView, which the base class runs once, inflates one of two
 * layouts into the root, binds viewPager and tabLayout, and installs the tab view factory and
 * listeners. setPagerAdapter then connects an adapter to both. Clicking the current tab asks its
 * page to go back to top, while clicking another tab calls onTabClick.
 */
package com.melrevik.library.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.lib_base.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.rendador.AppListView;

public class ViewPagerFragment extends BaseFragment {

    protected SmartTabLayout tabLayout;
    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;

    @Override
    protected void initView(final LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.initView(inflater, rootView, savedInstanceState);
        // The root must be a ViewGroup, because the pager layout is added to it as a child.
        ViewGroup container = (ViewGroup) rootView;
        View inflatedView;
        if (isCenterTab()) {
            inflatedView = inflateView(inflater, R.layout.viewpagerfragmentlay_centertab, container);
        } else {
            inflatedView = inflateView(inflater, R.layout.viewpagerfragmentlay, container);
        }
        viewPager = (ViewPager) inflatedView.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.tab_container);
        // Each tab is a TextView inflated from layout_recommend_tab and titled by the adapter's
        // getPageTitle for its position.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView tabText = (TextView) inflater.inflate(R.layout.layout_recommend_tab, container, false);
                tabText.setText(adapter.getPageTitle(position));
                return tabText;
            }
        });

        // SmartTabLayout passes pager events to this listener, which forwards them to
        // onPageScrolled2, onPageSelected2 and onPageScrollStateChanged2.
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // A click on the tab already selected is a reselect: backToTop is called only when
                // the adapter is a FragmentStatePagerAdapter whose getItem returns an AppListView,
                // and any other adapter or page ignores it.
                if (viewPager.getCurrentItem() == position) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof FragmentStatePagerAdapter) {
                        Fragment fragment = ((FragmentStatePagerAdapter) adapter).getItem(position);
                        if (fragment instanceof AppListView) {
                            ((AppListView) fragment).backToTop();
                        }
                    }
                } else {
                    onTabClick(position);
                }
            }
        });
    }

    /**
     * Created with the fragment, so it is non-null by the time initView registers it.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            onPageSelected2(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            onPageScrollStateChanged2(state);
        }
    };

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        // Before initView the pager does not exist, so only the field is set.
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        }
    }

    protected boolean isCenterTab() {
        return false;
    }

    public void setOffscreenLimit(int limit) {
        // Values of 1 or less are ignored: 1 leaves the pager's current limit in place, while 3 is
        // applied. viewPager must already exist.
        if (limit > 1) {
            viewPager.setOffscreenPageLimit(limit);
        }
    }

    protected int getCurrentPosition() {
        // Returns 0 before initView creates the pager.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    protected void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void onPageSelected2(int position) {
    }

    protected void onTabClick(int position) {
    }

    protected void onPageScrollStateChanged2(int state) {
    }
}
