/*
 * Hosts up to two game pages: a native hot-games fragment and a WebViewAdFragment that loads a
 * signed URL. onCreate reads a TabConfig and an optional showType from the intent, overrides the
 * tab titles, restores fragments after recreation and builds the tab views. It then derives which
 * pages to show and calls setupTabs. With two pages the tab strip becomes visible, and switchTab
 * can swap which page each tab view opens; with one page it is shown directly without tabs.
 * showFragment creates fragments lazily, hides the current one, adds or shows the target and
 * reports a page statistic. The back key goes to the current fragment first.
 */
package com.melrevik.ui.xingqiu.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.BackPressHandler;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.infostream.fragment.WebViewAdFragment;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.ui.xingqiu.model.TabConfig;
import com.rendador.AppStateChecker;
import com.rendador.Md5Util2;

import java.util.ArrayList;

public class GameTaskActivity extends ImmersiveActivity {

    /**
     * Stays null when the intent has no valid config; then only the hot page is shown and no URL
     * exists for the web page.
     */
    private TabConfig tabConfig;

    private FragmentManager fragmentManager;

    private BaseFragment hotFragment;

    private BaseFragment xwFragment;

    /**
     * The fragment last shown; after recreation it starts as null even though restored fragments
     * may already be attached.
     */
    private BaseFragment currentFragment;

    protected LinearLayout tabContainer;

    /**
     * Per-instance array changed by the config names; index 0 is the hot page title and index 1
     * the web page title.
     */
    protected String[] tabTitles = { "热门手游", "休闲小游戏"};

    private View hotTab;

    private View xwTab;

    /**
     * Badge on the second tab view; visible from initViews until that view is clicked.
     */
    private View badge;

    private TextView hotTabTitle;

    private TextView xwTabTitle;

    /**
     * Built in setupTabs only when the web page is enabled, and read once when xwFragment is first
     * created.
     */
    private Bundle adBundle;

