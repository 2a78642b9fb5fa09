/*
 * Builds a row of paged list tabs whose titles and targets come from icon navigation data, with a
 * fixed first tab and a built-in default list when no icons are returned. resetViews fills the
 * shared tabs collection before the ViewPager adapter and the SmartTabLayout tab provider read it,
 * so both see the same order and count. Selecting a page hides a badge on one kind of tab and
 * reports a statistic. EventBus ClassifyArgs events can jump to the classify tab or to a list tab
 * matching a type, or else open WonderfulFoundActivity. The fragment stays registered with
 * EventBus from onCreate to onDestroy.
 */
package com.melrevik.ui.home.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.IconNavigationHelper;
import com.rendador.TabManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    /**
     * Ordered tab factories. Index i here is page i of the ViewPager and tab i of the strip,
     * because the adapter and the tab provider both index into this one collection.
     */
    private TabManager<RecommendFragmentFactory> tabs = new TabManager<>();
    /**
     * Page index of the tab whose icon typeId is 12, set by resetViews. Integer.MIN_VALUE means no
     * such tab was added, and selectClassifyTab then does nothing.
     */
    private int classifyTabIndex = Integer.MIN_VALUE;

    @Override
    protected void initView(LayoutInflater pInflater, View pContainer, Bundle pSavedInstanceState) {
        View view = inflateView(pInflater, R.layout.fragment_recommend, (ViewGroup) pContainer);
        // Tabs must be filled before the adapter and the tab strip are attached below, because
        // both read tabs.size() and tabs.get() when they build pages and tab views.
        resetViews();

        viewPager = (ViewPager) view.findViewById(R.id.head);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int tabNumber = position + 1;//原来从1开始计所以位置加1
                // Guards against a position past the end of the tab list before its factory is
                // read.
                if(position<tabs.size()) {
                    RecommendFragmentFactory fragmentFactory=tabs.get(position);
                    if(fragmentFactory!=null && fragmentFactory.getIconInfo()!=null)  {
                        // Only a tab with typeId 11 and typeVal az_xpyx is handled here. Selecting
                        // it hides its badge view, clears the factory's cached flag so a rebuilt
                        // tab view uses the plain layout, and stores the click time in
                        // AppSettings2.
                        if(fragmentFactory.getIconInfo() != null
                                &&  fragmentFactory.getIconInfo().typeId==11
                                &&  "az_xpyx".equals(fragmentFactory.getIconInfo().typeVal)
                                &&  tabLayout!=null) {
                            View tabView = tabLayout.getTabAt(position);
                            if(tabView!=null) {
                                View tabBadge=tabView.findViewById(R.id.badge);
                                if(tabBadge!=null)  {
                                    tabBadge.setVisibility(View.GONE);
                                    fragmentFactory.setCached(false);
                                    AppSettings2.setNewGameTabClickTime(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
                // Reports main_list_tab_ followed by the one-based page number. For example,
                // position 2 gives main_list_tab_3.
                if (tabNumber != 0) {
                    StatisticReporter.report("main_list_tab_" + tabNumber);
                } else {
                    StatisticReporter.report("main_list_tab_lm");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page count is the tab count, and each page's fragment comes from tabs.getFragment,
        // so the pager and the strip stay the same length.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return tabs.getFragment(pos);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });

        tabLayout = (SmartTabLayout) view.findViewById(R.id.tab_container);
        // Each tab takes its own width instead of being spread evenly across the strip.
        tabLayout.setDistributeEvenly(false);
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup pViewGroup, int pI, PagerAdapter pPagerAdapter) {
                RecommendFragmentFactory factory = tabs.get(pI);
                View parent;
                TextView textView;
                // A factory marked cached gets the badge layout, where the title is a child
                // TextView found by id. Otherwise the inflated layout is itself the TextView.
                if (factory.isCached()) {
                    parent = pInflater.inflate(R.layout.layout_recommend_tab_badge, pViewGroup, false);
                    textView = (TextView) parent.findViewById(R.id.tab_title);
                } else {
                    textView = (TextView) pInflater.inflate(R.layout.layout_recommend_tab, pViewGroup, false);
                    parent = textView;
                }

                textView.setText(factory.getTitle());
                return parent;
            }
        });
        // Binding to the pager makes the strip build one tab view per adapter item through the
        // provider above, and lets the strip follow page changes.
        tabLayout.setViewPager(viewPager);

        // Runs after the adapter is attached, so a setCurrentItem call made there has pages to
        // select.
        selectDefaultTab();
    }

    @Override
    public void onCreate(@Nullable Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // Paired with unregister in onDestroy. Events can therefore arrive while no view exists,
        // and in that case selectClassifyTab returns early on a null viewPager.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default tab list used when icon navigation returns null. It holds one entry with typeId 12,
     * which becomes the classify tab, and four entries with typeId 11 and distinct typeVal keys
     * that show_list events match against.
     */
    private List<BaseIconInfo> defaultTabs() {
        List<BaseIconInfo> listDefault = new ArrayList<>();
        BaseIconInfo one = new BaseIconInfo();
        one.imgName = "分类";
        one.typeId = 12;
        listDefault.add(one);
        BaseIconInfo two = new BaseIconInfo();
        two.imgName = "新游";
        two.typeId = 11;
        two.typeVal = "az_xpyx";
        listDefault.add(two);
        BaseIconInfo three = new BaseIconInfo();
        three.imgName = "单机";
        three.typeId = 11;
        three.typeVal = "az_djyx";
        listDefault.add(three);
        BaseIconInfo four = new BaseIconInfo();
        four.imgName = "必备";
        four.typeId = 11;
        four.typeVal = "az_zjbb";
        listDefault.add(four);
        BaseIconInfo five = new BaseIconInfo();
        five.imgName = "女生";
        five.typeId = 11;
        five.typeVal = "az_nsbb";
        listDefault.add(five);
        return listDefault;
    }

    /**
     * Appends factories to tabs in this order: the fixed first tab with typeId -1, then the icons
     * from IconNavigationHelper.getIcons(3) or the defaults. It returns true on every path.
     */
    public boolean resetViews() {
        List<BaseIconInfo> listAll = new ArrayList<>();
        BaseIconInfo jingxuan = new BaseIconInfo();
        jingxuan.imgName = "精选";
        jingxuan.typeId = -1;
        listAll.add(jingxuan);

        List<BaseIconInfo> netList = IconNavigationHelper.getIcons(3);
        // Only null switches to the defaults. An empty list leaves just the fixed first tab.
        if (netList == null) {
            listAll.addAll(defaultTabs());
        } else {
            listAll.addAll(netList);
        }

        for (int i = 0; i < listAll.size(); i++) {
            BaseIconInfo bi = listAll.get(i);
            // Entries rejected by hasImage get no tab, so tab indices can fall behind listAll
            // indices.
            if (!IconNavigationHelper.hasImage(bi)) {
                continue;
            }

            if (bi.typeId == 12) {
                // Taken before the add, so tabs.size() is the index this factory is about to get.
                // For example, if the fixed tab and one earlier icon were added, the classify tab
                // lands at index 2.
                classifyTabIndex = tabs.size();
            }

            RecommendFragmentFactory factory = new RecommendFragmentFactory();
            factory.setTitle(bi.imgName);
            factory.setIconInfo(bi);
            // The badge flag is set only while AppSettings2 says the new-game badge should show.
            // Selecting that page later clears it.
            if("az_xpyx".equals(bi.typeVal) && AppSettings2.shouldShowNewGameBadge()) {
                factory.setCached(true);
            }
            tabs.add(factory);
        }

        return true;
    }

    /**
     * EventBus calls this on the main thread. show_classify selects the classify tab. show_list
     * looks for a tab with typeId 11 whose typeVal equals the bundle's type string, which defaults
     * to an empty string when the bundle is null or has no type.
     */
    public void onEventMainThread(ClassifyArgs args) {
        if ("show_classify".equals(args.showClassifyKey)) {
            selectClassifyTab();
        } else if ("show_list".equals(args.showClassifyKey)) {
            String type = null;
            if (args.bundle == null) {
                type = "";
            } else {
                type = args.bundle.getString("type", "");
            }
            for (int i = 0; i < tabs.size(); i++) {
                RecommendFragmentFactory factory = tabs.get(i);
                if (factory == null) {
                    continue;
                }

                BaseIconInfo bi = factory.getIconInfo();
                if (bi == null) {
                    continue;
                }

                if (bi.typeId != 11) {
                    continue;
                }

                // A null typeVal never matches, even when the requested type is empty.
                if (bi.typeVal == null || !bi.typeVal.equals(type)) {
                    continue;
                }


                // Moves to the first matching tab and returns. If the matching tab is already
                // current, the loop goes on and may fall through to opening the activity below.
                if (viewPager.getCurrentItem() != i) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }

            // Nothing opens without a bundle. Otherwise the event's own bundle gets from_where set
            // to 62 and is passed as extras to WonderfulFoundActivity with
            // FLAG_ACTIVITY_CLEAR_TOP.
            if (args.bundle != null) {
                Intent intent=new Intent(AppContext.AppContext(), WonderfulFoundActivity.class);
                args.bundle.putInt("from_where", 62);
                intent.putExtras(args.bundle)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                super.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing before the view exists or when no classify tab was added. Otherwise it moves
     * the pager to classifyTabIndex unless that page is already showing.
     */
    private void selectClassifyTab() {
        if (viewPager == null) {
            return;
        }

        if (classifyTabIndex == Integer.MIN_VALUE) {
            return;
        }

        if (viewPager.getCurrentItem() != classifyTabIndex) {
            viewPager.setCurrentItem(classifyTabIndex);
        }
    }

    private void selectDefaultTab() {
        if (!AppSettings2.isDefaultTabEnabled()) {
            return;
        }

        String dataCache = "";
        if (TextUtils.isEmpty(dataCache)) {
            return;
        }

        if (tabs == null || tabs.size() <= 0) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        // Selects the first tab whose icon typeVal is exactly an empty string, skipping null
        // factories and null icons.
        for (int i = 0; i < tabs.size(); i++) {
            RecommendFragmentFactory factory = tabs.get(i);
            if (factory == null) {
                continue;
            }
            if (factory.getIconInfo() == null) {
                continue;
            }
            if ("".equals(factory.getIconInfo().typeVal)) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

}