    /**
     * Values 1 and 2 turn on the hot-tab mode, in which this value overrides the config type and
     * the title bar uses the intent title.
     */
    private int showType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_task);
        if (getIntent() != null) {
            Parcelable parcelable = getIntent().getParcelableExtra("key_tab_config");
            if (parcelable != null && parcelable instanceof TabConfig) {
                tabConfig = (TabConfig) parcelable;
            }
            showType  = getIntent().getIntExtra("key_show_type", 0);

            // A missing title becomes an empty string instead of being passed on as null.
            if(isHotTabMode()){
                String title = getIntent().getStringExtra("key_title");
                ((TitleBar)findViewById(R.id.title_bar_layout)).setTitle(TextUtils.isEmpty(title) ? "" : title);
            }
        }

        if(null != tabConfig){
            if(!TextUtils.isEmpty(tabConfig.wyName)){
                tabTitles[0] = tabConfig.wyName;
            }
            if(!TextUtils.isEmpty(tabConfig.xwName)){
                tabTitles[1] = tabConfig.xwName;
            }
        }

        // Must run before setupTabsFromConfig so showFragment reuses fragments the FragmentManager
        // recreated instead of adding duplicates under the same tags.
        restoreFragments(savedInstanceState);

        initViews();

        bindTabClicks();

        setupTabsFromConfig();
    }

    private void restoreFragments(Bundle savedInstanceState) {

        fragmentManager = getSupportFragmentManager();
        if(null != savedInstanceState){
            hotFragment = (BaseFragment) fragmentManager.findFragmentByTag("hotfragment");
            xwFragment = (BaseFragment) fragmentManager.findFragmentByTag("xwfragment");
        }
    }

    /**
     * The hot page needs hot == 1; the web page needs both xw == 1 and a non-empty url. Two pages
     * show the tab strip and let select pick the order, one page is shown alone, and zero pages
     * leave the container empty.
     */
    public void setupTabs(int select, int hot, int xw, String url) {
        ArrayList<String> tabs = new ArrayList<>();
        if(hot == 1){
            tabs.add("hotfragment");
        }
        if(!TextUtils.isEmpty(url) && xw == 1){
            adBundle = new Bundle();
            adBundle.putInt("key_ad_url_source", 3);
            adBundle.putString("key_ad_url",  buildAdUrl(url));
            adBundle.putBoolean("key_hide_title", true);
            tabs.add("xwfragment");
            // Reports when no device id is available, because the signed URL then carries an empty
            // device id.
            if(TextUtils.isEmpty(AppStateChecker.getDeviceId())){
                StatisticReporter.report("xq_game_nopermission");
            }
        }
        if(tabs.size() > 1){
            tabContainer.setVisibility(View.VISIBLE);
            switchTab(select);
        }else if(tabs.size() == 1){
            showFragment(tabs.get(0));
        }
    }

    /**
     * For select 1, the first tab view gets the web page's title and tag, so that page opens first
     * and that view is marked selected.
     */
    private void switchTab(int select) {
        if(0 == select) {
            hotTabTitle.setText(tabTitles[0]);
            xwTabTitle.setText(tabTitles[1]);
            hotTab.setTag("hotfragment");
            xwTab.setTag("xwfragment");
        }else{
            hotTabTitle.setText(tabTitles[1]);
            xwTabTitle.setText(tabTitles[0]);
            hotTab.setTag("xwfragment");
            xwTab.setTag("hotfragment");
        }
        onTabClick(hotTab, hotTab.getTag());
    }

    private void initViews() {
        tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
        tabContainer.setVisibility(View.GONE);

        hotTab = findViewById(R.id.hotTabView);
        hotTabTitle = hotTab.findViewById(R.id.tab_title);
        hotTabTitle.setText(tabTitles[0]);
        hotTab.setTag("hotfragment");

        xwTab = findViewById(R.id.xwTabView);
        xwTabTitle = xwTab.findViewById(R.id.tab_title);
        badge = xwTab.findViewById(R.id.badge);
        badge.setVisibility(View.VISIBLE);
        xwTabTitle.setText(tabTitles[1]);
        xwTab.setTag("xwfragment");
    }

    private void bindTabClicks() {
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the view's tag instead of a fixed page, so the swap made by switchTab is
                // honoured.
                onTabClick(v, v.getTag());
            }
        });

        xwTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onTabClick(v, v.getTag());
            }
        });
    }

    private void setupTabsFromConfig() {

        // The defaults show the hot page alone; without a config the URL stays empty, so the web
        // page can never appear.
        int select = 0, hot = 1, xw = 0;
        String url = "";
        if(null != tabConfig){
            int type = tabConfig.showType;
            if(isHotTabMode()){
                type = this.showType;
            }

            url = tabConfig.xwUrl;
            // Any type other than 1 to 4 keeps the defaults.
            if (type == 1) {
                //showType:1:只展示小游戏页
                hot = 0;
                xw = 1;
            }else if(type == 2){
                //showType:2:只展示热门页
                hot = 1;
                xw = 0;
            }else if(type == 3){
                //showType:3:热门页&小游戏页（小游戏页优先展示）
                select = 1;
                hot = 1;
                xw = 1;
            }else if(type == 4){
                //showType:4:热门页&小游戏页（热门页优先展示）
                hot = 1;
                xw = 1;
            }
        }

        setupTabs(select, hot, xw, url);
    }

    /**
     * TAB切换
     */
    private void onTabClick(View view, Object tag) {
        if(null != tag && tag instanceof String) {
            showFragment((String) tag);
        }
        // Highlighting follows the view, not its tag, so clicking the second view hides the badge
        // even when it carries the hot page.
        if(view == hotTab){
            hotTab.setSelected(true);
            xwTab.setSelected(false);
        }else if(view == xwTab){
            hotTab.setSelected(false);
            xwTab.setSelected(true);
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * 显示碎片
     */
    private void showFragment(String tag) {

        BaseFragment fragment = null;
        if ("hotfragment".equals(tag)) {
            if (null == hotFragment) {
                hotFragment = new HotGameTaskFragment();
            }
            fragment = hotFragment;
        } else if ("xwfragment".equals(tag)) {
            if (null == xwFragment) {
                xwFragment = new WebViewAdFragment();
                // Arguments are attached only when the fragment is created here; a fragment
                // restored by the FragmentManager keeps its own.
                xwFragment.setArguments(adBundle);
            }
            fragment = xwFragment;
        }

        // Does nothing for an unknown tag or when the target is already showing.
        if(null != fragment && currentFragment != fragment) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                BaseFragment other = fragment == hotFragment ? xwFragment : hotFragment;
                // With no current fragment (first show or after recreation) the other page is
                // hidden if attached, so two restored fragments don't overlap.
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                } else if (other != null && other.isAdded()) {
                    transaction.hide(other);
                }
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // Added under the same tag that restoreFragments looks up.
                    transaction.add(R.id.container, fragment, tag);
                }
                transaction.commit();

                if("hotfragment".equals(tag)) {
                    // Statistic names depend on whether the intent type chose the mode.
                    StatisticReporter.report(isHotTabMode() ? "xq_mobilegames_page_show" : "xq_game_onlinegame");
                 }else if("xwfragment".equals(tag)){
                    StatisticReporter.report(isHotTabMode() ? "xq_smallgames_page_show" : "xq_game_minigame");
                 }
                // Set only after a successful commit; if commit throws, for example
                // IllegalStateException after state was saved, the exception is logged and
                // currentFragment stays unchanged.
                currentFragment = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 给url拼接参数 */
    private String buildAdUrl(String url) {
        // appsign joins the two account fields with an underscore. The keycode is the MD5 of the
        // app id, device id, the ptype value, appsign and the app key concatenated in that order.
        // The query starts with "?", so the given url must not already have one.
        String localSession = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        String deviceId = AppStateChecker.getDeviceId();
        String appsign = localSession + "_" + userId;
        String sign = Md5Util2.md5OfString("YOUR_APP_ID" + deviceId + "2" + appsign + "YOUR_APP_KEY");
        StringBuilder adUrl = new StringBuilder(url);
        adUrl.append("?ptype=").append("2");
        adUrl.append("&deviceid=").append(deviceId);
        adUrl.append("&appid=").append("YOUR_APP_ID");
        adUrl.append("&appsign=").append(appsign);
        adUrl.append("&keycode=").append(sign);
        return adUrl.toString();
    }

    /**
     * 是否使用 intent 传入的展示类型
     */
    private boolean isHotTabMode() {
        // Only showType values 1 and 2 count; 0 and any other value use the config type.
        return showType == 1 || showType == 2;
    }

    @Override
    public void onBackPressed() {
        // A BackPressHandler fragment that returns true consumes the key; otherwise the default
        // behaviour applies.
        if(null != currentFragment && currentFragment instanceof BackPressHandler
                && ((BackPressHandler)currentFragment).handleBackPress()){
            return;
        }
        super.onBackPressed();
    }

}
